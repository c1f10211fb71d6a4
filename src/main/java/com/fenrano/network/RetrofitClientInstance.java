package com.fenrano.network;

import android.os.Handler;
import android.os.Looper;

import com.fenrano.MyApplication;
import com.fenrano.R;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitClientInstance {

    private static final String DEFAULT_MEDIA_URL = "https://media-portal.example/api/";
    /**
     * One client for every Retrofit built here, so all calls share its pool and dispatcher; the
     * tests read this field to wait for calls.
     */
    private static final OkHttpClient client = new OkHttpClient();

    public RetrofitClientInstance() {
    }

    /** The app's own API, whose address is the api_base_url setting. */
    public static Retrofit getRetrofitInstance() {
        return getCustomRetrofitInstance(MyApplication.self().getString(R.string.api_base_url));
    }

    /** The default media host, used when the config names no account. */
    public static Retrofit getInstance() {
        return getCustomRetrofitInstance(DEFAULT_MEDIA_URL);
    }

    /**
     * Builds a new Retrofit on every call; baseUrl must end in a slash, or Retrofit's builder
     * throws.
     */
    public static Retrofit getCustomRetrofitInstance(String baseUrl) {
        Handler mainHandler = new Handler(Looper.getMainLooper());
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                // Answers come on the main thread, as they do on a device.
                .callbackExecutor(mainHandler::post)
                .build();
    }
}
