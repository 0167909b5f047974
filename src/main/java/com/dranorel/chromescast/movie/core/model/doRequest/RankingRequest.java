/*
 * Request body for a rating, with a float score under "value" and a text under "comment".
 */
package com.dranorel.chromescast.movie.core.model.doRequest;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class RankingRequest implements Serializable {

    @SerializedName("value")
    public float value;

    @SerializedName("comment")
    public String comment;
}
