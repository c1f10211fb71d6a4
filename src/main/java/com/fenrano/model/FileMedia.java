package com.fenrano.model;

import com.google.gson.annotations.SerializedName;

/**
 * The direct MP4 links of one file, in its normal and high quality.
 */
public class FileMedia {

    @SerializedName("msg")
    private String msg;

    @SerializedName("status")
    private int status;

    @SerializedName("result")
    private MediaDetail result;

    public int getStatus() {
        return status;
    }

    /**
     * Null when the answer has no result field, since Gson leaves missing fields unset.
     */
    public MediaDetail getResult() {
        return result;
    }
}
