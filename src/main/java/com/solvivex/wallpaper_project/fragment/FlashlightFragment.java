/*
 * Toggles the camera torch from a single image button and hides this page's title when back is
 * tapped. On API 23 and later it calls CameraManager.setTorchMode. On older devices it opens the
 * legacy Camera, sets torch flash mode and starts a preview. torchOff records the state that
 * onClick reads to choose between open and close. onStop calls close, so the torch is put out when
 * the page stops.
 */
package com.solvivex.wallpaper_project.fragment;

import android.content.Context;
import android.content.pm.FeatureInfo;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraManager;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.solvivex.wallpaper_project.BaseFragment;
import com.solvivex.wallpaper_project.R;
import com.solvivex.wallpaper_project.activity.MainActivity;
import com.zhy.android.percent.support.PercentLinearLayout;
import com.zhy.android.percent.support.PercentRelativeLayout;

/**
 * @Describe 手电筒功能界面
 */
public class FlashlightFragment extends BaseFragment implements View.OnClickListener {
    PercentRelativeLayout titlePrl;
    private View view;
    private Context context;
    private PercentLinearLayout backPll;
    private MainActivity mainActivity;
    private ImageView flashlightsIv;
    /**
     * Legacy camera used on pre-M devices while the torch is lit; close() releases it and sets it
     * back to null.
     */
    private Camera camera = null;
    /**
     * true while the torch is off. open() clears it once the torch is lit; close() sets it, even
     * if the torch call threw.
     */
    private boolean torchOff = true;
    private CameraManager cameraManager;
    @Override
    protected int setLayoutResourceID() {
        return R.layout.flashlight_fragment;
    }

    @Override
    protected void setUpView() {
        view = getContentView();
        context = getMContext();
        mainActivity = (MainActivity) getActivity();

        titlePrl = view.findViewById(R.id.title_prl);
        backPll = view.findViewById(R.id.back_pll);
        flashlightsIv = view.findViewById(R.id.flashlights_iv);
    }

    @Override
    protected void setUpData() {
        backPll.setOnClickListener(this);
        flashlightsIv.setOnClickListener(this);

        initCameraManager();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.back_pll:
                // Hides this page's title bar and asks MainActivity to show the title and icon of
                // the fashion wallpaper page.
                titlePrl.setVisibility(View.GONE);
                mainActivity.setMainTitleAndIcon(mainActivity.fashionWallpaperPageNum);
                break;
            case R.id.flashlights_iv:
                // When the torch is off, lightSwitch(false) lights it; otherwise lightSwitch(true)
                // puts it out.
                if (torchOff){
                    lightSwitch(false);
                }else{
                    lightSwitch(true);
                }
                break;
        }
    }

    private void initCameraManager() {
        // The id list is fetched and discarded, so the only visible effect is logging a
        // CameraAccessException. The manager is kept for setTorchMode.
        cameraManager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
        try {
            cameraManager.getCameraIdList();
        } catch (CameraAccessException exception) {
            Log.e("error",exception.getMessage());
        }
    }

    /**
     * true turns the torch off and false turns it on.
     */
    private void lightSwitch(boolean turnOff){
        if (turnOff){
            close();
        }else{
            open();
        }
    }

    private void open(){
        // The icon switches to its lit look first, and each failure return puts it back.
        flashlightsIv.setBackgroundResource(R.mipmap.close_flashlight_ic);
        // setTorchMode needs API 23 (M). Camera id "0" is used without checking that it exists or
        // has a flash; if the torch can't be lit, the icon and state stay off.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                cameraManager.setTorchMode("0", true);
            } catch (Exception e) {
                e.printStackTrace();
                flashlightsIv.setBackgroundResource(R.mipmap.open_flashlight_ic);
                return;
            }
        }else {
            // Below API 23 there is no torch call, so the method looks for the flash feature and
            // drives the legacy camera into torch mode with a running preview.
            FeatureInfo[] features = context.getPackageManager().getSystemAvailableFeatures();
            for (FeatureInfo f : features) {
                if (PackageManager.FEATURE_CAMERA_FLASH.equals(f.name)) { // 判断设备是否支持闪光灯
                    // A camera kept from an earlier open() is reused instead of being opened a
                    // second time.
                    if (null == camera) {
                        try {
                            camera = Camera.open();
                        } catch (RuntimeException e) {
                            // the camera is held by another app
                            e.printStackTrace();
                            flashlightsIv.setBackgroundResource(R.mipmap.open_flashlight_ic);
                            return;
                        }
                    }
                    Camera.Parameters parameters = camera.getParameters();
                    parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                    camera.setParameters(parameters);
                    camera.startPreview();
                }
            }
        }
        torchOff = false;
    }

    private void close(){
        flashlightsIv.setBackgroundResource(R.mipmap.open_flashlight_ic);
        // On API 23 and later the same camera id "0" is switched off, even when the torch was
        // never lit.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                cameraManager.setTorchMode("0", false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }else{
            // Stopping the preview, releasing the camera and nulling the field let the next open()
            // call Camera.open() again.
            if (camera != null) {
                camera.stopPreview();
                camera.release();
                camera = null;
            }
        }
        torchOff = true;
    }

    @Override
    public void onStop() {
        super.onStop();
        // Runs close() whenever the fragment stops, so the torch is switched off and any legacy
        // camera is released when the page leaves view.
        close();
    }
}
