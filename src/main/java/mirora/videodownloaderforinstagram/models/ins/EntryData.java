/*
 * A list because the JSON holds an array under "PostPage"; its entries lead through PostPage to
 * the post's graphql data.
 */
package mirora.videodownloaderforinstagram.models.ins;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson model of "entry_data". PostPage is null when the page holds no post, as for a private one.
 */
public class EntryData {

    @SerializedName("PostPage")
    @Expose
    private List<PostPage> postPage;

    public List<PostPage> getPostPage() {
        return postPage;
    }
}
