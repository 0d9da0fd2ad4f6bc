/*
 * Gson model of a config object holding a CSRF token, the viewer's profile as a Viewer and the
 * viewer id. Each @SerializedName maps a JSON key to its field. A key absent from the JSON leaves
 * its field null.
 */
package mirora.videodownloaderforinstagram.models.ins;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Config {

    @SerializedName("csrf_token")
    @Expose
    private String csrfToken;
    @SerializedName("viewer")
    @Expose
    private Viewer viewer;
    @SerializedName("viewerId")
    @Expose
    private String viewerId;

    public String getCsrfToken() {
        return csrfToken;
    }

    public void setCsrfToken(String csrfToken) {
        this.csrfToken = csrfToken;
    }

    public Viewer getViewer() {
        return viewer;
    }

    public void setViewer(Viewer viewer) {
        this.viewer = viewer;
    }

    public String getViewerId() {
        return viewerId;
    }

    public void setViewerId(String viewerId) {
        this.viewerId = viewerId;
    }

}
