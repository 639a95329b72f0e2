/*
 * Records downloaded wallpapers in a single SQLite table holding name, id, large and small image
 * URIs, video path and file size for each ImageBean. The constructor opens the database into a
 * static field that the static insertData and queryData both use, so an instance must be created
 * first. insertData appends one row per call, and queryData returns all rows as new ImageBeans.
 */
package com.solvivex.wallpaper_project.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.solvivex.wallpaper_project.entrty.ImageBean;

import java.util.ArrayList;

/**
 * 我的下载表
 *
 */
public class DBMyDownload extends SQLiteOpenHelper {
    private static Context context;
    private static SQLiteDatabase db;
    public static final int DB_VERSION = 1;
    public static final String DB_NAME = "my_download_database.db";
    public static final String MY_DOWNLOAD = "my_download_db";
    public static final String WALLPAPER_NAME = "wallpaper_name";
    public static final String WALLPAPER_ID = "id";
    public static final String DOWNLOAD_BIG_URI = "download_big_uri";
    public static final String DOWNLOAD_SMALL_URI = "download_small_uri";
    public static final String VIDEO_URI = "video_uri";
    public static final String FILE_SIZE = "file_size";

    public DBMyDownload(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
        DBMyDownload.context = context;
        db = getWritableDatabase();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

        // _id autoincrement is the row key; the wallpaper's own id is a separate column with no
        // uniqueness rule.
        String sql = "create table " + MY_DOWNLOAD + "(_id integer primary key autoincrement, "
                + WALLPAPER_NAME + " varchar, " + WALLPAPER_ID + " intager," + DOWNLOAD_BIG_URI + " varchar,"
                + DOWNLOAD_SMALL_URI + " varchar," + VIDEO_URI + " varchar,"
                + FILE_SIZE + " intager" + ")";
        db.execSQL(sql);
    }

    /**
     * Each call adds a new row even for an id already stored, so downloading the same wallpaper
     * twice lists it twice.
     */
    public static void insertData(ImageBean imageBean) {
        ContentValues cv = new ContentValues();
        cv.put(WALLPAPER_NAME, imageBean.getName());
        cv.put(WALLPAPER_ID, imageBean.getId());
        cv.put(DOWNLOAD_BIG_URI, imageBean.getImage_big());
        cv.put(DOWNLOAD_SMALL_URI, imageBean.getImage_small());
        cv.put(VIDEO_URI, imageBean.getVideo_path());
        cv.put(FILE_SIZE, imageBean.getFilesize());
        // The returned row id, or -1 on failure, is only logged and not passed to the caller.
        long l = db.insert(MY_DOWNLOAD, null, cv);
        Log.d("1507","l: "+l);
    }


    /**
     * Returns rows in table order with no filter; an empty table gives an empty list. Column
     * indices are fetched once before the loop, and the cursor is closed before the list is
     * returned.
     */
    public static ArrayList<ImageBean> queryData() {
        Cursor c = db.query(MY_DOWNLOAD, null, null, null, null, null, null);
        int name = c.getColumnIndex(WALLPAPER_NAME);
        int id = c.getColumnIndex(WALLPAPER_ID);
        int downloadBigUri = c.getColumnIndex(DOWNLOAD_BIG_URI);
        int downloadSmallUri = c.getColumnIndex(DOWNLOAD_SMALL_URI);
        int videoUri = c.getColumnIndex(VIDEO_URI);
        int fileSize = c.getColumnIndex(FILE_SIZE);
        Log.d("1507","c: "+c.getCount());
        ArrayList<ImageBean> data = new ArrayList<>();
        while (c.moveToNext()) {
            ImageBean imageBean = new ImageBean();
            imageBean.setName(c.getString(name));
            imageBean.setId(c.getInt(id));
            imageBean.setImage_big(c.getString(downloadBigUri));
            imageBean.setImage_small(c.getString(downloadSmallUri));
            imageBean.setVideo_path(c.getString(videoUri));
            imageBean.setFilesize(c.getInt(fileSize));
            data.add(imageBean);
        }
        c.close();
        return data;
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
