package mirora.videodownloaderforinstagram.utils;

import mirora.videodownloaderforinstagram.TestHost;
import mirora.videodownloaderforinstagram.activity.MainTabbedActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class UpgradeUtilsTest {

    @Test
    public void upgradeReadsTheDetailsOfOldThumbnails() throws Exception {
        TestHost.startApp();
        new File(MainTabbedActivity.photosDIR + "__thumb___old_0.jpg").createNewFile();
        MainTabbedActivity.prefs.edit().putString("old_0.jpg", "{\"tags\":[\"sea\"],\"caption\":\"Old post\"}").commit();

        UpgradeUtils.upgradev100to200OnlyPhotos();
    }
}
