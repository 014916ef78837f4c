package com.melberio.utils;

import android.os.Handler;
import android.os.Looper;

import com.melberio.ClassGlobal;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * Builds the Retrofit client for ClassGlobal.Base_Url. Plain strings go out as they are (multipart
 * text parts), everything else as JSON through Gson; replies are handed to the main thread. The client is rebuilt when the base URL
 * changes, so a changed setting takes effect on the next call.
 */
public class MyRetrofit {

    private static ApiInterface api;
    private static String apiBaseUrl;

    public static synchronized ApiInterface getRetrofitAPI() {
        if (api == null || !ClassGlobal.Base_Url.equals(apiBaseUrl)) {
            OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(60, TimeUnit.SECONDS)
                    .readTimeout(60, TimeUnit.SECONDS)
                    .writeTimeout(60, TimeUnit.SECONDS)
                    .build();
            apiBaseUrl = ClassGlobal.Base_Url;
            api = new Retrofit.Builder()
                    .baseUrl(apiBaseUrl)
                    .client(client)
                    .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                    .addConverterFactory(ScalarsConverterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create())
                    .build()
                    .create(ApiInterface.class);
        }
        return api;
    }
}
