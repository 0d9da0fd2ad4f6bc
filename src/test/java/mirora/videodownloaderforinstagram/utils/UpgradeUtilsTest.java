/*
 * Checks the upgrade that turns a thumbnail in the older naming (no leading dot, "__thumb___" plus
 * the media file name) and the prefs entry keyed by that media file name, holding its tags and
 * caption as JSON, into one VideoItem.
 */
package mirora.videodownloaderforinstagram.utils;

import static org.junit.Assert.assertEquals;

import mirora.videodownloaderforinstagram.TestHost;
import mirora.videodownloaderforinstagram.activity.MainTabbedActivity;
import mirora.videodownloaderforinstagram.model.VideoItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UpgradeUtilsTest {

    @Test
    public void upgradeReadsTheDetailsOfOldThumbnails() throws Exception {
        // The app is started first because the test uses MainTabbedActivity's static photosDIR and
        // prefs.
        TestHost.startApp();
        new File(MainTabbedActivity.photosDIR + "__thumb___old_0.jpg").createNewFile();
        MainTabbedActivity.prefs.edit().putString("old_0.jpg", "{\"tags\":[\"sea\"],\"caption\":\"Old post\"}").commit();

        List<VideoItem> items = UpgradeUtils.upgradev100to200OnlyPhotos();
        assertEquals(1, items.size());
        assertEquals("__thumb___old_0.jpg", items.get(0).getThumbnailName());
        assertEquals("old_0.jpg", items.get(0).getVideoFileName());
        // The stored tag "sea" comes back with the same " #" prefix that Regexps.getTagsWithSharp
        // gives.
        assertEquals(" #sea", items.get(0).getTagsWithSharp());
        assertEquals("Old post", items.get(0).getTitle());
    }
}
