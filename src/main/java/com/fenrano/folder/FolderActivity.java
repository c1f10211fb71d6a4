/*
 * Loads a remote folder listing over Retrofit, shows its subfolders and videos in two lists, and
 * fetches any missing video thumbnails through a media-info presenter. When openWebView is called
 * through the listener interface, the video either plays as an embed page in the WebView or, if
 * the saved cast state is on, its MP4 link is fetched and loaded on the current Cast session. A
 * session listener, added in onResume and removed in onPause, keeps Constant.IS_CAST and the saved
 * cast state in step with the Cast framework. The inner chrome client lays the page's fullscreen
 * video over the whole window and forces landscape until the page leaves fullscreen.
 */
package com.fenrano.folder;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrano.MyApplication;
import com.fenrano.R;
import com.fenrano.base.BaseActivity;
import com.fenrano.data.PreferenceUtil;
import com.fenrano.home.FileAdapter;
import com.fenrano.home.FolderAdapter;
import com.fenrano.listeners.WebViewListenerI;
import com.fenrano.model.FileMedia;
import com.fenrano.model.Folder;
import com.fenrano.model.FolderList;
import com.fenrano.model.MediaInfo;
import com.fenrano.model.Video;
import com.fenrano.network.APIService;
import com.fenrano.network.RetrofitClientInstance;
import com.fenrano.presenter.MediaInfoInf;
import com.fenrano.presenter.MediaInfoPresenter;
import com.fenrano.util.AdverNativeSmall;
import com.fenrano.util.Constant;
import com.fenrano.util.PicassoImageDownloader;
import com.fenrano.util.Util;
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

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Receives thumbnail results through MediaInfoInf and play requests through WebViewListenerI; both
 * run on the state that onCreate and the folder request set up.
 */
public class FolderActivity extends BaseActivity implements MediaInfoInf, WebViewListenerI {
    /**
     * Both templates are given the same loaded native ad and style.
     */
    TemplateView my_template;
    TemplateView my_template_main;
    private Folder folder;
    private TextView tvTitleHead;
    /**
     * Body of the last folder response; showFileList reads it and needs it to be non-null.
     */
    private FolderList folderList;
    private RetrofitClientInstance retrofitClientInstance;
    private MediaInfoPresenter presenter;
    private WebView webView;

    private AdverNativeSmall native_ads_webview;
    private MenuItem mediaRouteMenuItem;
    private CastContext mCastContext;
    private CastSession mCastSession;
    private CastStateListener mCastStateListener;
    private SessionManagerListener<CastSession> mSessionManagerListener;
    /**
     * Body of the last cast lookup, replaced on each response.
     */
    private FileMedia mediaMpfile;
    /**
     * Arguments of the latest openWebView call with a non-empty URL; each call first resets all
     * five to empty strings.
     */
    private String videoR,titleR,baseUrlR,keyR,codeR;
    private ColorDrawable background;
    /**
     * False while the fullscreen video view is showing and true once it is hidden; it decides
     * whether the system bars get hidden again.
     */
    private boolean isNavStatusBarShowing = false;
    /**
     * Kept as a field so the anonymous status callback can unregister itself from it.
     */
    RemoteMediaClient remoteMediaClient;



    public void onConfigurationChanged(Configuration newConfig) {
       super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the WebView's back and forward history in the same bundle, which
        // onRestoreInstanceState hands back to restoreState.
        webView.saveState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        webView.restoreState(savedInstanceState);

    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_folder);
        webView = findViewById(R.id.webViewHome);
        tvTitleHead = findViewById(R.id.tvTitleHead);
        native_ads_webview = findViewById(R.id.native_ads_webview);
        my_template = findViewById(R.id.my_template);
        my_template_main = findViewById(R.id.my_template_main);
        // Every content and ad view starts hidden; openWebView later picks which ones to show.
        webView.setVisibility(View.GONE);
        native_ads_webview.setVisibility(View.GONE);
        tvTitleHead.setVisibility(View.GONE);
        my_template.setVisibility(View.GONE);
        my_template_main.setVisibility(View.GONE);
        // Runs before any page load, so the chrome client and the settings apply to the first
        // page.
        initWebView();
        // The ad loads asynchronously; when it arrives, the call-to-action background is taken
        // from the background field as it stands at that moment.
        new AdLoader.Builder(FolderActivity.this, "ca-app-pub-0000000000000000/0000000000").forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                NativeTemplateStyle styles = new
                        NativeTemplateStyle.Builder().withCallToActionBackgroundColor(background).build();
                my_template.setStyles(styles);
                my_template.setNativeAd(unifiedNativeAd);
                my_template_main.setStyles(styles);
                my_template_main.setNativeAd(unifiedNativeAd);
            }
        }).build().loadAd(new AdRequest.Builder().build());
        retrofitClientInstance = new RetrofitClientInstance();
        // Must run before onResume, which registers mSessionManagerListener; onCreate always comes
        // first, so the listener exists by then.
        setupCastListener();
        mCastContext = CastContext.getSharedInstance(this);
        // Null when no Cast session is connected yet; onResume and the session listener update it
        // later.
        mCastSession = mCastContext.getSessionManager().getCurrentCastSession();
        MyApplication.firebaseAnalytics.setCurrentScreen(this, "FolderActivity", null);
        // Without a folder extra, setup stops here, leaving the header and both lists empty while
        // ads and Cast are already set up.
        folder = (Folder) getIntent().getSerializableExtra("key_folder_obj");
        if (folder == null)
            return;
        TextView title = findViewById(R.id.tvHeader);
        title.setText(folder.name);
        // Needs folder to be set, since the request uses its base URL, key and id.
        getFolderList();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        // Places the Cast route button into the menu item with id media_route_menu_item.
        mediaRouteMenuItem = CastButtonFactory.setUpMediaRouteButton(getApplicationContext(),menu,R.id.media_route_menu_item);
        return true;
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView(){
        webView.setWebChromeClient(new MyChrome());
        WebSettings settings=webView.getSettings();
        // JavaScript and file access are enabled for every page this WebView loads.
        settings.setJavaScriptEnabled(true);
        settings.setAllowFileAccess(true);
    }
    private void getFolderList() {
        // A Retrofit instance is built for each request from the folder's own base URL, so
        // subfolders reached later can use a different host.
        APIService apiService = RetrofitClientInstance.getCustomRetrofitInstance(folder.baseUrl).create(APIService.class);
        Call<FolderList> call = apiService.getFolderList(folder.apiKey, folder.fld_id);
        call.enqueue(new Callback<FolderList>() {
            @Override
            public void onResponse(@NonNull Call<FolderList> call, @NonNull Response<FolderList> response) {
                folderList = response.body();
                // The status checked is the one inside the body; an HTTP error gives a null body
                // and also lands in the else branch.
                if (folderList != null && folderList.getStatus() == 200) {
                    showFileList(folder.apiKey, folder.baseUrl,folder.domain);
                } else {
                    // Only this branch clears the saved folder-loaded stage; a network failure
                    // below just shows a message.
                    PreferenceUtil.getInstance().saveFolderLoadedStage(false);
                    Util.showToastMessage(FolderActivity.this, "Folder not exist or not yours");
                }
            }

            @Override
            public void onFailure(@NonNull Call<FolderList> call, @NonNull Throwable t) {
                Util.showToastMessage(FolderActivity.this, "Folder is not able to load...Please try later!");
            }
        });
    }

    /**
     * Copies the parent folder's key, base URL and domain onto every child folder and video,
     * because later steps read them from each item; loadFilesThumb, for example, uses each video's
     * domain.
     */
    private void showFileList(String apiKey, String baseUrl, String domain) {
        RecyclerView rvFolders = findViewById(R.id.rvFolders);
        RecyclerView rvVideos = findViewById(R.id.rvVideos);

        List<Folder> folders = folderList.getResult().folders;
        for (Folder folder : folders) {
            folder.apiKey = apiKey;
            folder.baseUrl = baseUrl;
            folder.domain = domain;
        }
        List<Video> videos = folderList.getResult().videos;
        for (Video video : videos) {
            video.apiKey = apiKey;
            video.baseUrl = baseUrl;
            video.domain = domain;
        }
        // An empty list leaves its RecyclerView with no layout manager or adapter, so nothing is
        // drawn for it.
        if (videos.size() > 0) {
            // Two columns; vertical scrolling is turned off in the layout manager, so the grid
            // itself never scrolls.
            rvVideos.setLayoutManager(new GridLayoutManager(this, 2) {
                @Override
                public boolean canScrollVertically() {
                    return false;
                }
            });
            FileAdapter fileAdapter = new FileAdapter(this, videos);
            rvVideos.setAdapter(fileAdapter);
        }

        if (folders.size() > 0) {
            rvFolders.setLayoutManager(new LinearLayoutManager(this) {
                @Override
                public boolean canScrollVertically() {
                    return false;
                }
            });
            FolderAdapter folderAdapter = new FolderAdapter(folders);
            rvFolders.setAdapter(folderAdapter);
        }
        // Runs even when there are no videos, in which case its loop does nothing.
        loadFilesThumb(videos);
    }

    /**
     * A new presenter is created for every listing, with this activity as its callback; only
     * videos whose cached thumbnail file is missing are requested, e.g. a file code "abc" checks
     * the path built from "abc.jpg".
     */
    private void loadFilesThumb(List<Video> videos) {
        presenter = new MediaInfoPresenter(this);
        for (int i = 0; i < videos.size(); i++) {
            boolean isExist = new File(PicassoImageDownloader.getFileName(videos.get(i).getFile_code() + ".jpg")).exists();
            if (!isExist) {
                loadFileThumb(videos.get(i).domain, videos.get(i).getFile_code());
            }
        }
    }

    private void loadFileThumb(String domain, String fileCode) {
        presenter.getMediaInfo(domain, fileCode);
    }

    @Override
    public void getMediaInfo(boolean isSuccess, String msg, MediaInfo mediaInfo) {
        if (isSuccess) {
            String thumbUrl = mediaInfo.getImg();
            PicassoImageDownloader.imageDownload(thumbUrl, mediaInfo.getId() + ".jpg");
        }
    }

    @Override
    public void openWebView(String videoUrl, String videoTitle, String baseUrl, String apiKey, String fileCode, String thumbnail) {
        // Clearing first means a call with an empty URL leaves all five fields empty.
        videoR="";titleR="";baseUrlR="";keyR="";codeR="";
        // An empty URL only drops the keep-screen-on flag; the views keep their current
        // visibility.
        if(TextUtils.isEmpty(videoUrl)){
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }else{
            videoR =videoUrl;
            titleR=videoTitle;
            baseUrlR=baseUrl;
            keyR=apiKey;
            codeR=fileCode;
            // The cast state is read from preferences, which the session listener writes on
            // connect and disconnect.
            if(PreferenceUtil.getInstance().getCastState()){
                // Hides the player and ads and loads an empty URL so the previous page stops
                // before the video is sent to the Cast device.
                webView.setVisibility(View.GONE);
                my_template.setVisibility(View.GONE);
                native_ads_webview.setVisibility(View.GONE);
                webView.setBackgroundColor(Color.TRANSPARENT);
                webView.loadUrl("");
                tvTitleHead.setVisibility(View.GONE);
                // The cast lookup goes to the folder's API host.
                getFileMediaForCasting(baseUrl,apiKey,fileCode,videoTitle,thumbnail);
            }else{
                webView.reload();
                // Turn the video page URL into its "embed-" form on the same host
                URL mUrl = null;
                try {
                    URL url = new URL(videoUrl);
                    String path = url.getFile();
                    // getFile gives the path, e.g. "/abc123/movie" splits into "", "abc123" and
                    // "movie"; index 1 yields "/embed-abc123", and later segments are dropped.
                    String code = "/embed-" + path.split("/")[1];
                    // Keeps the original protocol, host and port; getPort returns -1 when the URL
                    // names no port, and the constructor takes -1 as the default port.
                    mUrl = new URL(url.getProtocol(), url.getHost(), url.getPort(), code);
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                    // Returns before any view changes, although the five fields above are already
                    // set.
                    return;
                }
                webView.setVisibility(View.VISIBLE);
                my_template.setVisibility(View.GONE);
                native_ads_webview.setVisibility(View.VISIBLE);
                tvTitleHead.setVisibility(View.VISIBLE);
                tvTitleHead.setText(videoTitle);
                // Keeps the screen awake while the page plays; an openWebView call with an empty
                // URL clears this again.
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                webView.loadUrl(mUrl.toString());
            }
        }
    }

    /**
     * Shows a non-cancelable progress dialog that is dismissed on both response and failure, then
     * fetches the MP4 links for the file and loads one on the Cast session.
     */
    private void getFileMediaForCasting(String baseUrl,String apiKey,String code,String title,String imgUrl) {
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Fetching data....");
        progressDialog.setCancelable(false);
        progressDialog.show();
        APIService apiService = RetrofitClientInstance.getCustomRetrofitInstance(baseUrl).create(APIService.class);
        Call<FileMedia> call = apiService.getFileMediaMp4(apiKey, code,"0.0.0.0");
        call.enqueue(new Callback<FileMedia>() {
            @Override
            public void onResponse(@NonNull Call<FileMedia> call, @NonNull Response<FileMedia> response) {
                progressDialog.dismiss();
                // A non-2xx response yields a null body, and nothing is cast then.
                mediaMpfile = response.body();
                String url = "";
                // Only a body with status 200 is cast; the high-quality link is used when present,
                // otherwise the normal one.
                if (mediaMpfile != null && mediaMpfile.getStatus() == 200) {
                    getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                    if (mediaMpfile.getResult().getHigh() != null) {
                        url = mediaMpfile.getResult().getHigh().getUrl();
                    } else {
                        url = mediaMpfile.getResult().getNormal().getUrl();
                    }
                    // Starts at position 0 with autoplay on.
                    loadRemoteMedia(0, true, url,imgUrl, title);
                }
            }
            @Override
            public void onFailure(@NonNull Call<FileMedia> call, @NonNull Throwable t) {
                progressDialog.dismiss();
                Toast.makeText(FolderActivity.this, "Unable to get config from server", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Builds the listener that onResume and onPause add and remove. Started and resumed sessions
     * are stored and mark casting on; an ended session or a failed start or resume marks it off.
     * The starting, ending, resuming and suspended events change nothing.
     */
    private void setupCastListener() {
        mSessionManagerListener = new SessionManagerListener<CastSession>() {
            @Override
            public void onSessionEnded(CastSession session, int error) {
                onApplicationDisconnected();
            }
            @Override
            public void onSessionResumed(CastSession session, boolean wasSuspended) {
                onApplicationConnected(session);
            }
            @Override
            public void onSessionResumeFailed(CastSession session, int error) {
                onApplicationDisconnected();
            }
            @Override
            public void onSessionStarted(CastSession session, String sessionId) {
                onApplicationConnected(session);
            }
            @Override
            public void onSessionStartFailed(CastSession session, int error) {
                onApplicationDisconnected();
            }
            @Override
            public void onSessionStarting(CastSession session) {}
            @Override
            public void onSessionEnding(CastSession session) {}
            @Override
            public void onSessionResuming(CastSession session, String sessionId) {}
            @Override
            public void onSessionSuspended(CastSession session, int reason) {}
            private void onApplicationConnected(CastSession castSession) {
                mCastSession = castSession;
                Constant.IS_CAST=true;
                PreferenceUtil.getInstance().saveCastState(true);
            }
            // Clears only the flags; mCastSession keeps its last session until onResume or a later
            // connect replaces it.
            private void onApplicationDisconnected() {
                Constant.IS_CAST=false;
                PreferenceUtil.getInstance().saveCastState(false);
            }
        };
    }

    private void loadRemoteMedia(int position, boolean autoPlay, String url,String imgUrl,String title) {
        // Without a session or a remote client, the request is dropped with no message to the
        // user.
        if (mCastSession == null) {
            return;
        }
        remoteMediaClient = mCastSession.getRemoteMediaClient();
        if (remoteMediaClient == null) {
            return;
        }
        // A one-shot callback: it unregisters itself on the first status update.
        remoteMediaClient.registerCallback(new RemoteMediaClient.Callback() {
            @Override
            public void onStatusUpdated() {
                remoteMediaClient.unregisterCallback(this);
            }
        });
        // The request carries the built media info, the autoplay choice and the start position,
        // which is 0 from the only caller.
        remoteMediaClient.load(new MediaLoadRequestData.Builder().setMediaInfo(buildMediaInfo(url,title,imgUrl)).setAutoplay(autoPlay).setCurrentTime(position).build());
    }

    /**
     * Describes the stream as a buffered "video/mp4" movie with duration 0; the title serves as
     * both title and subtitle, and the same thumbnail URL is added twice, so the image list holds
     * two entries.
     */
    private com.google.android.gms.cast.MediaInfo buildMediaInfo(String mUrl, String title,String imageUrl) {
        MediaMetadata movieMetadata = new MediaMetadata(MediaMetadata.MEDIA_TYPE_MOVIE);
        movieMetadata.putString(MediaMetadata.KEY_SUBTITLE, title);
        movieMetadata.putString(MediaMetadata.KEY_TITLE, title);
        movieMetadata.addImage(new WebImage(Uri.parse(imageUrl)));
        movieMetadata.addImage(new WebImage(Uri.parse(imageUrl)));
        return new com.google.android.gms.cast.MediaInfo.Builder(mUrl).setStreamType(com.google.android.gms.cast.MediaInfo.STREAM_TYPE_BUFFERED).setContentType("video/mp4").setMetadata(movieMetadata).setStreamDuration(0).build();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The listener is registered only while the activity is resumed, and the session is read
        // again because it may have changed while paused.
        mCastContext.getSessionManager().addSessionManagerListener(mSessionManagerListener, CastSession.class);
        mCastSession = mCastContext.getSessionManager().getCurrentCastSession();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with the add in onResume, so the listener is never registered twice.
        mCastContext.getSessionManager().removeSessionManagerListener(mSessionManagerListener, CastSession.class);
    }

    /**
     * Shows the page's fullscreen video view over the whole window. It saves the system UI
     * visibility and orientation on entry and puts them back on exit.
     */
    private class MyChrome extends WebChromeClient
    {
        private View mCustomView;
        private CustomViewCallback mCustomViewCallback;
        private int mOriginalOrientation;
        private int mOriginalSystemUiVisibility;

        @Override
        public Bitmap getDefaultVideoPoster()
        {
            // The poster image is returned only while a fullscreen view is showing; otherwise null
            // is returned.
            if (mCustomView == null) {
                return null;
            }
            return BitmapFactory.decodeResource(FolderActivity.this.getResources(), R.drawable.icon_video_booton);
        }

        @Override
        public void onHideCustomView()
        {
            // Set before anything else, so a re-hide still waiting in the handler finds it true
            // and does nothing.
            isNavStatusBarShowing = true;
            FolderActivity.this.getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(null);
            ((FrameLayout)FolderActivity.this.getWindow().getDecorView()).removeView(this.mCustomView);
            this.mCustomView = null;
            // Restores the visibility and orientation saved when the view was shown.
            FolderActivity.this.getWindow().getDecorView().setSystemUiVisibility(this.mOriginalSystemUiVisibility);
            FolderActivity.this.setRequestedOrientation(this.mOriginalOrientation);
            // Tells the WebView that the fullscreen view is gone; the callback is then dropped.
            this.mCustomViewCallback.onCustomViewHidden();
            this.mCustomViewCallback = null;
        }




        @Override
        public void onShowCustomView(View view, CustomViewCallback callback)
        {
            // A second show request while one is showing hides the current view and ignores the
            // new one, including its callback.
            if (this.mCustomView != null)
            {
                onHideCustomView();
                return;
            }
            this.mCustomView = view;
            // Both values are saved before anything changes, so onHideCustomView can restore them.
            this.mOriginalSystemUiVisibility = FolderActivity.this.getWindow().getDecorView().getSystemUiVisibility();
            this.mOriginalOrientation = FolderActivity.this.getRequestedOrientation();
            this.mCustomViewCallback = callback;
            ((FrameLayout)FolderActivity.this.getWindow().getDecorView()).addView(this.mCustomView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            FolderActivity.this.getWindow().getDecorView().setSystemUiVisibility(Constant.FULLSCREEN_UI_FLAGS);
            // Re-hide the system bars a few seconds after they reappear in fullscreen
            FolderActivity.this.getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(visibility -> {
                if (!isNavStatusBarShowing)
                {
                    if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0)
                    {
                        // The Handler uses the looper of the thread it is created on; after 3000
                        // ms the flag is checked again, since the view may have been hidden in the
                        // meantime.
                        new Handler().postDelayed(() -> {
                            if (!isNavStatusBarShowing)
                                FolderActivity.this.getWindow().getDecorView().setSystemUiVisibility(Constant.FULLSCREEN_UI_FLAGS);
                        },3000);
                    }
                }
            });
           // Landscape is forced until onHideCustomView restores the saved orientation.
           FolderActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
           // Clearing the flag here lets the visibility listener hide the bars again whenever they
           // reappear.
           isNavStatusBarShowing = false;
        }
    }

}
