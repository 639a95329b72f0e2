/*
 * Splash screen that plays a welcome GIF while it checks four runtime permissions, then opens
 * MainActivity after a two-second delay, or closes itself after the same delay if any permission
 * was denied. Both outcomes go through delayed handler messages: 1 moves on and 2 finishes.
 */
package com.solvivex.wallpaper_project.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.solvivex.wallpaper_project.BaseActivity;
import com.solvivex.wallpaper_project.R;

import java.util.ArrayList;
import java.util.List;

public class WelcomePageActivity extends BaseActivity{
    private ImageView imageView;
    //判读权限
    private String[] permissions= new String[]{
            //网络权限
            Manifest.permission.INTERNET,
            //存储权限
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            //定位权限
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION,
    };
    private static final int MY_PERMISSIONS_REQUEST_CODE = 1;
    /**
     * Delay in milliseconds before either handler message runs.
     */
    private int sleepTime = 2000;
    /**
     * 存放未授权的权限数组
     */
    private List<String> mPermissionList = new ArrayList<>();
    @Override
    public void initView() {
        imageView = findViewById(R.id.image_view);

    }

    @Override
    public void initData() {
        getPermissions();
        loadGIF();
    }
    private void loadGIF(){
        Glide.with(this)
                .load(R.mipmap.welcome_gif)
                .asGif()
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(imageView);
    }
    public void getPermissions(){
        mPermissionList.clear();
        for(int i = 0; i < permissions.length; i++){
            if (ContextCompat.checkSelfPermission(this,permissions[i])
                    != PackageManager.PERMISSION_GRANTED){
                //因为校验其他权限是否有，所以List中只放无权限的数组
                mPermissionList.add(permissions[i]);
            }
        }
        //上面判读完权限，就是以下是否有无权限
        if (mPermissionList.size() > 0){
            // The full array is requested, not only the missing entries; the answer arrives in
            // onRequestPermissionsResult with the same request code.
            ActivityCompat.requestPermissions(this, permissions, MY_PERMISSIONS_REQUEST_CODE);
        }else {
            //延时两秒
            handler.sendEmptyMessageDelayed(1,sleepTime);
            Log.e("yang", "已经授权");
        }
    }
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        //有无权限都成立，判读标志
        boolean hasPermissionDismiss = false;
        // A result under any other request code leaves the flag false and so still continues to
        // MainActivity.
        if (MY_PERMISSIONS_REQUEST_CODE == requestCode){
            //遍历判断是否有没权限的权限
            for (int i = 0; i < grantResults.length; i++){
                // An empty result array finds no denial and continues to MainActivity.
                if (grantResults[i] == PackageManager.PERMISSION_DENIED){
                    hasPermissionDismiss = true;
                    break;
                }
            }
        }
        if (hasPermissionDismiss) {
            //存在未授权的权限，关闭APP
            //延时两秒
            handler.sendEmptyMessageDelayed(2,sleepTime);
            Toast.makeText(this, "Permission denied. Two seconds to exit", Toast.LENGTH_SHORT).show();
        }else{
            //延时两秒
            handler.sendEmptyMessageDelayed(1,sleepTime);
            Log.e("yang", "已全部授权");
        }
    }
    /**
     * Created on the main thread, so the delayed messages start activities and finish there.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 1:
                    Intent intent = new Intent();
                    // Finishing after the start keeps the splash out of the back stack, so Back
                    // from MainActivity does not return here.
                    intent.setClass(WelcomePageActivity.this, MainActivity.class);
                    startActivity(intent);
                    //finish掉这个Activity
                    WelcomePageActivity.this.finish();
                    break;
                case 2:
                    finish();
                    break;
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A splash left before its delay ends opens nothing.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public int intiLayout() {
        return R.layout.welcome_page_activity;
    }
}
