/*
 * Gson model of one page of movie results with the paging data sent alongside it: totals, page
 * size, current page and neighbouring pages.
 */
package com.dranorel.chromescast.movie.core.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Movies implements Serializable {

    @SerializedName("totalRows")
    public int totalRows;

    @SerializedName("totalPages")
    public int totalPages;

    @SerializedName("limit")
    public int limit;

    @SerializedName("current")
    public int current;

    @SerializedName("hasPreviousPage")
    public boolean hasPreviousPage;

    @SerializedName("hasNextPage")
    public boolean hasNextPage;

    @SerializedName("nextPage")
    public int nextPage;

    /**
     * Both lists start empty, so a response without these keys can still be looped over with no
     * null check.
     */
    @SerializedName("pages")
    public List<Integer> pages = new ArrayList<>();

    @SerializedName("results")
    public List<Movie> results = new ArrayList<>();
}
