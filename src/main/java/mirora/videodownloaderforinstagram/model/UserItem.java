/*
 * Mutable holder for one user entry: username, full name, verified flag, profile photo file name
 * and URL, title, thumbnail and a time value. Each field keeps Java's default (null, false or 0)
 * until its setter runs. Setters store values as given, with no validation or copying.
 */
package mirora.videodownloaderforinstagram.model;

public class UserItem {

    private String username;
    private String photoFileName;
    private String photoURL;
    private String fullName;
    /**
     * A plain long that is returned exactly as set. This class enforces no unit or starting point.
     */
    private long time;
    private String title;
    private String thumbnail;
    private String videoURL;
    private String videoFileName;
    private boolean verified;

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public String getFullName() {
        return fullName;
    }

    public void setVerified(boolean verified) {
        this.verified = verified;
    }

    public boolean isVerified() {
        return verified;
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

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public long getTime() {
        return time;
    }
}
