/*
 * Turns thumbnail files in MainTabbedActivity.photosDIR into photo VideoItem entries, each filled
 * with the detail record loaded from preferences under the media file name derived from the
 * thumbnail name.
 */
package mirora.videodownloaderforinstagram.utils;

import mirora.videodownloaderforinstagram.activity.MainTabbedActivity;
import mirora.videodownloaderforinstagram.fragment.HistoryFragment;
import mirora.videodownloaderforinstagram.model.MediaItemDetail;
import mirora.videodownloaderforinstagram.model.VideoItem;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class UpgradeUtils {
    /**
     * Rebuilds photo items from "__thumb___" files in photosDIR, taking tags and caption from
     * prefs, and returns them. A missing or unreadable directory returns an empty list at once.
     */
    public static List<VideoItem> upgradev100to200OnlyPhotos(){
        List<VideoItem> myDataset = new ArrayList<>();
        myDataset.clear();
        File[] files = new File(MainTabbedActivity.photosDIR).listFiles();

        if (files == null) return myDataset;

        for (File f : files) {
            VideoItem video = new VideoItem();
            String thumbFileName = f.getName();
            // Files without the prefix are skipped. The media file name is the thumbnail name with
            // every occurrence of the prefix removed, so prefix plus "abc.jpg" becomes "abc.jpg".
            if (thumbFileName.startsWith(HistoryFragment.OLD_PREFIX_THUMB)) {
                video.setThumbnailName(thumbFileName);
                video.setVideoFileName(thumbFileName.replace(HistoryFragment.OLD_PREFIX_THUMB, ""));

                MediaItemDetail mediaItemDetail = MainTabbedActivity.loadMediaObjectDetailFromPrefs(video.getvideoFileName());
                video.setTags(mediaItemDetail.getTags());
                video.setTitle(mediaItemDetail.getCaption());
                video.setIs_video(false);

                // Inserting at index 0 leaves the list in the reverse of listFiles order, and that
                // order is itself not guaranteed.
                myDataset.add(0, video);
            }
        }
        return myDataset;
    }
}
