/*
 * Sends open-platform requests through a Retrofit service, and every call passes an interceptor
 * that swaps in the configured server's scheme, host and port. getCloudStorageStatus builds the
 * service, queues the request and leaves the answer to the caller's Callback. Gson turns the body
 * into the response bean.
 */
package com.velbezo.mylibrary.ui.net;

import android.os.Handler;
import android.os.Looper;

import com.velbezo.mylibrary.ui.module.bean.openys7.GetCloudStorageStatusResponseBean;
import com.velbezo.mylibrary.ui.net.service.OpenYs7Service;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import retrofit2.Callback;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Calls to the Ezviz open platform through OpenYs7Service. The service names full URLs; the
 * system property "ys7.openapi.url" (scheme, host and port, e.g. http://127.0.0.1:8080/) sends
 * them to another server with the same paths. Callbacks run on the main thread.
 */
public class HttpUtils {

    public static final String OPEN_API_URL = "ys7.openapi.url";

    /**
     * Builds a new client and Retrofit on every call, so a changed property takes effect on the
     * next request.
     */
    private static OpenYs7Service service() {
        // HttpUrl.get throws IllegalArgumentException when the property is not a valid http or
        // https URL.
        final HttpUrl server = HttpUrl.get(System.getProperty(OPEN_API_URL, "https://open.ys7.com/"));
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(chain -> {
            Request request = chain.request();
            // Only scheme, host and port are replaced. The path and query written in the service's
            // full URL stay, so a path such as /api/x is kept on the new server.
            HttpUrl url = request.url().newBuilder().scheme(server.scheme()).host(server.host()).port(server.port()).build();
            return chain.proceed(request.newBuilder().url(url).build());
        }).build();
        Handler main = new Handler(Looper.getMainLooper());
        // Retrofit hands each result to this executor, which posts it to the main looper, so
        // onResponse and onFailure run on the main thread.
        return new Retrofit.Builder().baseUrl(server).client(client).callbackExecutor(main::post)
                .addConverterFactory(GsonConverterFactory.create()).build().create(OpenYs7Service.class);
    }

    /**
     * Asks for the cloud-storage state of one camera; the answer goes to callback.
     */
    public static void getCloudStorageStatus(String accessToken, String deviceSerial, int cameraNo, Callback<GetCloudStorageStatusResponseBean> callback) {
        // enqueue returns at once; the request runs on OkHttp's threads.
        service().getCloudStorageMessage(accessToken, deviceSerial, cameraNo).enqueue(callback);
    }
}
