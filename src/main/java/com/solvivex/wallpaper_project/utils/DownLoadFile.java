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
    // download folder, also read by WallpaperDetailsActivity
    private static final String DOWNLOAD_PATH = "/tqy_myapp/";
    private static final String SHARE_PATH = "/tqy_myshare/";

    public static final String ACTION_SET_WALLPAPER = "com.start.setWallpaper";
    public static final String ACTION_DOWNLOAD_OVER = "com.start.download_over";
    public static final String ACTION_MY_SHARE = "com.start.my_share";

    public DownLoadFile() {
    }

    /**
     * Whether external storage + dir + name exists.
     */
    public boolean fileIsExists(String dir, String name) {
        try {
            File file = new File(Environment.getExternalStorageDirectory().getPath() + dir + name);
            return file.exists();
        } catch (Exception e) {
            Log.e(TAG, "fileIsExists: " + e);
            return false;
        }
    }

    /**
     * Downloads into the app folder. When done it asks for the wallpaper to be set (setWall) or
     * reports the finished download.
     */
    public void onDownLoad(final Context context, String url, String name, final boolean setWall) {
        String dir = Environment.getExternalStorageDirectory().getPath() + DOWNLOAD_PATH;
        OkGo.get(url)
                .tag(context)
                .execute(new FileCallback(dir, name) {
                    @Override
                    public void onSuccess(File file, Call call, Response response) {
                        Intent intent;
                        if (setWall) {
                            intent = new Intent(ACTION_SET_WALLPAPER);
                            intent.putExtra("path", file.getPath());
                        } else {
                            intent = new Intent(ACTION_DOWNLOAD_OVER);
                        }
                        context.sendBroadcast(intent);
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        Log.e(TAG, "download failed: " + e);
                    }
                });
    }

    /**
     * Downloads into the share folder and reports it with "com.start.my_share".
     */
    public void onDownLoadShare(final Context context, String url, String name) {
        String dir = Environment.getExternalStorageDirectory().getPath() + SHARE_PATH;
        OkGo.get(url)
                .tag(context)
                .execute(new FileCallback(dir, name) {
                    @Override
                    public void onSuccess(File file, Call call, Response response) {
                        Intent intent = new Intent(ACTION_MY_SHARE);
                        context.sendBroadcast(intent);
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        Log.e(TAG, "share download failed: " + e);
                    }
                });
    }
}
