/*
 * Holds one media URL, read by Gson from the url key; it is Serializable, so it can be put in a
 * Bundle.
 */
package com.fenrano.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Media implements Serializable {

    @SerializedName("url")
    private String url;

    public String getUrl() {
        return url;
    }
}
