/*
 * Robolectric tests of the pure helpers that turn a link, a page and a post record into what the
 * app needs. They cover the post code taken from a link, the shared-data script and tag meta tags
 * found in a page, and the media addresses and file names of a multi-item post read from
 * SIDECAR1.json with DownloadFragment's Gson. Each helper is checked against literal expected
 * strings.
 */
package mirora.videodownloaderforinstagram.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import mirora.videodownloaderforinstagram.fragment.DownloadFragment;
import mirora.videodownloaderforinstagram.models.ins.ShortcodeMedia;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Files;
import java.nio.file.Paths;

@RunWith(RobolectricTestRunner.class)
public class PostParsingTest {

    @Test
    public void linkFormsGiveThePostCode() {
        // The code is the segment after /p/ or /tv/, even after a user segment, and a query string
        // is dropped.
        assertEquals("ABC", NetUtils.getURLPartAfterP("https://www.instagram.com/p/ABC/"));
        assertEquals("ABC", NetUtils.getURLPartAfterP("https://www.instagram.com/someone/p/ABC/"));
        assertEquals("ABC", NetUtils.getURLPartAfterP("https://www.instagram.com/tv/ABC/?igshid=x"));
        // A link with no /p/ or /tv/ segment comes back unchanged.
        assertEquals("https://www.instagram.com/someone/", NetUtils.getURLPartAfterP("https://www.instagram.com/someone/"));
        assertEquals("https://www.instagram.com", NetUtils.getURLPartAfterP("https://www.instagram.com"));
    }

    @Test
    public void pageDataAndTagsAreFound() {
        String html = "<meta property=\"instapp:hashtags\" content=\"sun\" />\n"
                + "<meta property=\"instapp:hashtags\" content=\"sky\" />\n"
                + "<meta property=\"video:tag\" content=\"clip\" />\n"
                + "<script type=\"text/javascript\">window._sharedData = {\"a\":{\"b\":1}};</script>\n"
                + "<script>other = {};</script>";
        assertEquals("{\"a\":{\"b\":1}", Regexps.parseSharedDataObject(html));
        // The object is not found when it spans a line break.
        assertNull(Regexps.parseSharedDataObject("window._sharedData = {\"a\":\n1};</script>"));
        // Photo tags come from the instapp:hashtags meta tags and video tags from video:tag, each
        // in page order.
        assertArrayEquals(new String[]{"sun", "sky"}, Regexps.parseTagsForPhoto(html));
        assertArrayEquals(new String[]{"clip"}, Regexps.parseTagsForVideo(html));
        // Every tag gets " #" in front, so the result starts with a space. An empty array gives
        // "".
        assertEquals(" #sun #sky", Regexps.getTagsWithSharp(Regexps.parseTagsForPhoto(html)));
        assertEquals("", Regexps.getTagsWithSharp(new String[0]));
    }

    @Test
    public void multiItemPostNamesEachChildByIndexAndKind() throws Exception {
        ShortcodeMedia media = DownloadFragment.gson.fromJson(
                new String(Files.readAllBytes(Paths.get("src/test/posts/SIDECAR1.json"))), ShortcodeMedia.class);
        // The sidecar record has two children, one image and one video.
        int count = SpecificUtils.getPostCount(media);

        assertEquals(2, count);
        assertArrayEquals(new String[]{"https://www.instagram.com/media/orange.jpg", "https://www.instagram.com/media/clip.mp4"},
                DownloadFragment.getMediaURLs(media, count));
        // Each name is the post id, "_", the child index and an extension set by that child's
        // kind. Index 2, past the last child, still yields a .jpg name.
        assertEquals("1003_0.jpg", DownloadFragment.getMediaFileName(media, 0));
        assertEquals("1003_1.mp4", DownloadFragment.getMediaFileName(media, 1));
        assertEquals("1003_2.jpg", DownloadFragment.getMediaFileName(media, 2));
        // The thumbnail name wraps the id as ".__thumb___" + id + ".jpg", and
        // getPostIDFromThumbName recovers "1003" from it.
        assertEquals(".__thumb___1003.jpg", DownloadFragment.getDisplayThumbName(media));
        assertEquals("1003", DownloadFragment.getPostIDFromThumbName(DownloadFragment.getDisplayThumbName(media)));
    }
}
