/*
 * Folder entry read from JSON by Gson and also Java-serializable, carrying a name, id, code and
 * image path.
 */
package com.fenrano.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Folder implements Serializable {

    @SerializedName("name")
    public String name;

    @SerializedName("fld_id")
    public String fld_id;

    @SerializedName("code")
    public String code;

    /**
     * These are unannotated, so Gson matches them by their field names, and the constructor never
     * sets them.
     */
    public String apiKey;
    public String baseUrl;
    public String domain;

    @SerializedName("image_path")
    public String image_path;

    public Folder(String name, String fld_id, String code, String image_path){
        this.name = name;
        this.fld_id = fld_id;
        this.code = code;
        this.image_path = image_path;

    }
}
