// Stand-in for PersistentCookieStore of the OkGo HTTP library (com.lzy.okgo): an okhttp3 CookieJar
// that keeps cookies in memory and saves them, one entry per host, in SharedPreferences of the
// context given to OkGo.init.
package com.lzy.okgo.cookie.store;

import android.content.Context;
import android.content.SharedPreferences;

import com.lzy.okgo.OkGo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

public class PersistentCookieStore implements CookieJar {

    private static final String PREFS_NAME = "okgo_cookie";

    /** host -> (name|domain|path -> cookie) */
    private final Map<String, Map<String, Cookie>> cookies = new HashMap<>();
    private SharedPreferences prefs;

    private synchronized void load() {
        if (prefs != null) {
            return;
        }
        prefs = OkGo.getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        long now = System.currentTimeMillis();
        for (Map.Entry<String, ?> entry : prefs.getAll().entrySet()) {
            if (!(entry.getValue() instanceof String)) {
                continue;
            }
            Map<String, Cookie> hostCookies = new LinkedHashMap<>();
            for (String line : ((String) entry.getValue()).split("\n")) {
                Cookie cookie = decode(entry.getKey(), line);
                if (cookie != null && cookie.expiresAt() > now) {
                    hostCookies.put(key(cookie), cookie);
                }
            }
            cookies.put(entry.getKey(), hostCookies);
        }
    }

    @Override
    public synchronized void saveFromResponse(HttpUrl url, List<Cookie> newCookies) {
        load();
        String host = url.host();
        Map<String, Cookie> hostCookies = cookies.get(host);
        if (hostCookies == null) {
            hostCookies = new LinkedHashMap<>();
            cookies.put(host, hostCookies);
        }
        long now = System.currentTimeMillis();
        for (Cookie cookie : newCookies) {
            if (cookie.expiresAt() <= now) {
                // An expired cookie is how a server deletes one.
                hostCookies.remove(key(cookie));
            } else {
                hostCookies.put(key(cookie), cookie);
            }
        }
        StringBuilder sb = new StringBuilder();
        for (Cookie cookie : hostCookies.values()) {
            if (sb.length() > 0) {
                sb.append('\n');
            }
            sb.append(cookie.toString());
        }
        if (sb.length() == 0) {
            prefs.edit().remove(host).apply();
        } else {
            prefs.edit().putString(host, sb.toString()).apply();
        }
    }

    @Override
    public synchronized List<Cookie> loadForRequest(HttpUrl url) {
        load();
        long now = System.currentTimeMillis();
        List<Cookie> result = new ArrayList<>();
        for (Map<String, Cookie> hostCookies : cookies.values()) {
            Iterator<Cookie> it = hostCookies.values().iterator();
            while (it.hasNext()) {
                Cookie cookie = it.next();
                if (cookie.expiresAt() <= now) {
                    it.remove();
                } else if (cookie.matches(url)) {
                    result.add(cookie);
                }
            }
        }
        return result;
    }

    private static String key(Cookie cookie) {
        return cookie.name() + "|" + cookie.domain() + "|" + cookie.path();
    }

    /** Cookie.toString() gives a Set-Cookie line; parse it back against the host it came from. */
    private static Cookie decode(String host, String line) {
        try {
            HttpUrl url = new HttpUrl.Builder().scheme("http").host(host).build();
            return Cookie.parse(url, line);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
