/*
 * Drives the app from launch to its home page inside Robolectric and prints what that page shows.
 * It starts WallpaperApiServer and publishes its address as the wallpaper.api system property. It
 * then builds the launcher activity, answers its permission request, and follows the intent it
 * starts to the main FragmentActivity. From there it polls the home fragment's private fields by
 * reflection until both lists are set, and prints the selected category, the banner URLs and the
 * hot-pick names.
 */
package com.solvivex.wallpaper_project;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.solvivex.wallpaper_project.entrty.ImageBean;
import com.solvivex.wallpaper_project.fragment.FashionWallpaperFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

import wallpaperapi.WallpaperApiServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: runs the app in its host, Robolectric, against the stand-in wallpaper API server, and
 * prints what the home page shows. Not one of the tests (surefire runs only *Test classes); run it
 * with: mvn -q test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void start() throws Exception {
        WallpaperApiServer server = new WallpaperApiServer();
        // The property is set before any activity is built. The finally block stops the server
        // even when a step below throws.
        System.setProperty("wallpaper.api", server.start());
        try {
            // The launcher activity, as the manifest marks it.
            String pkg = RuntimeEnvironment.getApplication().getPackageName();
            // getLaunchIntentForPackage gives null when the manifest declares no launcher
            // activity, and the next statement then throws NullPointerException.
            Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(pkg);
            // setup() drives the activity through create, start and resume until it is visible, so
            // whatever it does on creation has already run.
            Activity splash = Robolectric.buildActivity(
                    Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
            // The user grants what the splash asks for.
            String[] asked = shadowOf(splash).getLastRequestedPermission().requestedPermissions;
            // Granting in the shadow package manager makes later permission checks pass, apart
            // from the callback below.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked);
            // One result per requested permission, each PERMISSION_GRANTED.
            int[] granted = new int[asked.length];
            java.util.Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
            // Called by hand, since Robolectric shows no system dialog that would call it.
            splash.onRequestPermissionsResult(1, asked, granted);
            // Advances the main looper's clock two seconds, so main-thread tasks posted with a
            // delay of up to that long run now.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            // Null here if the splash started nothing in that window, and the next statement then
            // throws.
            Intent next = shadowOf(splash).getNextStartedActivity();
            FragmentActivity main = Robolectric.buildActivity(
                    Class.forName(next.getComponent().getClassName()).asSubclass(FragmentActivity.class), next).setup().get();

            // The last FashionWallpaperFragment found wins; with none, home stays null and the
            // first field() call throws.
            FashionWallpaperFragment home = null;
            for (Fragment f : main.getSupportFragmentManager().getFragments()) {
                if (f instanceof FashionWallpaperFragment) {
                    home = (FashionWallpaperFragment) f;
                }
            }
            // Wait until both requests of the home page have been answered.
            long deadline = System.currentTimeMillis() + 20000;
            // After 20 seconds the loop gives up without failing; a bottomImageBeans still null
            // then stops the run at the for loop below.
            while ((field(home, "randomImageBeans") == null || field(home, "bottomImageBeans") == null)
                    && System.currentTimeMillis() < deadline) {
                // The sleep gives background threads real time; idle() only runs main-looper tasks
                // that are already due.
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
            // Runs anything the last answer posted before the views are read.
            shadowOf(Looper.getMainLooper()).idle();
            for (int id : new int[]{R.id.three_d_tv, R.id.animals_tv, R.id.cars_tv, R.id.cartoon_tv, R.id.city_tv,
                    R.id.cute_tv, R.id.natural_tv, R.id.art_tv, R.id.people_tv, R.id.simple_tv, R.id.sports_tv}) {
                CharSequence text = ((TextView) home.getView().findViewById(id)).getText();
                // The selected label is the one whose text starts with a bullet.
                if (text.toString().startsWith("•")) {
                    System.out.println("Selected category: " + text);
                }
            }
            System.out.println("Banner: " + field(home, "urlList"));
            @SuppressWarnings("unchecked")
            List<ImageBean> picks = (List<ImageBean>) field(home, "bottomImageBeans");
            for (ImageBean pick : picks) {
                System.out.println("Hot pick: " + pick.getName());
            }
        } finally {
            server.stop();
        }
    }

    /**
     * getDeclaredField looks only at the target's own class, not its superclasses, and throws
     * NoSuchFieldException when the name is absent.
     */
    private static Object field(Object target, String name) throws Exception {
        Field field = target.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(target);
    }
}
