/*
 * Opens FolderActivity under Robolectric with a Folder passed as the key_folder_obj extra, and
 * checks what the screen loads from the API. It covers the header, the video and subfolder lists,
 * and what a tapped row does with and without a started Cast session. It also covers the toasts
 * for a missing folder or an unreachable host, the folder row icons, and the thumbnails written to
 * files. folderIntent gives every screen the same api key and domain, so only the name, id and
 * base URL vary between tests.
 */
package com.fenrano.folder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenrano.R;
import com.fenrano.Support;
import com.fenrano.home.FolderAdapter;
import com.fenrano.model.Folder;
import com.fenrano.util.PicassoImageDownloader;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

public class FolderActivityTest extends Support {

    static final String API = "https://localhost:8443/api/";

    static Intent folderIntent(String name, String fldId, String baseUrl) {
        Folder folder = new Folder(name, fldId, fldId, "");
        folder.apiKey = "alpha-key";
        folder.baseUrl = baseUrl;
        folder.domain = "localhost:8443";
        return new Intent(RuntimeEnvironment.getApplication(), FolderActivity.class).putExtra("key_folder_obj", folder);
    }

    static FolderActivity open(String name, String fldId, String baseUrl) {
        return Robolectric.buildActivity(FolderActivity.class, folderIntent(name, fldId, baseUrl)).setup().get();
    }

    static RecyclerView list(FolderActivity activity, int id) {
        return loaded(activity.findViewById(id));
    }

    @Test
    public void showsSubfoldersAndVideos_andATappedFolderOpensItsScreen() {
        FolderActivity activity = open("Nature", "101", API);
        assertEquals("Nature", ((TextView) activity.findViewById(R.id.tvHeader)).getText().toString());
        RecyclerView videos = list(activity, R.id.rvVideos);
        assertEquals(2, videos.getAdapter().getItemCount());
        RecyclerView folders = list(activity, R.id.rvFolders);
        assertEquals(1, folders.getAdapter().getItemCount());

        // Clicking the first subfolder row starts a new FolderActivity. The Folder that screen
        // receives must carry the parent's api key and base URL.
        folders.getChildAt(0).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        Folder oceans = (Folder) next.getSerializableExtra("key_folder_obj");
        assertEquals("Oceans", oceans.name);
        assertEquals("alpha-key", oceans.apiKey);
        assertEquals(API, oceans.baseUrl);
    }

    @Test
    public void tappedVideoPlaysItsEmbedPage() {
        FolderActivity activity = open("Nature", "101", API);
        list(activity, R.id.rvVideos).getChildAt(0).performClick();
        WebView webView = activity.findViewById(R.id.webViewHome);
        // With no Cast session, the tapped video's embed page loads in the screen's WebView.
        assertEquals("https://localhost:8443/embed-na0001", shadowOf(webView).getLastLoadedUrl());
        assertEquals("Mountain Sunrise", ((TextView) activity.findViewById(R.id.tvTitleHead)).getText().toString());
        // The window flags are masked down to FLAG_KEEP_SCREEN_ON, so any other flags that are set
        // do not affect the check.
        assertNotEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        activity.openWebView("na0002", "Forest Rain", API, "alpha-key", "na0002", "");
        // A second openWebView call while a page is playing leaves the first embed URL loaded.
        assertEquals("https://localhost:8443/embed-na0001", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void tappedVideoIsCastToAStartedSession() throws Exception {
        FolderActivity activity = open("Nature", "101", API);
        CastSession session = CastContext.getSharedInstance(activity).getSessionManager().startSession("s1");
        // With the session started before the tap, the second video row goes to the session's
        // remote client.
        list(activity, R.id.rvVideos).getChildAt(1).performClick();
        waitFor(() -> session.getRemoteMediaClient().getMediaInfo() != null);
        MediaInfo media = session.getRemoteMediaClient().getMediaInfo();
        // The second row is na0002. Its content is the _h.mp4 file and its first image is the .png
        // file.
        assertEquals("https://localhost:8443/video/na0002_h.mp4", media.getContentId());
        assertEquals("Forest Rain", media.getMetadata().getString(MediaMetadata.KEY_TITLE));
        assertEquals("https://localhost:8443/image/na0002.png", media.getMetadata().getImages().get(0).getUrl().toString());

        try {
            serverAnswers(503);
            list(activity, R.id.rvVideos).getChildAt(0).performClick();
            // After the 503, the progress dialog closes and the media loaded earlier stays on the
            // client unchanged.
            waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
            assertEquals(media, session.getRemoteMediaClient().getMediaInfo());
        } finally {
            stopServer();
        }
    }

    @Test
    public void unknownFolderOrHostShowsItsToast() {
        // An unknown folder id and a base URL with a missing path both give the "not exist" toast.
        // Port 1, where nothing answers, gives the "try later" toast.
        open("Gone", "999", API);
        waitFor(() -> "Folder not exist or not yours".equals(ShadowToast.getTextOfLatestToast()));
        open("Nature", "101", "https://localhost:1/api/");
        waitFor(() -> "Folder is not able to load...Please try later!".equals(ShadowToast.getTextOfLatestToast()));
        open("Nature", "101", "https://localhost:8443/missing/");
        waitFor(() -> "Folder not exist or not yours".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aRecycledFolderRowWithoutAnImageKeepsTheDefaultIcon() {
        String image = "https://localhost:8443/image/na0001.png";
        FolderAdapter adapter = new FolderAdapter(List.of(new Folder("Nature", "101", "101", image), new Folder("Cities", "103", "103", "")));
        ViewGroup parent = new FrameLayout(RuntimeEnvironment.getApplication());
        RecyclerView.ViewHolder recycled = adapter.onCreateViewHolder(parent, 0);
        RecyclerView.ViewHolder other = adapter.onCreateViewHolder(parent, 0);
        // The holder named recycled is bound to the folder with an image and then rebound to the
        // folder without one. The holder named other binds the folder with the image. When other's
        // drawable leaves its placeholder, the image load has finished, and by then recycled must
        // still show ic_folder_default.
        adapter.onBindViewHolder(recycled, 0);
        adapter.onBindViewHolder(other, 0);
        adapter.onBindViewHolder(recycled, 1);
        ImageView loaded = other.itemView.findViewById(R.id.iv_video_image);
        ImageView icon = recycled.itemView.findViewById(R.id.iv_video_image);
        Drawable placeholder = loaded.getDrawable();
        waitFor(() -> loaded.getDrawable() != placeholder);
        assertEquals(R.drawable.ic_folder_default, shadowOf(icon.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void thumbnailsAreSavedOnlyForVideosWithoutACachedFile() throws Exception {
        // The one-byte file written for na0001 must keep its length. na0002 has no file, so it
        // gets a downloaded thumbnail longer than one byte.
        File cached = new File(PicassoImageDownloader.getFileName("na0001.jpg"));
        Files.write(cached.toPath(), new byte[]{1});
        open("Nature", "101", API);
        File fetched = new File(PicassoImageDownloader.getFileName("na0002.jpg"));
        waitFor(fetched::exists);
        assertTrue(fetched.length() > 1);
        assertEquals(1, cached.length());
    }
}
