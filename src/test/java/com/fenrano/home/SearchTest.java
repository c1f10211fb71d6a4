/*
 * Tests the Search screen, which searches for the text in etSearch using the config saved through
 * PreferenceUtil.saveKeysUrls. search(text) fetches the config through the Retrofit APIService and
 * saves it as JSON, or as an empty string for null. Only then does it build the activity. The
 * tests cover results merged across hosts, playing and casting a tapped result, the dialog closing
 * when there are no hosts, the empty view, and text under three characters.
 */
package com.fenrano.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenrano.R;
import com.fenrano.Support;
import com.fenrano.data.PreferenceUtil;
import com.fenrano.model.Config;
import com.fenrano.network.APIService;
import com.fenrano.network.RetrofitClientInstance;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class SearchTest extends Support {

    /** The screen as it opens from home, with the config that home saved. */
    static Search search(String text) throws Exception {
        return search(text, config());
    }

    static Config config() throws Exception {
        // execute() runs the request synchronously on the test thread. A network failure throws,
        // and a non-success answer gives a null body.
        return RetrofitClientInstance.getRetrofitInstance().create(APIService.class).getConfig().execute().body();
    }

    static Search search(String text, Config config) {
        PreferenceUtil.getInstance().saveKeysUrls(config == null ? "" : new Gson().toJson(config));
        Search activity = Robolectric.buildActivity(Search.class).setup().get();
        ((EditText) activity.findViewById(R.id.etSearch)).setText(text);
        return activity;
    }

    static RecyclerView results(Search activity) {
        return loaded(activity.findViewById(R.id.rvVideosSearch));
    }

    @Test
    public void resultsOfEveryHostAreMerged_andATappedOnePlays() throws Exception {
        Search activity = search("SUNRISE");
        RecyclerView list = results(activity);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            titles.add(((TextView) list.getChildAt(i).findViewById(R.id.tv_video_name)).getText().toString());
        }
        // The titles are sorted before comparing because the order of rows on screen is not fixed.
        titles.sort(null);
        assertEquals(List.of("Mountain Sunrise", "Sunrise Pancakes"), titles);

        View first = list.getChildAt(0);
        String title = ((TextView) first.findViewById(R.id.tv_video_name)).getText().toString();
        first.performClick();
        // The first row may be either result, so the expected embed code is chosen from that row's
        // title.
        String code = title.equals("Mountain Sunrise") ? "na0001" : "co0001";
        assertEquals("https://localhost:8443/embed-" + code, shadowOf((WebView) activity.findViewById(R.id.webViewSearch)).getLastLoadedUrl());
        assertEquals(title, ((TextView) activity.findViewById(R.id.tvTitleHead)).getText().toString());

        activity.openWebView("na0002", "Forest Rain", "", "alpha-key", "na0002", "");
        // A second openWebView call while a page is playing leaves the first embed URL in place.
        assertEquals("https://localhost:8443/embed-" + code, shadowOf((WebView) activity.findViewById(R.id.webViewSearch)).getLastLoadedUrl());
    }

    @Test
    public void hostsNamedInOneMapAreAllSearched() throws Exception {
        Config config = config();
        // The stand-in serves both accounts on one host, named here in two spellings.
        HashMap<String, String> hosts = new HashMap<>();
        hosts.put("localhost:8443", "alpha-key");
        hosts.put("LOCALHOST:8443", "beta-key");
        config.configParams.search_keys = new ArrayList<>(List.of(hosts));
        // Both entries of the single map must be searched, and for SUNRISE under this config that
        // gives 2 items.
        assertEquals(2, results(search("SUNRISE", config)).getAdapter().getItemCount());
    }

    @Test
    public void withoutSearchHostsTheDialogCloses() throws Exception {
        Config config = config();
        config.configParams.search_keys.clear();
        // An empty search_keys list and no saved config at all must both still close the progress
        // dialog.
        for (Config saved : Arrays.asList(config, null)) {
            search("abc", saved);
            // idleFor moves the main looper's clock forward 2.5 seconds, running any tasks that
            // fall due in that time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
        }
    }

    @Test
    public void noMatchShowsTheEmptyView() throws Exception {
        Search activity = search("zebra");
        waitFor(() -> activity.findViewById(R.id.empty_view).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, activity.findViewById(R.id.rvVideosSearch).getVisibility());
    }

    @Test
    public void underThreeCharactersNothingIsSearched() throws Exception {
        Search activity = search("su");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        // With two characters, no dialog is created, no adapter is set and the empty view stays
        // hidden.
        assertNull(ShadowDialog.getLatestDialog());
        assertNull(((RecyclerView) activity.findViewById(R.id.rvVideosSearch)).getAdapter());
        assertEquals(View.GONE, activity.findViewById(R.id.empty_view).getVisibility());
    }

    @Test
    public void aTappedResultIsCastToAStartedSession() throws Exception {
        Search activity = search("Lemon");
        // The session starts after the screen opens but before the tap, so the tapped result is
        // loaded onto its remote client.
        CastSession session = CastContext.getSharedInstance(activity).getSessionManager().startSession("s1");
        results(activity).getChildAt(0).performClick();
        waitFor(() -> session.getRemoteMediaClient().getMediaInfo() != null);
        // Lemon Tart is de0001. It is cast as its _h.mp4 file, with its .png file as the first
        // image.
        assertEquals("https://localhost:8443/video/de0001_h.mp4", session.getRemoteMediaClient().getMediaInfo().getContentId());
        MediaMetadata metadata = session.getRemoteMediaClient().getMediaInfo().getMetadata();
        assertEquals("Lemon Tart", metadata.getString(MediaMetadata.KEY_TITLE));
        assertEquals("https://localhost:8443/image/de0001.png", metadata.getImages().get(0).getUrl().toString());
    }
}
