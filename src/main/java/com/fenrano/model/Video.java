/*
 * File entry within a folder listing, mapped from JSON by Gson and Java-serializable. Each
 * JSON-mapped field has a getter and a setter.
 */
package com.fenrano.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Video implements Serializable {

    /**
     * thumbnail is not a constructor argument, so it stays null until Gson or setThumbnail assigns
     * it.
     */
    @SerializedName("thumbnail")
    private String thumbnail;

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    @SerializedName("link")
    private String link;

    @SerializedName("uploaded")
    private String uploaded;

    @SerializedName("file_code")
    private String file_code;

    /**
     * Because this is stored as an int, Gson throws on a non-numeric fld_id value and leaves 0
     * when the key is missing.
     */
    @SerializedName("fld_id")
    private int fld_id;

    @SerializedName("title")
    private String title;

    /**
     * canplay is an int, so a missing key likewise leaves 0.
     */
    @SerializedName("canplay")
    private int canplay;

    /**
     * These are not set by the constructor; Gson maps them by field name when present in the JSON.
     */
    public String apiKey;
    public String baseUrl;
    public String domain;

    /**
     * Gson does not call this constructor because it takes arguments, so it runs only for direct
     * callers and leaves thumbnail and the three public fields unset.
     */
    public Video(String link, String uploaded, String file_code, int fld_id, String title, int canplay) {
        this.link = link;
        this.uploaded = uploaded;
        this.file_code = file_code;
        this.fld_id = fld_id;
        this.title = title;
        this.canplay = canplay;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getUploaded() {
        return uploaded;
    }

    public void setUploaded(String uploaded) {
        this.uploaded = uploaded;
    }

    public String getFile_code() {
        return file_code;
    }

    public void setFile_code(String file_code) {
        this.file_code = file_code;
    }

    public int getFld_id() {
        return fld_id;
    }

    public void setFld_id(int fld_id) {
        this.fld_id = fld_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getCanplay() {
        return canplay;
    }

    public void setCanplay(int canplay) {
        this.canplay = canplay;
    }
}
