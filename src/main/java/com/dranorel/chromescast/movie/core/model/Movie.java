/*
 * Gson model of one movie as the server sends it, with every scalar kept as a string except the
 * int views count.
 */
package com.dranorel.chromescast.movie.core.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Movie implements Serializable {

    @SerializedName("_id")
    public String id;

    @SerializedName("originalTitle")
    public String originalTitle;

    @SerializedName("title")
    public String title;

    @SerializedName("overview")
    public String overview;

    /**
     * The average is held as text, so callers must parse it before any numeric use.
     */
    @SerializedName("average")
    public String average;

    @SerializedName("releaseDate")
    public String releaseDate;

    @SerializedName("poster")
    public String poster;

    @SerializedName("permanLink")
    public String permanLink;

    @SerializedName("createdAt")
    public String createdAt;

    @SerializedName("views")
    public int views;

    /**
     * The three lists start empty, so a response that omits these keys leaves an empty list
     * instead of null.
     */
    @SerializedName("rating")
    public List<Rating> rating = new ArrayList<>();

    @SerializedName("videos")
    public List<String> videos = new ArrayList<String>();

    @SerializedName("genres")
    public List<Genres> genres = new ArrayList<>();

}
