/*
 * Builds Retrofit instances with lenient Gson conversion against a fixed base URL, each backed by
 * a new OkHttp client with three-minute connect, read and write timeouts and a caller-chosen
 * redirect policy. createRetrofit adds an interceptor that puts one User-Agent on every request.
 * That agent is built once from the app label, a fixed version text, the package name, the SDK
 * level, OkHttp's own agent string and the device name. createPlainRetrofit sends requests with
 * whatever headers the call sets.
 */
package com.example.videodownloader.tik.api;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.internal.Version;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiClient {

    public static Retrofit createRetrofit(Context context, boolean followRedirects) {
        GsonBuilder gsonBuilder = new GsonBuilder();
        // Lenient parsing lets Gson accept JSON that strict mode rejects, such as unquoted names
        // or single-quoted strings.
        gsonBuilder.setLenient();
        Gson gson = gsonBuilder.create();
        // Calls that pass an absolute URL through @Url replace this base entirely.
        return new Retrofit.Builder()
                .baseUrl("https://your.api.url/")
                .client(createInterceptedClient(context, followRedirects))
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build();
    }

    /**
     * Same as createRetrofit but without the User-Agent interceptor, so a header set per call, as
     * in downloadPage, reaches the server unchanged.
     */
    public static Retrofit createPlainRetrofit(Context context, boolean followRedirects) {
        GsonBuilder gsonBuilder = new GsonBuilder();
        gsonBuilder.setLenient();
        Gson gson = gsonBuilder.create();
        return new Retrofit.Builder()
                .baseUrl("https://your.api.url/")
                .client(createPlainClient(context, followRedirects))
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build();
    }

    private static OkHttpClient createInterceptedClient(Context context, boolean followRedirects) {
        return new OkHttpClient().newBuilder()
                .followRedirects(followRedirects)
                .connectTimeout(3, TimeUnit.MINUTES)
                .readTimeout(3, TimeUnit.MINUTES)
                .writeTimeout(3, TimeUnit.MINUTES)
                .addInterceptor(new UserAgentInterceptor(context))
                .build();
    }

    private static OkHttpClient createPlainClient(Context context, boolean followRedirects) {
        return new OkHttpClient().newBuilder()
                .followRedirects(followRedirects)
                .connectTimeout(3, TimeUnit.MINUTES)
                .readTimeout(3, TimeUnit.MINUTES)
                .writeTimeout(3, TimeUnit.MINUTES)
                .build();
    }

    /**
     * Replaces the User-Agent of every request through the client with one string built in the
     * constructor.
     */
    static class UserAgentInterceptor implements Interceptor {
        private String userAgent;

        UserAgentInterceptor(Context context) {
            // No separator follows the app label: a label "App" on SDK 30 gives "App1.0.22 (" plus
            // the package name, "; build:22 Android SDK 30) ", then OkHttp's agent and the device
            // name.
            userAgent = getAppName(context) + "1.0.22 ("
                    + context.getPackageName() + "; build:22 Android SDK "
                    + Build.VERSION.SDK_INT + ") "
                    + Version.userAgent() + " " + getDeviceName();
        }

        /**
         * Upper-cases the first letter at the start or after whitespace, leaving other characters
         * as they are; non-letters don't clear the flag, so "1st gen" becomes "1St Gen". Null or
         * empty input is returned unchanged.
         */
        private String capitalizeWords(String str) {
            if (TextUtils.isEmpty(str)) {
                return str;
            }
            char[] arr = str.toCharArray();
            boolean capitalizeNext = true;
            StringBuilder phrase = new StringBuilder();
            for (char c : arr) {
                if (capitalizeNext && Character.isLetter(c)) {
                    phrase.append(Character.toUpperCase(c));
                    capitalizeNext = false;
                } else {
                    if (Character.isWhitespace(c)) {
                        capitalizeNext = true;
                    }
                    phrase.append(c);
                }
            }

            return phrase.toString();
        }

        private String getDeviceName() {
            String manufacturer = Build.MANUFACTURER;
            String model = Build.MODEL;
            // The check is case-sensitive; with manufacturer "Google" and model "Pixel 5" the
            // result is "Google Pixel 5", and in this branch the model itself isn't capitalized.
            if (model.startsWith(manufacturer)) {
                return capitalizeWords(model);
            } else {
                return capitalizeWords(manufacturer) + " " + model;
            }
        }

        public String getAppName(Context context) {
            ApplicationInfo applicationInfo = context.getApplicationInfo();
            int stringId = applicationInfo.labelRes;
            // A labelRes of 0 means the label is literal text in nonLocalizedLabel rather than a
            // string resource.
            return stringId == 0 ? applicationInfo.nonLocalizedLabel.toString() : context.getString(stringId);
        }

        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            // Removing before adding leaves exactly one User-Agent header, replacing any the call
            // set.
            Request newRequest = request.newBuilder()
                    .removeHeader("User-Agent")
                    .addHeader("User-Agent", userAgent)
                    .build();
            return chain.proceed(newRequest);
        }

    }
}
