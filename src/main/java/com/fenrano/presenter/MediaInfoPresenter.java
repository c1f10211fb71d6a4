/*
 * Each request builds its own Retrofit service for the given domain. The MediaInfoInf receives
 * exactly one call per request, whether it succeeds or fails, on the main thread set up by
 * RetrofitClientInstance.
 */
package com.fenrano.presenter;

import com.fenrano.model.MediaInfo;
import com.fenrano.network.APIService;
import com.fenrano.network.RetrofitClientInstance;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Asks a file's host for the file's info and hands the answer to the view.
 */
public class MediaInfoPresenter {

    private final MediaInfoInf view;

    public MediaInfoPresenter(MediaInfoInf view) {
        this.view = view;
    }

    public void getMediaInfo(String domain, String fileCode) {
        APIService service = RetrofitClientInstance.getCustomRetrofitInstance("https://" + domain + "/api/").create(APIService.class);
        service.getFileInfo(fileCode).enqueue(new Callback<MediaInfo>() {
            @Override
            public void onResponse(Call<MediaInfo> call, Response<MediaInfo> response) {
                MediaInfo info = response.body();
                // Retrofit leaves the body null for non-2xx HTTP answers. Success also needs the
                // JSON status field to equal 200.
                if (info != null && info.getStatus() == 200) {
                    view.getMediaInfo(true, info.getMsg(), info);
                } else {
                    // Without a body, the HTTP reason phrase is reported instead, for example
                    // "Service Unavailable" for a 503.
                    view.getMediaInfo(false, info != null ? info.getMsg() : response.message(), null);
                }
            }

            @Override
            public void onFailure(Call<MediaInfo> call, Throwable t) {
                // Connection errors and unreadable bodies end up here.
                view.getMediaInfo(false, t.getMessage(), null);
            }
        });
    }
}
