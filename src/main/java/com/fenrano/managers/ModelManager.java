/*
 * Lazily creates one static instance on the first getInstance call, and that instance owns the
 * MediaManager that callers share.
 */
package com.fenrano.managers;

public class ModelManager {
    private static ModelManager modelManager;
    private MediaManager mediaManager = null;

    public static ModelManager getInstance() {
        if(modelManager == null) {
            modelManager = new ModelManager();
        }
        return modelManager;
    }

    private ModelManager() {
        mediaManager = new MediaManager();
    }

    public MediaManager getMediaManager() {
        return mediaManager;
    }
}
