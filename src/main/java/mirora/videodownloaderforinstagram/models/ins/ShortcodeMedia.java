/*
 * Gson model of one post, both as read from the page and as saved in prefs under its id. A post is
 * a single photo or video, or a multi-item post whose children sit in edgeSidecarToChildren.
 * Because tags and link carry @SerializedName too, whatever the setters store is written with the
 * post and comes back on a reload from prefs. Every wrapper field is null when its key is absent.
 */
package mirora.videodownloaderforinstagram.models.ins;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson model of a post ("shortcode_media"). tags and link are not in the page's data: the app sets
 * them and saves them with the post.
 */
public class ShortcodeMedia {

    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("shortcode")
    @Expose
    private String shortcode;
    @SerializedName("is_video")
    @Expose
    private Boolean isVideo;
    @SerializedName("video_url")
    @Expose
    private String videoURL;
    @SerializedName("thumbnail_src")
    @Expose
    private String thumbnailSrc;
    @SerializedName("display_url")
    @Expose
    private String displayUrl;
    @SerializedName("display_resources")
    @Expose
    private List<DisplayResource> displayResources;
    @SerializedName("video_duration")
    @Expose
    private Float videoDuration;
    @SerializedName("owner")
    @Expose
    private Owner owner;
    @SerializedName("edge_media_to_caption")
    @Expose
    private EdgeList edgeMediaToCaption;
    @SerializedName("edge_sidecar_to_children")
    @Expose
    private EdgeList edgeSidecarToChildren;
    @SerializedName("product_type")
    @Expose
    private String productType;
    @SerializedName("title")
    @Expose
    private String title;
    /**
     * Saved as one string with a space before each tag; for example, a caption holding #sun and
     * #sky gives " #sun #sky".
     */
    @SerializedName("tags")
    @Expose
    private String tags;
    @SerializedName("link")
    @Expose
    private String link;

    public String getId() {
        return id;
    }

    public String getShortcode() {
        return shortcode;
    }

    /**
     * A Boolean, so it is null when is_video is absent.
     */
    public Boolean getIsVideo() {
        return isVideo;
    }

    public String getVideoURL() {
        return videoURL;
    }

    public String getThumbnailSrc() {
        return thumbnailSrc;
    }

    public String getDisplayUrl() {
        return displayUrl;
    }

    public List<DisplayResource> getDisplayResources() {
        return displayResources;
    }

    /**
     * Null for posts whose JSON has no video_duration.
     */
    public Float getVideoDuration() {
        return videoDuration;
    }

    public Owner getOwner() {
        return owner;
    }

    public EdgeList getEdgeMediaToCaption() {
        return edgeMediaToCaption;
    }

    public EdgeList getEdgeSidecarToChildren() {
        return edgeSidecarToChildren;
    }

    public String getTitle() {
        return title;
    }

    public String getTags() {
        return tags;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public boolean isIGTV() {
        // The constant comes first, so a missing product_type gives false instead of throwing.
        return "igtv".equals(productType);
    }
}
