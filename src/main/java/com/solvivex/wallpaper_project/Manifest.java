/*
 * Holds the C2D_MESSAGE permission name as a string constant.
 */
package com.solvivex.wallpaper_project;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.fasyang.wallpaperproject.permission.C2D_MESSAGE";
    }
}
