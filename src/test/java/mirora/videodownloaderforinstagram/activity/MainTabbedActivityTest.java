/*
 * Starts the app and checks the first screen: two tabs in the order Download and History, and the
 * pager on page 0 with the paste button showing.
 */
package mirora.videodownloaderforinstagram.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.android.material.tabs.TabLayout;

import mirora.videodownloaderforinstagram.R;
import mirora.videodownloaderforinstagram.TestHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainTabbedActivityTest {

    @Test
    public void startsOnTheDownloadTabWithTheHistoryTabBeside() throws Exception {
        MainTabbedActivity activity = TestHost.startApp().get();

        TabLayout tabs = activity.findViewById(R.id.tabs);
        assertEquals(2, tabs.getTabCount());
        assertEquals("Download", tabs.getTabAt(0).getText().toString());
        assertEquals("History", tabs.getTabAt(1).getText().toString());
        assertEquals(0, MainTabbedActivity.mViewPager.getCurrentItem());
        assertTrue(activity.findViewById(R.id.paste_button).isShown());
        // The History list only needs to exist, not to show: the pager has already created the
        // neighbouring page's view while page 0 is current.
        assertTrue(activity.findViewById(R.id.my_recycler_view) != null);
    }
}
