// Stand-in for the Google Play services Cast framework (stubs/): called members only.
// It keeps what it was asked to load and tells its callbacks; no device plays it.
package com.google.android.gms.cast.framework.media;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaLoadRequestData;

import java.util.ArrayList;
import java.util.List;

public class RemoteMediaClient {
    private final List<Callback> callbacks = new ArrayList<>();
    private MediaLoadRequestData loadRequest;

    public void registerCallback(Callback callback) {
        callbacks.add(callback);
    }

    public void unregisterCallback(Callback callback) {
        callbacks.remove(callback);
    }

    /**
     * Callbacks run at once; with Play services, when the receiver reports status.
     */
    public void load(MediaLoadRequestData request) {
        loadRequest = request;
        for (Callback callback : new ArrayList<>(callbacks)) {
            callback.onStatusUpdated();
        }
    }

    public MediaInfo getMediaInfo() {
        return loadRequest == null ? null : loadRequest.getMediaInfo();
    }

    public abstract static class Callback {
        public void onStatusUpdated() {
        }
    }
}
