/*
 * Gson fills both fields from the post's owner object and leaves either one null when its key is
 * missing.
 */
package mirora.videodownloaderforinstagram.models.ins;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of a post's owner.
 */
public class Owner {

    @SerializedName("username")
    @Expose
    private String username;
    @SerializedName("profile_pic_url")
    @Expose
    private String profilePicUrl;

    public String getUsername() {
        return username;
    }

    public String getProfilePicUrl() {
        return profilePicUrl;
    }
}
