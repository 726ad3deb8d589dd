/*
 * One page of a cursor-paged post list: the posts of this page and the cursor that asks for the
 * next one.
 */
package com.aldalio.community.network.model.post;

import com.aldalio.community.network.model.Post;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PostsResponse {
    private List<Post> results;

    /**
     * Null on the last page.
     */
    @SerializedName("next_cursor")
    private String nextCursor;

    /**
     * The constructor leaves nextCursor null, so a response built this way reads as the last page.
     */
    public PostsResponse(List<Post> results) {
        this.results = results;
    }

    public List<Post> getResults() {
        return results;
    }

    public String getNextCursor() {
        return nextCursor;
    }
}
