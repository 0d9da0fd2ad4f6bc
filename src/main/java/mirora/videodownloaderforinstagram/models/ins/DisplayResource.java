/*
 * Only src is mapped, and Gson ignores the object's other keys; both ShortcodeMedia and Node hold
 * lists of these.
 */
package mirora.videodownloaderforinstagram.models.ins;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of one size of a picture; the largest comes last.
 */
public class DisplayResource {

    @SerializedName("src")
    @Expose
    private String src;

    public String getSrc() {
        return src;
    }
}
