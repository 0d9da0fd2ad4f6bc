/*
 * Drives whole downloads against the local Instagram server serving src/test/posts and checks each
 * place a post lands. These are the files in photosDIR or videoDIR, the MediaStore inserts
 * recorded by the shadow content resolver, the JSON saved in prefs under the post id, the preview
 * views and the History list. Two tests add their own HTTP server on port 8089 to control timing:
 * one holds a thumbnail back until the video is registered, and one cuts a file off after ten
 * bytes. The error test walks one activity through each message in turn, so each step depends on
 * the state the one before left.
 */
package mirora.videodownloaderforinstagram.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import mirora.videodownloaderforinstagram.R;
import mirora.videodownloaderforinstagram.TestHost;
import mirora.videodownloaderforinstagram.activity.MainTabbedActivity;
import mirora.videodownloaderforinstagram.models.ins.ShortcodeMedia;
import mirora.videodownloaderforinstagram.utils.GalleryUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;

/**
 * Downloads through the paste button, from the Instagram stand-in serving src/test/posts.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadFragmentTest {
    private MainTabbedActivity activity;

    @Before
    public void setUp() throws Exception {
        TestHost.startInstagram("src/test/posts");
        activity = TestHost.startApp().get();
    }

    /**
     * Throws if the view with that id is not a TextView.
     */
    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Filters the shadow resolver's recorded inserts to one table, so the count equals the files
     * registered there.
     */
    private List<ContentValues> galleryRows(android.net.Uri table) {
        List<ContentValues> rows = new ArrayList<>();
        for (ShadowContentResolver.InsertStatement insert : shadowOf(activity.getContentResolver()).getInsertStatements()) {
            if (insert.getUri().equals(table)) {
                rows.add(insert.getContentValues());
            }
        }
        return rows;
    }

    @Test
    public void photoPostIsDownloadedSavedAndShown() throws Exception {
        String photos = MainTabbedActivity.photosDIR;
        // Expects both the hidden thumbnail, named .__thumb___ plus the id, and the full picture;
        // both come from red.jpg.
        TestHost.download(activity, "https://www.instagram.com/p/PHOTO1/", "1001",
                photos + ".__thumb___1001.jpg", "red.jpg", photos + "1001_0.jpg", "red.jpg");

        List<ContentValues> images = galleryRows(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        // Only one image row, because the thumbnail is not registered with the gallery.
        assertEquals(1, images.size());
        assertEquals(photos + "1001_0.jpg", images.get(0).getAsString(MediaStore.MediaColumns.DATA));
        assertEquals("image/jpeg", images.get(0).getAsString(MediaStore.MediaColumns.MIME_TYPE));

        ShortcodeMedia saved = MainTabbedActivity.loadShortCodeMediaObjectFromPrefs("1001");
        // Tags are taken from the caption and saved with the post, each preceded by a space.
        assertEquals(" #sun #sky", saved.getTags());
        assertEquals("https://www.instagram.com/p/PHOTO1/", saved.getLink());

        assertEquals("sunny", text(R.id.owner_textview));
        assertEquals("Sunny day\nat the sea #sun #sky", text(R.id.post_title));
        // A single-photo post hides both the item counter and the play mark.
        assertFalse(activity.findViewById(R.id.post_size).isShown());
        assertFalse(activity.findViewById(R.id.videoPlayButton).isShown());
        assertEquals("Download completed", ShadowToast.getTextOfLatestToast());
        assertEquals(1, HistoryFragment.feedsList.size());
    }

    @Test
    public void videoPostFinishesOnceAfterAThumbnailThatStartsWhenTheVideoIsWhole() throws Exception {
        // VIDEO2's thumbnail comes from here, held until the video has arrived and been registered.
        CompletableFuture<Void> gate = new CompletableFuture<>();
        // VIDEO2's thumbnail is fetched from this port, and each request blocks on the gate, so
        // the thumbnail cannot arrive before the test completes it.
        HttpServer thumbnails = HttpServer.create(new InetSocketAddress("localhost", 8089), 0);
        thumbnails.createContext("/", exchange -> {
            gate.join();
            // Serves the file under src/test/posts whose path matches the request path.
            byte[] body = Files.readAllBytes(Paths.get("src/test/posts" + exchange.getRequestURI().getPath()));
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        thumbnails.start();
        TestHost.paste(activity, "https://www.instagram.com/p/VIDEO2/");
        // The video is whole and registered while its thumbnail is still held back.
        assertTrue(TestHost.idleUntil(() -> galleryRows(MediaStore.Video.Media.EXTERNAL_CONTENT_URI).size() == 1, 10000));
        TestHost.idleUntil(() -> false, 500);
        // After another 500 ms nothing is saved under 1005 yet, which shows the post is not stored
        // while its thumbnail is pending.
        assertNull(MainTabbedActivity.loadShortCodeMediaObjectFromPrefs("1005"));

        gate.complete(null);
        assertTrue(TestHost.idleUntil(() -> activity.findViewById(R.id.rel_layout_post).isShown(), 10000));
        thumbnails.stop(0);
        // The success toast, with no read-failure toast, shows the post finished without a file
        // error.
        assertEquals("Download completed", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowToast.showedToast("The file could not be read"));
        ContentValues video = galleryRows(MediaStore.Video.Media.EXTERNAL_CONTENT_URI).get(0);
        assertEquals(MainTabbedActivity.videoDIR + "1005_0.mp4", video.getAsString(MediaStore.MediaColumns.DATA));
        // MediaStore's DURATION column is in milliseconds, so 2500 is 2.5 s.
        assertEquals(2500, (int) video.getAsInteger(MediaStore.Video.VideoColumns.DURATION));
        assertTrue(activity.findViewById(R.id.videoPlayButton).isShown());
        // A plain video shows the play mark but not the IGTV mark.
        assertFalse(activity.findViewById(R.id.igtvImageView).isShown());
    }

    @Test
    public void multiItemPostDownloadsEachChildUnderItsIndex() throws Exception {
        String photos = MainTabbedActivity.photosDIR;
        // The cover thumbnail comes from green.jpg while the children come from orange.jpg and
        // clip.mp4, so the thumbnail is fetched apart from the first child.
        TestHost.download(activity, "https://www.instagram.com/p/SIDECAR1/", "1003",
                photos + ".__thumb___1003.jpg", "green.jpg",
                photos + "1003_0.jpg", "orange.jpg",
                photos + "1003_1.mp4", "clip.mp4");

        assertEquals("1/2", text(R.id.post_size));
        // One photo row and one video row: each child is registered in its own table.
        assertEquals(1, galleryRows(MediaStore.Images.Media.EXTERNAL_CONTENT_URI).size());
        assertEquals(1, galleryRows(MediaStore.Video.Media.EXTERNAL_CONTENT_URI).size());
    }

    @Test
    public void igtvPostShowsItsTitleAndMark() throws Exception {
        // An IGTV video lands in videoDIR, with its thumbnail in photosDIR.
        TestHost.download(activity, "https://www.instagram.com/tv/IGTV1/", "1004",
                MainTabbedActivity.videoDIR + "1004_0.mp4", "clip.mp4",
                MainTabbedActivity.photosDIR + ".__thumb___1004.jpg", "orange.jpg");

        assertEquals("Long video\nPart one", text(R.id.post_title));
        assertTrue(activity.findViewById(R.id.igtvImageView).isShown());
        // The saved JSON keeps product_type, so isIGTV still holds after a reload from prefs.
        assertTrue(MainTabbedActivity.loadShortCodeMediaObjectFromPrefs("1004").isIGTV());
    }

    @Test
    public void previewSharesCopiesAndOpensTheStorePage() throws Exception {
        // No files are listed, so the wait rests only on History and the preview.
        TestHost.download(activity, "https://www.instagram.com/p/VIDEO1/", "1002");

        activity.findViewById(R.id.fab_post_share).performClick();
        assertEquals(MainTabbedActivity.videoDIR + "1002_0.mp4", TestHost.sharedPath());
        // Calling shareMedia with the application context and null as its last argument must give
        // the same path as the button.
        GalleryUtils.shareMedia(MainTabbedActivity.videoDIR + "1002_0.mp4", activity.getApplicationContext(), null);
        assertEquals(MainTabbedActivity.videoDIR + "1002_0.mp4", TestHost.sharedPath());

        activity.findViewById(R.id.post_title).performClick();
        assertEquals("Short clip #clip", DownloadFragment.getClipBoardText());
        // Idles so the Copied message is on screen before the view tree is read.
        shadowOf(getMainLooper()).idle();
        assertTrue(TestHost.visibleTexts(activity.getWindow().getDecorView()).contains("Copied"));

        activity.findViewById(R.id.app_video).performClick();
        Intent store = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=mirora.videodownloaderforinstagram", store.getDataString());
    }

    @Test
    public void errorPathsShowTheirMessages() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // With no active network, the paste stops at the network check and its toast appears at
        // once.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        TestHost.paste(activity, "https://www.instagram.com/p/PHOTO1/");
        assertEquals("No network connection", ShadowToast.getTextOfLatestToast());
        // Restores the network, so later steps can reach the server.
        shadowOf(connectivity).setActiveNetworkInfo(network);

        TestHost.paste(activity, "https://example.com/p/PHOTO1/");
        // A link on another host is refused at once.
        assertEquals("Only Instagram post links can be downloaded", ShadowToast.getTextOfLatestToast());

        TestHost.paste(activity, "https://www.instagram.com/p/UNKNOWN/");
        // Unknown and private posts need a server reply, so their toasts are awaited.
        assertTrue(TestHost.idleUntil(() -> "Post not found".equals(ShadowToast.getTextOfLatestToast()), 10000));

        TestHost.paste(activity, "https://www.instagram.com/p/PRIVATE1/");
        assertTrue(TestHost.idleUntil(() -> "Only public posts can be downloaded".equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertTrue(activity.findViewById(R.id.paste_button).isShown());
        // A private post leaves the paste button and no preview.
        assertEquals(View.GONE, activity.findViewById(R.id.rel_layout_post).getVisibility());

        // A file that fails (GONE1's display copy is missing) still lets its post and the next one finish.
        TestHost.paste(activity, "https://www.instagram.com/p/GONE1/");
        assertTrue(TestHost.idleUntil(() -> "The file could not be read".equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertTrue(new File(MainTabbedActivity.photosDIR + "1006_0.jpg").exists());
        TestHost.download(activity, "https://www.instagram.com/p/PHOTO1/", "1001");
        // GONE1 has no caption, which hid the title.
        assertTrue(activity.findViewById(R.id.post_title).isShown());
        TestHost.paste(activity, "https://www.instagram.com/p/PHOTO1/");
        // Pasting a saved post again is refused and switches to History, page 1.
        assertEquals("This post is already downloaded", ShadowToast.getTextOfLatestToast());
        assertEquals(1, MainTabbedActivity.mViewPager.getCurrentItem());

        // A file cut off after some progress leaves nothing behind in the progress bar's sums.
        HttpServer cut = HttpServer.create(new InetSocketAddress("localhost", 8089), 0);
        cut.createContext("/", exchange -> {
            // Length 0 makes the reply chunked, so the client has no length to compare against;
            // throwing drops the connection after 10 bytes.
            exchange.sendResponseHeaders(200, 0);
            exchange.getResponseBody().write(new byte[10]);
            exchange.getResponseBody().flush();
            throw new RuntimeException("connection cut");
        });
        cut.start();
        // Starts one file download directly, outside the paste flow.
        DownloadFragment.downloadAMedia("http://localhost:8089/cut.jpg", MainTabbedActivity.photosDIR, "cut.jpg", false);
        // runningDownloads returns to 0 once the failed download is counted out.
        assertTrue(TestHost.idleUntil(() -> DownloadFragment.runningDownloads == 0, 10000));
        cut.stop(0);
        // The failed file's entry must be gone from progressHashMap, or later progress sums would
        // include it.
        assertTrue(DownloadFragment.progressHashMap.isEmpty());
    }
}
