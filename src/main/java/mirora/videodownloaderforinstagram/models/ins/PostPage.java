/*
 * One step on the path from entry_data to the post: it only wraps the graphql object.
 */
package mirora.videodownloaderforinstagram.models.ins;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of one entry of "PostPage".
 */
public class PostPage {

    @SerializedName("graphql")
    @Expose
    private Graphql graphql;

    public Graphql getGraphql() {
        return graphql;
    }
}
