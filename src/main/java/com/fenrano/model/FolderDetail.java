/*
 * Pairs a folder list with a file list, mapped from the JSON keys folders and files.
 */
package com.fenrano.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class FolderDetail implements Serializable {

    @SerializedName("folders")
    public ArrayList<Folder> folders;

    @SerializedName("files")
    public ArrayList<Video> videos;

    /**
     * Gson calls this no-argument constructor, so keys missing from the JSON leave empty lists
     * rather than null.
     */
    public FolderDetail() {
        folders = new ArrayList<>();
        videos = new ArrayList<>();
    }
}
