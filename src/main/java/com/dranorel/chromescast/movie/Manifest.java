package com.dranorel.chromescast.movie;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class Manifest {
    /**
     * Generated constant. Change the permission in its source, not here.
     */
    public static final class permission {
        public static final String C2D_MESSAGE="com.gayflix.chromescast.gay.movie.permission.C2D_MESSAGE";
    }
}
