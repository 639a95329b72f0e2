/*
 * Keeps the collected-wallpaper table, one row per saved ImageBean with its name, id, large and
 * small image URIs, video path, file size, a file type and a like flag. The constructor opens the
 * database into a static field shared by the static insertData and queryData and the instance
 * method deleteData. An instance must therefore exist before either static method runs. Rows are
 * added with insertData, read back as ImageBeans by queryData and removed by wallpaper id with
 * deleteData.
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
 * 收藏壁纸表
 *
 */
public class DBHelper extends SQLiteOpenHelper {
    private static Context context;
    private static SQLiteDatabase db;
    public static final int DB_VERSION = 1;
    public static final String DB_NAME = "my_database.db";
    public static final String TABLE_NAME = "wallpaper_db";
    public static final String WALLPAPER_NAME = "wallpaper_name";
    public static final String WALLPAPER_ID = "id";
    public static final String DOWNLOAD_BIG_URI = "download_big_uri";
    public static final String DOWNLOAD_SMALL_URI = "download_small_uri";
    public static final String VIDEO_URI = "video_uri";
    public static final String FILE_SIZE = "file_size";
    public static final String FILE_TYPE = "file_type";
    public static final String IS_LIKE = "is_like";

    public DBHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
        DBHelper.context = context;
        db = getWritableDatabase();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

        String sql = "create table " + TABLE_NAME + "(_id integer primary key autoincrement, "
                + WALLPAPER_NAME + " varchar, " + WALLPAPER_ID + " intager," + DOWNLOAD_BIG_URI + " varchar,"
                + DOWNLOAD_SMALL_URI + " varchar," + VIDEO_URI + " varchar,"
                + FILE_SIZE + " intager," + FILE_TYPE + " intager," + IS_LIKE + " intager" + ")";
        db.execSQL(sql);
    }

    /**
     * type and like come from the caller rather than from the bean, so the same bean is stored
     * under whatever file type and like flag the caller passes.
     */
    public static void insertData(ImageBean imageBean, int type, int like) {
        ContentValues cv = new ContentValues();
        cv.put(WALLPAPER_NAME, imageBean.getName());
        cv.put(WALLPAPER_ID, imageBean.getId());
        cv.put(DOWNLOAD_BIG_URI, imageBean.getImage_big());
        cv.put(DOWNLOAD_SMALL_URI, imageBean.getImage_small());
        cv.put(VIDEO_URI, imageBean.getVideo_path());
        cv.put(FILE_SIZE, imageBean.getFilesize());
        cv.put(FILE_TYPE, type);
        cv.put(IS_LIKE, like);
        long l = db.insert(TABLE_NAME, null, cv);
        Log.d("1507", "l: " + l);
    }

    /**
     * Reads every row in table order without filtering; an empty table gives an empty list. Column
     * indices are looked up once and reused for each row, the stored file type is copied into the
     * bean's type, and the cursor is closed before the list is returned.
     */
    public static ArrayList<ImageBean> queryData() {
        Cursor c = db.query(TABLE_NAME, null, null, null, null, null, null);
        int name = c.getColumnIndex(WALLPAPER_NAME);
        int id = c.getColumnIndex(WALLPAPER_ID);
        int downloadBigUri = c.getColumnIndex(DOWNLOAD_BIG_URI);
        int downloadSmallUri = c.getColumnIndex(DOWNLOAD_SMALL_URI);
        int videoUri = c.getColumnIndex(VIDEO_URI);
        int fileSize = c.getColumnIndex(FILE_SIZE);
        int fileType = c.getColumnIndex(FILE_TYPE);
        Log.d("1507", "c: " + c.getCount());
        ArrayList<ImageBean> data = new ArrayList<>();
        while (c.moveToNext()) {
            ImageBean imageBean = new ImageBean();
            imageBean.setName(c.getString(name));
            imageBean.setId(c.getInt(id));
            imageBean.setImage_big(c.getString(downloadBigUri));
            imageBean.setImage_small(c.getString(downloadSmallUri));
            imageBean.setVideo_path(c.getString(videoUri));
            imageBean.setFilesize(c.getInt(fileSize));
            imageBean.setType(c.getInt(fileType));
            data.add(imageBean);
        }
        c.close();
        return data;
    }

    /**
     * Removes every row whose id column equals the bean's id as a string, so several rows inserted
     * for one wallpaper all go at once; nothing happens if none match.
     */
    public void deleteData(ImageBean imageBean) {
        db.delete(TABLE_NAME, WALLPAPER_ID + " = ?", new String[]{imageBean.getId() + ""});
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
