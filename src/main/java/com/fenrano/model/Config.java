/*
 * Gson-mapped response holding a numeric status and its parameters block.
 */
package com.fenrano.model;

import com.google.gson.annotations.SerializedName;

public class Config {

    @SerializedName("status")
    public int status;

    @SerializedName("parameters")
    public ConfigParams configParams;
}
