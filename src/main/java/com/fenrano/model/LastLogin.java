/*
 * Gson-mapped reply holding an error code and message, both as strings.
 */
package com.fenrano.model;

import com.google.gson.annotations.SerializedName;

public class LastLogin {

    @SerializedName("error")
    public String error;

    @SerializedName("error_message")
    public String error_message;
}
