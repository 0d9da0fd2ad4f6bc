/*
 * Helpers that let tests drive the app as a user would. They start the launcher with a fresh
 * Picasso, start the local Instagram server once, paste a link, wait on the main looper for a
 * condition, read visible texts, and inspect dialogs and share intents. idleUntil underlies every
 * wait. download checks file sizes, the History list and the preview together, so a test goes on
 * only once all three agree.
 */
package mirora.videodownloaderforinstagram;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.PicassoProvider;

import instagram.InstagramServer;
import mirora.videodownloaderforinstagram.activity.MainTabbedActivity;
import mirora.videodownloaderforinstagram.fragment.DownloadFragment;
import mirora.videodownloaderforinstagram.fragment.HistoryFragment;
import mirora.videodownloaderforinstagram.models.ins.ShortcodeMedia;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The host's part that Robolectric leaves out, shared by the tests and the start example.
 */
public class TestHost {
    /**
     * Guarded by the synchronized startInstagram, so port 443 is bound only once per JVM even when
     * several test classes call it.
     */
    private static boolean instagramStarted;

    /**
     * Creates Picasso's provider (Robolectric creates no manifest provider), drops the Picasso
     * instance of an earlier test, and starts the launcher activity.
     */
    public static ActivityController<MainTabbedActivity> startApp() throws Exception {
        // Picasso keeps its instance in the private static field singleton; clearing it by
        // reflection makes Picasso build a new instance for this test's application.
        Field singleton = Picasso.class.getDeclaredField("singleton");
        singleton.setAccessible(true);
        singleton.set(null, null);
        Robolectric.setupContentProvider(PicassoProvider.class);
        ActivityController<MainTabbedActivity> controller = Robolectric.buildActivity(MainTabbedActivity.class).setup();
        // Runs the looper's queued tasks, so the fragments' first work is done before the caller
        // looks at views.
        shadowOf(getMainLooper()).idle();
        return controller;
    }

    /**
     * Starts the Instagram stand-in on 127.0.0.1:443 with the given folder of post records, once
     * for the whole run.
     */
    public static synchronized void startInstagram(String folder) throws Exception {
        if (!instagramStarted) {
            InstagramServer.start(Paths.get(folder), Paths.get("target/instagram/server.p12"), 443);
            instagramStarted = true;
        }
    }

    /**
     * Runs the main looper, with its clock, until the condition holds; false after the timeout.
     */
    public static boolean idleUntil(BooleanSupplier condition, long timeoutMillis) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            // idleFor moves the looper clock 100 ms ahead while the deadline runs on the wall
            // clock, so scheduled work runs faster than real time; the 10 ms sleep lets other
            // threads, such as the HTTP servers, make progress.
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
        return true;
    }

    /**
     * The texts of the text views that are shown, in layout order.
     */
    public static List<String> visibleTexts(View view) {
        List<String> texts = new ArrayList<>();
        // isShown also checks the ancestors, and a hidden view hides its whole subtree, so the
        // walk stops there.
        if (!view.isShown()) {
            return texts;
        }
        // Empty texts are left out.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(visibleTexts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    /**
     * Copies the link and taps Paste.
     */
    public static void paste(MainTabbedActivity activity, String link) {
        Utils.setClipboard(activity, link);
        activity.findViewById(R.id.paste_button).performClick();
    }

    /**
     * Pastes the link and waits until each file (paths paired with their sources in
     * src/test/posts/media) has arrived whole, the preview shows and History lists the post.
     */
    public static void download(MainTabbedActivity activity, String link, String id, String... filesAndSources) throws Exception {
        paste(activity, link);
        assertTrue("download of " + link, idleUntil(() -> {
            for (int i = 0; i < filesAndSources.length; i += 2) {
                // Reads the array in pairs: an even index holds the local path and the odd index
                // after it holds the source name. A missing file has length 0, so a pair matches
                // only once the file has as many bytes as its source.
                if (new File(filesAndSources[i]).length() != new File("src/test/posts/media/" + filesAndSources[i + 1]).length()) {
                    return false;
                }
            }
            // A post in History is not enough on its own: the preview must show too, and an id
            // absent from feedsList keeps the wait going.
            for (ShortcodeMedia media : HistoryFragment.feedsList) {
                if (media.getId().equals(id)) {
                    return DownloadFragment.downloadPreviewRellayout.isShown();
                }
            }
            return false;
        }, 20000));
        // Runs the looper 500 ms more, so work queued after the last file, such as the completion
        // toast, is done.
        idleUntil(() -> false, 500);
    }

    /**
     * Picks an action of the post actions menu that is showing, by its index.
     */
    public static void chooseFromPostMenu(int which) {
        // Idles first, so the dialog opened by the click exists.
        shadowOf(getMainLooper()).idle();
        AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
        // Clicks the row at that position, passing the same value as its id; the dialog's listener
        // then runs the matching action.
        menu.getListView().performItemClick(null, which, which);
        shadowOf(getMainLooper()).idle();
    }

    /**
     * The intent inside the share chooser that was started last.
     */
    public static Intent sharedIntent() {
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // A share goes through a chooser, so the started intent is ACTION_CHOOSER with the real
        // intent in EXTRA_INTENT; getNextStartedActivity also removes it from the queue.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    public static String sharedPath() {
        // The path of the shared stream's Uri, which is the local file the share sent.
        return ((Uri) sharedIntent().getParcelableExtra(Intent.EXTRA_STREAM)).getPath();
    }
}
