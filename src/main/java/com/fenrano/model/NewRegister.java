/*
 * Answer of the register call, read by Gson from the error and error_message keys.
 */
package com.fenrano.model;

import com.google.gson.annotations.SerializedName;

public class NewRegister {

    @SerializedName("error")
    private int error;

    @SerializedName("error_message")
    private String error_message;

    public int getError() {
        return error;
    }

    public String getError_message() {
        return error_message;
    }
}
