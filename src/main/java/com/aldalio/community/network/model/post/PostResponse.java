package com.aldalio.community.network.model.post;

import com.aldalio.community.model.Post;

import java.util.List;

public class PostResponse {
    private List<Post> results;

    /**
     * Keeps the given list itself rather than a copy. A null argument stays null.
     */
    public PostResponse(List<Post> results) {
        this.results = results;
    }

    public List<Post> getResults() {
        return results;
    }
}
