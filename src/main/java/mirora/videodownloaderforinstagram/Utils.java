/*
 * Static helpers shared by the activity and the fragments: opening a URL in another app, copying
 * text, checking the network before a download, logging one analytics event, finding a MIME type,
 * and showing plain post text as styled text. The network check also tells the user about a
 * missing connection, through MainTabbedActivity's toast, so that activity's static context must
 * already be set.
 */
package mirora.videodownloaderforinstagram;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;

import com.google.firebase.analytics.FirebaseAnalytics;

import mirora.videodownloaderforinstagram.activity.MainTabbedActivity;
import mirora.videodownloaderforinstagram.fragment.DownloadFragment;

public class Utils {

    public static void openURL(String url, Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // The context may be the application, which needs a new task to start an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void setClipboard(Context context, String text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // The text serves as both the clip's label and its content.
        clipboard.setPrimaryClip(ClipData.newPlainText(text, text));
    }

    /**
     * Returns true when a network is connected. Otherwise a toast tells the user and false is
     * returned.
     */
    public static boolean isNetworkConnectedIFNowShowMessage(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Null when no default network is active; both that case and a network that is not yet
        // connected lead to the toast and false.
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isConnected()) {
            return true;
        }
        MainTabbedActivity.toastGoster(context.getString(R.string.no_network));
        return false;
    }

    public static void eventsToFirebase(FirebaseAnalytics firebaseAnalytics, String event, String value) {
        Bundle bundle = new Bundle();
        // The event name doubles as the bundle key, so each event carries one parameter named
        // after itself; for example, event "download" with value "video" logs a bundle holding
        // download=video.
        bundle.putString(event, value);
        firebaseAnalytics.logEvent(event, bundle);
    }

    public static String getMimeType(String url) {
        // Delegates to DownloadFragment, so both places use one rule to map a URL to a type.
        return DownloadFragment.getMimeType(url);
    }

    /**
     * Shows plain text, such as a caption or an IGTV title, through Html.fromHtml: the text is
     * escaped, and its newlines become <br/>, since fromHtml folds plain newlines into spaces.
     */
    public static Spanned fromPlainText(String text) {
        return Html.fromHtml(TextUtils.htmlEncode(text).replace("\n", "<br/>"));
    }
}
