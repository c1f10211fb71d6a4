/*
 * Runs a video search across several hosts and plays a chosen result either in an embedded WebView
 * page or on a Cast receiver. Each edit to the search field restarts a two-second timer. When it
 * fires on text longer than two characters, the screen is reset and getTextSearch reads the
 * host/key config saved in preferences. getSearchList then starts one SearchTask per host entry.
 * The tasks share count and searchVideos: each response adds its videos, and only the last one
 * builds the two-column grid, requests missing thumbnails and closes the progress dialog.
 * openWebView plays a video by one of two paths, chosen by the cast state the session listener
 * saves: getFileMediaForCasting then loadRemoteMedia, or the host's embed page shown in the
 * WebView, where MyChrome handles fullscreen.
 */
package com.fenrano.home;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrano.R;
import com.fenrano.base.BaseActivity;
import com.fenrano.data.PreferenceUtil;
import com.fenrano.listeners.WebViewListenerI;
import com.fenrano.model.Config;
import com.fenrano.model.FileMedia;
import com.fenrano.model.MediaInfo;
import com.fenrano.model.SeachVideo;
import com.fenrano.model.SearchList;
import com.fenrano.network.APIService;
import com.fenrano.network.RetrofitClientInstance;
import com.fenrano.presenter.MediaInfoInf;
import com.fenrano.presenter.MediaInfoPresenter;
import com.fenrano.util.AdverNativeSmall;
import com.fenrano.util.Constant;
import com.fenrano.util.PicassoImageDownloader;
import com.google.android.ads.nativetemplates.NativeTemplateStyle;
import com.google.android.ads.nativetemplates.TemplateView;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.cast.MediaLoadRequestData;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.framework.CastButtonFactory;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.CastStateListener;
import com.google.android.gms.cast.framework.SessionManagerListener;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.google.android.gms.common.images.WebImage;
import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements MediaInfoInf so the MediaInfoPresenter built with this activity reports thumbnail
 * data back through getMediaInfo.
 */
public class Search extends BaseActivity implements WebViewListenerI, MediaInfoInf {

    private ColorDrawable background;
    /**
     * These five fields hold the last video passed to openWebView. They are reset to empty on
     * every call and filled only when the URL is not empty.
     */
    private String videoR;
    private String titleR;
    private String baseUrlR;
    private String keyR;
    private String codeR;
    private TextView empty_view;
    private FileSearchAdapter fileAdapter;
    private Config config;
    private ImageView ivError;
    private AdverNativeSmall native_ads_webview;
    private CastContext mCastContext;
    private CastSession mCastSession;
    private SessionManagerListener<CastSession> mSessionManagerListener;
    private TextView tvTitleHead;
    private EditText etSearch;
    private WebView webViewSearch;
    private RecyclerView rvVideosSearch;
    /**
     * Holds the latest text of the search field. afterTextChanged writes it, and the delayed
     * runnable reads it.
     */
    private String userTyped;
    private FileMedia mediaMpfile;
    private MenuItem mediaRouteMenuItem;
    private RetrofitClientInstance retrofitClientInstance;
    /**
     * Collects the videos from every host for the current search. It is cleared when a new search
     * starts and fills as each SearchTask finishes.
     */
    private ArrayList<SeachVideo> searchVideos = new ArrayList<>();
    private ImageView iv_back_search;
    private CastStateListener mCastStateListener;
    private MediaInfoPresenter presenter;
    TemplateView my_template;
    TemplateView my_template_main;

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saving the WebView state into the same bundle lets onRestoreInstanceState put back its
        // page and history after the activity is recreated.
        webViewSearch.saveState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        webViewSearch.restoreState(savedInstanceState);
    }

    /**
     * Turns on JavaScript and file access for the search WebView, and uses MyChrome so
     * fullscreen video shows over the whole window.
     */
    private void initWebView() {
        webViewSearch.setWebChromeClient(new MyChrome());
        WebSettings mWebSettings = webViewSearch.getSettings();
        mWebSettings.setJavaScriptEnabled(true);
        mWebSettings.setAllowFileAccess(true);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        // Binds the Cast route button to the menu item media_route_menu_item, so a Cast device can
        // be picked from the toolbar.
        mediaRouteMenuItem = CastButtonFactory.setUpMediaRouteButton(getApplicationContext(),
                menu,
                R.id.media_route_menu_item);
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must be called before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.search);
        etSearch = findViewById(R.id.etSearch);
        iv_back_search = findViewById(R.id.iv_back_search);
        webViewSearch = findViewById(R.id.webViewSearch);
        native_ads_webview = findViewById(R.id.native_ads_webview);
        rvVideosSearch = findViewById(R.id.rvVideosSearch);
        ivError = findViewById(R.id.ivError);
        empty_view = findViewById(R.id.empty_view);

        my_template = findViewById(R.id.my_template);
        my_template_main = findViewById(R.id.my_template_main);

        tvTitleHead = findViewById(R.id.tvTitleHead);
        // The player, ad and title views start hidden; openWebView shows them when a video plays
        // in the page.
        webViewSearch.setVisibility(View.GONE);
        native_ads_webview.setVisibility(View.GONE);
        tvTitleHead.setVisibility(View.GONE);
        my_template.setVisibility(View.GONE);
        my_template_main.setVisibility(View.GONE);
        initWebView();

        // When the native ad loads, the same ad and style are bound to both template views.
        AdLoader adLoader = new AdLoader.Builder(this, "ca-app-pub-0000000000000000/0000000000")
                .forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                    @Override
                    public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                        // Show the ad.
                        NativeTemplateStyle styles = new
                                NativeTemplateStyle.Builder().withCallToActionBackgroundColor(background).build();
                        my_template.setStyles(styles);
                        my_template.setNativeAd(unifiedNativeAd);
                        my_template_main.setStyles(styles);
                        my_template_main.setNativeAd(unifiedNativeAd);
                    }
                })
                .build();

        adLoader.loadAd(new AdRequest.Builder().build());

        retrofitClientInstance = new RetrofitClientInstance();
        setupCastListener();
        // Taking the session that is already connected lets loadRemoteMedia cast even if no
        // session callback has fired yet.
        mCastContext = CastContext.getSharedInstance(this);
        mCastSession = mCastContext.getSessionManager().getCurrentCastSession();

        // Only on a fresh start, an empty openWebView call clears the stored video values and the
        // keep-screen-on flag. After recreation the restored WebView state is left alone. post
        // runs this on the UI thread after onCreate returns.
        if (null == savedInstanceState) {
            webViewSearch.post(() -> openWebView("",
                    "",
                    "",
                    "",
                    "",
                    ""));
        }

        // Focuses the search field and asks for the soft keyboard so typing can start at once.
        etSearch.requestFocus();
        ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).showSoftInput(etSearch, InputMethodManager.SHOW_IMPLICIT);

        iv_back_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaves through the base class's back handling.
                Search.super.onBackPressed();
            }
        });

        // Handler on the main thread used to delay the search until typing pauses.
        Handler mHandler = new Handler();
        etSearch.addTextChangedListener(new TextWatcher() {
            // Runs 2000 ms after the last edit and searches only when the text has more than two
            // characters: "ab" does nothing, "abc" searches.
            Runnable userStoppedTyping = new Runnable() {
                @Override
                public void run() {
                    if (userTyped.length() > 2) {
                        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                        inputMethodManager.hideSoftInputFromWindow(etSearch.getWindowToken(), 0);
                        webViewSearch.clearCache(true);
                        webViewSearch.clearHistory();
                        // Loading a blank page stops whatever embed page was playing before the
                        // new results replace it.
                        webViewSearch.loadUrl("about:blank");
                        searchVideos.clear();
                        webViewSearch.setVisibility(View.GONE);
                        my_template.setVisibility(View.GONE);
                        native_ads_webview.setVisibility(View.GONE);
                        tvTitleHead.setVisibility(View.GONE);
                        ivError.setVisibility(View.GONE);
                        // Resetting the shared counter makes SearchTask compare only this search's
                        // responses against the host count.
                        count = 0;
                        getTextSearch(userTyped);
                    }
                }
            };

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Cancelling every pending post first means only a pause of 2000 ms fires a
                // search. For example, typing "cat" with 500 ms between keys searches once, 2 s
                // after the "t".
                mHandler.removeCallbacksAndMessages(null);
                mHandler.postDelayed(userStoppedTyping, 2000);
                // Set after posting, but the runnable runs at least 2000 ms later on the same
                // thread, so it reads this value.
                userTyped = editable.toString();
            }
        });

    }

    @Override
    public void openWebView(String url,
                            String title,
                            String baseUrl,
                            String apiKey,
                            String fileCode,
                            String thumbnail) {
        // Clearing first means an empty URL leaves no values from the previous video behind.
        videoR = "";
        this.titleR = "";
        this.baseUrlR = "";
        this.keyR = "";
        this.codeR = "";

        // The empty-URL case only drops the keep-screen-on flag. onCreate uses it to start in a
        // cleared state.
        if (TextUtils.isEmpty(url)) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            return;
        }

        videoR = url;
        this.titleR = title;
        this.baseUrlR = baseUrl;
        this.keyR = apiKey;
        this.codeR = fileCode;

        // The cast state saved by the session listener decides the path: connected sends the file
        // to the receiver, otherwise the embed page plays here.
        if (PreferenceUtil.getInstance().getCastState()) {
            // The in-page player, ad and title are hidden because playback goes to the receiver.
            webViewSearch.setVisibility(View.GONE);
            my_template.setVisibility(View.GONE);
            native_ads_webview.setVisibility(View.GONE);
            webViewSearch.setBackgroundColor(Color.TRANSPARENT);
            webViewSearch.loadUrl("");
            tvTitleHead.setVisibility(View.GONE);

            getFileMediaForCasting(baseUrl,
                    apiKey,
                    fileCode,
                    title,
                    thumbnail);
        } else {
            webViewSearch.reload();

            // Turn the video link into its "embed-" page on the same host.
            URL embedUrl = null;
            try {
                URL pageUrl = new URL(url);
                // getFile gives the path plus any query. For "/abc123/name.html", the split gives
                // "", "abc123" and "name.html", so element 1 yields "/embed-abc123". Protocol,
                // host and port are kept, and a port of -1 keeps the default.
                String embedPath = "/embed-" + pageUrl.getFile().split("/")[1];
                embedUrl = new URL(pageUrl.getProtocol(),
                        pageUrl.getHost(),
                        pageUrl.getPort(),
                        embedPath);
            } catch (MalformedURLException e) {
                // Returning here leaves the views as they were, so nothing is shown for a link
                // that cannot be parsed.
                e.printStackTrace();
                return;
            }

            webViewSearch.setVisibility(View.VISIBLE);
            my_template.setVisibility(View.GONE);
            native_ads_webview.setVisibility(View.VISIBLE);
            tvTitleHead.setVisibility(View.VISIBLE);
            tvTitleHead.setText(title);
            // Keeps the screen awake while the embed page plays. An openWebView call with an empty
            // URL clears it again.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            webViewSearch.loadUrl(embedUrl.toString());
        }
    }

    /**
     * Fetches the MP4 file data for one video from baseUrl. The non-cancelable dialog blocks
     * input until the call answers or fails.
     */
    private void getFileMediaForCasting(String baseUrl,
                                        String apiKey,
                                        String fileCode,
                                        String title,
                                        String thumbnail) {
        final ProgressDialog dialog = new ProgressDialog(Search.this);
        dialog.setMessage("Fetching data....");
        dialog.setCancelable(false);
        dialog.show();

        // A Retrofit instance is built for the baseUrl given, because each video belongs to its
        // own host.
        APIService apiService =
                RetrofitClientInstance.getCustomRetrofitInstance(baseUrl).create(APIService.class);

        Call<FileMedia> call = apiService.getFileMediaMp4(apiKey,
                fileCode,
                "0.0.0.0");
        call.enqueue(new Callback<FileMedia>() {
            @Override
            public void onResponse(Call<FileMedia> call,
                                   Response<FileMedia> response) {
                dialog.dismiss();
                mediaMpfile = response.body();
                // The response body can be null, for example when the HTTP status is not
                // successful. Only a body with status 200 keeps the screen on and is cast, in
                // high quality when there is one.
                if (mediaMpfile != null && mediaMpfile.getStatus() == 200) {
                    getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                    // Casts from position 0 with autoplay. It uses the high-quality URL when
                    // present, else the normal one, with the thumbnail as artwork.
                    loadRemoteMedia(0, true, (mediaMpfile.getResult().getHigh() != null ? mediaMpfile.getResult().getHigh() : mediaMpfile.getResult().getNormal()).getUrl(), thumbnail, title);
                }

            }

            @Override
            public void onFailure(Call<FileMedia> call,
                                  Throwable t) {
                // A failed call only closes the dialog and shows a toast; nothing is cast.
                dialog.dismiss();
                Toast.makeText(Search.this,
                        "Unable to get config from server",
                        Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void getTextSearch(String textSearch) {
        final ProgressDialog dialog = new ProgressDialog(Search.this);
        dialog.setMessage("Fetching data....");
        dialog.setCancelable(false);
        dialog.show();

        Gson gson = new Gson();
        // Gson turns the saved JSON into Config, giving null when no JSON is stored.
        config = gson.fromJson(PreferenceUtil.getInstance().getKeysUrls(),
                Config.class);
        // No config is saved until home has fetched one.
        getSearchList(dialog,
                config != null ? config.configParams.search_keys : null,
                textSearch);
    }

    private void getSearchList(ProgressDialog dialog,
                               ArrayList<HashMap<String, String>> search_keys,
                               String textSearch) {
        // An empty or null key list makes no calls, and the dialog opened by getTextSearch closes.
        if (search_keys != null && search_keys.size() > 0) {
            // Counts every entry across all maps, which equals the number of calls started below.
            // For example, maps {a, b} and {c} give 3, so the third response to arrive completes
            // the search.
            int size = 0;
            for (HashMap<String, String> datum : search_keys) {
                size += datum.size();
            }
            for (HashMap<String, String> datum : search_keys) {
                for (Map.Entry<String, String> entry : datum.entrySet()) {
                    // Each map key is a host name and its value the API key; the key forms the
                    // host part of the base URL.
                    String baseurl = "https://" + entry.getKey() + "/api/";
                    APIService apiService =
                            RetrofitClientInstance.getCustomRetrofitInstance(baseurl).create(APIService.class);
                    // The size passed on is the number of hosts in all maps. Completion is
                    // judged against that size.
                    callApiToSearch(size,
                            dialog,
                            apiService,
                            baseurl,
                            entry.getKey(),
                            entry.getValue(),
                            textSearch);
                }
            }
        } else {
            dialog.dismiss();
        }
    }

    /**
     * Shared by all SearchTasks of a search. It is only changed on the UI thread, in onPostExecute
     * and in the debounce runnable, which sets it back to 0.
     */
    int count = 0;

    private void callApiToSearch(int size,
                                 ProgressDialog dialog,
                                 APIService apiService,
                                 String baseUrl,
                                 String domain,
                                 String apiKey,
                                 String textSearch) {

        // The call is only built here; SearchTask runs it off the UI thread.
        Call<SearchList> call = apiService.getFileSearch(apiKey,
                textSearch);

        SearchTask searchTask = new SearchTask();
        searchTask.apiKey = apiKey;
        searchTask.baseUrl = baseUrl;
        searchTask.domain = domain;
        searchTask.listSize = size;
        searchTask.progressDialog = dialog;
        // AsyncTask.execute runs tasks one at a time on a shared background thread, so the hosts
        // are queried in turn, not at once.
        searchTask.execute(call);
    }

    @SuppressLint("StaticFieldLeak")
    class SearchTask extends AsyncTask<Call<SearchList>, String, SearchList> {
        private String apiKey;
        private String baseUrl;
        private String domain;
        private int listSize;
        private ProgressDialog progressDialog;

        @Override
        protected SearchList doInBackground(Call<SearchList>... calls) {
            try {
                // execute blocks this background thread. body() is null for an unsuccessful HTTP
                // status, and an IOException also ends in null.
                return calls[0].execute().body();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(SearchList result) {
            super.onPostExecute(result);
            // Counted for every response, including null or non-200 ones, so the search still
            // completes when some hosts fail.
            count++;
            if (result != null) {
                if (result.getStatus() == 200) {
                    if (result.getResult().videos.size() > 0) {
                        for (SeachVideo data :
                                result.getResult().videos) {
                            // Each video records its host's key, base URL and domain;
                            // loadFilesThumb later uses domain to ask for its thumbnail.
                            data.apiKey = apiKey;
                            data.baseUrl = baseUrl;
                            data.domain = domain;
                        }
                        searchVideos.addAll(result.getResult().videos);
                    }
                }
            }

            // Only the response that brings count up to listSize builds the grid; earlier ones
            // just add to searchVideos.
            if (count == listSize) {
                if (searchVideos.size() > 0) {
                    rvVideosSearch.setVisibility(View.VISIBLE);
                    empty_view.setVisibility(View.GONE);
                    // Two columns, with vertical scrolling turned off on the grid's layout
                    // manager.
                    GridLayoutManager layoutManager = new GridLayoutManager(Search.this,
                            2) {
                        public boolean canScrollVertically() {
                            return false;
                        }
                    };
                    rvVideosSearch.setLayoutManager(layoutManager);
                    // A new adapter over the shared list is set each time a search completes.
                    fileAdapter = new FileSearchAdapter(Search.this,
                            searchVideos);
                    rvVideosSearch.setAdapter(fileAdapter);

                } else {
                    rvVideosSearch.setVisibility(View.GONE);
                    empty_view.setVisibility(View.VISIBLE);
                }

                // Thumbnails are requested after the grid is set. An empty list makes no requests.
                loadFilesThumb(searchVideos);

                // The non-cancelable dialog closes only here, after all hosts have answered. If no
                // host is configured, getSearchList closes it instead.
                progressDialog.dismiss();
            }
        }
    }

    @Override
    public void getMediaInfo(boolean status,
                             String error,
                             MediaInfo infoMedia) {
        // On success the thumbnail image is saved under the media id plus ".jpg".
        if (status) {
            PicassoImageDownloader.imageDownload(infoMedia.getImg(),
                    infoMedia.getId() + ".jpg");
        }
    }

    private void loadFilesThumb(List<SeachVideo> videoList) {
        // The presenter reports back to this activity through getMediaInfo.
        presenter = new MediaInfoPresenter(this);

        for (int i = 0; i < videoList.size(); i++) {
            // A thumbnail is fetched only when no file named file code plus ".jpg" exists yet, so
            // cached images are not downloaded again.
            File file = new File(PicassoImageDownloader.getFileName(videoList.get(i).getFile_code() + ".jpg"));
            if (!file.exists()) {
                loadFileThumb(videoList.get(i).domain,
                        videoList.get(i).getFile_code());
            }
        }
    }

    private void loadFileThumb(String domain,
                               String fileCode) {
        presenter.getMediaInfo(domain,
                fileCode);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The listener is registered only while the activity is resumed, and onPause removes it.
        // The current session is read again because it may have changed while paused.
        mCastContext.getSessionManager().addSessionManagerListener(mSessionManagerListener, CastSession.class);
        mCastSession = mCastContext.getSessionManager().getCurrentCastSession();
    }

    @Override
    public void onPause() {
        super.onPause();
        mCastContext.getSessionManager().removeSessionManagerListener(mSessionManagerListener, CastSession.class);
    }

    private void setupCastListener() {
        mSessionManagerListener = new SessionManagerListener<CastSession>() {
            @Override
            public void onSessionEnded(CastSession session,
                                       int error) {
                onApplicationDisconnected();
            }

            @Override
            public void onSessionResumed(CastSession session,
                                         boolean wasSuspended) {
                onApplicationConnected(session);
            }

            @Override
            public void onSessionResumeFailed(CastSession session,
                                              int error) {
                onApplicationDisconnected();
            }

            @Override
            public void onSessionStarted(CastSession session,
                                         String sessionId) {
                onApplicationConnected(session);
            }

            @Override
            public void onSessionStartFailed(CastSession session,
                                             int error) {
                onApplicationDisconnected();
            }

            // Stores the session for loadRemoteMedia and saves the cast state as true, so the next
            // openWebView casts instead of playing in the page.
            private void onApplicationConnected(CastSession castSession) {
                mCastSession = castSession;
                Constant.IS_CAST = true;
                PreferenceUtil.getInstance().saveCastState(true);
            }

            private void onApplicationDisconnected() {
                // Saves the cast state as false, so openWebView goes back to the embed page.
                Constant.IS_CAST = false;
                PreferenceUtil.getInstance().saveCastState(false);
            }

            @Override
            public void onSessionEnding(CastSession castSession) {

            }

            @Override
            public void onSessionResuming(CastSession castSession,
                                          String sessionId) {

            }

            @Override
            public void onSessionStarting(CastSession castSession) {

            }

            @Override
            public void onSessionSuspended(CastSession castSession,
                                           int reason) {

            }
        };
    }

    private void loadRemoteMedia(int position,
                                 boolean autoPlay,
                                 String url,
                                 String artUrl,
                                 String title) {
        // Without a session or a remote client the call just returns; the fetch dialog has already
        // been closed.
        if (mCastSession == null) {
            return;
        }
        final RemoteMediaClient remoteMediaClient =
                mCastSession.getRemoteMediaClient();
        if (remoteMediaClient == null) {
            return;
        }
        // The callback removes itself on the first status update, so it runs once per load.
        remoteMediaClient.registerCallback(new RemoteMediaClient.Callback() {
            @Override
            public void onStatusUpdated() {
                remoteMediaClient.unregisterCallback(this);
            }
        });
        // setCurrentTime takes milliseconds, so position 0 starts the video from the beginning.
        remoteMediaClient.load(new MediaLoadRequestData.Builder()
                .setMediaInfo(buildMediaInfo(url,
                        title,
                        artUrl))
                .setAutoplay(autoPlay)
                .setCurrentTime(position).build());
    }

    private com.google.android.gms.cast.MediaInfo buildMediaInfo(String url,
                                                                 String title,
                                                                 String artUrl) {
        // The title is used as both title and subtitle, and the same artwork URL is added as two
        // images.
        MediaMetadata movieMetadata = new MediaMetadata(MediaMetadata.MEDIA_TYPE_MOVIE);
        movieMetadata.putString(MediaMetadata.KEY_SUBTITLE,
                title);
        movieMetadata.putString(MediaMetadata.KEY_TITLE,
                title);
        movieMetadata.addImage(new WebImage(Uri.parse(artUrl)));
        movieMetadata.addImage(new WebImage(Uri.parse(artUrl)));

        // The receiver gets the URL as a buffered MP4 stream.
        return new com.google.android.gms.cast.MediaInfo.Builder(url)
                .setStreamType(com.google.android.gms.cast.MediaInfo.STREAM_TYPE_BUFFERED)
                .setContentType("video/mp4")
                .setMetadata(movieMetadata)
                .setStreamDuration(0)
                .build();
    }

    /**
     * Shows the WebView's fullscreen video view over the whole window and restores the earlier
     * system UI and orientation when it closes.
     */
    private class MyChrome extends WebChromeClient {
        private View mCustomView;
        private WebChromeClient.CustomViewCallback mCustomViewCallback;
        private int mOriginalOrientation;
        private int mOriginalSystemUiVisibility;

        /**
         * A poster bitmap is given only while a fullscreen view is showing; otherwise null.
         */
        public Bitmap getDefaultVideoPoster() {
            if (mCustomView == null) {
                return null;
            }
            return BitmapFactory.decodeResource(getResources(),
                    R.drawable.fullscreen);
        }

        /**
         * The visibility listener is cleared first, so restoring the saved flags does not start
         * the 3-second re-hide. The WebView is told the view is hidden only after the window is
         * restored.
         */
        public void onHideCustomView() {
            final View decorView = getWindow().getDecorView();
            decorView.setOnSystemUiVisibilityChangeListener(null);
            ((FrameLayout) getWindow().getDecorView()).removeView(this.mCustomView);
            this.mCustomView = null;
            getWindow().getDecorView().setSystemUiVisibility(this.mOriginalSystemUiVisibility);
            setRequestedOrientation(this.mOriginalOrientation);
            this.mCustomViewCallback.onCustomViewHidden();
            this.mCustomViewCallback = null;
        }

        public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
            // A show request while a view is already showing closes the current one and ignores
            // the new view.
            if (this.mCustomView != null) {
                onHideCustomView();
                return;
            }
            this.mCustomView = view;
            // The system UI flags and orientation are saved before they are changed, so
            // onHideCustomView can restore them.
            this.mOriginalSystemUiVisibility = getWindow().getDecorView().getSystemUiVisibility();
            this.mOriginalOrientation = getRequestedOrientation();
            this.mCustomViewCallback = callback;
            ((FrameLayout) getWindow().getDecorView()).addView(this.mCustomView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            getWindow().getDecorView().setSystemUiVisibility(Constant.FULLSCREEN_UI_FLAGS);
            final View decorView = getWindow().getDecorView();
            // Re-hide the system bars a few seconds after they come back.
            decorView.setOnSystemUiVisibilityChangeListener(visibility -> {
                // The bitwise test is true when the fullscreen flag has been cleared, meaning the
                // bars came back. The flags are set again after 3000 ms.
                if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                    new Handler().postDelayed(() -> getWindow().getDecorView().setSystemUiVisibility(Constant.FULLSCREEN_UI_FLAGS), 3000);
                }
            });
            // Fullscreen video is forced to landscape. onHideCustomView restores the saved
            // orientation.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }
}
