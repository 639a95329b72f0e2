/*
 * Exercises the wallpaper details screen, opened with an item read from the test server the way
 * the lists pass it. It covers showing a video or a picture, favouriting, downloading, setting a
 * still or live wallpaper, sharing, and refusing storage access. The bean and started fields carry
 * the last opened item and the last started intent from the helpers into the assertions. Storage
 * is granted before every test, after the base class has started the server, and the
 * refused-permission test withdraws the grant again.
 */
package com.solvivex.wallpaper_project;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.graphics.Bitmap;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dingmouren.videowallpaper.VideoWallpaper;
import com.solvivex.wallpaper_project.activity.MainActivity;
import com.solvivex.wallpaper_project.activity.WallpaperDetailsActivity;
import com.solvivex.wallpaper_project.db.DBMyDownload;
import com.solvivex.wallpaper_project.entrty.ImageBean;
import com.solvivex.wallpaper_project.fragment.MyCollectionFragment;
import com.solvivex.wallpaper_project.fragment.MyDownloadFragment;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DetailsTest extends AppTestBase {
    private static final String STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    private ImageBean bean;
    private Intent started;

    @Before
    public void grantStorage() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
    }

    /** The details screen for that item, opened as the app's lists open it. */
    private WallpaperDetailsActivity open(int type, int number) throws Exception {
        // The item is kept in the field so assertions can compare the screen against its URLs and
        // its id.
        bean = bean(type, number);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WallpaperDetailsActivity.class);
        intent.putExtra("imageBean", bean);
        WallpaperDetailsActivity details = Robolectric.buildActivity(WallpaperDetailsActivity.class, intent).setup().get();
        idle();
        return details;
    }

    private static void click(Activity activity, int id) {
        tap(activity.findViewById(id));
    }

    private static File saved(String dir, String url) {
        // The file name is the URL's last path segment, placed in the given folder of external
        // storage. For example, a URL ending in /pic.jpg with "/tqy_myapp/" maps to
        // tqy_myapp/pic.jpg under that directory.
        return new File(Environment.getExternalStorageDirectory(), dir + Uri.parse(url).getLastPathSegment());
    }

    private static byte[] served(String url) throws Exception {
        // Reads the bytes straight from the test server; the saved files are compared against
        // these.
        try (InputStream in = new URL(url).openStream()) {
            return in.readAllBytes();
        }
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    private static List<?> list(MainActivity main, Class<? extends Fragment> type, int listId) {
        RecyclerView rv = fragment(main.getSupportFragmentManager(), type).getView().findViewById(listId);
        // Returns the rows the fragment's adapter holds at this moment.
        return ((BaseQuickAdapter<?, ?>) rv.getAdapter()).getData();
    }

    private static List<Integer> ids(List<?> beans) {
        List<Integer> ids = new ArrayList<>();
        for (Object b : beans) {
            ids.add(((ImageBean) b).getId());
        }
        return ids;
    }

    private boolean chooserStarted(Activity activity) {
        // getNextStartedActivity consumes the intent, so it is kept in started for the assertions
        // that follow waitFor.
        started = shadowOf(activity).getNextStartedActivity();
        return started != null;
    }

    @Test
    public void liveWallpaperShowsItsVideo() throws Exception {
        // Items of type 139 carry a video path, so the screen shows the video view and hides the
        // still image.
        WallpaperDetailsActivity details = open(139, 1);
        View video = details.findViewById(R.id.wallpaper_videoview);
        assertEquals(View.VISIBLE, video.getVisibility());
        assertEquals(View.GONE, details.findViewById(R.id.wallpaper_background_iv).getVisibility());
        assertEquals(bean.getVideo_path(), shadowOf((VideoView) video).getVideoPath());
    }

    @Test
    public void favouriteAddsToTableAndListThenRemoves() throws Exception {
        // MainActivity is started first so that its favourites list exists and can be checked for
        // changes made from the details screen.
        MainActivity main = startMain();
        click(open(130, 3), R.id.favorites_pll);
        int other = bean.getId();
        WallpaperDetailsActivity details = open(130, 4);
        ImageView heart = details.findViewById(R.id.favorites_iv);
        click(details, R.id.favorites_pll);
        // Rows come back in the order they were liked, with the earlier item first.
        assertEquals(List.of(other, bean.getId()), ids(BaseApplication.dbHelper.queryData()));
        assertEquals(R.mipmap.like_ic, shadowOf(heart.getBackground()).getCreatedFromResId());
        // Looper time is advanced before the favourites list is read, so the list is only checked
        // after that delay.
        idleFor(600);
        assertEquals(List.of(other, bean.getId()), ids(list(main, MyCollectionFragment.class, R.id.my_collection_rv)));

        // A second tap on the same control removes the favourite from both the table and the list,
        // and resets the heart.
        click(details, R.id.favorites_pll);
        assertEquals(List.of(other), ids(BaseApplication.dbHelper.queryData()));
        assertEquals(R.mipmap.not_like_ic, shadowOf(heart.getBackground()).getCreatedFromResId());
        idleFor(600);
        assertEquals(List.of(other), ids(list(main, MyCollectionFragment.class, R.id.my_collection_rv)));

        // Reopened, a favourite shows as liked.
        ImageView liked = open(130, 3).findViewById(R.id.favorites_iv);
        assertEquals(R.mipmap.like_ic, shadowOf(liked.getBackground()).getCreatedFromResId());
    }

    @Test
    public void downloadSavesFileListsItAndReopenedPictureShowsSavedCopy() throws Exception {
        MainActivity main = startMain();
        WallpaperDetailsActivity details = open(129, 2);
        ImageView image = details.findViewById(R.id.wallpaper_background_iv);
        assertEquals(View.VISIBLE, image.getVisibility());
        assertEquals(View.GONE, details.findViewById(R.id.wallpaper_videoview).getVisibility());
        // Glide's request model shows that the picture loads from the big image URL while the item
        // is not yet saved.
        assertEquals(bean.getImage_big(), glideModel(image));
        click(details, R.id.download_pll);
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView countdown = (TextView) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        // The countdown dialog appears at once, before any download result.
        assertEquals("Downloading... The ad may show.(10s)", countdown.getText().toString());

        waitFor(() -> "Download complete".equals(toast()));
        // The saved copy must match the served bytes exactly. The download table and the downloads
        // list must then hold the item's id.
        assertArrayEquals(served(bean.getImage_big()), Files.readAllBytes(saved("/tqy_myapp/", bean.getImage_big()).toPath()));
        assertEquals(List.of(bean.getId()), ids(DBMyDownload.queryData()));
        idleFor(600);
        assertEquals(List.of(bean.getId()), ids(list(main, MyDownloadFragment.class, R.id.my_download_rv)));

        click(details, R.id.download_pll);
        // A second download of the same item only toasts instead of saving again.
        assertEquals("Already owned", toast());

        // With the server gone, the reopened picture can only show what is decoded from the saved file.
        server.stop();
        File file = saved("/tqy_myapp/", bean.getImage_big());
        // Glide's model is now the saved file's path rather than the URL. Waiting for a decoded
        // bitmap shows that the file itself can be read.
        ImageView again = open(129, 2).findViewById(R.id.wallpaper_background_iv);
        assertEquals(file.getPath(), glideModel(again));
        waitFor(() -> again.getDrawable() instanceof GlideBitmapDrawable);
    }

    @Test
    public void setPictureAsWallpaper() throws Exception {
        WallpaperDetailsActivity details = open(131, 3);
        click(details, R.id.settings_pll);
        waitFor(() -> "Change The wallpaper".equals(toast()));
        // The system wallpaper set from the picture is read back from the shadow WallpaperManager,
        // and its size is checked.
        Bitmap wallpaper = shadowOf(WallpaperManager.getInstance(details)).getBitmap(WallpaperManager.FLAG_SYSTEM);
        assertEquals(360, wallpaper.getWidth());
        assertEquals(640, wallpaper.getHeight());
        click(details, R.id.settings_pll);
        // Setting the same picture again only toasts.
        assertEquals("Already set", toast());
    }

    @Test
    public void setLiveWallpaperOpensChooser() throws Exception {
        WallpaperDetailsActivity details = open(139, 2);
        click(details, R.id.settings_pll);
        // The chooser starts asynchronously, so the looper runs until an intent appears.
        waitFor(() -> chooserStarted(details));
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, started.getAction());
        // The intent names the app's VideoWallpaper component. The video must already be saved in
        // the download folder.
        assertEquals(new ComponentName(details, VideoWallpaper.class),
                started.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT));
        assertArrayEquals(served(bean.getVideo_path()), Files.readAllBytes(saved("/tqy_myapp/", bean.getVideo_path()).toPath()));
    }

    @Test
    public void shareSavesSmallImageAndStartsChooser() throws Exception {
        WallpaperDetailsActivity details = open(132, 5);
        click(details, R.id.share_pll);
        waitFor(() -> chooserStarted(details));
        assertEquals(Intent.ACTION_CHOOSER, started.getAction());
        // The chooser wraps the actual send intent, which is unwrapped here to check its action,
        // type and stream.
        Intent send = started.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The stream is a content URI whose authority is the package name, not a file path.
        assertEquals("content", stream.getScheme());
        assertEquals("com.solvivex.wallpaper_project", stream.getAuthority());
        // The share file is named after the big image URL's last segment, but it holds the small
        // image's bytes.
        assertArrayEquals(served(bean.getImage_small()), Files.readAllBytes(saved("/tqy_myshare/", bean.getImage_big()).toPath()));
    }

    @Test
    public void refusedPermissionSavesNothingAndKeepsButtonsUsable() throws Exception {
        // Denying overrides the grant made in grantStorage, for this test only.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(STORAGE);
        WallpaperDetailsActivity details = open(133, 1);
        click(details, R.id.download_pll);
        // Tapping download asks for storage access instead of saving.
        assertArrayEquals(new String[]{STORAGE}, shadowOf(details).getLastRequestedPermission().requestedPermissions);
        click(details, R.id.settings_pll);
        // Setting the wallpaper without access only toasts.
        assertEquals("No access", toast());
        click(details, R.id.share_pll);
        // No dialog means that neither a download countdown nor a share was started.
        assertNull("no download or share started", ShadowDialog.getLatestDialog());
        // Once the user grants it, both buttons must still take taps.
        assertTrue(details.findViewById(R.id.settings_pll).isEnabled());
        assertTrue(details.findViewById(R.id.share_pll).isEnabled());
    }
}
