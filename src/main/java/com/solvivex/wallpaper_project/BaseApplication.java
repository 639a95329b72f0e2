/*
 * Sets up process-wide services when the app starts: a default font, the OkGo HTTP client, a crash
 * handler and three database helpers kept in static fields. It then seeds the collection-type
 * table with one row per category code from 128 to 138, each paired with its background image, and
 * then starts the AdConnect hooks. The static fields are state shared with other screens, such as
 * downloadPage and currentClassification, which MainActivity reads and writes.
 */
package com.solvivex.wallpaper_project;

import android.app.Application;

import com.li.base.ad.AdConnect;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.cookie.store.PersistentCookieStore;
import com.solvivex.wallpaper_project.db.DBCollectionType;
import com.solvivex.wallpaper_project.db.DBHelper;
import com.solvivex.wallpaper_project.db.DBMyDownload;
import com.solvivex.wallpaper_project.entrty.ImageBean;
import com.solvivex.wallpaper_project.utils.FontsUtils;
import com.solvivex.wallpaper_project.utils.GecExceptionHandle;

import java.util.logging.Level;

public class BaseApplication extends Application {
    public static int mainCurrent = 128;
    /**
     * Category codes run from 128 to 138. currentClassification starts at the first code, and
     * MainActivity.setTitleTv maps it to a title.
     */
    public static int currentClassification = 128;
    /**
     * Selects what the shared download page in MainActivity shows: 0 for downloads, 1 for
     * collections. It has to be set before that page is switched to.
     */
    public static int downloadPage = 0;
    /**
     * These helpers stay null until onCreate assigns them, so nothing may use them before the
     * Application is created.
     */
    public static DBHelper dbHelper;
    public static DBMyDownload dbMyDownload;
    public static DBCollectionType dbCollectionType;

    @Override
    public void onCreate() {
        super.onCreate();
        FontsUtils.setDefaultFont(this, "SERIF", "fonts/text_type.TTF");
        //必须调用初始化
        OkGo.init(this);
        //以下都不是必须的，根据需要自行选择,一般来说只需要 debug,缓存相关,cookie相关的 就可以了
        OkGo.getInstance().debug("OkGo", Level.INFO, true)
                //如果使用默认的 60秒,以下三行也不需要传
                .setConnectTimeout(60000L)  //全局的连接超时时间
                .setReadTimeOut(60000L)     //全局的读取超时时间
                .setWriteTimeOut(60000L)    //全局的写入超时时间
                .setCacheMode(CacheMode.NO_CACHE)
                .setCacheTime(-1L)    //缓存时间
                .setRetryCount(3)   //默认3次，-1无限次,不想要错误重试，设置0
                .setCookieStore(new PersistentCookieStore())//设置cookie持久化存储，内存没有Cookie
                .setCertificates();

        GecExceptionHandle.getInstance().init(getApplicationContext());
        dbHelper = new DBHelper(getApplicationContext());
        dbMyDownload = new DBMyDownload(getApplicationContext());
        dbCollectionType = new DBCollectionType(getApplicationContext());
        // Runs eleven passes, for i from 128 to 138, so the default branch is never taken. The
        // loop runs on every process start, so insertLikeData receives the same eleven rows each
        // time, each with like set to 0.
        for (int i = 128; i < 139;i++) {
            ImageBean imageBean = new ImageBean();
            imageBean.setType(i);
            imageBean.setLike(0);
            switch (i) {
                case 128:
                    imageBean.setTypeImageId(R.mipmap.three_d_background);
                    break;
                case 129:
                    imageBean.setTypeImageId(R.mipmap.animals_background);
                    break;
                case 130:
                    imageBean.setTypeImageId(R.mipmap.art_background);
                    break;
                case 131:
                    imageBean.setTypeImageId(R.mipmap.cars_background);
                    break;
                case 132:
                    imageBean.setTypeImageId(R.mipmap.cartoon_background);
                    break;
                case 133:
                    imageBean.setTypeImageId(R.mipmap.city_background);
                    break;
                case 134:
                    imageBean.setTypeImageId(R.mipmap.cute_background);
                    break;
                case 135:
                    imageBean.setTypeImageId(R.mipmap.natural_background);
                    break;
                case 136:
                    imageBean.setTypeImageId(R.mipmap.people_background);
                    break;
                case 137:
                    imageBean.setTypeImageId(R.mipmap.simple_background);
                    break;
                case 138:
                    imageBean.setTypeImageId(R.mipmap.sports_background);
                    break;
                default:
                    break;
            }
            dbCollectionType.insertLikeData(imageBean);
        }
        AdConnect.closeAndroidPDialog();
        AdConnect.connectToFBAppLink(this);
        AdConnect.registerTimeBroadcast(getApplicationContext());
    }
}
