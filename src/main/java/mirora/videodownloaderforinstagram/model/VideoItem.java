/*
 * Mutable holder for one media entry: title, description, tags, video and photo URLs and file
 * names, thumbnail URL and name, owner username, time and an is-video flag. Fields stay at Java
 * defaults until set. getTagsWithSharp is the only method that computes anything, turning the tag
 * array into hashtag text. Two differently cased setter and getter pairs read and write the same
 * videoFileName field, so either spelling gives the same value.
 */
package mirora.videodownloaderforinstagram.model;

public class VideoItem {

    private String title;
    private String description;
    private String videoURL;
    private String videoFileName;
    private long time;
    private String thumbnailURL;
    /**
     * The array reference is stored and returned as is, so changes a caller makes to the array are
     * seen here.
     */
    private String[] tags;
    private String username;
    private String photoFileName;
    private String photoURL;
    private String thumbnailName;
    private boolean is_video;

    public void setThumbnailName(String thumbnailName) {
        this.thumbnailName = thumbnailName;
    }

    public void setIs_video(boolean is_video) {
        this.is_video = is_video;
    }

    public boolean isIs_video() {
        return is_video;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setTags(String[] tags) {
        this.tags = tags;
    }

    /**
     * Prefixes each tag with " #" and joins them in array order. For example, {"cat","dog"} gives
     * " #cat #dog" with a leading space, and an empty array gives "". Null tags throws
     * NullPointerException in the loop.
     */
    public String getTagsWithSharp(){
        String ret="";
        for(String s: tags){
            ret += " #" + s;
        }
        return ret;
    }

    public void setThumbnailURL(String thumbnailURL) {
        this.thumbnailURL = thumbnailURL;
    }

    public void setVideoFileName(String videoFileName) {
        this.videoFileName = videoFileName;
    }

    public String getDescription() {
        return description;
    }

    public String[] getTags() {
        return tags;
    }

    public String getVideoFileName() {
        return videoFileName;
    }

    public String getThumbnailName() {
        return thumbnailName;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getUsername() {
        return username;
    }

    public void setPhotoFileName(String photoFileName) {
        this.photoFileName = photoFileName;
    }

    public void setPhotoURL(String photoURL) {
        this.photoURL = photoURL;
    }

    public String getPhotoFileName() {
        return photoFileName;
    }

    public String getPhotoURL() {
        return photoURL;
    }

    public void setVideoURL(String videoURL) {
        this.videoURL = videoURL;
    }

    /**
     * Writes the same field as setVideoFileName.
     */
    public void setvideoFileName(String videoFileName) {
        this.videoFileName = videoFileName;
    }

    public String getVideoURL() {
        return videoURL;
    }

    /**
     * Reads the same field as getVideoFileName.
     */
    public String getvideoFileName() {
        return videoFileName;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getThumbnailURL() {
        return thumbnailURL;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public long getTime() {
        return time;
    }
}
