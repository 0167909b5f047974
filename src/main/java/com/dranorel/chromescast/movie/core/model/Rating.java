package com.dranorel.chromescast.movie.core.model;

import com.bitcodeing.framework.models.Session;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One rating of a movie as parsed from JSON: the stars, the comment and the user who left them.
 */
public class Rating implements Serializable {

    @SerializedName("comment")
    public String comment;

    @SerializedName("value")
    public int value;

    @SerializedName("createdAt")
    public String createdAt;

    @SerializedName("user")
    public Session user;

}
