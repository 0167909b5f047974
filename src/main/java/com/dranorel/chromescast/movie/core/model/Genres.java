/*
 * Gson model of one genre; the JSON key "_id" fills the int id field.
 */
package com.dranorel.chromescast.movie.core.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Genres implements Serializable {

    @SerializedName("_id")
    public int id;

    @SerializedName("permanLink")
    public String permanLink;

    @SerializedName("name")
    public String name;

}
