package com.solvivex.wallpaper_project.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.util.Log;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.FileCallback;

import java.io.File;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Saves wallpapers into external storage and reports the end with a broadcast.
 */
public class DownLoadFile {
    private static final String TAG = "DownLoadFile";
    public static final String DOWNLOAD_PATH = "/tqy_myapp/";
    public static final String SHARE_PATH = "/tqy_myshare/";

    public static final String ACTION_SET_WALLPAPER = "com.start.setWallpaper";
    public static final String ACTION_DOWNLOAD_OVER = "com.start.download_over";
    public static final String ACTION_MY_SHARE = "com.start.my_share";

    /**
     * Whether external storage + dir + name exists.
     */
    public boolean fileIsExists(String dir, String name) {
        return new File(Environment.getExternalStorageDirectory().getPath() + dir + name).exists();
    }

    /**
     * Downloads into the app folder. When done it asks for the wallpaper to be set (setWall) or
     * reports the finished download.
     */
    public void onDownLoad(Context context, String url, String name, boolean setWall) {
        save(context, url, DOWNLOAD_PATH, name, setWall ? ACTION_SET_WALLPAPER : ACTION_DOWNLOAD_OVER);
    }

    /**
     * Downloads into the share folder and reports it with "com.start.my_share".
     */
    public void onDownLoadShare(Context context, String url, String name) {
        save(context, url, SHARE_PATH, name, ACTION_MY_SHARE);
    }

    /**
     * Saves url as external storage + dir + name, then broadcasts action; the set-wallpaper
     * broadcast carries the saved file's path in "path".
     */
    private void save(final Context context, String url, String dir, String name, final String action) {
        OkGo.get(url)
                .tag(context)
                .execute(new FileCallback(Environment.getExternalStorageDirectory().getPath() + dir, name) {
                    @Override
                    public void onSuccess(File file, Call call, Response response) {
                        Intent intent = new Intent(action);
                        if (ACTION_SET_WALLPAPER.equals(action)) {
                            intent.putExtra("path", file.getPath());
                        }
                        context.sendBroadcast(intent);
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        Log.e(TAG, "download of " + action + " failed: " + e);
                    }
                });
    }
}
