/*
 * Stores per-category like state in one SQLite table of type, type image resource id and is_like.
 * The constructor opens the database into a static field that all three static methods use, so an
 * instance must be created before any insert, update or query. Inserts check the row count through
 * queryLikeData, updates match rows by type, and queries return rows sorted by is_like descending.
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
 * 收藏类型表
 *
 */
public class DBCollectionType extends SQLiteOpenHelper {

    private static Context context;
    private static SQLiteDatabase db;
    public static final String LIKE_TYPE_NAME = "like_type_db";
    public static final String TYPE = "type";
    public static final String IS_LIKE = "is_like";
    public static final String TYPE_IMAGE_ID = "type_image_id";
    public static final String DB_NAME = "collectionType_database.db";
    public static final int DB_VERSION = 1;

    public DBCollectionType(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
        DBCollectionType.context = context;
        db = getWritableDatabase();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

        String like_type_db_sql = "create table " + LIKE_TYPE_NAME + "(_id integer primary key autoincrement, "
                + TYPE + " intager," + TYPE_IMAGE_ID + " intager,"
                + IS_LIKE + " intager" + ")";
        db.execSQL(like_type_db_sql);

    }

    /**
     * Adds a row only while the table has fewer than 11. Once 11 rows exist the call does nothing
     * and reports nothing. Repeated calls with the same type each add their own row until that cap
     * is reached.
     */
    public static void insertLikeData(ImageBean imageBean) {
        ArrayList<ImageBean> list = queryLikeData();
        if (list.size() < 11) {//只需要存储11种类型的收藏
            ContentValues cv = new ContentValues();
            cv.put(TYPE, imageBean.getType());
            cv.put(TYPE_IMAGE_ID, imageBean.getTypeImageId());
            cv.put(IS_LIKE, imageBean.getLike());
            // insert returns the new row id, or -1 if SQLite rejected the row; the value is only
            // logged.
            long l = db.insert(LIKE_TYPE_NAME, null, cv);
            Log.d("1507","l: "+l);
        }

    }

    //更新收藏数据
    public static void updateDataIsLike(ImageBean imageBean) {
        ContentValues values = new ContentValues();
        values.put(IS_LIKE, imageBean.getLike());
        //更新一行数据
        db.update(LIKE_TYPE_NAME,values, TYPE + " = ?", new String[]{imageBean.getType() + ""});
    }

    public static ArrayList<ImageBean> queryLikeData() {
        Cursor c = db.query(LIKE_TYPE_NAME, null, null, null, null, null, IS_LIKE + " desc");
        int type = c.getColumnIndex(TYPE);
        int isLike = c.getColumnIndex(IS_LIKE);
        int typeImageId = c.getColumnIndex(TYPE_IMAGE_ID);
        Log.d("1507", "c: " + c.getCount());
        ArrayList<ImageBean> data = new ArrayList<>();
        while (c.moveToNext()) {
            ImageBean imageBean = new ImageBean();
            imageBean.setType(c.getInt(type));
            imageBean.setLike(c.getInt(isLike));
            imageBean.setTypeImageId(c.getInt(typeImageId));
            data.add(imageBean);
        }
        c.close();
        return data;
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
