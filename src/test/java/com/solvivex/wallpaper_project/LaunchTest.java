/*
 * Covers start-up behaviour. This includes the category table filled with types 128 to 138, the
 * serif typeface replaced by the app's font, the splash screen's permission flow with its
 * two-second delay, and the crash handler writing a log file. answerSplash builds a fresh splash
 * each time, so the granted and refused cases in one test do not share an activity.
 */
package com.solvivex.wallpaper_project;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.widget.TextView;

import com.solvivex.wallpaper_project.activity.MainActivity;
import com.solvivex.wallpaper_project.activity.WelcomePageActivity;
import com.solvivex.wallpaper_project.db.DBCollectionType;
import com.solvivex.wallpaper_project.entrty.ImageBean;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LaunchTest extends AppTestBase {

    @Test
    public void startUpFillsCategoriesSetsFontAndSplashOpensMainOnlyWhenAllPermissionsGranted() {
        List<Integer> types = new ArrayList<>();
        // The order from queryLikeData is not relied on. The types are sorted and compared with
        // 128 to 138, eleven in all.
        for (ImageBean category : DBCollectionType.queryLikeData()) {
            types.add(category.getType());
        }
        types.sort(null);
        assertEquals(IntStream.rangeClosed(128, 138).boxed().collect(Collectors.toList()), types);
        // The shadow reports the font file that the serif typeface was built from, which shows the
        // app replaced it at start-up.
        assertEquals("fonts/text_type.TTF", shadowOf(Typeface.SERIF).getFontDescription().getFamilyName());
        TextView title = startMain().findViewById(R.id.title_tv);
        assertSame(Typeface.SERIF, title.getTypeface());

        // The user grants everything the splash asks for: MainActivity opens 2 s later, not before.
        Activity splash = answerSplash(PackageManager.PERMISSION_GRANTED);
        // 1999 ms is just under the delay. The extra 1 ms reaches 2000 ms, when the splash starts
        // MainActivity and finishes.
        idleFor(1999);
        assertNull(shadowOf(splash).getNextStartedActivity());
        idleFor(1);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        // One permission refused: the splash closes 2 s later without opening MainActivity.
        splash = answerSplash(PackageManager.PERMISSION_DENIED);
        assertEquals("Permission denied. Two seconds to exit", ShadowToast.getTextOfLatestToast());
        idleFor(1999);
        // When a permission is refused, the splash does not finish before the 2000 ms mark and
        // starts nothing at all.
        assertFalse(splash.isFinishing());
        idleFor(1);
        assertTrue(splash.isFinishing());
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void aCrashIsWrittenToTheAppsFiles() throws Exception {
        // The default handler is called directly instead of throwing. Afterwards, exactly one file
        // under files/crash must contain the exception's text.
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new IllegalStateException("boom"));
        File[] logs = new File(RuntimeEnvironment.getApplication().getFilesDir(), "crash").listFiles();
        assertEquals(1, logs.length);
        assertTrue(new String(Files.readAllBytes(logs[0].toPath()), "UTF-8").contains("IllegalStateException: boom"));
    }

    /** Starts the launcher activity and answers its permission request, the last one as given. */
    private static Activity answerSplash(int lastResult) {
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(pkg);
        assertEquals(WelcomePageActivity.class.getName(), launch.getComponent().getClassName());
        Activity splash = Robolectric.buildActivity(WelcomePageActivity.class, launch).setup().get();
        String[] asked = shadowOf(splash).getLastRequestedPermission().requestedPermissions;
        int[] results = new int[asked.length];
        Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
        // Only the last requested permission takes the given result; all the others are granted.
        results[asked.length - 1] = lastResult;
        // While the request is open, nothing but the system's permission screen opens.
        idleFor(5000);
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(splash).getNextStartedActivity().getAction());
        assertNull(shadowOf(splash).getNextStartedActivity());
        // The answer is delivered by hand, with request code 1.
        splash.onRequestPermissionsResult(1, asked, results);
        return splash;
    }
}
