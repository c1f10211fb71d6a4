/*
 * Keeps one folder-and-video listing and exchanges it only as copies: reads return fresh lists and
 * writes replace the stored lists, while the Folder and Video objects inside stay shared.
 */
package com.fenrano.managers;

import com.fenrano.model.FolderDetail;

public class MediaManager {
    private FolderDetail folderDetail;
    public MediaManager() {
        folderDetail = new FolderDetail();
    }

    public FolderDetail getListOfVideos() {
        FolderDetail detail = new FolderDetail();
        detail.videos.addAll(folderDetail.videos);
        detail.folders.addAll(folderDetail.folders);
        return detail;
    }

    /**
     * detail and both of its lists must be non-null, or addAll throws.
     */
    public void setListOfVideos(FolderDetail detail) {
        this.folderDetail = new FolderDetail();
        folderDetail.folders.addAll(detail.folders);
        folderDetail.videos.addAll(detail.videos);
    }
}
