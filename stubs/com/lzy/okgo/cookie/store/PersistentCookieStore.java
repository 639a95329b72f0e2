// Stand-in for PersistentCookieStore of the OkGo HTTP library (com.lzy.okgo): an okhttp3 CookieJar
// that keeps cookies, one entry per host, in SharedPreferences of the context given to OkGo.init.
package com.lzy.okgo.cookie.store;

import android.content.Context;
import android.content.SharedPreferences;

import com.lzy.okgo.OkGo;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

public class PersistentCookieStore implements CookieJar {

    private final SharedPreferences prefs = OkGo.getContext().getSharedPreferences("okgo_cookie", Context.MODE_PRIVATE);

    /** Replaces the host's cookies of the same name and path; an expired one, how a server deletes a cookie, is dropped. */
    @Override
    public synchronized void saveFromResponse(HttpUrl url, List<Cookie> newCookies) {
        List<Cookie> kept = new ArrayList<>(newCookies);
        for (Cookie old : load(url)) {
            boolean replaced = false;
            for (Cookie cookie : newCookies) {
                replaced |= cookie.name().equals(old.name()) && cookie.path().equals(old.path());
            }
            if (!replaced) {
                kept.add(old);
            }
        }
        StringBuilder lines = new StringBuilder();
        for (Cookie cookie : kept) {
            if (cookie.expiresAt() > System.currentTimeMillis()) {
                lines.append(cookie).append('\n');
            }
        }
        prefs.edit().putString(url.host(), lines.toString()).apply();
    }

    @Override
    public synchronized List<Cookie> loadForRequest(HttpUrl url) {
        List<Cookie> result = new ArrayList<>();
        for (Cookie cookie : load(url)) {
            if (cookie.expiresAt() > System.currentTimeMillis() && cookie.matches(url)) {
                result.add(cookie);
            }
        }
        return result;
    }

    /** The host's saved cookies, one Set-Cookie line each. */
    private List<Cookie> load(HttpUrl url) {
        List<Cookie> cookies = new ArrayList<>();
        for (String line : prefs.getString(url.host(), "").split("\n")) {
            Cookie cookie = line.isEmpty() ? null : Cookie.parse(url, line);
            if (cookie != null) {
                cookies.add(cookie);
            }
        }
        return cookies;
    }
}
