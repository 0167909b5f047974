/*
 * Gson model of a push notification's title and body text, read from JSON keys of the same names.
 */
package com.dranorel.chromescast.movie.core.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Notification implements Serializable {

    @SerializedName("body")
    public String body;

    @SerializedName("title")
    public String title;

}
