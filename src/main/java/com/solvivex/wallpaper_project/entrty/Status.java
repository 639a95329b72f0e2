package com.solvivex.wallpaper_project.entrty;

/**
 * A list row with a user name (see DataServer).
 */
public class Status {
    private String userName;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
