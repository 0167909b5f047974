/*
 * Serializable pair of a title and a URL, with no Gson key annotations.
 */
package com.dranorel.chromescast.movie.core.model;

import java.io.Serializable;

public class Reproductions implements Serializable {

    public String title;

    public String url;

}
