package com.fenrano.model;

import com.google.gson.annotations.SerializedName;

/**
 * A file's info: its code and the URL of its image. The status is 200 when the file is known.
 */
public class MediaInfo {

    @SerializedName("msg")
    private String msg;

    @SerializedName("status")
    private int status;

    @SerializedName("file_code")
    private String id;

    @SerializedName("img")
    private String img;

    public String getMsg() {
        return msg;
    }

    public int getStatus() {
        return status;
    }

    /**
     * Filled from the JSON field file_code; the Java name id plays no part in the mapping.
     */
    public String getId() {
        return id;
    }

    public String getImg() {
        return img;
    }
}
