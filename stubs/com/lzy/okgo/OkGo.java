// Stand-in for OkGo of the OkGo HTTP library (com.lzy.okgo): global settings and one shared
// okhttp3 client, plus OkGo.get(url). Written from what this app calls.
package com.lzy.okgo;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.request.GetRequest;

import java.io.IOException;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;

import okhttp3.CookieJar;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class OkGo {

    public static final long DEFAULT_MILLISECONDS = 60000L;

    private static Application context;
    private static OkGo instance;

    private final Handler delivery = new Handler(Looper.getMainLooper());

    private String debugTag;
    private int debugPriority = Log.DEBUG;
    private boolean logException;

    private long connectTimeout = DEFAULT_MILLISECONDS;
    private long readTimeout = DEFAULT_MILLISECONDS;
    private long writeTimeout = DEFAULT_MILLISECONDS;
    private int retryCount = 3;
    private CookieJar cookieJar = CookieJar.NO_COOKIES;

    private OkHttpClient client;

    private OkGo() {
    }

    /** Must be called once, from Application.onCreate, before anything else. */
    public static void init(Application app) {
        context = app;
    }

    public static Context getContext() {
        if (context == null) {
            throw new IllegalStateException("Call OkGo.init(Application) first");
        }
        return context;
    }

    public static synchronized OkGo getInstance() {
        if (instance == null) {
            instance = new OkGo();
        }
        return instance;
    }

    public static GetRequest get(String url) {
        return new GetRequest(url);
    }

    // ---- settings; each one drops the built client so the next request uses the new values ----

    /** Logs every request URL and every failure through android.util.Log under tag. */
    public synchronized OkGo debug(String tag, Level level, boolean isLogException) {
        // This stub logs only each request's method and URL, plus failures; the real OkGo's debug
        // adds a logging interceptor that also writes headers and bodies.
        debugTag = tag;
        debugPriority = toLogPriority(level);
        logException = isLogException;
        client = null;
        return this;
    }

    public synchronized OkGo setConnectTimeout(long milliseconds) {
        connectTimeout = milliseconds;
        client = null;
        return this;
    }

    public synchronized OkGo setReadTimeOut(long milliseconds) {
        readTimeout = milliseconds;
        client = null;
        return this;
    }

    public synchronized OkGo setWriteTimeOut(long milliseconds) {
        writeTimeout = milliseconds;
        client = null;
        return this;
    }

    /** No response cache is set up, so NO_CACHE (network every time) is what happens. */
    public OkGo setCacheMode(CacheMode mode) {
        // The mode argument is dropped here, whereas the real OkGo stores it as the default cache
        // mode that each request inherits.
        return this;
    }

    /**
     * The time is ignored in this stub, while the real OkGo keeps it as the default cache lifetime
     * that requests inherit.
     */
    public OkGo setCacheTime(long cacheTime) {
        return this;
    }

    /** How often a request is sent again after an IOException; 0 means never, -1 without limit. */
    public synchronized OkGo setRetryCount(int retryCount) {
        this.retryCount = retryCount;
        client = null;
        return this;
    }

    public synchronized OkGo setCookieStore(CookieJar cookieStore) {
        cookieJar = cookieStore == null ? CookieJar.NO_COOKIES : cookieStore;
        client = null;
        return this;
    }

    /** With no certificates given, HTTPS keeps the platform's default trust. */
    public synchronized OkGo setCertificates() {
        client = null;
        return this;
    }

    public Handler getDelivery() {
        return delivery;
    }

    public synchronized OkHttpClient getOkHttpClient() {
        if (client == null) {
            OkHttpClient.Builder builder = new OkHttpClient.Builder()
                    .connectTimeout(connectTimeout, TimeUnit.MILLISECONDS)
                    .readTimeout(readTimeout, TimeUnit.MILLISECONDS)
                    .writeTimeout(writeTimeout, TimeUnit.MILLISECONDS)
                    .cookieJar(cookieJar);
            final int retries = retryCount;
            builder.addInterceptor(new Interceptor() {
                @Override
                public Response intercept(Chain chain) throws IOException {
                    Request request = chain.request();
                    int attempt = 0;
                    while (true) {
                        logRequest(request);
                        try {
                            return chain.proceed(request);
                        } catch (IOException e) {
                            if ((retries >= 0 && attempt >= retries) || chain.call().isCanceled()) {
                                throw e;
                            }
                            attempt++;
                            logFailure("retry " + attempt + " for " + request.url(), e);
                        }
                    }
                }
            });
            client = builder.build();
        }
        return client;
    }

    private void logRequest(Request request) {
        String tag;
        int priority;
        synchronized (this) {
            tag = debugTag;
            priority = debugPriority;
        }
        if (tag != null) {
            Log.println(priority, tag, "--> " + request.method() + " " + request.url());
        }
    }

    /** Logs a failure when debug is on; the stack trace is added when isLogException was true. */
    public void logFailure(String message, Throwable e) {
        String tag;
        boolean withTrace;
        synchronized (this) {
            tag = debugTag;
            withTrace = logException;
        }
        if (tag == null) {
            return;
        }
        if (withTrace && e != null) {
            Log.e(tag, message, e);
        } else {
            Log.e(tag, e == null ? message : message + ": " + e);
        }
    }

    private static int toLogPriority(Level level) {
        if (level == null) {
            return Log.DEBUG;
        }
        int value = level.intValue();
        if (value >= Level.SEVERE.intValue()) {
            return Log.ERROR;
        } else if (value >= Level.WARNING.intValue()) {
            return Log.WARN;
        } else if (value >= Level.INFO.intValue()) {
            return Log.INFO;
        } else if (value >= Level.CONFIG.intValue()) {
            return Log.DEBUG;
        }
        return Log.VERBOSE;
    }
}
