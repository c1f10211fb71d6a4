/*
 * Builds the home screen, loads a config and then folder lists from one or more hosts, and shows
 * the merged result in MainFragment. onCreate wires the toolbar, drawer and header ticker, then
 * asks the server for a config. A config with status 200 titles the two dynamic drawer links, is
 * stored as JSON, and its accountKeys start one FolderListTask per host. Each finished task raises
 * the shared counter count, and successful results are appended to allFolders; once count equals
 * the number of requests, the merged list is saved and the fragment is shown. A Cast session
 * listener, added in onResume and removed in onPause, records whether a cast session is connected.
 */
package com.fenrano;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.fenrano.base.BaseActivity;
import com.fenrano.data.PreferenceUtil;
import com.fenrano.home.FaqWebView;
import com.fenrano.home.Itemposition;
import com.fenrano.home.MainFragment;
import com.fenrano.home.Search;
import com.fenrano.model.Config;
import com.fenrano.model.Folder;
import com.fenrano.model.FolderDetail;
import com.fenrano.model.FolderList;
import com.fenrano.model.Video;
import com.fenrano.network.APIService;
import com.fenrano.network.RetrofitClientInstance;
import com.fenrano.util.ScrollTextView;
import com.google.android.gms.cast.framework.CastButtonFactory;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.CastStateListener;
import com.google.android.gms.cast.framework.SessionManagerListener;
import com.google.android.material.navigation.NavigationView;
import com.google.gson.Gson;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements Itemposition so the fragment can report positions back through SelectedPosition, and
 * implements the drawer's item listener through onNavigationItemSelected.
 */
public class MainActivity extends BaseActivity implements NavigationView.OnNavigationItemSelectedListener, Itemposition {


    /**
     * Set by the first back press and cleared by a delayed handler 2000 ms later, so only a second
     * press inside that window leaves the screen.
     */
    private boolean doubleBackToExitPressedOnce = false;
    /**
     * Holds the last config with status 200, or null after a bad response; the drawer handlers
     * test it before reading any URL from it.
     */
    private Config config;
    /**
     * Kept so the config callback can rename these two drawer items once dynamic_link is known.
     */
    private MenuItem nav_link1, nav_link2;
    private RetrofitClientInstance retrofitClientInstance;
    private MenuItem mediaRouteMenuItem;
    /**
     * Assigned in the config callback before any folder request starts; saveListFolder calls
     * isEmpty on it, so it must be set before a folder list is saved.
     */
    private String titleVkMessage;
    /**
     * Header bar that shows the scrolling config message; it is hidden by its close icon, by an
     * empty message, or by a fragment position above zero.
     */
    private RelativeLayout rlHeadTitle;
    private ImageView ivCloseHeadTitle;
    private ScrollTextView tv_header_title;

    /**
     * The shared Cast context, read once in onCreate and used to add and remove the session
     * listener.
     */
    private CastContext mCastContext;
    private CastSession mCastSession;
    private SessionManagerListener<CastSession> mSessionManagerListener;
    private CastStateListener mCastStateListener;


    /**
     * Number of FolderListTask completions since the last load, counting failed ones too; it is
     * compared with listSize to detect that every host has answered.
     */
    int count = 0;
    /**
     * Collects the folders and videos of all hosts; it is cleared on reload together with count so
     * a new load does not append to old results.
     */
    FolderDetail allFolders = new FolderDetail();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        retrofitClientInstance = new RetrofitClientInstance();
        // Only builds the listener object; it must exist before onResume registers it, which holds
        // because onCreate always runs first.
        setupCastListener();
        mCastContext = CastContext.getSharedInstance(this);
        // Picks up a cast session that was already connected before this activity started.
        mCastSession = mCastContext.getSessionManager().getCurrentCastSession();

        // Reports this screen to analytics under a fixed screen name.
        MyApplication.firebaseAnalytics.setCurrentScreen(this, "Home Activity", null);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setIcon(R.drawable.vkprime_logo);

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        NavigationView navigationView = findViewById(R.id.nav_view);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();
        navigationView.setNavigationItemSelectedListener(this);

        View headerView = navigationView.getHeaderView(0);
        TextView headerTxt = headerView.findViewById(R.id.tvUserName);
        headerTxt.setText(PreferenceUtil.getInstance().getUserName());
        headerTxt = headerView.findViewById(R.id.tvUserEmail);
        headerTxt.setText(PreferenceUtil.getInstance().getUserEmail());
        rlHeadTitle = findViewById(R.id.rlHeadTitle);
        tv_header_title = findViewById(R.id.tv_header_title);
        // The ticker view is started here, before any message is set; the text arrives later in
        // saveListFolder.
        tv_header_title.startScroll();
        ivCloseHeadTitle = findViewById(R.id.ivCloseHeadTitle);
        ivCloseHeadTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides only the bar; the message is shown again on the next saved folder list if
                // it is not empty.
                rlHeadTitle.setVisibility(View.GONE);
            }
        });
        Menu navMenu = navigationView.getMenu();
        nav_link1 = navMenu.findItem(R.id.nav_link1);
        nav_link2 = navMenu.findItem(R.id.nav_link2);
        // Starts the first load; the reload menu action calls the same method again.
        getConfigFromServer();
    }


    /**
     * Shows a non-cancelable progress dialog that stays up through the config request and all
     * folder requests. The same dialog object is passed down to every FolderListTask and is
     * dismissed on config failure or when the merged list is published.
     */
    private void getConfigFromServer() {
        ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Fetching data....");
        progressDialog.setCancelable(false);
        progressDialog.show();
        APIService service = RetrofitClientInstance.getRetrofitInstance().create(APIService.class);
        // enqueue runs the request off the main thread, and Retrofit on Android delivers these
        // callbacks on the main thread, so they can touch views.
        Call<Config> call = service.getConfig();
        call.enqueue(new Callback<Config>() {
            @Override
            public void onResponse(Call<Config> call, Response<Config> response) {
                config = response.body();
                // A missing body or a status other than 200 is handled as a failed request.
                if (config != null && config.status == 200) {
                    titleVkMessage = config.configParams.vk_message;

                    // The first key of dynamic_link maps 0 and 1 becomes the drawer title; the
                    // drawer handlers later look up the link URL under that same key.
                    nav_link1.setTitle(config.configParams.dynamic_link.get(0).keySet().toArray()[0].toString());
                    nav_link2.setTitle(config.configParams.dynamic_link.get(1).keySet().toArray()[0].toString());
                    ArrayList<HashMap<String, String>> accountKeys = config.configParams.accountKeys;
                    Gson gson = new Gson();
                    String json = gson.toJson(config);
                    // The whole config is stored as JSON so other screens can read the keys and
                    // URLs from preferences.
                    PreferenceUtil.getInstance().saveKeysUrls(json);
                    // Folder loading starts only after the config is saved and titleVkMessage is
                    // set.
                    getFolderList(progressDialog, accountKeys);
                } else {
                    // Clearing config makes the drawer refuse every item except Share; onFailure
                    // is reused to dismiss the dialog and show the toast, and it ignores the null
                    // throwable.
                    config = null;
                    onFailure(call, null);
                }
            }

            @Override
            public void onFailure(Call<Config> call, Throwable t) {
                progressDialog.dismiss();
                Toast.makeText(MainActivity.this, "Unable to get config from server", Toast.LENGTH_SHORT).show();
            }
        });
    }


    public void addHome() {
        try {
            // A new MainFragment replaces whatever the container holds each time; any exception is
            // printed, and the screen keeps its current content.
            replaceFragment(R.id.main_container, new MainFragment(this));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Closes an open drawer first; otherwise two presses within 2000 ms send the task to the
     * background instead of finishing the activity. Example: a press at 0 s shows the toast, a
     * press at 1.5 s moves the task back, and a press at 2.5 s would only show the toast again.
     */
    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            if (doubleBackToExitPressedOnce) {
                moveTaskToBack(true);
                return;
            }

            this.doubleBackToExitPressedOnce = true;
            Toast.makeText(this, "Please click BACK again to exit", Toast.LENGTH_SHORT).show();

            // The Handler is bound to this thread's looper, so the reset runs on the main thread.
            new Handler().postDelayed(() -> doubleBackToExitPressedOnce = false, 2000);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        // Turns the menu item media_route_menu_item into the Cast route button.
        mediaRouteMenuItem = CastButtonFactory.setUpMediaRouteButton(getApplicationContext(),
                menu,
                R.id.media_route_menu_item);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_search) {
            Intent search = new Intent(this, Search.class);
            startActivity(search);
        } else if (id == R.id.action_reload) {
            if (getSupportFragmentManager().findFragmentById(R.id.main_container) != null) {
                getSupportFragmentManager().beginTransaction().remove(getSupportFragmentManager().findFragmentById(R.id.main_container)).commit();
            }
            count = 0;
            allFolders.videos.clear();
            allFolders.folders.clear();
            getConfigFromServer();


        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        int id = item.getItemId();
        Intent intent;
        // Every item but Share needs the config, which is missing until its request succeeds.
        if (config == null && id != R.id.nav_share) {
            Toast.makeText(this, "Unable to get config from server", Toast.LENGTH_SHORT).show();
        } else if (id == R.id.nav_request) {
            intent = new Intent(this, FaqWebView.class);
            intent.putExtra("Requesturl", config.configParams.communicate.get(2).get("Request Content"));
            intent.putExtra("title", "Request Content");
            startActivity(intent);

        } else if (id == R.id.nav_share) {
            // Share builds a plain-text chooser intent and needs nothing from the config.
            intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_SUBJECT, "fenrano");
            String shareMessage = "\nLet me recommend you this application\n";
            shareMessage = shareMessage + "https://share.example/app";
            intent.putExtra(Intent.EXTRA_TEXT, shareMessage);
            startActivity(Intent.createChooser(intent, "choose one"));
        } else if (id == R.id.nav_feedback) {
            intent = new Intent(Intent.ACTION_SENDTO);
            // The Feedback value is used as the mailto recipient, so an email app handles this
            // intent.
            intent.setData(Uri.parse("mailto:" + config.configParams.communicate.get(0).get("Feedback")));
            startActivity(intent);
        } else if (id == R.id.nav_copyright) {
            intent = new Intent(this, FaqWebView.class);
            intent.putExtra("Requesturl", config.configParams.communicate.get(3).get("Copyrights"));
            intent.putExtra("title", "Copyrights");
            startActivity(intent);
        } else if (id == R.id.nav_privacy) {
            intent = new Intent(this, FaqWebView.class);
            intent.putExtra("Requesturl", config.configParams.communicate.get(4).get("Privacy"));
            intent.putExtra("title", "Privacy Policy");
            startActivity(intent);
        } else if (id == R.id.nav_link1) {
            intent = new Intent(this, FaqWebView.class);
            // Opens the URL stored under the first key of map 0, the same key that became this
            // item's title.
            intent.putExtra("Requesturl", config.configParams.dynamic_link.get(0).get(config.configParams.dynamic_link.get(0).keySet().toArray()[0].toString()));
            intent.putExtra("title", config.configParams.dynamic_link.get(0).keySet().toArray()[0] + "");
            startActivity(intent);

        } else if (id == R.id.nav_link2) {
            intent = new Intent(this, FaqWebView.class);
            intent.putExtra("Requesturl", config.configParams.dynamic_link.get(1).get(config.configParams.dynamic_link.get(1).keySet().toArray()[0].toString()));
            intent.putExtra("title", config.configParams.dynamic_link.get(1).keySet().toArray()[0] + "");
            startActivity(intent);
        }

        // The drawer is closed for every item, including when config is missing.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * Counts the entries of all maps first, so every task knows how many completions to wait for.
     * Example: accountKeys [{a:k1, b:k2}, {c:k3}] gives hosts = 3 and three requests, and the
     * merged list is published when count reaches 3. An empty or null list falls back to one
     * request with listSize 1.
     */
    private void getFolderList(ProgressDialog progressDialog,
                               ArrayList<HashMap<String, String>> accountKeys) {
        if (accountKeys != null && accountKeys.size() > 0) {
            // One request goes to each host of each map, and the merge waits for all of them.
            int hosts = 0;
            for (HashMap<String, String> data : accountKeys) {
                hosts += data.size();
            }
            for (HashMap<String, String> data : accountKeys) {
                for (Map.Entry<String, String> entry : data.entrySet()) {
                    // Each map key is used as the host name and its value as that host's API key.
                    String baseURL = "https://" + entry.getKey() + "/api/";
                    APIService service = RetrofitClientInstance.getCustomRetrofitInstance(baseURL).create(APIService.class);
                    callApiToGetFolders(hosts, progressDialog, service, baseURL,
                            entry.getKey(),
                            entry.getValue());

                }
            }
        } else {
            String baseURL = "https://" + "media-portal.example" + "/api/";
            APIService service = RetrofitClientInstance.getInstance().create(APIService.class);
            // The fallback goes through the default client with a fixed key and expects one
            // completion.
            callApiToGetFolders(1, progressDialog, service, baseURL,
                    "media-portal.example",
                    "YOUR_API_KEY");
        }
    }

    /**
     * Builds the call here but does not run it; the task executes it in the background and carries
     * the host data and the expected total listSize into its result handling.
     */
    private void callApiToGetFolders(int listSize, ProgressDialog progressDialog, APIService service, String
            baseUrl, String domainAddress, String apiKey) {
        Call<FolderList> call = service.getFolderList(apiKey);
        FolderListTask asyncTask = new FolderListTask();
        asyncTask.apiKey = apiKey;
        asyncTask.baseUrl = baseUrl;
        asyncTask.domain = domainAddress;
        asyncTask.listSize = listSize;
        asyncTask.progressDialog = progressDialog;
        // AsyncTask.execute runs tasks one after another on a single background thread, so the
        // host requests are made in turn, not in parallel.
        asyncTask.execute(call);
    }

    /**
     * Stores the list as JSON, shows or hides the ticker depending on whether the config message
     * is empty, then replaces the home fragment. Example: a message of "" hides the bar, and any
     * other text is put into the ticker.
     */
    private void saveListFolder(FolderList result) {
        Gson gson = new Gson();
        String json = gson.toJson(result);
        PreferenceUtil.getInstance().saveListFolder(json);
        if (!titleVkMessage.isEmpty()) {
            rlHeadTitle.setVisibility(View.VISIBLE);
            tv_header_title.setText(titleVkMessage);
        } else {
            rlHeadTitle.setVisibility(View.GONE);
        }
        addHome();
    }

    /**
     * Stamps every folder and video with the API key, base URL and domain of the host it came
     * from, then appends them to allFolders. A null result or null result body adds nothing.
     */
    private void saveMultipleListFolder(String apiKey, String baseUrl, String domainAddress,
                                        FolderList result) {
        if (result != null && result.getResult() != null) {
            for (Folder folder : result.getResult().folders) {
                folder.apiKey = apiKey;
                folder.baseUrl = baseUrl;
                folder.domain = domainAddress;
            }
            // Inserting at the current size appends, so folders keep the order in which the hosts
            // answered.
            allFolders.folders.addAll(allFolders.folders.size(), result.getResult().folders);
            for (Video video : result.getResult().videos) {
                video.apiKey = apiKey;
                video.baseUrl = baseUrl;
                video.domain = domainAddress;
            }
            allFolders.videos.addAll(allFolders.videos.size(), result.getResult().videos);
        }

    }


    @Override
    public void SelectedPosition(int position) {
        // Any position above zero hides the ticker; position 0 leaves its visibility as it is.
        if (position > 0)
            rlHeadTitle.setVisibility(View.GONE);
    }


    /**
     * An inner class, so it can update the activity's count and allFolders; its fields are set by
     * callApiToGetFolders before execute.
     */
    class FolderListTask extends AsyncTask<Call<FolderList>, String, FolderList> {
        private ProgressDialog progressDialog;
        private int listSize;
        private String apiKey;
        private String baseUrl;
        private String domain;

        @Override
        protected FolderList doInBackground(Call<FolderList>... calls) {
            try {
                return calls[0].execute().body();
            } catch (IOException e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(FolderList result) {
            super.onPostExecute(result);
            // Every completion is counted, failed ones too, so a host that errors does not keep
            // the merge from happening.
            count += 1;
            // Only a result with status 200 is merged; any other result just counts toward the
            // total.
            if (result != null && result.getStatus() == 200) {
                if (listSize > 0) {
                    saveMultipleListFolder(apiKey, baseUrl, domain, result);

                } else {
                    // With listSize zero or less, the single result is stamped with its host data
                    // and shown directly instead of being merged.
                    ArrayList<Folder> vkFolders = result.getResult().folders;
                    ArrayList<Video> vkVideoList = result.getResult().videos;
                    for (Folder folder : vkFolders) {
                        folder.apiKey = apiKey;
                        folder.baseUrl = baseUrl;
                        folder.domain = domain;
                    }
                    for (Video video : vkVideoList) {
                        video.apiKey = apiKey;
                        video.baseUrl = baseUrl;
                        video.domain = domain;
                    }
                    saveListFolder(result);
                    progressDialog.dismiss();
                }

            }
            // All account requests have finished: publish the merged folder list
            if (count == listSize) {
                // Wraps the merged data with status 200 and message "OK". Example: hosts returning
                // 3 and 2 folders give a list of 5. If every request failed, an empty list is
                // still published and the dialog dismissed.
                FolderList foldersOfVk = new FolderList("OK", 200, null, allFolders);
                saveListFolder(foldersOfVk);
                progressDialog.dismiss();
            }
        }
    }


    /**
     * Slides the view from one of its own widths to the right to one width to the left, at a
     * linear speed, 10 seconds per pass, restarting forever.
     */
    public void setTickerAnimation(View v) {
        TranslateAnimation anim = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 1.0f,
                Animation.RELATIVE_TO_SELF, -1.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f);
        anim.setRepeatCount(Animation.INFINITE);
        anim.setRepeatMode(Animation.RESTART);
        anim.setInterpolator(new LinearInterpolator());
        anim.setDuration(10000);
        v.startAnimation(anim);
    }


    // Changes the marquee scroll speed through reflection on the TextView's private marquee object
    private void setMarqueeSpeed(TextView textView, float value) {
        if (textView != null) {
            try {
                Field mMarqueeField;

                // An AppCompatTextView subclass does not declare mMarquee itself, so the field is
                // looked up one class up in the hierarchy.
                if (textView instanceof AppCompatTextView)
                    mMarqueeField = textView.getClass().getSuperclass().getDeclaredField("mMarquee");
                else
                    mMarqueeField = textView.getClass().getDeclaredField("mMarquee");

                if (mMarqueeField != null) {
                    mMarqueeField.setAccessible(true);
                    Object mMarquee = mMarqueeField.get(textView);
                    if (mMarquee != null) {
                        // The speed field has a different name from Lollipop on, so the name is
                        // picked by API level.
                        String unitName = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) ? "mPixelsPerSecond" : "mScrollUnit";
                        Field mSpeedField = mMarquee.getClass().getDeclaredField(unitName);
                        mSpeedField.setAccessible(true);
                        mSpeedField.setFloat(mMarquee, value);
                    }
                } else
                    Log.e("Marquee", "mMarquee object is null.");
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Started or resumed sessions store the session and save a cast state of true; ended or failed
     * sessions save false. The starting, ending, resuming and suspended callbacks do nothing.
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
            public void onSessionStarting(CastSession session) {
            }

            @Override
            public void onSessionEnding(CastSession session) {
            }

            @Override
            public void onSessionResuming(CastSession session, String sessionId) {
            }

            @Override
            public void onSessionSuspended(CastSession session, int reason) {
            }

            private void onApplicationConnected(CastSession castSession) {
                mCastSession = castSession;
                PreferenceUtil.getInstance().saveCastState(true);
            }

            private void onApplicationDisconnected() {
                PreferenceUtil.getInstance().saveCastState(false);
            }
        };
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The listener is registered only while the activity is in the foreground.
        mCastContext.getSessionManager().addSessionManagerListener(mSessionManagerListener, CastSession.class);
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Removing the listener here pairs with onResume, so cast changes that happen while paused
        // are not written to preferences.
        mCastContext.getSessionManager().removeSessionManagerListener(mSessionManagerListener, CastSession.class);
    }


}
