/*
 * Exercises the full-screen viewer opened from the download preview. The tests page through a
 * two-item post holding a photo and a video, play and pause by touch, share the current file,
 * delete it from the post menu, and play a single video from the video folder. Each test first
 * downloads a post from the local Instagram server through TestHost, so the viewer works on real
 * files.
 */
package mirora.videodownloaderforinstagram.activity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.viewpager.widget.ViewPager;

import mirora.videodownloaderforinstagram.R;
import mirora.videodownloaderforinstagram.TestHost;
import mirora.videodownloaderforinstagram.adapter.MyMultiPager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class MultiViewActivityTest {
    private MainTabbedActivity main;

    @Before
    public void setUp() throws Exception {
        // The server starts only once per run, while each test gets a new activity.
        TestHost.startInstagram("src/test/posts");
        main = TestHost.startApp().get();
    }

    private MultiViewActivity openFromPreview() {
        main.findViewById(R.id.thumbnail_post).performClick();
        // The thumbnail click only records an intent; building the viewer from that intent is what
        // starts it under Robolectric.
        MultiViewActivity viewer = Robolectric.buildActivity(MultiViewActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        shadowOf(getMainLooper()).idle();
        return viewer;
    }

    private static void touch(View view) {
        // A single ACTION_DOWN at (1, 1) is enough for the viewer to toggle playback.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
    }

    @Test
    public void pagesFollowTheItemsAndVideosPlayAndPause() throws Exception {
        // In a multi-item post every child, the video too, goes to photosDIR under the name
        // id_index.
        TestHost.download(main, "https://www.instagram.com/p/SIDECAR1/", "1003",
                MainTabbedActivity.photosDIR + "1003_0.jpg", "orange.jpg", MainTabbedActivity.photosDIR + "1003_1.mp4", "clip.mp4");
        MultiViewActivity viewer = openFromPreview();
        ViewPager pager = viewer.findViewById(R.id.view_pager);
        TextView status = viewer.findViewById(R.id.post_size);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals("1/2", status.getText().toString());
        ImageView image = pager.getChildAt(0).findViewById(R.id.image);
        assertTrue(TestHost.idleUntil(() -> image.getDrawable() != null, 5000));

        pager.setCurrentItem(1);
        shadowOf(getMainLooper()).idle();
        assertEquals("2/2", status.getText().toString());
        // MyMultiPager exposes its video views and play marks as static arrays indexed by page.
        VideoView video = MyMultiPager.videoViews[1];
        View playMark = MyMultiPager.videoPlayButtons[1];
        touch(video);
        assertTrue(video.isPlaying());
        assertEquals(View.GONE, playMark.getVisibility());
        touch(video);
        assertFalse(video.isPlaying());
        assertEquals(View.VISIBLE, playMark.getVisibility());
        // Starts the video again, so the next step shows that leaving the page pauses it.
        touch(video);
        pager.setCurrentItem(0);
        shadowOf(getMainLooper()).idle();
        assertFalse(video.isPlaying());
        assertEquals(View.VISIBLE, playMark.getVisibility());
        assertEquals("1/2", status.getText().toString());

        pager.setCurrentItem(1);
        viewer.findViewById(R.id.fab_post_share).performClick();
        // Sharing follows the current page, here page 1's video.
        assertEquals(MainTabbedActivity.photosDIR + "1003_1.mp4", TestHost.sharedPath());

        viewer.findViewById(R.id.fab_post_actions_menu).performClick();
        // Row 5 of the post menu deletes the item: the viewer finishes and the file is gone.
        TestHost.chooseFromPostMenu(5);
        assertTrue(viewer.isFinishing());
        assertFalse(new File(MainTabbedActivity.photosDIR + "1003_1.mp4").exists());
    }

    @Test
    public void singleVideoPostPlaysItsFileFromTheVideoFolder() throws Exception {
        TestHost.download(main, "https://www.instagram.com/p/VIDEO1/", "1002",
                MainTabbedActivity.videoDIR + "1002_0.mp4", "clip.mp4");
        MultiViewActivity viewer = openFromPreview();

        // The item counter is hidden for a single-item post.
        assertEquals(View.GONE, viewer.findViewById(R.id.post_size).getVisibility());
        // A single-item video is read from videoDIR through a file URI.
        assertEquals("file://" + MainTabbedActivity.videoDIR + "1002_0.mp4", shadowOf(MyMultiPager.videoViews[0]).getVideoURIString());
    }
}
