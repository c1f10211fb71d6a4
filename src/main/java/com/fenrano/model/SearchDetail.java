/*
 * Wraps the search results list, mapped from the JSON key files, which starts empty.
 */
package com.fenrano.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class SearchDetail implements Serializable {

    @SerializedName("files")
    public ArrayList<SeachVideo> videos;

    public SearchDetail() {
        videos = new ArrayList<>();
    }
}
