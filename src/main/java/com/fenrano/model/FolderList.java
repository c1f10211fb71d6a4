/*
 * Response envelope around a FolderDetail, with a message, numeric status, server time and the
 * result listing.
 */
package com.fenrano.model;

import com.google.gson.annotations.SerializedName;

public class FolderList {

    @SerializedName("msg")
    private String msg;

    @SerializedName("status")
    private int status;

    @SerializedName("server_time")
    private String server_time;

    @SerializedName("result")
    private FolderDetail result;

    /**
     * Copies the given detail's two lists into a fresh result, so later changes to the caller's
     * lists don't show here; folderDetail and its lists must be non-null.
     */
    public FolderList(String msg, int status, String server_time, FolderDetail folderDetail) {
        result = new FolderDetail();
        this.msg = msg;
        this.status = status;
        this.server_time = server_time;
        result.folders.addAll(folderDetail.folders);
        result.videos.addAll(folderDetail.videos);
    }

    public String getMsg() {
        return msg;
    }

    public int getStatus() {
        return status;
    }

    public FolderDetail getResult() {
        return result;
    }
}
