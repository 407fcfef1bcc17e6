/*
 * Static holder for the app's HTTP setup. init must run before any service is requested: it stores
 * the context, creates the shared container map and disk cache, and sets the base URL. getService
 * then builds a Retrofit client whose OkHttp chain tags requests as AJAX and forces the network
 * when online. When offline it accepts up to a week of stale cache. It also rewrites network
 * responses to be cacheable for two minutes and logs headers.
 */
package services;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.CacheControl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import services.utils.Utils;

public abstract class ServerManager {
    private static String baseUrl = "";
    private static boolean instance = false;
    private static Context context;
    /**
     * Shared key-value store for session data such as token and user; it stays null until init
     * runs, so reading it earlier throws NullPointerException.
     */
    public static HashMap<String, Object> container;
    private static Cache cache;
    private static final String CACHE_CONTROL = "Cache-Control";

    public static void init(Context mContext, String url) {
        // Later calls return here, so the context, cache and URL from the first call stay;
        // setBaseUrl can still change the URL afterwards.
        if (instance) return;
        context = mContext;
        container = new HashMap<>();
        // provideCache reads context, which is why context is assigned before this line.
        cache = provideCache();
        setBaseUrl(url);
        instance = true;
    }

    /**
     * Each call builds a new Retrofit instance and OkHttp client; all of them share the one Cache
     * made by init.
     */
    public static <T> T getService(Class<T> serviceClass) {
        return getRetrofit().create(serviceClass);
    }

    public static Retrofit getRetrofit() {
        return new Retrofit.Builder()
            .baseUrl(getBaseUrl())
            .client(provideClient())
            .addConverterFactory(GsonConverterFactory.create())
            .build();
    }

    public static String getBaseUrl() {
        return baseUrl;
    }

    public static void setBaseUrl(String baseUrl) {
        ServerManager.baseUrl = baseUrl;
    }

    /**
     * Application interceptors run in the order added, ahead of the cache: AJAX header, then the
     * online/offline cache policy, then logging. The network interceptor runs only when a request
     * actually reaches the network, and edits the response before it is stored.
     */
    protected static OkHttpClient provideClient() {
        return new OkHttpClient.Builder()
            .addInterceptor(provideAjax())
            .addInterceptor(provideOfflineCacheInterceptor())
            .addNetworkInterceptor(provideCacheInterceptor())
            .cache(cache)
            .addInterceptor(provideHttpLoggingInterceptor())
            .build();
    }

    protected static Cache provideCache() {
        Cache cache = null;
        try {
            // Ten megabytes on disk, 10 * 1024 * 1024 = 10,485,760 bytes, in the app's cache
            // directory; if creation throws, null is returned and clients get no disk cache.
            cache = new Cache(new File(context.getCacheDir(), "http-cache"),
                10 * 1024 * 1024);
        } catch (Exception e) {
            Log.e("Eris", "Could not create Cache!: " + e.getMessage());
        }
        return cache;
    }

    protected static Interceptor provideAjax() {
        return new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request request = chain.request();
                Request newRequest = request.newBuilder()
                    .addHeader("X-Requested-With", "XMLHttpRequest")
                    .build();

                return chain.proceed(newRequest);
            }
        };
    }

    protected static Interceptor provideCacheInterceptor() {
        return new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Log.e("Eris Checker","Online  provideCacheInterceptor");
                Response response = chain.proceed(chain.request());

                // re-write response header to force use of cache
                CacheControl cacheControl = new CacheControl.Builder()
                    .maxAge(2, TimeUnit.MINUTES)
                    .build();

                Log.e("Eris","online mode");

                // Replacing the server's Cache-Control lets OkHttp store and reuse this response
                // for 120 seconds whatever the server sent.
                return response.newBuilder()
                    .header(CACHE_CONTROL, cacheControl.toString())
                    .build();
            }
        };
    }

    protected static Interceptor provideOfflineCacheInterceptor() {
        return new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Log.e("Eris Checker","Offline  provideOfflineCacheInterceptor");
                Request request = chain.request();

                // Offline: accept a cached response up to seven days past its freshness rather
                // than going to the network.
                if (!Utils.isInternetConnected(context)) {
                    CacheControl cacheControl = new CacheControl.Builder()
                        .maxStale(7, TimeUnit.DAYS)
                        .build();

                    request = request.newBuilder()
                        .cacheControl(cacheControl)
                        .build();

                    Log.e("Eris","offline mode");
                }else {
                    // Online: bypass cached reads and always fetch, so stored responses are only
                    // served while offline.
                    request = request.newBuilder()
                        .cacheControl(CacheControl.FORCE_NETWORK)
                        .build();
                }

                return chain.proceed(request);
            }
        };
    }
    protected static HttpLoggingInterceptor provideHttpLoggingInterceptor(){
        HttpLoggingInterceptor httpLoggingInterceptor = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
            // regionMatches with ignoreCase compares the first 14 characters, the length of
            // "Authorization:", so that header line is caught in any letter case.
            @Override
            public void log(String message) {
                // keep the auth token out of the log
                if (message != null && message.regionMatches(true, 0, "Authorization:", 0, 14)) {
                    message = "Authorization: <redacted>";
                }
                Log.e("Eris", message);
            }
        });
        // HEADERS level logs request and response lines with their headers, but no bodies.
        httpLoggingInterceptor.setLevel(HttpLoggingInterceptor.Level.HEADERS);
        return httpLoggingInterceptor;
    }
}
