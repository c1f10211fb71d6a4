/*
 * Loads a URL with Picasso and writes the bitmap as a JPEG at quality 90 into getFilesDir()/name.
 * getFileName returns that same path, so callers can read the image back later.
 */
package com.fenrano.util;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.fenrano.MyApplication;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

/**
 * Keeps downloaded images in the app's own storage, one file per name.
 */
public class PicassoImageDownloader {

    // Picasso holds its targets weakly, so each one is kept here until its image has arrived.
    private static final Set<Target> targets = new HashSet<>();

    /**
     * For name "a1.jpg" this returns the files directory path followed by "/a1.jpg".
     */
    public static String getFileName(String name) {
        return new File(MyApplication.self().getFilesDir(), name).getPath();
    }

    public static void imageDownload(String url, String name) {
        String fileName = getFileName(name);
        Target target = new Target() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                // The target is removed on both success and failure, so the set never grows with
                // finished loads.
                targets.remove(this);
                // A second download under the same name overwrites the earlier file.
                try (FileOutputStream out = new FileOutputStream(fileName)) {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
                } catch (IOException e) {
                    // A failed write is only logged, and no caller is told about it.
                    e.printStackTrace();
                }
            }

            @Override
            public void onBitmapFailed(Exception e, Drawable errorDrawable) {
                targets.remove(this);
            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {
            }
        };
        targets.add(target);
        // Picasso requires into(Target) to be called on the main thread and delivers the callbacks
        // there, so the unsynchronized set is touched on that one thread only.
        Picasso.get().load(url).into(target);
    }
}
