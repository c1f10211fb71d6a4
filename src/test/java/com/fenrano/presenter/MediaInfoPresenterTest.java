/*
 * Calls MediaInfoPresenter.getMediaInfo for a domain and file code. Each (ok, message, info)
 * callback is recorded in answers and passed on to the given screen, and the test waits for the
 * first answer. The tests check the failure answers for an unknown file code and for an
 * unreachable host.
 */
package com.fenrano.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.os.Looper;

import com.fenrano.Support;
import com.fenrano.folder.FolderActivity;
import com.fenrano.util.PicassoImageDownloader;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

public class MediaInfoPresenterTest extends Support {

    private final List<Object[]> answers = new ArrayList<>();

    private void ask(String domain, String fileCode, MediaInfoInf screen) {
        new MediaInfoPresenter((ok, msg, info) -> {
            answers.add(new Object[]{ok, msg, info});
            screen.getMediaInfo(ok, msg, info);
        }).getMediaInfo(domain, fileCode);
        // JUnit creates a new test instance for each test, so answers starts empty and the wait
        // ends at this call's first answer.
        waitFor(() -> !answers.isEmpty());
    }

    @Test
    public void unknownFileCodeIsAnErrorAndSavesNothing() {
        FolderActivity screen = Robolectric.buildActivity(FolderActivity.class).setup().get();
        ask("localhost:8443", "zz9999", screen);
        assertEquals(false, answers.get(0)[0]);
        assertEquals("File not found", answers.get(0)[1]);
        assertNull(answers.get(0)[2]);
        // After one second of main-looper time, there is still no thumbnail file for the unknown
        // code.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(new File(PicassoImageDownloader.getFileName("zz9999.jpg")).exists());
    }

    @Test
    public void unreachableHostIsAnError() {
        ask("localhost:1", "na0001", (ok, msg, info) -> { });
        assertEquals(false, answers.get(0)[0]);
        assertNull(answers.get(0)[2]);
    }
}
