/*
 * Search response envelope holding a message, numeric status, server time and a SearchDetail
 * result.
 */
package com.fenrano.model;

import com.google.gson.annotations.SerializedName;

public class SearchList {

    @SerializedName("msg")
    private String msg;

    @SerializedName("status")
    private int status;

    @SerializedName("server_time")
    private String server_time;

    @SerializedName("result")
    private SearchDetail result;

    /**
     * Copies the given video list into a new SearchDetail, so the caller's list stays separate;
     * searchDetail and its list must be non-null.
     */
    public SearchList(String msg, int status, String server_time, SearchDetail searchDetail) {
        result = new SearchDetail();
        this.msg = msg;
        this.status = status;
        this.server_time = server_time;
        result.videos.addAll(searchDetail.videos);
    }

    public String getMsg() {
        return msg;
    }

    public int getStatus() {
        return status;
    }

    public SearchDetail getResult() {
        return result;
    }
}
