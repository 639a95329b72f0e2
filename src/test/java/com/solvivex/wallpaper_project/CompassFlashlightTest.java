/*
 * Checks the compass page, the flashlight page and the azimuth formatter inside a full
 * MainActivity. The compass test feeds accelerometer and magnetometer readings and a GPS fix
 * through Robolectric's shadow services, then reads the labels back. The flashlight test follows a
 * shadow camera's torch mode through taps and through the activity's stop. The formatter test
 * needs no activity and checks each sector boundary.
 */
package com.solvivex.wallpaper_project;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.hardware.camera2.CameraManager;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.animation.RotateAnimation;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.solvivex.wallpaper_project.activity.MainActivity;
import com.solvivex.wallpaper_project.fragment.CompassFragment;
import com.solvivex.wallpaper_project.fragment.FlashlightFragment;
import com.solvivex.wallpaper_project.view.SOTWFormatter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowSensor;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class CompassFlashlightTest extends AppTestBase {

    /**
     * The label text is trimmed, so spacing around the value in the layout does not affect the
     * comparisons.
     */
    private static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString().trim();
    }

    @Test
    public void compassTurnsArrowShowsSideAndPosition() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        MainActivity main = startMain();
        // Both sensors are added before the compass icon is tapped. The events sent below reach
        // the page only through listeners it has registered on them.
        var sensors = shadowOf((SensorManager) main.getSystemService(Context.SENSOR_SERVICE));
        Sensor gravity = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        Sensor magnetic = ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD);
        sensors.addSensor(gravity);
        sensors.addSensor(magnetic);

        tap(main.findViewById(R.id.compass_iv));
        View page = fragment(main.getSupportFragmentManager(), CompassFragment.class).getView();

        // Lying flat with its top to the east: magnetic north is to the device's left.
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(gravity, new float[]{0, 0, 9.81f}).build());
        // With gravity straight along z, this field gives an azimuth of 90. The formatter puts
        // that in sector floor((90 + 22.5) / 45) = 2, which is "E".
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(magnetic, new float[]{-20, 0, -40}).build());
        idle();
        assertEquals("90° E", text(page, R.id.sotw_label));
        assertTrue(page.findViewById(R.id.compass_pointer_iv).getAnimation() instanceof RotateAnimation);

        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLongitude(116.9);
        fix.setLatitude(-33.8);
        fix.setAltitude(52.6);
        var locations = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
        locations.simulateLocation(fix);
        idle();
        // The shown values drop the fraction rather than rounding: 116.9 gives 116, -33.8 gives
        // -33 (toward zero) and 52.6 gives 52.
        assertEquals("116°", text(page, R.id.longitude_tv));
        assertEquals("-33°", text(page, R.id.latitude_tv));
        assertEquals("52m", text(page, R.id.altitude_tv));

        // Leaving the page stops the GPS updates; coming back starts them again.
        tap(main.findViewById(R.id.back_pll));
        assertTrue(locations.getLocationRequests(LocationManager.GPS_PROVIDER).isEmpty());
        tap(main.findViewById(R.id.compass_iv));
        // Exactly one request after coming back means that returning registers again without
        // leaving a duplicate behind.
        assertEquals(1, locations.getLocationRequests(LocationManager.GPS_PROVIDER).size());
    }

    @Test
    public void flashlightTogglesTorchTurnsItOffOnStopAndGoesBack() {
        // The controller is kept so the activity can be paused and stopped at the end.
        var controller = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        MainActivity main = controller.get();
        CameraManager cameras = (CameraManager) main.getSystemService(Context.CAMERA_SERVICE);
        shadowOf(cameras).addCamera("0", ShadowCameraCharacteristics.newCameraCharacteristics());

        tap(main.findViewById(R.id.flashlights_iv));
        ViewPager pager = main.findViewById(R.id.main_viewpager_vp);
        assertEquals(1, pager.getCurrentItem());
        View page = fragment(main.getSupportFragmentManager(), FlashlightFragment.class).getView();
        View button = page.findViewById(R.id.flashlights_iv);

        // Three taps check on, off and on again, so the torch is still lit when the activity stops
        // below.
        tap(button);
        assertTrue(shadowOf(cameras).getTorchMode("0"));
        tap(button);
        assertFalse(shadowOf(cameras).getTorchMode("0"));
        tap(button);
        assertTrue(shadowOf(cameras).getTorchMode("0"));

        tap(page.findViewById(R.id.back_pll));
        assertEquals(4, pager.getCurrentItem());
        assertEquals(View.VISIBLE, main.findViewById(R.id.title_pll).getVisibility());

        controller.pause().stop();
        assertFalse(shadowOf(cameras).getTorchMode("0"));
    }

    @Test
    public void sidesSwitchHalfwayBetweenDirections() {
        SOTWFormatter formatter = new SOTWFormatter(RuntimeEnvironment.getApplication());
        String[] sides = {"N", "NE", "E", "SE", "S", "SW", "W", "NW", "N"};
        for (int i = 0; i < 8; i++) {
            // For each i, 45i + 22 still lies in sector i and 45i + 23 falls in the next: 22 gives
            // 44.5 / 45 ≈ 0.99, which is N, and 23 gives ≈ 1.01, which is NE. At i = 7, 338
            // reaches sector 8, which wraps to N; hence the ninth entry in sides.
            assertEquals((45 * i + 22) + "° " + sides[i], formatter.format(45 * i + 22));
            assertEquals((45 * i + 23) + "° " + sides[i + 1], formatter.format(45 * i + 23));
        }
        assertEquals("0° N", formatter.format(0));
        // The text keeps the number as given, while the side is chosen after normalising: 360
        // becomes 0, which is N, and -90 becomes 270, which lands in sector 6, W.
        assertEquals("360° N", formatter.format(360));
        assertEquals("-90° W", formatter.format(-90));
    }
}
