/*
 * Declares the API calls for Retrofit. Each returns a Call that must be enqueued or executed, and
 * Gson turns the JSON body into the model type. The host a call reaches is set by the Retrofit
 * instance that creates the service, not here.
 */
package com.fenrano.network;

import com.fenrano.model.Config;
import com.fenrano.model.FileMedia;
import com.fenrano.model.FolderList;
import com.fenrano.model.LastLogin;
import com.fenrano.model.MediaInfo;
import com.fenrano.model.NewRegister;
import com.fenrano.model.SearchList;
import com.fenrano.model.User;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface APIService {

    @GET("config")
    Call<Config> getConfig();

    @FormUrlEncoded
    @POST("login")
    Call<User> getLogin(@Field("name") String name, @Field("pass") String pass);

    @FormUrlEncoded
    @POST("register")
    Call<NewRegister> getRegister(@Field("mail") String mail);

    @FormUrlEncoded
    @POST("last_login")
    Call<LastLogin> updateLastLogin(@Field("mail") String mail);

    @GET("folder/list")
    Call<FolderList> getFolderList(@Query("key") String key);

    /**
     * Same endpoint as the overload above, with fld_id added to the query.
     */
    @GET("folder/list")
    Call<FolderList> getFolderList(@Query("key") String key, @Query("fld_id") String fldId);

    @GET("search/videos")
    Call<SearchList> getFileSearch(@Query("key") String key, @Query("search_term") String text);

    @GET("file/direct_link")
    Call<FileMedia> getFileMediaMp4(@Query("key") String key, @Query("file_code") String fileCode, @Query("ip") String ip);

    /**
     * Unlike the other GET calls, this one sends no key parameter.
     */
    @GET("file/info")
    Call<MediaInfo> getFileInfo(@Query("file_code") String fileCode);
}
