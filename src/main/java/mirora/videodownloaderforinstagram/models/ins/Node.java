/*
 * One class serves both kinds of node. A caption node fills only text. A child of a multi-item
 * post fills is_video, display_resources and, for a video, video_url. Fields that are not filled
 * stay null, and isVideo is a Boolean, so it is null rather than false when its key is missing.
 */
package mirora.videodownloaderforinstagram.models.ins;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson model of an edge's node: the text of a caption, or one item of a multi-item post.
 */
public class Node {

    @SerializedName("text")
    @Expose
    private String text;
    @SerializedName("is_video")
    @Expose
    private Boolean isVideo;
    @SerializedName("display_resources")
    @Expose
    private List<DisplayResource> displayResources;
    @SerializedName("video_url")
    @Expose
    private String videoURL;

    public String getText() {
        return text;
    }

    public Boolean getIsVideo() {
        return isVideo;
    }

    public List<DisplayResource> getDisplayResources() {
        return displayResources;
    }

    public String getVideoURL() {
        return videoURL;
    }
}
