/*
 * Checks the Cast wiring. The shared CastContext's media options point both the expanded
 * controller and the notification at ExpandedControlsActivity, and that activity's menu holds the
 * media route item. ImagePickerImpl chooses an image according to the type passed to onPickImage.
 */
package com.fenrano.cast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.net.Uri;

import com.fenrano.R;
import com.fenrano.Support;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.media.CastMediaOptions;
import com.google.android.gms.common.images.WebImage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

public class CastTest extends Support {

    @Test
    public void theManifestsOptionsProviderNamesTheExpandedControls() {
        CastMediaOptions options = CastContext.getSharedInstance(RuntimeEnvironment.getApplication())
                .getCastOptions().getCastMediaOptions();
        assertEquals(ExpandedControlsActivity.class.getName(), options.getExpandedControllerActivityClassName());
        assertEquals(ExpandedControlsActivity.class.getName(), options.getNotificationOptions().getTargetActivityClassName());

        ExpandedControlsActivity controls = Robolectric.buildActivity(ExpandedControlsActivity.class).setup().get();
        // Setup has already created the options menu, so the route item must be there with no
        // further step.
        assertNotNull(Shadows.shadowOf(controls).getOptionsMenu().findItem(R.id.media_route_menu_item));
    }

    @Test
    public void imagePickerTakesTheFirstImageForType0_elseTheSecond() {
        MediaMetadata metadata = new MediaMetadata(MediaMetadata.MEDIA_TYPE_MOVIE);
        metadata.addImage(new WebImage(Uri.parse("https://localhost:8443/image/a.png")));
        ImagePickerImpl picker = new ImagePickerImpl();
        assertEquals("https://localhost:8443/image/a.png", picker.onPickImage(metadata, 0).getUrl().toString());
        // Type 0 takes the first image, and any other type needs a second one. With one image,
        // type 2 gives null; once b.png is added, type 2 gives b.png.
        assertNull(picker.onPickImage(metadata, 2));
        metadata.addImage(new WebImage(Uri.parse("https://localhost:8443/image/b.png")));
        assertEquals("https://localhost:8443/image/b.png", picker.onPickImage(metadata, 2).getUrl().toString());
    }
}
