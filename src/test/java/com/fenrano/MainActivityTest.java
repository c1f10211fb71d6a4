/*
 * Robolectric tests of MainActivity that run against the HTTPS test server started by Support.
 * home() builds the activity and waits until the folder load has put a MainFragment into
 * main_container. pageList then waits until one page's RecyclerView has bound every item. The
 * tests cover the drawer header and banner, the folder pages, playing a video versus casting it,
 * config failure, the drawer and menu items, and the back-button rules.
 */
package com.fenrano;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.fenrano.data.PreferenceUtil;
import com.fenrano.home.FaqWebView;
import com.fenrano.home.MainFragment;
import com.fenrano.home.Search;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

public class MainActivityTest extends Support {

    /**
     * setup() runs create, start and resume, but the folders arrive asynchronously. waitFor keeps
     * the main looper going until the MainFragment is attached, so the pager exists for the
     * caller.
     */
    static MainActivity home() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> activity.getSupportFragmentManager().findFragmentById(R.id.main_container) instanceof MainFragment);
        return activity;
    }

    static RecyclerView pageList(MainActivity activity, int page, int id) {
        // page is a child index of the ViewPager. loaded() waits until all rows are bound, so
        // getChildAt on the list finds every item.
        return loaded(((ViewPager) activity.findViewById(R.id.pager)).getChildAt(page).findViewById(id));
    }

    static String text(View root, int id) {
        // The id must name a TextView under root; any other view type fails the cast.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void homeShowsTheAccountsFoldersWithBannerAndUser() {
        // Saved before home() so the drawer header reads these values when it is built.
        PreferenceUtil.getInstance().saveUserName("guest123");
        PreferenceUtil.getInstance().saveUserEmail("ann@example.com");
        MainActivity activity = home();
        View header = ((NavigationView) activity.findViewById(R.id.nav_view)).getHeaderView(0);
        assertEquals("guest123", text(header, R.id.tvUserName));
        assertEquals("ann@example.com", text(header, R.id.tvUserEmail));
        assertEquals("Welcome to Fenrano: new videos are added every week.", text(activity.getWindow().getDecorView(), R.id.tv_header_title));
        // beta-key only appears once the config answer has been parsed and its keys stored.
        assertTrue(PreferenceUtil.getInstance().getKeysUrls().contains("beta-key"));
        assertEquals("Help", ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu().findItem(R.id.nav_link1).getTitle().toString());
        // One page per folder of both accounts.
        assertEquals(3, ((ViewPager) activity.findViewById(R.id.pager)).getAdapter().getCount());

        // Closing the banner hides its whole container, not only the text.
        activity.findViewById(R.id.ivCloseHeadTitle).performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.rlHeadTitle).getVisibility());
    }

    @Test
    public void aPageListsItsFolder_andAPageChangeHidesTheBanner() {
        MainActivity activity = home();
        // The first page's folder holds one subfolder and two videos on the test server.
        assertEquals(1, pageList(activity, 0, R.id.rvFolders).getAdapter().getItemCount());
        assertEquals(2, pageList(activity, 0, R.id.rvVideos).getAdapter().getItemCount());
        ((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(1);
        // A page change alone is enough to hide the banner.
        assertEquals(View.GONE, activity.findViewById(R.id.rlHeadTitle).getVisibility());
    }

    @Test
    public void aVideoOnAPagePlays_orIsCastWhenASessionIsUp() {
        MainActivity activity = home();
        View page = ((ViewPager) activity.findViewById(R.id.pager)).getChildAt(0);
        // With no Cast session, tapping a video loads its embed URL into the page's WebView and
        // puts its title in the header.
        pageList(activity, 0, R.id.rvVideos).getChildAt(0).performClick();
        assertEquals("https://localhost:8443/embed-na0001", shadowOf((WebView) page.findViewById(R.id.webViewHome)).getLastLoadedUrl());
        assertEquals("Mountain Sunrise", text(page, R.id.tvTitleHead));

        // Once a session is connected, a tap casts the video instead; the cast URL is the
        // high-quality MP4 link (na0002_h.mp4), not the embed page.
        CastSession session = CastContext.getSharedInstance(activity).getSessionManager().startSession("s1");
        pageList(activity, 0, R.id.rvVideos).getChildAt(1).performClick();
        // Fetching the direct link is asynchronous, so the test waits until the remote client has
        // media.
        waitFor(() -> session.getRemoteMediaClient().getMediaInfo() != null);
        assertEquals("https://localhost:8443/video/na0002_h.mp4", session.getRemoteMediaClient().getMediaInfo().getContentId());
    }

    @Test
    public void aSessionStartedOnTheFirstPageCastsAVideoTappedOnTheSecond() {
        MainActivity activity = home();
        // The session starts while the first page is shown; the tap on the second page checks that
        // the cast state also reaches a page shown afterwards.
        CastSession session = CastContext.getSharedInstance(activity).getSessionManager().startSession("s1");
        ((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(1);
        pageList(activity, 1, R.id.rvVideos).getChildAt(0).performClick();
        waitFor(() -> session.getRemoteMediaClient().getMediaInfo() != null);
        assertEquals("https://localhost:8443/video/ci0001_h.mp4", session.getRemoteMediaClient().getMediaInfo().getContentId());
    }

    @Test
    public void configFailureShowsAToast_andTheDrawerStillAnswers() throws Exception {
        try {
            // From here on, every request gets a 503 with no body.
            serverAnswers(503);
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            waitFor(() -> "Unable to get config from server".equals(ShadowToast.getTextOfLatestToast()));
            // The loading dialog is dismissed even though the config call failed.
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
            ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_privacy, 0);
            // Without a config, the privacy item opens no page.
            assertNull(shadowOf(activity).getNextStartedActivity());

            // With the server stopped, the connection itself fails, and that path must show the
            // same toast as the 503.
            stopServer();
            ShadowToast.reset();
            Robolectric.buildActivity(MainActivity.class).setup();
            waitFor(() -> "Unable to get config from server".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            // serverAnswers replaced the root handler, and only stopping the server restores it,
            // because the next server() call then starts a fresh one.
            stopServer();
        }
    }

    @Test
    public void drawerItemsOpenTheirPages() {
        MainActivity activity = home();
        NavigationView nav = activity.findViewById(R.id.nav_view);

        nav.getMenu().performIdentifierAction(R.id.nav_request, 0);
        Intent page = shadowOf(activity).getNextStartedActivity();
        // The drawer passes the page's URL to the started activity in the Requesturl extra.
        assertEquals("https://localhost:8443/pages/request", page.getStringExtra("Requesturl"));
        // FaqWebView, built from that same Intent, shows the heading and loads the URL it was
        // given.
        FaqWebView faq = Robolectric.buildActivity(FaqWebView.class, page).setup().get();
        assertEquals("Request Content", text(faq.getWindow().getDecorView(), R.id.tvHeading));
        assertEquals("https://localhost:8443/pages/request", shadowOf((WebView) faq.findViewById(R.id.webViewFaq)).getLastLoadedUrl());

        nav.getMenu().performIdentifierAction(R.id.nav_copyright, 0);
        assertEquals("https://localhost:8443/pages/copyrights", shadowOf(activity).getNextStartedActivity().getStringExtra("Requesturl"));
        nav.getMenu().performIdentifierAction(R.id.nav_privacy, 0);
        // The privacy item passes its title in the title extra.
        assertEquals("Privacy Policy", shadowOf(activity).getNextStartedActivity().getStringExtra("title"));
        nav.getMenu().performIdentifierAction(R.id.nav_link2, 0);
        page = shadowOf(activity).getNextStartedActivity();
        // link2 passes both a title and a URL.
        assertEquals("News", page.getStringExtra("title"));
        assertEquals("https://localhost:8443/pages/news", page.getStringExtra("Requesturl"));

        nav.getMenu().performIdentifierAction(R.id.nav_share, 0);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // Share opens a chooser that wraps a text/plain send Intent.
        assertEquals("text/plain", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getType());
        nav.getMenu().performIdentifierAction(R.id.nav_feedback, 0);
        // Feedback opens a mailto: Intent.
        assertEquals("mailto:feedback@fenrano.example", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void menuOpensSearch_andReloadFetchesTheSameFoldersAgain() {
        MainActivity activity = home();
        shadowOf(activity).clickMenuItem(R.id.action_search);
        assertEquals(Search.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // The current fragment is kept so the test can check that reload replaced it with a new
        // instance.
        Object before = activity.getSupportFragmentManager().findFragmentById(R.id.main_container);
        shadowOf(activity).clickMenuItem(R.id.action_reload);
        waitFor(() -> activity.getSupportFragmentManager().findFragmentById(R.id.main_container) instanceof MainFragment
                && activity.getSupportFragmentManager().findFragmentById(R.id.main_container) != before);
        // After the reload there are still 3 folders and 3 pages, not 6, so reloading does not
        // append duplicates.
        assertEquals(3, activity.allFolders.folders.size());
        assertEquals(3, ((ViewPager) activity.findViewById(R.id.pager)).getAdapter().getCount());
    }

    @Test
    public void backClosesTheDrawer_thenTwoPressesWithinTwoSecondsLeave() {
        MainActivity activity = home();
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        // Opened without animation, so the drawer starts fully open.
        drawer.openDrawer(GravityCompat.START, false);
        activity.onBackPressed();
        // The host draws no frames: the drawer's slide is moved on here, as drawing would.
        waitFor(() -> {
            drawer.computeScroll();
            return !drawer.isDrawerOpen(GravityCompat.START);
        });
        // The first back press only closes the drawer and shows no exit toast.
        assertEquals(null, ShadowToast.getTextOfLatestToast());

        activity.onBackPressed();
        // With the drawer closed, a back press shows the exit prompt.
        assertEquals("Please click BACK again to exit", ShadowToast.getTextOfLatestToast());
        // Moving the clock on 2001 ms puts the next press outside the two-second window.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2001));
        activity.onBackPressed();
        // That late press counts as a first press again, so the task stays in front.
        assertFalse(shadowOf(activity).isTaskMovedToBack());
        activity.onBackPressed();
        // A second press inside the window moves the task to the back.
        assertTrue(shadowOf(activity).isTaskMovedToBack());
    }
}
