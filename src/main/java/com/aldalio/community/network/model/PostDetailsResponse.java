/*
 * Extends Post with four lists of Interaction that Gson fills from the keys likes, saves,
 * downloads and shares, which match the field names because no SerializedName is set.
 */
package com.aldalio.community.network.model;

import java.util.List;

/**
 * A post with everyone who liked, saved, downloaded or shared it.
 */
public class PostDetailsResponse extends Post {
    /**
     * A list the response leaves out stays null, so callers check before looping.
     */
    private List<Interaction> likes;
    private List<Interaction> saves;
    private List<Interaction> downloads;
    private List<Interaction> shares;

    public List<Interaction> getLikes() {
        return likes;
    }

    public List<Interaction> getSaves() {
        return saves;
    }

    public List<Interaction> getDownloads() {
        return downloads;
    }

    public List<Interaction> getShares() {
        return shares;
    }
}
