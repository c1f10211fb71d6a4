/*
 * Search-result video entry mapped from JSON by Gson and Java-serializable. Besides the fields
 * Video has, it carries length and views as ints. Its JSON-mapped fields have getters but no
 * setters, so after construction only Gson parsing writes them.
 */
package com.fenrano.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SeachVideo implements Serializable {

    @SerializedName("link")
    private String link;

    @SerializedName("uploaded")
    private String uploaded;

    @SerializedName("file_code")
    private String file_code;

    /**
     * fld_id is an int here, while Folder keeps its fld_id as a String; a missing key leaves 0.
     */
    @SerializedName("fld_id")
    private int fld_id;

    @SerializedName("title")
    private String title;

    @SerializedName("canplay")
    private int canplay;

    @SerializedName("length")
    private int length;

    @SerializedName("views")
    private int views;

    @SerializedName("thumbnail")
    private String thumbnail;

    /**
     * These unannotated public fields are matched by Gson through their names, and the constructor
     * leaves them null.
     */
    public String apiKey;
    public String baseUrl;
    public String domain;

    /**
     * Sets only the nine JSON-mapped fields; Gson never calls this constructor because it takes
     * arguments.
     */
    public SeachVideo(String link, String uploaded, String file_code, int fld_id, String title, int canplay,
                      int length, int views, String thumbnail) {
        this.link = link;
        this.uploaded = uploaded;
        this.file_code = file_code;
        this.fld_id = fld_id;
        this.title = title;
        this.canplay = canplay;
        this.length = length;
        this.views = views;
        this.thumbnail = thumbnail;
    }

    public String getLink() {
        return link;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public String getUploaded() {
        return uploaded;
    }

    public String getFile_code() {
        return file_code;
    }

    public int getFld_id() {
        return fld_id;
    }

    public String getTitle() {
        return title;
    }

    public int getCanplay() {
        return canplay;
    }

    public int getLength() {
        return length;
    }

    public int getViews() {
        return views;
    }
}
