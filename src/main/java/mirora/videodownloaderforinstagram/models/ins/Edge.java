/*
 * Gson fills this from an object of the form {"node": ...}; callers reach a caption's text or a
 * child item through getNode.
 */
package mirora.videodownloaderforinstagram.models.ins;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of one edge of an EdgeList.
 */
public class Edge {

    @SerializedName("node")
    @Expose
    private Node node;

    public Node getNode() {
        return node;
    }
}
