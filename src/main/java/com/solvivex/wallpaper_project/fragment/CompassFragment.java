/*
 * Shows a compass needle, a side-of-the-world label and the device's whole-number longitude,
 * latitude and altitude. setUpView finds the views, builds a Compass whose listener moves each new
 * azimuth onto the UI thread to rotate the arrow and relabel the direction, and starts GPS updates
 * through MyListener. The compass is started in onStart and onResume and stopped in onPause and
 * onStop, while GPS updates run until onDestroyView. currentAzimuth carries the last drawn angle
 * so each rotation animates from where the previous one ended.
 */
package com.solvivex.wallpaper_project.fragment;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.solvivex.wallpaper_project.BaseFragment;
import com.solvivex.wallpaper_project.R;
import com.solvivex.wallpaper_project.gpslocation.GPSLocationListener;
import com.solvivex.wallpaper_project.gpslocation.GPSLocationManager;
import com.solvivex.wallpaper_project.view.Compass;
import com.solvivex.wallpaper_project.view.SOTWFormatter;

/**
 * @Description: 指南针fragment
 */
public class CompassFragment extends BaseFragment {
    private static final String TAG = "CompassActivity";
    private View view;
    private Context context;
    private Compass compass;
    private ImageView arrowView;
    /**
     * Last azimuth drawn, in degrees; it starts at 0, so the first animation turns from the
     * arrow's unrotated position.
     */
    private float currentAzimuth;
    private TextView sotwLabel; // SOTW is for "side of the world"
    private GPSLocationManager gpsLocationManager;
    private TextView longitudeTv;
    private TextView latitudeTv;
    private TextView altitudeTv;
    private SOTWFormatter sotwFormatter;

    @Override
    protected int setLayoutResourceID() {
        return R.layout.compass_fragment;
    }

    @Override
    protected void setUpData() {
    }

    @Override
    protected void setUpView() {
        view = getContentView();
        context = getMContext();
        sotwFormatter = new SOTWFormatter(context);
        arrowView = view.findViewById(R.id.compass_pointer_iv);
        sotwLabel = view.findViewById(R.id.sotw_label); // sotw = side of the world
        longitudeTv = view.findViewById(R.id.longitude_tv);
        latitudeTv = view.findViewById(R.id.latitude_tv);
        altitudeTv = view.findViewById(R.id.altitude_tv);
        setupCompass();
        gpsLocationManager = GPSLocationManager.getInstances(getActivity());
        // MyListener keeps receiving location callbacks until onDestroyView calls stop on the same
        // manager.
        gpsLocationManager.start(new MyListener());
    }

    class MyListener implements GPSLocationListener {
        // 定位结果回调，重写此方法
        @Override
        public void UpdateLocation(Location location) {
            if (null != location) {
                // The int casts truncate toward zero, so a longitude of 116.9 shows "116°" and a
                // latitude of -33.7 shows "-33°".
                longitudeTv.setText((int) location.getLongitude() + "°");
                latitudeTv.setText((int) location.getLatitude() + "°");
                altitudeTv.setText((int) location.getAltitude() + "m");
            }
        }

        // 位置提供者状态发生变化时回调，重写此方法 providder: 位置提供器 ;status: LocationProvider.OUT_OF_SERVICE(0)无服务时
        // LocationProvider.TEMPORARILY_UNAVAILABLE(1)停止服务后恢复 LocationProvider.AVAILABLE(2)恢复服务时； Bundle为供应商提供的其他信息的返回
        @Override
        public void UpdateStatus(String provider, int status, Bundle extras) {
            // Only status changes from the GPS provider produce a toast; the status code and
            // extras are not used.
            if (LocationManager.GPS_PROVIDER.equals(provider)) {
                Toast.makeText(context, "Location Type：" + provider, Toast.LENGTH_SHORT).show();
            }
        }

        // GPS位置提供者状态发生变化时回调，重写此方法
        @Override
        public void UpdateGPSProviderStatus(int gpsStatus) {
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        Log.d(TAG, "start compass");
        // Together with onResume and onPause, this keeps the compass running while the fragment is
        // on screen and stops it once the fragment pauses.
        compass.start();
    }

    @Override
    public void onPause() {
        super.onPause();
        compass.stop();
    }

    @Override
    public void onResume() {
        super.onResume();
        compass.start();
    }

    @Override
    public void onStop() {
        super.onStop();

        Log.d(TAG, "stop compass");
        compass.stop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // setUpView starts the GPS updates again when the view is made anew.
        gpsLocationManager.stop();
    }

    private void setupCompass() {
        compass = new Compass(context);
        Compass.CompassListener compassListener = getCompassListener();
        compass.setListener(compassListener);
    }

    private void adjustArrow(float azimuth) {
        Log.d(TAG, "will set rotation from " + currentAzimuth + " to " + azimuth);
        // 这是一个矩阵变换
        Animation animation = new RotateAnimation(-currentAzimuth, -azimuth, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        // Stored before the animation runs so the next call starts from this call's end angle.
        currentAzimuth = azimuth;
        animation.setDuration(500);
        animation.setRepeatCount(0); // 动画将执行一次
        // Only the drawing is animated, not the view's own rotation, so without fill-after the
        // arrow would snap back to 0° after 500 ms.
        animation.setFillAfter(true); // 动画结束后，视图会保持动画结束时的状态
        arrowView.startAnimation(animation);
    }

    private void adjustSotwLabel(float azimuth) {
        // The azimuth is truncated to an int before formatting, so 359.8 is formatted as 359.
        sotwLabel.setText("  " + sotwFormatter.format((int) azimuth));
    }

    private Compass.CompassListener getCompassListener() {
        return new Compass.CompassListener() {
            @Override
            public void onNewAzimuth(final float azimuth) {
                // View changes must happen on the UI thread, so the new azimuth is posted there
                // before the arrow and label are updated.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        adjustArrow(azimuth);
                        adjustSotwLabel(azimuth);
                    }
                });
            }
        };
    }

}
