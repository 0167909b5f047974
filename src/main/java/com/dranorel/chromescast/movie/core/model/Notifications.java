/*
 * Wrapper model whose one field holds the nested notification object under the JSON key
 * "notification".
 */
package com.dranorel.chromescast.movie.core.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Notifications implements Serializable {

    @SerializedName("notification")
    public Notification notification;
}
