/*
 * Request body for authentication carrying the user's name, email and avatar under keys of the
 * same names.
 */
package com.dranorel.chromescast.movie.core.model.doRequest;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AuthRequest implements Serializable {

    @SerializedName("name")
    public String name;

    @SerializedName("email")
    public String email;

    @SerializedName("avatar")
    public String avatar;

}
