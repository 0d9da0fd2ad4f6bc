/*
 * Robolectric tests of the history tab. Each test points TestHost at the post records in
 * src/test/posts, launches MainTabbedActivity through an ActivityController and downloads posts
 * with TestHost.download. It then switches the static ViewPager to page 1 and checks the
 * RecyclerView together with the static HistoryFragment.feedsList. Because feedsList, LIST_STYLE
 * and mViewPager are static, restart() builds a fresh activity, so the test can see what the app
 * rebuilds from files and saved settings. A test must download before calling showHistory, or the
 * list it reads is empty.
 */
package mirora.videodownloaderforinstagram.fragment;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import mirora.videodownloaderforinstagram.R;
import mirora.videodownloaderforinstagram.TestHost;
import mirora.videodownloaderforinstagram.activity.MainTabbedActivity;
import mirora.videodownloaderforinstagram.activity.MultiViewActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HistoryFragmentTest {
    /**
     * The controller is kept so restart() can take the current activity through its lifecycle;
     * activity is replaced each time it runs.
     */
    private ActivityController<MainTabbedActivity> controller;
    private MainTabbedActivity activity;

    @Before
    public void setUp() throws Exception {
        // Called before startApp so that every download in a test reads its post from the records
        // in this folder.
        TestHost.startInstagram("src/test/posts");
        controller = TestHost.startApp();
        activity = controller.get();
    }

    /**
     * Pausing, stopping and destroying the old activity before starting a new one makes the tests
     * see what a new launch rebuilds, not what the old instance held.
     */
    private void restart() throws Exception {
        controller.pause().stop().destroy();
        controller = TestHost.startApp();
        activity = controller.get();
    }

    /**
     * Page 1 of the pager is the history tab. Idling the main looper runs the posted fragment and
     * layout work, so rows exist for getChildAt before the view is looked up.
     */
    private RecyclerView showHistory() {
        MainTabbedActivity.mViewPager.setCurrentItem(1);
        shadowOf(getMainLooper()).idle();
        return activity.findViewById(R.id.my_recycler_view);
    }

    /**
     * Reads the ids in list order, so an assertion on the result checks the order as well as the
     * contents.
     */
    private List<String> listedIds() {
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < HistoryFragment.feedsList.size(); i++) {
            ids.add(HistoryFragment.feedsList.get(i).getId());
        }
        return ids;
    }

    @Test
    public void listIsRebuiltFromStorageNewestFirstAndRefreshedOnSwipe() throws Exception {
        // 1001 is downloaded before 1002, which makes 1002 the newest entry.
        TestHost.download(activity, "https://www.instagram.com/p/PHOTO1/", "1001");
        TestHost.download(activity, "https://www.instagram.com/p/VIDEO1/", "1002");

        restart();
        RecyclerView list = showHistory();
        // Newest first means 1002 comes before 1001, and the adapter shows exactly these two rows.
        assertEquals(List.of("1002", "1001"), listedIds());
        assertEquals(2, list.getAdapter().getItemCount());

        // Removing only 1002's thumbnail (".__thumb___1002.jpg") and refreshing must drop 1002
        // from the list, so the test expects the list to follow the thumbnail files on disk.
        new File(MainTabbedActivity.photosDIR + ".__thumb___1002.jpg").delete();
        // What a swipe on the list calls.
        ((SwipeRefreshLayout.OnRefreshListener) activity.getSupportFragmentManager().getFragments().get(1)).onRefresh();
        assertEquals(List.of("1001"), listedIds());
    }

    @Test
    public void rowOpensSharesShowsTheMenuAndCopiesTheCaption() throws Exception {
        TestHost.download(activity, "https://www.instagram.com/p/VIDEO1/", "1002");
        View row = showHistory().getChildAt(0);

        // Tapping the thumbnail must start MultiViewActivity with the post's JSON in the
        // SHORT_CODE_MEDIA extra, checked here by its "id" field.
        row.findViewById(R.id.thumbnail).performClick();
        Intent viewer = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MultiViewActivity.class.getName(), viewer.getComponent().getClassName());
        assertTrue(viewer.getStringExtra(MultiViewActivity.SHORT_CODE_MEDIA).contains("\"id\":\"1002\""));

        row.findViewById(R.id.fab_post_share).performClick();
        // A video post shares its first media file, named id, underscore, index 0 and .mp4.
        assertEquals(MainTabbedActivity.videoDIR + "1002_0.mp4", TestHost.sharedPath());

        row.findViewById(R.id.title).performClick();
        // Tapping the title copies the caption. The looper is idled afterwards so the "Copied"
        // message is on screen when the view tree is searched.
        assertEquals("Short clip #clip", DownloadFragment.getClipBoardText());
        shadowOf(getMainLooper()).idle();
        assertTrue(TestHost.visibleTexts(activity.getWindow().getDecorView()).contains("Copied"));

        // The menu opens as a dialog only after the looper runs, so the test idles before checking
        // getLatestDialog.
        row.findViewById(R.id.fab_post_actions_menu).performClick();
        shadowOf(getMainLooper()).idle();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void rowOfAnUntitledPostShowsTheTitleOfThePostItIsReusedFor() throws Exception {
        TestHost.download(activity, "https://www.instagram.com/tv/IGTV2/", "1007");
        RecyclerView list = showHistory();
        // The IGTV post 1007 has no title, so its row hides the title view.
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.title).getVisibility());

        TestHost.download(activity, "https://www.instagram.com/p/PHOTO1/", "1001");
        // Downloading 1001 puts it at the top, so row 0 is now bound to a titled post. The title
        // must show again, which means a bind has to undo the GONE set for the untitled post.
        assertEquals(List.of("1001", "1007"), listedIds());
        assertTrue(list.getChildAt(0).findViewById(R.id.title).isShown());
    }

    @Test
    public void listStyleChangesAtOnceAndStaysAfterRestart() throws Exception {
        TestHost.download(activity, "https://www.instagram.com/p/PHOTO1/", "1001");
        RecyclerView list = showHistory();
        // In the default row style each item is a horizontal LinearLayout.
        assertEquals(LinearLayout.HORIZONTAL, ((LinearLayout) list.getChildAt(0)).getOrientation());

        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        // Menu item id 1 is labelled "Grid" while rows are shown. Running it must switch the
        // layout manager and the item orientation without a restart.
        assertEquals("Grid", toolbar.getMenu().findItem(1).getTitle().toString());
        toolbar.getMenu().performIdentifierAction(1, 0);
        shadowOf(getMainLooper()).idle();
        assertTrue(list.getLayoutManager() instanceof GridLayoutManager);
        assertEquals(LinearLayout.VERTICAL, ((LinearLayout) list.getChildAt(0)).getOrientation());

        // Setting the static field back to ROW_STYLE before restarting shows that the grid choice
        // returns from saved settings and not from the field, which reads GRID_STYLE again
        // afterwards.
        HistoryFragment.LIST_STYLE = HistoryFragment.ROW_STYLE;
        restart();
        list = showHistory();
        assertEquals(HistoryFragment.GRID_STYLE, HistoryFragment.LIST_STYLE);
        assertTrue(list.getLayoutManager() instanceof GridLayoutManager);
    }
}
