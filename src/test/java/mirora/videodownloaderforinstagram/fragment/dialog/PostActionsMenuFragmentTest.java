/*
 * Robolectric tests of the actions menu for the post last downloaded into the Download tab's
 * preview. choose() taps the preview's menu button and then picks an item by its position through
 * TestHost.chooseFromPostMenu. The tests check the results through TestHost's record of shared
 * intents, DownloadFragment's clipboard text, the files under photosDIR and videoDIR,
 * Robolectric's content resolver and package manager shadows, and the static history list. Because
 * each action works on the most recent download, the order of downloads in a test decides which
 * post it affects.
 */
package mirora.videodownloaderforinstagram.fragment.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.provider.MediaStore;
import android.view.View;

import mirora.videodownloaderforinstagram.R;
import mirora.videodownloaderforinstagram.TestHost;
import mirora.videodownloaderforinstagram.activity.MainTabbedActivity;
import mirora.videodownloaderforinstagram.fragment.DownloadFragment;
import mirora.videodownloaderforinstagram.fragment.HistoryFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowContentResolver;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The post actions menu, opened from the Download tab's preview.
 */
@RunWith(RobolectricTestRunner.class)
public class PostActionsMenuFragmentTest {
    /**
     * Positions of the items in the menu, in the order chooseFromPostMenu counts them. If the menu
     * is reordered, these values must change with it.
     */
    private static final int REPOST = 0, SHARE = 1, COPY_TAGS = 2, COPY_LINK = 3, COPY_ALL = 4, DELETE = 5;
    private ActivityController<MainTabbedActivity> controller;
    private MainTabbedActivity main;

    @Before
    public void setUp() throws Exception {
        TestHost.startInstagram("src/test/posts");
        controller = TestHost.startApp();
        main = controller.get();
    }

    /**
     * Opens a fresh menu every time, so each choice applies to the post that is previewed at that
     * moment.
     */
    private void choose(int which) {
        main.findViewById(R.id.fab_post_actions_menu).performClick();
        TestHost.chooseFromPostMenu(which);
    }

    @Test
    public void repostAimsAtInstagramOnlyWhenItIsInstalled() throws Exception {
        TestHost.download(main, "https://www.instagram.com/p/PHOTO1/", "1001");

        choose(REPOST);
        // With no Instagram package installed, the repost intent names no package, so any app may
        // take it.
        assertNull(TestHost.sharedIntent().getPackage());

        PackageInfo instagram = new PackageInfo();
        instagram.packageName = "com.instagram.android";
        instagram.applicationInfo = new ApplicationInfo();
        instagram.applicationInfo.packageName = instagram.packageName;
        // Robolectric's shadow package manager registers a package named com.instagram.android,
        // after which the repost intent must target that package.
        shadowOf(main.getPackageManager()).installPackage(instagram);
        choose(REPOST);
        assertEquals("com.instagram.android", TestHost.sharedIntent().getPackage());

        choose(SHARE);
        // Sharing a photo post shares its thumbnail file ".__thumb___1001.jpg" from photosDIR.
        assertEquals(MainTabbedActivity.photosDIR + ".__thumb___1001.jpg", TestHost.sharedPath());
    }

    @Test
    public void copyActionsCopyTagsLinkAndCaptionOrIgtvTitle() throws Exception {
        TestHost.download(main, "https://www.instagram.com/p/PHOTO1/", "1001");
        choose(COPY_TAGS);
        // The copied tags have no leading space, unlike the " #sun #sky" that
        // Regexps.getTagsWithSharp returns.
        assertEquals("#sun #sky", DownloadFragment.getClipBoardText());
        choose(COPY_ALL);
        // For a photo, COPY_ALL copies the caption with its line break kept, followed by a space
        // and the tags.
        assertEquals("Sunny day\nat the sea #sun #sky", DownloadFragment.getClipBoardText());

        TestHost.download(main, "https://www.instagram.com/tv/IGTV1/", "1004");
        choose(COPY_LINK);
        assertEquals("https://www.instagram.com/tv/IGTV1/", DownloadFragment.getClipBoardText());
        choose(COPY_ALL);
        // For the IGTV post, COPY_ALL copies two lines and no tags.
        assertEquals("Long video\nPart one", DownloadFragment.getClipBoardText());
    }

    @Test
    public void menuKeepsItsPostWhenItIsRecreatedWithTheActivity() throws Exception {
        TestHost.download(main, "https://www.instagram.com/p/PHOTO1/", "1001");
        main.findViewById(R.id.fab_post_actions_menu).performClick();
        shadowOf(getMainLooper()).idle();

        // Recreating the activity while the dialog is open rebuilds the menu. COPY_LINK must still
        // copy 1001's link, so the menu has to keep its post through the saved state.
        main = controller.recreate().get();
        TestHost.chooseFromPostMenu(COPY_LINK);
        assertEquals("https://www.instagram.com/p/PHOTO1/", DownloadFragment.getClipBoardText());
    }

    @Test
    public void deleteRemovesFilesGalleryRowsPrefsAndHistoryEntry() throws Exception {
        TestHost.download(main, "https://www.instagram.com/p/PHOTO1/", "1001");
        // 1002 is downloaded last, so DELETE removes 1002 and 1001 must survive.
        TestHost.download(main, "https://www.instagram.com/p/VIDEO1/", "1002");

        choose(DELETE);

        assertFalse(new File(MainTabbedActivity.videoDIR + "1002_0.mp4").exists());
        assertFalse(new File(MainTabbedActivity.photosDIR + ".__thumb___1002.jpg").exists());
        assertTrue(new File(MainTabbedActivity.photosDIR + "1001_0.jpg").exists());
        List<String> deleted = new ArrayList<>();
        // Of all recorded deletes, only those on the video MediaStore table are kept, by their
        // first selection argument. Exactly one is expected: the path of the deleted video file.
        for (ShadowContentResolver.DeleteStatement delete : shadowOf(main.getContentResolver()).getDeleteStatements()) {
            if (delete.getUri().equals(MediaStore.Video.Media.EXTERNAL_CONTENT_URI)) {
                deleted.add(delete.getSelectionArgs()[0]);
            }
        }
        assertEquals(List.of(MainTabbedActivity.videoDIR + "1002_0.mp4"), deleted);
        // Delete also clears the post's saved record, leaves only 1001 in the history list and
        // hides the preview.
        assertNull(MainTabbedActivity.loadShortCodeMediaObjectFromPrefs("1002"));
        assertEquals(1, HistoryFragment.feedsList.size());
        assertEquals("1001", HistoryFragment.feedsList.get(0).getId());
        assertEquals(View.GONE, main.findViewById(R.id.rel_layout_post).getVisibility());
    }
}
