/*
 * Read only through MainTabbedActivity.loadMediaObjectDetailFromPrefs; either field is null when
 * the saved JSON lacks it.
 */
package mirora.videodownloaderforinstagram.model;

/**
 * Details of one media file as version 1 saved them in prefs, under the file's name.
 */
public class MediaItemDetail {

    private String[] tags;
    private String caption;

    public String[] getTags() {
        return tags;
    }

    public String getCaption() {
        return caption;
    }
}
