/*
 * Shows one wallpaper item, passed in the launching Intent under "imageBean", either as a still
 * image loaded with Glide or as a looping video, and prefers a copy already in the download folder
 * over the remote address. A non-empty image_big selects image mode and an empty or null one
 * selects video mode, and every click handler branches on the same test. Downloads, shares and set
 * requests go through DownLoadFile, whose results come back as broadcasts to MyBroadcastReceiver.
 * Setting the wallpaper runs on a worker thread that reports to the UI thread through handler
 * messages 1 to 4, which close the waiting dialog and re-enable the buttons. The fileName that
 * initData derives from the item's path is reused by the download, share and set paths to find the
 * local copies.
 */
package com.solvivex.wallpaper_project.activity;

import android.app.ProgressDialog;
import android.app.WallpaperManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.dingmouren.videowallpaper.VideoWallpaper;
import com.li.base.ad.AdConnect;
import com.li.base.utils.LoadIngDialog;
import com.li.base.utils.SharedPreferencesUtils;
import com.solvivex.wallpaper_project.BaseActivity;
import com.solvivex.wallpaper_project.BaseApplication;
import com.solvivex.wallpaper_project.R;
import com.solvivex.wallpaper_project.db.DBHelper;
import com.solvivex.wallpaper_project.db.DBMyDownload;
import com.solvivex.wallpaper_project.entrty.ImageBean;
import com.solvivex.wallpaper_project.utils.DownLoadFile;
import com.solvivex.wallpaper_project.view.CustomVideoView;
import com.zhy.android.percent.support.PercentLinearLayout;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class WallpaperDetailsActivity extends BaseActivity implements View.OnClickListener{
    private ImageView wallpaperBackgroundIv;
    private CustomVideoView wallpaperVideoView;
    private PercentLinearLayout backPll,settingsPll,favoritesPll,downloadPll,sharePll;
    private ImageView backIv, favoritesIv;
    /**
     * true while the item is not in the favourites table, so the next click inserts it.
     */
    private boolean notLiked = true;
    /**
     * Becomes true only after a bitmap wallpaper succeeds (handler message 1); from then on the
     * settings button just shows "Already set". The video path never sets it, so video can be set
     * again and again.
     */
    private boolean setWallpaper = false;
    /**
     * Guards the remote-video waiting dialog: the first onPlay call only flips this to true, and
     * the dialog is closed on the second and later calls.
     */
    private boolean playMP4 = false;
    private ArrayList<ImageBean> imageBeans;
    private LoadIngDialog mLoadDialog;
    private Intent intent;
    private ImageBean imageBean;
    private WallpaperManager wallpaperManager;
    private File file;
    private Uri shareUri;
    //保存图片路径
    private String DOWNLOAD_PATH = DownLoadFile.DOWNLOAD_PATH;
    private String SHARE_PATH = DownLoadFile.SHARE_PATH;

    private ProgressDialog waitingDialog;
    private MyBroadcastReceiver myBroadcastReceiver;
    //获取图片大小路径判断
    private String imageBig;
    //图片名称
    private String fileName;
    /**
     * The last element becomes fileName, so the local copy takes the name of the remote file.
     */
    private String[] pathSegments;
    private CountDownTimer timer;
    private String loadStr;

    @Override
    public void initView() {
        wallpaperBackgroundIv = findViewById(R.id.wallpaper_background_iv);
        wallpaperVideoView = findViewById(R.id.wallpaper_videoview);
        backPll = findViewById(R.id.back_pll);
        backIv = findViewById(R.id.back_iv);
        backPll.setOnClickListener(this);
        settingsPll = findViewById(R.id.settings_pll);
        settingsPll.setOnClickListener(this);
        favoritesIv = findViewById(R.id.favorites_iv);
        favoritesPll = findViewById(R.id.favorites_pll);
        favoritesPll.setOnClickListener(this);
        downloadPll = findViewById(R.id.download_pll);
        downloadPll.setOnClickListener(this);
        sharePll = findViewById(R.id.share_pll);
        sharePll.setOnClickListener(this);

        // Used only for the ad countdown text in downloadDialog, apart from the ProgressDialog
        // held in waitingDialog.
        mLoadDialog = new LoadIngDialog(this);
    }

    @Override
    public void initData() {
        intent = this.getIntent();
        // The launching Intent must carry a Serializable ImageBean under this key, because its
        // fields are read at once.
        imageBean = (ImageBean) intent.getSerializableExtra("imageBean");
        imageBig = imageBean.getImage_big();
        if (imageBig != null && !"".equals(imageBig)) {
            wallpaperBackgroundIv.setVisibility(View.VISIBLE);
            wallpaperVideoView.setVisibility(View.GONE);
            //图片
            pathSegments = imageBig.split("/");
            fileName = pathSegments[pathSegments.length - 1];
            // The local path is storage root + DOWNLOAD_PATH + fileName, the same string that
            // settingPllOnClick passes to setWallpaper.
            if (!new DownLoadFile().fileIsExists(DOWNLOAD_PATH, fileName)) {
                loadStr = imageBean.getImage_big();
            } else {
                loadStr = Environment.getExternalStorageDirectory().getPath() + DOWNLOAD_PATH + fileName;
            }
            Glide.with(wallpaperBackgroundIv.getContext())
                    .load(loadStr)
                    .diskCacheStrategy(DiskCacheStrategy.ALL) // 解决从总是重新拉取图片
                    .crossFade()
                    .into(wallpaperBackgroundIv);

        } else {
            wallpaperBackgroundIv.setVisibility(View.GONE);
            wallpaperVideoView.setVisibility(View.VISIBLE);
            //视频
            pathSegments = imageBean.getVideo_path().split("/");
            fileName = pathSegments[pathSegments.length - 1];
            Uri videoUri;
            if (!new DownLoadFile().fileIsExists(DOWNLOAD_PATH, fileName)) {
                // Only a remote video gets the dialog; it stays up until playback reports a play
                // event after the first one.
                showWaitingDialog("loading...");
                wallpaperVideoView.setVideoPath(imageBean.getVideo_path());
            } else {
                //设置加载路径
                String path = Environment.getExternalStorageDirectory().getPath() + DOWNLOAD_PATH + fileName;
                path = path.trim();
                //使用Uri.fromFile(file)说明使用file://访问
                //使用android7.0中新加的FileProvider类访问  Uri.parse方式内容提供者Uri
                //使用FileProvider时，需要为FileProvider指定当前应用的唯一字符串，("com.solvivex.wallpaper_project")
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    videoUri = FileProvider.getUriForFile(this, "com.solvivex.wallpaper_project", new File(path));
                } else {
                    videoUri = Uri.fromFile(new File(path));
                }
                // A local file is set as a Uri, while the remote branch above passes the address
                // string as a path.
                wallpaperVideoView.setVideoURI(videoUri);
            }
            wallpaperVideoView.requestFocus();
            wallpaperVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp)
                {
                    // Cropping lets the video fill the view without bars, and looping keeps the
                    // preview running like a live wallpaper.
                    mp.setVideoScalingMode(MediaPlayer.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING);
                    mp.setLooping(true);
                }
            });
            wallpaperVideoView.setPlayPauseListener(new CustomVideoView.PlayPauseListener() {
                @Override
                public void onPlay() {
                    if (playMP4) {
                        // The dialog exists only for remote video, so for a local file this null
                        // check keeps onPlay from doing anything.
                        if (waitingDialog != null) {
                            waitingDialog.cancel();
                            waitingDialog.dismiss();
                        }
                    } else {
                        playMP4 = true;
                    }
                }

                @Override
                public void onPause() {

                }
            });
            wallpaperVideoView.start();
        }
        //判断是否喜欢
        imageBeans = BaseApplication.dbHelper.queryData();
        for (int i = 0; i < imageBeans.size(); i++) {
            if (imageBeans.get(i).getId() == imageBean.getId()) {
                favoritesIv.setBackgroundResource(R.mipmap.like_ic);
                notLiked = false;
            }
        }
        //广播注册
        myBroadcastReceiver = new MyBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(DownLoadFile.ACTION_SET_WALLPAPER);
        intentFilter.addAction(DownLoadFile.ACTION_DOWNLOAD_OVER);
        intentFilter.addAction(DownLoadFile.ACTION_MY_SHARE);
        // RECEIVER_NOT_EXPORTED limits delivery to broadcasts from this app; onDestroy unregisters
        // the receiver.
        ContextCompat.registerReceiver(this, myBroadcastReceiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
        //设置壁纸
        wallpaperManager = WallpaperManager.getInstance(this);
    }

    /**
     * Inner class so it can reach the activity's fields and handler; it runs on the main thread,
     * so it may touch views directly.
     */
    public class MyBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (DownLoadFile.ACTION_DOWNLOAD_OVER.equals(intent.getAction())) {
                //保存下载图片路径到数据库
                BaseApplication.dbMyDownload.insertData(imageBean);
                downloadPll.setEnabled(true);
                if (waitingDialog != null) {
                    waitingDialog.cancel();
                    waitingDialog.dismiss();
                }
                Toast.makeText(context, "Download complete", Toast.LENGTH_SHORT).show();
            } else if (DownLoadFile.ACTION_SET_WALLPAPER.equals(intent.getAction())) {
                //接广播来的地址
                String pathExtra = intent.getStringExtra("path");
                setWallpaper(pathExtra);

            } else if (DownLoadFile.ACTION_MY_SHARE.equals(intent.getAction())) {
                //广播回来已经下载成功了
                sharePll.setEnabled(true);
                // Sharing goes through the same message 3 as the branch where a share copy already
                // exists, so both build the share Intent the same way.
                handler.sendEmptyMessage(3);
            }
        }
    }

    /**
     * Runs on a new thread so decoding and WallpaperManager work stay off the main thread; views
     * are touched only through handler messages. Image mode decodes the file at path and reports 1
     * on success or 2 on IOException. Video mode first sends 4 to re-enable the button and then
     * passes the path to VideoWallpaper.
     */
    private void setWallpaper(String path) {
        new Thread() {
            @Override
            public void run() {
                super.run();
                if (imageBig != null && !"".equals(imageBig)) {
                    //图片路径转bitmap
                    BitmapDrawable drawable = new BitmapDrawable(path);
                    try {
                        wallpaperManager.setBitmap(drawable.getBitmap());
                        Log.e("yang", "Change The wallpaper");
                        handler.sendEmptyMessage(1);
                    } catch (IOException e) {
                        e.printStackTrace();
                        handler.sendEmptyMessage(2);
                    }
                } else {
                    //重新启用设置按钮
                    handler.sendEmptyMessage(4);
                    //视频
                    VideoWallpaper videoWallpaper = new VideoWallpaper();
                    videoWallpaper.setToWallPaper(WallpaperDetailsActivity.this, path);
                }
            }
        }.start();
    }

    /**
     * Built with no Looper argument, so it binds to the thread that creates the activity, the main
     * thread, and messages sent from the worker thread run there. Codes: 1 set succeeded, 2 set
     * failed, 3 share the local copy, 4 only re-enable the settings button.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    if (waitingDialog != null) {
                        waitingDialog.cancel();
                        waitingDialog.dismiss();
                    }
                    Toast.makeText(WallpaperDetailsActivity.this, "Change The wallpaper", Toast.LENGTH_SHORT).show();
                    settingsPll.setEnabled(true);
                    setWallpaper = true;
                    break;
                case 2:
                    Toast.makeText(WallpaperDetailsActivity.this, "设置失败", Toast.LENGTH_SHORT).show();
                    if (waitingDialog != null) {
                        waitingDialog.cancel();
                        waitingDialog.dismiss();
                    }
                    settingsPll.setEnabled(true);
                    setWallpaper = false;
                    break;
                case 3:
                    // Same location that the share click checks with fileIsExists(SHARE_PATH,
                    // fileName).
                    file = new File(Environment.getExternalStorageDirectory().getPath() + SHARE_PATH + fileName);
                    Log.e("yang", "fil1e ==== " + file.getPath());
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        shareUri = FileProvider.getUriForFile(WallpaperDetailsActivity.this,
                                "com.solvivex.wallpaper_project", file);
                    } else {
                        shareUri = Uri.fromFile(file);
                    }
                    // Always image/jpeg, because the share click downloads image_small even in
                    // video mode.
                    intent.setType("image/jpeg"); // 分享图片
                    intent.putExtra(Intent.EXTRA_STREAM, shareUri);

                    startActivity(Intent.createChooser(intent, "share"));
                    if (waitingDialog != null) {
                        waitingDialog.cancel();
                        waitingDialog.dismiss();
                    }

                    break;
                case 4:
                    settingsPll.setEnabled(true);
                    break;
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_pll:
                finish();
                break;
            case R.id.favorites_pll:
                // Each tap flips between insert and delete, and both branches broadcast
                // "com.start.collection_refresh" so any list of favourites can reload.
                if (notLiked) {
                    BaseApplication.dbHelper.insertData(imageBean, 0, 1);
                    notLiked = false;
                    favoritesIv.setBackgroundResource(R.mipmap.like_ic);
                    sendBroadcast(new Intent("com.start.collection_refresh"));
                } else {
                    BaseApplication.dbHelper.deleteData(imageBean);
                    notLiked = true;
                    sendBroadcast(new Intent("com.start.collection_refresh"));
                    favoritesIv.setBackgroundResource(R.mipmap.not_like_ic);
                }
                break;
            case R.id.settings_pll:
                //设置壁纸
                if (!setWallpaper) {
                    settingPllOnClick();
                } else {
                    Toast.makeText(WallpaperDetailsActivity.this, "Already set", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.download_pll:
                //下载
                if (!new DownLoadFile().fileIsExists(DOWNLOAD_PATH, fileName)) {
                    if (requestPermission()) {
                        if (imageBig != null && !"".equals(imageBig)){
                            downloadDialog(imageBig, fileName, false);
                        }else {
                            downloadDialog(imageBean.getVideo_path(), fileName, false);
                        }
                    }
                } else {
                    Toast.makeText(WallpaperDetailsActivity.this, "Already owned", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.share_pll:
                //分享
                //先获取本地是否存在图片，不存在就下载图片
                boolean share = new DownLoadFile().fileIsExists(SHARE_PATH, fileName);
                if (!share) {
                    //下载图片
                    if (requestPermission()) {
                        // Stays disabled until the ACTION_MY_SHARE broadcast re-enables it.
                        sharePll.setEnabled(false);
                        shareDialog(imageBean.getImage_small(), fileName);
                    }
                } else {
                    //获取img_path路径下的文件生成Uri
                    handler.sendEmptyMessage(3);
                }
                break;
        }
    }

    private void settingPllOnClick() {
        // The button is disabled to block repeat taps. Handler messages 1, 2 or 4 re-enable it, and
        // so does a refused permission.
        settingsPll.setEnabled(false);
        Log.e("yang", "settingPll.OnClick");
        //设置壁纸
        //保存图片
        if (!new DownLoadFile().fileIsExists(DOWNLOAD_PATH, fileName)) {
            //没有图片就下载，下载完成后提示已经下载完成
            if (requestPermission()) {
                Toast.makeText(WallpaperDetailsActivity.this, "Downloading...", Toast.LENGTH_SHORT).show();
                // setWall true tells DownLoadFile this download is for setting, and downloadDialog
                // shows "Setting now..." for images instead of the ad countdown.
                if (imageBig != null && !"".equals(imageBig)){
                    downloadDialog(imageBig, fileName, true);
                }else {
                    downloadDialog(imageBean.getVideo_path(), fileName, true);
                }
            } else {
                Toast.makeText(WallpaperDetailsActivity.this, "No access", Toast.LENGTH_SHORT).show();
                settingsPll.setEnabled(true);
            }

        } else {
            //有图片直接通知壁纸管理器改变壁纸
            if (imageBig != null && !"".equals(imageBig)){
                // Video mode shows no dialog, since its handler message 4 never closes one.
                showWaitingDialog("Setting now...");
            }
            setWallpaper(Environment.getExternalStorageDirectory().getPath() + DOWNLOAD_PATH + fileName);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Only video needs restarting when the user comes back; the image view keeps its content.
        if (imageBig == null || "".equals(imageBig)) {
            wallpaperVideoView.start();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(myBroadcastReceiver);
    }

    @Override
    public int intiLayout() {
        return R.layout.wallpaper_details_activity;
    }

    /**
     * With setWall true, image mode shows the waiting dialog and no ad. With setWall false, unless
     * the "fb_config" preference is 1, an ad is shown with a 10-second countdown dialog. The
     * download starts at once in both cases and does not wait for the countdown.
     */
    private void downloadDialog(String url, String name, boolean setWall) {
        Log.e("yang","setWallpaper === " + setWall);
        if (setWall && imageBean.getImage_big() != null && !"".equals(imageBean.getImage_big())) {
            showWaitingDialog("Setting now...");
        }
        if (!setWall) {
            boolean b = (int) SharedPreferencesUtils.get(WallpaperDetailsActivity.this, "fb_config", 0) == 1 ;
            if (!b) {
                AdConnect.showAD(this);
                mLoadDialog.show();
                mLoadDialog.setText("Downloading... The ad may show.(10s)");
                timer = new CountDownTimer(10000, 1000) {
                    @Override
                    public void onTick(long l) {
                        // Integer division truncates, so a tick with 7400 ms left shows "(7s)".
                        long ls = l / 1000;
                        mLoadDialog.setText("Downloading... The ad may show.(" + ls + "s)");
                    }

                    @Override
                    public void onFinish() {
                        mLoadDialog.setText("Downloading... The ad may show.(0s)");
                        mLoadDialog.cancel();
                        timer.cancel();
                        // cancelAD runs through runOnUiThread so the ad is dismissed on the main
                        // thread.
                        WallpaperDetailsActivity.this.runOnUiThread(AdConnect::cancelAD);
                    }
                };
                timer.start();
            }
        }
        DownLoadFile downLoadFile = new DownLoadFile();
        downLoadFile.onDownLoad(this,url, name, setWall);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Leaving the screen always dismisses any ad still showing.
        AdConnect.cancelAD();
    }

    private void shareDialog(String url, String name) {
        // Closed by handler message 3 once the share copy is ready.
        showWaitingDialog("Loading...");
        DownLoadFile downLoadFile = new DownLoadFile();
        downLoadFile.onDownLoadShare(this,url, name);
    }

    /**
     * Each call makes a new dialog and overwrites the field, so only the latest one can be
     * dismissed; it cannot be cancelled by the user and stays until code dismisses it.
     */
    private void showWaitingDialog(String text) {
        waitingDialog = new ProgressDialog(this);
        waitingDialog.setMessage(text);
        waitingDialog.setIndeterminate(true);
        waitingDialog.setCancelable(false);
        waitingDialog.show();
    }
}
