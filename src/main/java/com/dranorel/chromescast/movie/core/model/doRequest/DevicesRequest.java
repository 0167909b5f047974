/*
 * Request body pairing a push token with a device id; CloudMessagingInstanceIdService.bind fills
 * both fields.
 */
package com.dranorel.chromescast.movie.core.model.doRequest;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class DevicesRequest implements Serializable {

    @SerializedName("token")
    public String token;

    @SerializedName("id")
    public String id;

}
