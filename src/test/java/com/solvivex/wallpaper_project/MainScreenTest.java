/*
 * Drives MainActivity's navigation: which pager page, title bar and highlighted tab each control
 * leads to, and how back and other keys return home. It also covers the recommend list's likes and
 * refresh, the downloads and favourites tabs, and the intents started from the settings rows.
 * shows() is the common check. The list helpers idle the looper before reading adapter data, and
 * openedId and chosen consume the next started intent, so each can be read once per tap.
 */
package com.solvivex.wallpaper_project;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.solvivex.wallpaper_project.activity.MainActivity;
import com.solvivex.wallpaper_project.activity.WallpaperDetailsActivity;
import com.solvivex.wallpaper_project.entrty.ImageBean;
import com.solvivex.wallpaper_project.fragment.MyCollectionFragment;
import com.solvivex.wallpaper_project.fragment.MyDownloadFragment;
import com.solvivex.wallpaper_project.fragment.RecommendFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class MainScreenTest extends AppTestBase {
    private MainActivity main;

    private void click(int id) {
        tap(main.findViewById(id));
    }

    private int visibility(int id) {
        return main.findViewById(id).getVisibility();
    }

    private <T extends View> T in(Class<? extends Fragment> page, int id) {
        return fragment(main.getSupportFragmentManager(), page).getView().findViewById(id);
    }

    /** Page, title (null: home title bar), tab icons (D down, u up: home, live, favourites, settings). */
    private void shows(int page, String title, String icons) {
        assertEquals(page, ((ViewPager) main.findViewById(R.id.main_viewpager_vp)).getCurrentItem());
        // A null title means title_pll is visible and title_prl is gone; any other title means the
        // reverse.
        assertEquals(title == null ? View.VISIBLE : View.GONE, visibility(R.id.title_pll));
        assertEquals(title == null ? View.GONE : View.VISIBLE, visibility(R.id.title_prl));
        if (title != null) {
            assertEquals(title, ((TextView) main.findViewById(R.id.title_tv)).getText().toString());
        }
        StringBuilder s = new StringBuilder();
        for (int id : new int[]{R.id.home_iv, R.id.search_iv, R.id.my_collection_iv, R.id.setting_iv}) {
            int res = shadowOf(main.findViewById(id).getBackground()).getCreatedFromResId();
            // A tab counts as highlighted when its background's resource entry name contains
            // "_down_". For example, "uDuu" means only the second tab, the live tab, is
            // highlighted.
            s.append(main.getResources().getResourceEntryName(res).contains("_down_") ? 'D' : 'u');
        }
        assertEquals(icons, s.toString());
    }

    @Test
    public void tabsAndTitleIconsShowTheirPages() {
        main = startMain();
        shows(4, null, "Duuu");
        // Each row gives the control, the expected page, the title and the icons. Pages seen: 4
        // home, 5 live, 6 the downloads-and-favourites pager, 7 settings and 0 compass. Opening
        // downloads from its icon highlights no tab.
        Object[][] cases = {
                {R.id.search_pll, 5, "Live Wallpapers", "uDuu"},
                {R.id.my_collection_pll, 6, "My Favourites", "uuDu"},
                {R.id.setting_pll, 7, "Settings", "uuuD"},
                {R.id.home_pll, 4, null, "Duuu"},
                {R.id.download_iv, 6, "My Downloads", "uuuu"},
                {R.id.back_pll, 4, null, "Duuu"},
                {R.id.compass_iv, 0, "Compass", "uuuu"},
                {R.id.back_pll, 4, null, "Duuu"},
        };
        for (Object[] c : cases) {
            click((Integer) c[0]);
            shows((Integer) c[1], (String) c[2], (String) c[3]);
        }
        // The flashlight page, page 1, hides both title bars, so shows() cannot describe it.
        click(R.id.flashlights_iv);
        assertEquals(1, ((ViewPager) main.findViewById(R.id.main_viewpager_vp)).getCurrentItem());
        assertEquals(View.GONE, visibility(R.id.title_pll));
        assertEquals(View.GONE, visibility(R.id.title_prl));
    }

    @Test
    public void backControlAndAnyKeyReturnHomeAndDoubleBackExits() {
        main = startMain();
        click(R.id.setting_pll);
        click(R.id.back_pll);
        shows(4, null, "Duuu");
        click(R.id.search_pll);
        // A key other than back, here volume up, also returns home from the live page.
        main.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        shows(4, null, "Duuu");

        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // At home the first back is consumed and only toasts; the second finishes the activity.
        assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertEquals("Double-click the return key to exit", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(main.isFinishing());
    }

    @Test
    public void recommendListsCategoriesLikedFirstAndOpensOne() throws Exception {
        main = startMain();
        click(R.id.recommend_more_iv);
        shows(2, "Recommend", "Duuu");
        RecyclerView list = in(RecommendFragment.class, R.id.recommend_rv);
        assertEquals(11, rows(list).size());
        int liked = rows(list).get(1).getType();

        // Liking the second row and refreshing moves that category to the top, with its like flag
        // set to 1.
        heart(list, 1, R.id.recommend_adapter_like_iv);
        refresh(in(RecommendFragment.class, R.id.recommend_swiping));
        assertEquals(liked, rows(list).get(0).getType());
        assertEquals(1, rows(list).get(0).getLike());

        // After unliking and refreshing, the first row's like flag is back to 0.
        heart(list, 0, R.id.recommend_adapter_like_iv);
        refresh(in(RecommendFragment.class, R.id.recommend_swiping));
        assertEquals(0, rows(list).get(0).getLike());

        int type = rows(list).get(1).getType();
        tap(list, 1);
        String[] names = {"3D", "Animals", "Art", "Cars", "Cartoon", "City", "Cute", "Natural", "People", "Simple", "Sports"};
        // names is indexed by type minus 128, so type 130 expects the title "Art". The category
        // page is 3, and the home tab stays highlighted.
        shows(3, names[type - 128], "Duuu");
    }

    @SuppressWarnings("unchecked")
    private static List<ImageBean> rows(RecyclerView list) {
        idle();
        return ((BaseQuickAdapter<ImageBean, ?>) list.getAdapter()).getData();
    }

    private static void heart(RecyclerView list, int position, int id) {
        tap(list.findViewHolderForAdapterPosition(position).itemView.findViewById(id));
        idle();
    }

    private static void refresh(SwipeRefreshLayout swipe) throws Exception {
        // The private mListener field is read by reflection and called as a pull-down would call
        // it. The looper then runs so the reload lands before the rows are read.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        idle();
    }

    private int openedId() {
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(WallpaperDetailsActivity.class.getName(), intent.getComponent().getClassName());
        // The details screen receives the item as the serializable "imageBean" extra; only its id
        // is compared.
        return ((ImageBean) intent.getSerializableExtra("imageBean")).getId();
    }

    @Test
    public void downloadsListTheirRowsAndEmptyFavouritesShowPlaceholder() throws Exception {
        // Rows go into the download table before MainActivity starts, so the list loads them when
        // it is first shown.
        BaseApplication.dbMyDownload.insertData(bean(128, 1));
        BaseApplication.dbMyDownload.insertData(bean(130, 2));
        main = startMain();
        click(R.id.download_iv);
        shows(6, "My Downloads", "uuuu");
        ViewPager tabs = main.findViewById(R.id.download_viewpage_vp);
        assertEquals(0, tabs.getCurrentItem());
        RecyclerView list = in(MyDownloadFragment.class, R.id.my_download_rv);
        assertEquals(2, rows(list).size());
        assertEquals(View.GONE, in(MyDownloadFragment.class, R.id.not_data_prl).getVisibility());

        click(R.id.my_collection_tv);
        assertEquals(1, tabs.getCurrentItem());
        // Switching to the favourites tab also changes the title and highlights the favourites tab
        // icon.
        shows(6, "My Favourites", "uuDu");
        assertEquals(View.VISIBLE, in(MyCollectionFragment.class, R.id.not_data_prl).getVisibility());
        // With no favourites, the placeholder shows and the swipe list is hidden.
        assertEquals(View.GONE, in(MyCollectionFragment.class, R.id.my_collection_swiping).getVisibility());

        click(R.id.my_download_tv);
        assertEquals(0, tabs.getCurrentItem());
        tap(list, 1);
        // Row 1 opens the second inserted item, so the list keeps insertion order.
        assertEquals(bean(130, 2).getId(), openedId());
    }

    @Test
    public void favouritesHeartRemovesRowAndTapOpensDetails() throws Exception {
        BaseApplication.dbHelper.insertData(bean(131, 1), 0, 1);
        BaseApplication.dbHelper.insertData(bean(132, 3), 0, 1);
        main = startMain();
        click(R.id.my_collection_pll);
        // The favourites control opens the same pager, on its second page. The downloads page
        // beside it shows its placeholder because that table is empty.
        assertEquals(1, ((ViewPager) main.findViewById(R.id.download_viewpage_vp)).getCurrentItem());
        assertEquals(View.VISIBLE, in(MyDownloadFragment.class, R.id.not_data_prl).getVisibility());
        RecyclerView list = in(MyCollectionFragment.class, R.id.my_collection_rv);
        assertEquals(2, rows(list).size());

        // The heart on the first row removes that favourite from both the list and the table,
        // leaving only the type 132 item.
        heart(list, 0, R.id.my_collection_adapter_like_iv);
        int kept = bean(132, 3).getId();
        assertEquals(1, rows(list).size());
        assertEquals(kept, rows(list).get(0).getId());
        assertEquals(List.of(kept), BaseApplication.dbHelper.queryData().stream().map(ImageBean::getId).toList());
        tap(list, 0);
        assertEquals(kept, openedId());
    }

    private Intent chosen() {
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The mail and share rows in settings each start a chooser; this returns the intent
        // wrapped inside it.
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void settingsRateContactAndShare() {
        main = startMain();
        click(R.id.setting_pll);
        String store = "details?id=" + main.getPackageName();
        click(R.id.go_to_score_pll);
        Intent rate = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals("market://" + store, rate.getDataString());

        click(R.id.contact_us_pll);
        Intent mail = chosen();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        // Contact starts a SENDTO mail intent whose data is a mailto address.
        assertEquals("mailto:support@solvivex.example", mail.getDataString());

        click(R.id.share_with_friends_pll);
        Intent share = chosen();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        assertEquals("https://play.google.com/store/apps/" + store, share.getStringExtra(Intent.EXTRA_TEXT));
    }
}
