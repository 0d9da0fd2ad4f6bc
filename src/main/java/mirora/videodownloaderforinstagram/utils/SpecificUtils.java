/*
 * Counts the media items in a post: a sidecar's child edge count, otherwise 1, and also 1 when any
 * lookup along the way throws, such as on a null media.
 */
package mirora.videodownloaderforinstagram.utils;

import mirora.videodownloaderforinstagram.models.ins.ShortcodeMedia;

public class SpecificUtils {
    public static int getPostCount(ShortcodeMedia media){
        try{
            if (media.getEdgeSidecarToChildren() == null) {
                return 1;
            } else {
                return media.getEdgeSidecarToChildren().getEdges().size();
            }
        }
        catch (Exception ex){
            return 1;
        }
    }
}
