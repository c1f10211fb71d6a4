package com.fenrano.cast;

import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.framework.media.ImagePicker;
import com.google.android.gms.common.images.WebImage;

/**
 * Chooses Cast artwork from the images in the media metadata, by index.
 */
public class ImagePickerImpl extends ImagePicker {
    @Override
    public WebImage onPickImage(MediaMetadata metadata, int type) {
        // Type 0 takes the first image, every other type the second one
        int index;
        if (type == 0) {
            index = 0;
        } else {
            index = 1;
        }
        // Without enough images the result is null; a type of 1 with only one image gives null,
        // not the first image.
        if (metadata.hasImages() && metadata.getImages().size() > index) {
            return metadata.getImages().get(index);
        }
        return null;
    }
}
