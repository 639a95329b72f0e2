package com.solvivex.wallpaper_project.entrty;

import java.io.Serializable;

/**
 * One wallpaper item. fastjson fills it from the API items, and it travels between screens as the
 * "imageBean" extra.
 */
public class ImageBean implements Serializable {
    private static final long serialVersionUID = 1L;

    private int id;
    private String name;
    private String image_big;
    private String image_small;
    private String video_path;
    private int filesize;
    // category id (128..138)
    private int type;
    // 0 = selected / liked flag as used by the category tables
    private int like;
    // local background drawable of a category
    private int typeImageId;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImage_big() {
        return image_big;
    }

    public void setImage_big(String image_big) {
        this.image_big = image_big;
    }

    public String getImage_small() {
        return image_small;
    }

    public void setImage_small(String image_small) {
        this.image_small = image_small;
    }

    public String getVideo_path() {
        return video_path;
    }

    public void setVideo_path(String video_path) {
        this.video_path = video_path;
    }

    public int getFilesize() {
        return filesize;
    }

    public void setFilesize(int filesize) {
        this.filesize = filesize;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getLike() {
        return like;
    }

    public void setLike(int like) {
        this.like = like;
    }

    public int getTypeImageId() {
        return typeImageId;
    }

    public void setTypeImageId(int typeImageId) {
        this.typeImageId = typeImageId;
    }
}
