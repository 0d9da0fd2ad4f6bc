/*
 * Gson leaves edges null when the key is absent and gives an empty list for []; each entry wraps
 * one Node.
 */
package mirora.videodownloaderforinstagram.models.ins;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson model of an object holding "edges", such as the caption and the children of a multi-item post.
 */
public class EdgeList {

    @SerializedName("edges")
    @Expose
    private List<Edge> edges;

    public List<Edge> getEdges() {
        return edges;
    }
}
