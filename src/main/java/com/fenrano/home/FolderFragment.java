/*
 * Lists the contents of one remote folder and plays or casts its videos. The Folder passed to
 * newInstance is read in onCreateView, and onViewCreated then requests its listing through
 * Retrofit, loads native ads and sets up the WebView. The response fills a subfolder list and a
 * two-column video grid, and thumbnail info is requested for every video whose jpg is not yet on
 * disk. When a video is opened through openWebView, it plays as an embed page in the WebView, with
 * fullscreen handled by MyChrome, or, when the saved cast state is on, an mp4 URL is fetched and
 * loaded into the current Cast session. A session listener, added in onResume and removed in
 * onPause, keeps mCastSession and the saved cast state up to date.
 */
package com.fenrano.home;

import android.app.ProgressDialog;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrano.R;
import com.fenrano.base.BaseFragment;
import com.fenrano.data.PreferenceUtil;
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
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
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

import static android.content.pm.ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;

/**
 * Serves as the MediaInfoInf callback for the thumbnail presenter and as the WebViewListenerI
 * target whose openWebView starts playback.
 */
public class FolderFragment extends BaseFragment implements MediaInfoInf, WebViewListenerI {
    private Folder folder;
    private AdverNativeSmall native_ads_webview;
    TemplateView my_template;
    TemplateView my_template_main;
    private TextView tvTitleHead;
    /**
     * Set false when a fullscreen custom view is shown and true when it is hidden; the system UI
     * listener and its delayed task read it to decide whether to force full screen again.
     */
    private boolean isNavStatusBarShowing=false;
    private ColorDrawable background;

    /**
     * Stores the folder as a Serializable argument under KEY_FOLDER, because onCreateView reads it
     * back from getArguments() and every request in this fragment uses its baseUrl, apiKey and
     * domain.
     */
    static FolderFragment newInstance(Folder folder) {
        FolderFragment fragment = new FolderFragment();
        Bundle args = new Bundle();
        args.putSerializable(KEY_FOLDER, folder);
        fragment.setArguments(args);
        return fragment;
    }

    private static final String KEY_FOLDER = "key_folder_obj";
    private MediaInfoPresenter presenter;
    private FolderList folderList;
    private RetrofitClientInstance retrofitClientInstance;
    private CastContext mCastContext;
    private SessionManagerListener<CastSession> mSessionManagerListener;
    private CastSession mCastSession;
    private FileMedia mediaMpfile;
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Writes the WebView's state into the same bundle that is later passed to webView.restoreState
     * in onViewStateRestored.
     */
    public void onSaveInstanceState(Bundle outState) {
        /* save instance of the view */
        webView.saveState(outState);
    }

    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        /* restore instance of the view */
        webView.restoreState(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view=inflater.inflate(R.layout.fragment_folder, container, false);
        retrofitClientInstance=new RetrofitClientInstance();
        // Must be read here, before onViewCreated calls getFolderList, which dereferences folder.
        folder= (Folder) getArguments().getSerializable(KEY_FOLDER);
        // Builds the listener object now so that onResume, which runs after view creation, has a
        // non-null listener to register.
        setupCastListener();
        mCastContext = CastContext.getSharedInstance(getContext());
        // Picks up a session that is already connected, since the listener only reports sessions
        // that start or resume later.
        mCastSession = mCastContext.getSessionManager().getCurrentCastSession();
        return view;
    }
    private WebView webView;

    /**
     * JavaScript is enabled for the embed player page, and MyChrome takes over the page's requests
     * to show video full screen.
     */
    private void initWebView() {
        MyChrome webChromeClient = new MyChrome();
        webView.setWebChromeClient(webChromeClient);

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowFileAccess(true);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        webView=view.findViewById(R.id.webViewHome);
        tvTitleHead=view.findViewById(R.id.tvTitleHead);
        native_ads_webview=view.findViewById(R.id.native_ads_webview);
        my_template=view.findViewById(R.id.my_template);
        my_template_main=view.findViewById(R.id.my_template_main);
        // Every playback and ad view starts hidden; only openWebView makes the player, the title
        // and native_ads_webview visible.
        webView.setVisibility(View.GONE);
        native_ads_webview.setVisibility(View.GONE);
        tvTitleHead.setVisibility(View.GONE);
        my_template.setVisibility(View.GONE);
        my_template_main.setVisibility(View.GONE);

        initWebView();
        getFolderList();
        // The single loaded native ad is shown in both templates with the same style.
        AdLoader adLoader = new AdLoader.Builder(getActivity(), "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX")
                .forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                    @Override
                    public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                        NativeTemplateStyle styles = new NativeTemplateStyle.Builder().withCallToActionBackgroundColor(background).build();
                        my_template.setStyles(styles);
                        my_template.setNativeAd(unifiedNativeAd);
                        my_template_main.setStyles(styles);
                        my_template_main.setNativeAd(unifiedNativeAd);
                    }
                }).build();
        adLoader.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Asks the folder's own base URL for the listing with its api key and folder id. A body with
     * status 200 leads to showFileList; a null body or any other status saves the folder-loaded
     * stage as false and shows a toast, while a network failure only shows a toast and leaves the
     * preference untouched.
     */
    private void getFolderList(){
        APIService service=RetrofitClientInstance.getCustomRetrofitInstance(folder.baseUrl).create(APIService.class);
        Call<FolderList> call=service.getFolderList(folder.apiKey,folder.fld_id);
        call.enqueue(new Callback<FolderList>() {
            @Override
            public void onResponse(Call<FolderList> call, Response<FolderList> response) {
                folderList=response.body();
                if(folderList!=null && folderList.getStatus()==200){
                    showFileList(folder.apiKey,folder.baseUrl,folder.domain);
                }else{
                    PreferenceUtil.getInstance().saveFolderLoadedStage(false);
                    Util.showToastMessage(getContext(),"Folder not exist or not yours");
                }
            }

            @Override
            public void onFailure(Call<FolderList> call, Throwable t) {
                Util.showToastMessage(getContext(),"Something went wrong...Please try later!");
            }
        });
    }

    /**
     * Returns early when the fragment is no longer added, because the asynchronous response can
     * arrive after detach, when getView() would be null.
     */
    private void showFileList(String apiKey, String base_url, String domain) {
        if (!isAdded()){
            return;
        }
        RecyclerView rvFolders=getView().findViewById(R.id.rvFolders);
        RecyclerView rvFiles=getView().findViewById(R.id.rvVideos);
        List<Folder> folderList = this.folderList.getResult().folders;
        // Copies the parent folder's api key, base URL and domain onto each child folder and
        // video, so each child carries the same credentials and hosts as the folder that listed
        // it.
        for(Folder f:folderList){
            f.apiKey=apiKey;
            f.baseUrl=base_url;
            f.domain=domain;
        }
        List<Video> videoList = this.folderList.getResult().videos;
        for(Video v:videoList){
            v.apiKey=apiKey;
            v.baseUrl=base_url;
            v.domain=domain;
        }
        // An empty video list gets no layout manager or adapter, so its RecyclerView shows
        // nothing.
        if(videoList.size()>0) {
            // Two columns; canScrollVertically returns false, so the grid never scrolls on its
            // own.
            GridLayoutManager layoutManager = new GridLayoutManager(getActivity(),2){
                @Override
                public boolean canScrollVertically() {
                    return false;
                }
            };
            rvFiles.setLayoutManager(layoutManager);
            rvFiles.setAdapter(new FileAdapter(this,videoList));
        }
        // Same rule as the video grid: subfolders are bound only when at least one exists, in a
        // non-scrolling vertical list.
        if(folderList.size()>0) {
            rvFolders.setLayoutManager(new LinearLayoutManager(getActivity()){
                @Override
                public boolean canScrollVertically() {
                    return false;
                }
            });
            rvFolders.setAdapter(new FolderAdapter(folderList));
        }
        loadFilesThumb(this.folderList.getResult().videos);

    }
    /**
     * A new presenter is created for each call. For a video whose file code is "abc", the cached
     * path is looked up for "abc.jpg", and the media info request is made only when that file does
     * not exist.
     */
    private void loadFilesThumb(List<Video> videoList){
        presenter=new MediaInfoPresenter(this);
        for(int i=0;i<videoList.size();i++) {
            String filename=PicassoImageDownloader.getFileName(videoList.get(i).getFile_code()+".jpg");
            File file = new File(filename);
            if (!file.exists()) {
                loadFileThumb(videoList.get(i).domain,videoList.get(i).getFile_code());
            }
        }
    }
    private void loadFileThumb(String domain, String file_code) {
        presenter.getMediaInfo(domain,file_code);
    }

    @Override
    public void getMediaInfo(boolean status, String msg, MediaInfo info) {
        if(status){
            PicassoImageDownloader.imageDownload(info.getImg(),info.getId()+".jpg");
        }
    }
    /**
     * Hold the most recently opened video; all five are reset to empty at the start of each
     * openWebView call.
     */
    private String video="",title="",baseUrl="",key="",code="";
    @Override
    public void openWebView(String url,String title,String baseUrl,String apikey,String code,String thumbnail) {
        this.video="";
        this.title="";
        this.baseUrl="";
        this.key="";
        this.code="";
        // An empty URL only clears keep-screen-on; the fields stay empty and the views keep their
        // current visibility.
        if(TextUtils.isEmpty(url)){
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }else{
            this.video=url;
            this.title=title;
            this.baseUrl=baseUrl;
            this.key=apikey;
            this.code=code;

            // Cast mode hides the player, its ads and the title, loads an empty URL into the
            // WebView, and hands the file to getFileMediaForCasting instead of playing it locally.
            if(PreferenceUtil.getInstance().getCastState()){
                webView.setVisibility(View.GONE);
                my_template.setVisibility(View.GONE);
                native_ads_webview.setVisibility(View.GONE);
                webView.setBackgroundColor(Color.TRANSPARENT);
                webView.loadUrl("");
                tvTitleHead.setVisibility(View.GONE);
                getFileMediaForCasting(baseUrl,apikey,code,title,thumbnail);
            }else{
                webView.reload();

                URL vidUrl=null;
                try {
                    URL src = new URL(url);
                    String newFileUrl = "/embed-" + src.getFile().split("/")[1];
                    vidUrl=new URL(src.getProtocol(),src.getHost(),src.getPort(),newFileUrl);
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                    // A malformed URL returns before any view is shown, so only the reload above
                    // has taken effect.
                    return;
                }

                webView.setVisibility(View.VISIBLE);
                // my_template stays hidden while the small native ad above the player is shown.
                my_template.setVisibility(View.GONE);
                native_ads_webview.setVisibility(View.VISIBLE);
                tvTitleHead.setVisibility(View.VISIBLE);
                tvTitleHead.setText(this.title);
                getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

                webView.loadUrl(vidUrl.toString());
            }
        }
    }
    /**
     * Moves a page's fullscreen video view onto the activity's decor view, saving the previous
     * system UI flags and requested orientation so they can be restored on exit.
     */
    private class MyChrome extends WebChromeClient {
        private View mCustomView;
        private WebChromeClient.CustomViewCallback mCustomViewCallback;
        private int mOriginalSystemUiVisibility;
        private int mOriginalOrientation;

        @Override
        public Bitmap getDefaultVideoPoster() {
            // No poster is supplied unless a custom view is currently showing.
            if (mCustomView == null) {
                return null;
            }
            return BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.icon_video_booton);
        }

        @Override
        public void onHideCustomView() {
            isNavStatusBarShowing=true;
            ((FrameLayout)getActivity().getWindow().getDecorView()).removeView(this.mCustomView);
            this.mCustomView = null;
            getActivity().getWindow().getDecorView().setSystemUiVisibility(this.mOriginalSystemUiVisibility);
            getActivity().setRequestedOrientation(this.mOriginalOrientation);
            this.mCustomViewCallback.onCustomViewHidden();
            getActivity().getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(null);
            this.mCustomViewCallback = null;
        }
        @Override
        public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
            // A second show request while one is active exits full screen and returns, so the new
            // view is not shown.
            if (this.mCustomView != null) {
                onHideCustomView();
                return;
            }
            this.mCustomView = view;
            this.mOriginalSystemUiVisibility = getActivity().getWindow().getDecorView().getSystemUiVisibility();
            this.mOriginalOrientation = getActivity().getRequestedOrientation();
            this.mCustomViewCallback = callback;

            ((FrameLayout)getActivity().getWindow().getDecorView()).addView(this.mCustomView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            getActivity().getWindow().getDecorView().setSystemUiVisibility(Constant.FULLSCREEN_UI_FLAGS);
            getActivity().getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(visibility -> {
                // re-enter full screen a few seconds after the system bars reappear
                if(!isNavStatusBarShowing){
                    // Only a change that clears the FULLSCREEN bit schedules anything; a change
                    // that leaves it set is ignored.
                    if((visibility&View.SYSTEM_UI_FLAG_FULLSCREEN)==0){
                        // The delay is 3000 ms, and the flag and the activity are checked again
                        // when it fires, because full screen may have ended in the meantime.
                        new Handler().postDelayed(() -> {
                            //nav status bar off, unless full screen has ended or the page is gone
                            if(!isNavStatusBarShowing && getActivity()!=null)
                                getActivity().getWindow().getDecorView().setSystemUiVisibility(Constant.FULLSCREEN_UI_FLAGS);
                        },3000);
                    }
                }
            });
            // Full screen always switches to landscape; onHideCustomView restores the saved
            // orientation.
            getActivity().setRequestedOrientation(SCREEN_ORIENTATION_LANDSCAPE);
            isNavStatusBarShowing=false;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with the registration in onResume, so session events are delivered only while the
        // fragment is resumed.
        mCastContext.getSessionManager().removeSessionManagerListener(mSessionManagerListener, CastSession.class);
    }

    @Override
    public void onResume() {
        super.onResume();
        mCastContext.getSessionManager().addSessionManagerListener(mSessionManagerListener, CastSession.class);
        // Refreshes the session, because it can change while the fragment is paused and no events
        // are received.
        mCastSession = mCastContext.getSessionManager().getCurrentCastSession();
    }
    /**
     * Shows a non-cancelable dialog that both callbacks dismiss. A body with status 200 keeps the
     * screen on and casts from position 0 with autoplay, using the high-quality URL when present
     * and otherwise the normal one.
     */
    private void getFileMediaForCasting(String baseUrl,String apiKey, String fileCode, String title, String thumbnail) {
        ProgressDialog progressDialog=new ProgressDialog(getActivity());
        progressDialog.setMessage("Fetching data....");
        progressDialog.setCancelable(false);
        progressDialog.show();
        APIService service= RetrofitClientInstance.getCustomRetrofitInstance(baseUrl).create(APIService.class);
        // An error response has no body, and nothing is cast then.
        Call<FileMedia> call=service.getFileMediaMp4(apiKey,fileCode,"0.0.0.0");
        call.enqueue(new Callback<FileMedia>() {
            @Override
            public void onResponse(Call<FileMedia> call, Response<FileMedia> response) {
                progressDialog.dismiss();
                mediaMpfile=response.body();
                // A non-200 status only dismisses the dialog, with no message shown.
                if(mediaMpfile!=null && mediaMpfile.getStatus()==200){
                    getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                    loadRemoteMedia(0,true,(mediaMpfile.getResult().getHigh()!=null?mediaMpfile.getResult().getHigh():mediaMpfile.getResult().getNormal()).getUrl(), thumbnail,title);
                }
            }

            @Override
            public void onFailure(Call<FileMedia> call, Throwable t) {
                progressDialog.dismiss();
                Toast.makeText(getActivity(),"Unable to get config from server",Toast.LENGTH_SHORT).show();
            }
        });
    }
    /**
     * Started and resumed sessions count as connected; ended sessions and failed starts or resumes
     * count as disconnected. The transitional callbacks do nothing.
     */
    private void setupCastListener(){
        mSessionManagerListener=new SessionManagerListener<CastSession>() {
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
            public void onSessionEnding(CastSession session) {

            }

            @Override
            public void onSessionResuming(CastSession session, String sessionId) {

            }

            @Override
            public void onSessionStarting(CastSession session) {

            }

            @Override
            public void onSessionSuspended(CastSession session, int reason) {

            }

            private void onApplicationConnected(CastSession castSession){
                mCastSession=castSession;
                // Both the static flag and the saved preference are updated, and openWebView reads
                // the preference to choose between casting and local playback.
                Constant.IS_CAST=true;
                PreferenceUtil.getInstance().saveCastState(true);
            }
            private void onApplicationDisconnected(){
                Constant.IS_CAST=false;
                PreferenceUtil.getInstance().saveCastState(false);
            }
        };

    }
    /**
     * Returns silently when there is no session or no remote media client. The registered callback
     * removes itself on the first status update, so each load leaves no callback behind.
     */
    private void loadRemoteMedia(int seconds, boolean autoPlay,String url,String bgImage,String title){
        if(mCastSession==null){
            return;
        }
        RemoteMediaClient remoteMediaClient=mCastSession.getRemoteMediaClient();
        if(remoteMediaClient==null){
            return;
        }
        remoteMediaClient.registerCallback(new RemoteMediaClient.Callback() {
            @Override
            public void onStatusUpdated() {
                remoteMediaClient.unregisterCallback(this);
            }
        });
        remoteMediaClient.load(new MediaLoadRequestData.Builder().setMediaInfo(buildMediaInfo(url,bgImage,title)).setAutoplay(autoPlay).setCurrentTime(seconds).build());
    }
    /**
     * The title fills both the title and subtitle, the same image URI is added twice, and the
     * stream is described as a buffered video/mp4 with a duration of 0.
     */
    private com.google.android.gms.cast.MediaInfo buildMediaInfo(String url,String bgImage,String title){
        MediaMetadata mediaMetadata=new MediaMetadata(MediaMetadata.MEDIA_TYPE_MOVIE);
        mediaMetadata.putString(MediaMetadata.KEY_SUBTITLE,title);
        mediaMetadata.putString(MediaMetadata.KEY_TITLE,title);
        mediaMetadata.addImage(new WebImage(Uri.parse(bgImage)));
        mediaMetadata.addImage(new WebImage(Uri.parse(bgImage)));
        return new com.google.android.gms.cast.MediaInfo.Builder(url)
                .setStreamType(com.google.android.gms.cast.MediaInfo.STREAM_TYPE_BUFFERED)
                .setContentType("video/mp4")
                .setMetadata(mediaMetadata)
                .setStreamDuration(0)
                .build();
    }
}
