/*
 * Holds two Media values mapped from the JSON keys n and h into the fields normal and high, each
 * with a getter and setter.
 */
package com.fenrano.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class MediaDetail implements Serializable {

    @SerializedName("n")
    private Media normal;

    @SerializedName("h")
    private Media high;

    /**
     * Either argument may be null, because nothing here checks them.
     */
    public MediaDetail(Media normal, Media high) {
        this.normal = normal;
        this.high = high;
    }

    public Media getNormal() {
        return normal;
    }

    public void setNormal(Media normal) {
        this.normal = normal;
    }

    public Media getHigh() {
        return high;
    }

    public void setHigh(Media high) {
        this.high = high;
    }
}
