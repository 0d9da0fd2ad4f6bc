/*
 * Gson model of a user profile as found under a config's viewer key. It covers biography, external
 * URL, full name, phone, profile-picture and privacy flags, id, two profile picture URLs, username
 * and badge count. Every field is an object type set only when its JSON key is present, so every
 * getter can return null. This includes the Boolean flags, which must not be unboxed without a
 * check.
 */
package mirora.videodownloaderforinstagram.models.ins;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Viewer {

    @SerializedName("biography")
    @Expose
    private String biography;
    /**
     * Typed Object, so Gson stores whatever the JSON holds: null, a String, a Double for a number
     * or a map for a nested object. Check the runtime type before casting.
     */
    @SerializedName("external_url")
    @Expose
    private Object externalUrl;
    @SerializedName("full_name")
    @Expose
    private String fullName;
    /**
     * Boolean wrapper, like the other flags below. It is null when the key is absent rather than
     * false.
     */
    @SerializedName("has_phone_number")
    @Expose
    private Boolean hasPhoneNumber;
    @SerializedName("has_profile_pic")
    @Expose
    private Boolean hasProfilePic;
    /**
     * The id is held as a String, so compare ids with equals, not ==.
     */
    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("is_joined_recently")
    @Expose
    private Boolean isJoinedRecently;
    @SerializedName("is_private")
    @Expose
    private Boolean isPrivate;
    @SerializedName("profile_pic_url")
    @Expose
    private String profilePicUrl;
    /**
     * Stored separately from profilePicUrl. This class does no fallback between them, so either
     * may be null on its own.
     */
    @SerializedName("profile_pic_url_hd")
    @Expose
    private String profilePicUrlHd;
    @SerializedName("username")
    @Expose
    private String username;
    /**
     * Typed String. A JSON number under this key is read as its text, for example 3 becomes "3",
     * so parse it before doing arithmetic.
     */
    @SerializedName("badge_count")
    @Expose
    private String badgeCount;

    public String getBiography() {
        return biography;
    }

    public void setBiography(String biography) {
        this.biography = biography;
    }

    public Object getExternalUrl() {
        return externalUrl;
    }

    public void setExternalUrl(Object externalUrl) {
        this.externalUrl = externalUrl;
    }

    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public Boolean getHasPhoneNumber() {
        return hasPhoneNumber;
    }

    public void setHasPhoneNumber(Boolean hasPhoneNumber) {
        this.hasPhoneNumber = hasPhoneNumber;
    }

    public Boolean getHasProfilePic() {
        return hasProfilePic;
    }

    public void setHasProfilePic(Boolean hasProfilePic) {
        this.hasProfilePic = hasProfilePic;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public Boolean getIsJoinedRecently() {
        return isJoinedRecently;
    }

    public void setIsJoinedRecently(Boolean isJoinedRecently) {
        this.isJoinedRecently = isJoinedRecently;
    }

    public Boolean getIsPrivate() {
        return isPrivate;
    }

    public void setIsPrivate(Boolean isPrivate) {
        this.isPrivate = isPrivate;
    }

    public String getProfilePicUrl() {
        return profilePicUrl;
    }

    public void setProfilePicUrl(String profilePicUrl) {
        this.profilePicUrl = profilePicUrl;
    }

    public String getProfilePicUrlHd() {
        return profilePicUrlHd;
    }

    public void setProfilePicUrlHd(String profilePicUrlHd) {
        this.profilePicUrlHd = profilePicUrlHd;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getBadgeCount() {
        return badgeCount;
    }

    public void setBadgeCount(String badgeCount) {
        this.badgeCount = badgeCount;
    }

}
