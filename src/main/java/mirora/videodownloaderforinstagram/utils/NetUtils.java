/*
 * Handles a pasted post URL. getsharedDataFromHTML first looks for the post's shortcode in the
 * download history; if it is there, it jumps to the history tab instead of fetching, and otherwise
 * it shows the progress bar and starts GetJSONDataAsyncTask. prepareToDownload turns fetched text
 * into a PostEntry, either using it as JSON directly or extracting the _sharedData object from
 * HTML, and hands it to DownloadFragment. The URL and the extracted JSON are set as Crashlytics
 * keys so that crash reports carry them.
 */
package mirora.videodownloaderforinstagram.utils;

import android.view.View;

import com.crashlytics.android.Crashlytics;

import mirora.videodownloaderforinstagram.R;
import mirora.videodownloaderforinstagram.activity.MainTabbedActivity;
import mirora.videodownloaderforinstagram.data.GetJSONDataAsyncTask;
import mirora.videodownloaderforinstagram.fragment.DownloadFragment;
import mirora.videodownloaderforinstagram.fragment.HistoryFragment;
import mirora.videodownloaderforinstagram.models.ins.PostEntry;
import mirora.videodownloaderforinstagram.models.ins.ShortcodeMedia;

public class NetUtils {

    public static final String CRASH_POST_URL="POST_URL";

    public static String getURLPartAfterP(String originalPostURL) {
        Crashlytics.setString(CRASH_POST_URL,originalPostURL);
        String[] edittedURL = originalPostURL.split("/");
        try{
            if (edittedURL[3].equals("p"))
                return edittedURL[4];
            else if (edittedURL[4].equals("p"))
                return edittedURL[5];
            else if (edittedURL[3].equals("tv"))
                return edittedURL[4];
        }
        catch (Exception ex) {
            Crashlytics.logException(ex);
        }

        return originalPostURL;
    }

    public static void getsharedDataFromHTML(String urlStr) {
        String postIdentifier=getURLPartAfterP(urlStr);
        // Counts the position of the current item in feedsList, so the history list can be
        // scrolled to the matching entry.
        int indis=0;
        if (HistoryFragment.feedsList !=null) {
            for (ShortcodeMedia shortcodeMedia : HistoryFragment.feedsList) {
                if (shortcodeMedia.getShortcode()!=null && shortcodeMedia.getShortcode().equals(postIdentifier)) {
                    MainTabbedActivity.toastGoster(MainTabbedActivity.context.getString(R.string.allready_downloaded));
                    DownloadFragment.hideProgressBar();
                    DownloadFragment.myAdsScrollView.setVisibility(View.VISIBLE);
                    DownloadFragment.checkClipBoard.setVisibility(View.VISIBLE);
                    MainTabbedActivity.mViewPager.setCurrentItem(1);
                    HistoryFragment.mRecyclerView.scrollToPosition(indis);
                    return;
                }
                indis++;
            }
        }
        DownloadFragment.showProgressBar();
        new GetJSONDataAsyncTask(urlStr).execute();
    }

    public static void prepareToDownload(String raw, boolean useDefaultHTMLParser, String url, String tags, boolean isResultFromHistory) {
        String sharedDataFromHTML="";
        if (useDefaultHTMLParser){
            sharedDataFromHTML=raw;
        }
        else{
            sharedDataFromHTML = parseSharedDataFromHTML(raw);
        }
        PostEntry postEntry;
        // An empty string means failure; when the text was parsed as HTML, parseSharedDataFromHTML
        // has already shown the error and restored the UI.
        if (sharedDataFromHTML.equals("")){
            MainTabbedActivity.showSnackBarMessage("Maybe post removed or an error occured!");
            return;
        }else {
            postEntry = DownloadFragment.gson.fromJson(sharedDataFromHTML, PostEntry.class);
        }

        DownloadFragment.processPostEntry(postEntry,raw,url,isResultFromHistory);
    }

    public static String parseSharedDataFromHTML(String html) {
        String jsonData = Regexps.parseSharedDataObject(html);

        if (jsonData == null) {

            if (DownloadFragment.context!=null) {
                MainTabbedActivity.toastGoster(DownloadFragment.context.getString(R.string.error_post_not_found));
            }
            DownloadFragment.hideProgressBar();
            DownloadFragment.myAdsScrollView.setVisibility(View.VISIBLE);
            DownloadFragment.checkClipBoard.setVisibility(View.VISIBLE);

            // Can't find '_sharedData' json object in html
            return "";
        }

        // The regex match stops before the closing brace, so restore it
        jsonData += "}";
        // The substring throws when the JSON is shorter than 20 characters; the empty catch keeps
        // that logging from stopping the return.
        try{
            Crashlytics.setString("SHARED_DATA",jsonData);
            Crashlytics.setString("SHARED_DATA_LAST_PART",jsonData.substring(jsonData.length()-20,jsonData.length()));
        }catch (Exception ex){ }

        return jsonData;
    }
}
