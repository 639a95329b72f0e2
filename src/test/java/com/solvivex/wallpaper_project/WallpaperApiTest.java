/*
 * Tests the app end to end against WallpaperApiServer. Each test starts the main activity, taps
 * views, waits for answers, and compares the contents of the lists, banner and hot picks with the
 * items the server lists. ImageBeans are compared as fastjson strings, so every field counts. The
 * private helpers read a BaseQuickAdapter's data and footer, and scroll a list to its end so more
 * pages load. They also build the expected JSON from server.item and read the ImageBean handed to
 * WallpaperDetailsActivity. Some tests stop the server to check the app's error toasts, and one
 * sets private fields of FashionWallpaperFragment by reflection to choose a category and page.
 */
package com.solvivex.wallpaper_project;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.solvivex.wallpaper_project.activity.MainActivity;
import com.solvivex.wallpaper_project.activity.WallpaperDetailsActivity;
import com.solvivex.wallpaper_project.data.DataServer;
import com.solvivex.wallpaper_project.entrty.ImageBean;
import com.solvivex.wallpaper_project.entrty.Status;
import com.solvivex.wallpaper_project.fragment.FashionWallpaperFragment;
import com.solvivex.wallpaper_project.view.MainBannerViewpager;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import wallpaperapi.WallpaperApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * server, startMain, tap, waitFor, idle, bean, glideModel and fragment are not declared here; they
 * are inherited from AppTestBase.
 */
public class WallpaperApiTest extends AppTestBase {

    @Test
    public void categoryPageShowsCategoryPageByPageToItsEndAndToastsWhenServerIsDown() throws Exception {
        MainActivity main = startMain();
        tap(main.findViewById(R.id.animals_tv));
        tap(main.findViewById(R.id.more_tv));
        RecyclerView list = main.findViewById(R.id.natura_rv);
        // The category page is expected to list type 129, the type these assertions tie to the
        // animals tap; the first ten rows are compared before later pages arrive.
        waitFor(() -> data(list).size() >= 10);
        assertEquals(items(129, 1, 10), json(data(list).subList(0, 10)));
        // Showing the first page asks for the next one, which is appended.
        waitFor(() -> data(list).size() >= 20);
        assertEquals(items(129, 1, 20), json(data(list).subList(0, 20)));
        // Scrolling on reaches the end of the catalog, a part page; a request past it would show the footer.
        waitFor(() -> scrolledToEnd(list) == WallpaperApiServer.count(129));
        // One more scroll after the full count has arrived, then settle(): if a further request
        // changed the list or showed the footer, the next two assertions would fail.
        scrolledToEnd(list);
        settle();
        assertEquals(items(129, 1, WallpaperApiServer.count(129)), json(data(list)));
        assertEquals(View.GONE, footer(list).getVisibility());

        // With the server stopped, reopening the category page makes a request that fails.
        // ShadowToast.reset() clears older toasts, so the wait below sees only the new one.
        server.stop();
        ShadowToast.reset();
        tap(main.findViewById(R.id.back_pll));
        tap(main.findViewById(R.id.more_tv));
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Request failed", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void liveWallpaperPageListsLiveWallpapersAndOpensTheTappedOne() throws Exception {
        MainActivity main = startMain();
        tap(main.findViewById(R.id.search_pll));
        assertEquals("Live Wallpapers", ((TextView) main.findViewById(R.id.title_tv)).getText().toString());
        RecyclerView list = main.findViewById(R.id.dynamic_wallpaper_rv);
        waitFor(() -> scrolledToEnd(list) == WallpaperApiServer.count(139));
        assertEquals(items(139, 1, 25), json(data(list)));

        // Scrolls back to the top and idles so that row 1 is laid out again before the tap.
        list.scrollToPosition(0);
        idle();
        tap(list, 1);
        // Row 1 is the second row, so it opens item 2 of type 139.
        assertEquals(items(139, 2, 2), json(List.of(opened(main))));
    }

    @Test
    public void homePageBannerAndHotPicksShowAndOpenItemsAndMoreOpensCategoryPage() throws Exception {
        MainActivity main = startMain();
        MainBannerViewpager banner = main.findViewById(R.id.banner_3d);
        waitFor(() -> banner.getChildCount() > 0);
        View firstPager = banner.getChildAt(0);
        tap(main.findViewById(R.id.animals_tv));
        // Tapping a category replaces the banner's pager view, so the test waits for a child other
        // than the one captured at first.
        waitFor(() -> banner.getChildAt(0) != firstPager);
        idle();
        ViewPager pager = (ViewPager) banner.getChildAt(0);
        // Pages are taken in on-screen order; expects three, each opening a different type 129
        // item, counted by id in the shown set.
        List<View> pages = children(pager);
        assertEquals(3, pages.size());
        Set<Integer> shown = new HashSet<>();
        for (View page : pages) {
            // smoothScroll false makes the page current at once, before it is tapped.
            pager.setCurrentItem(pages.indexOf(page), false);
            tap(page);
            ImageBean item = opened(main);
            assertEquals(129, item.getType());
            shown.add(item.getId());
            waitShowing(page, item);
        }
        assertEquals(3, shown.size());

        // Hot picks: items 1-3 of one category, then 4-6 after refresh.
        ImageView[] picks = {main.findViewById(R.id.recommend_one_iv),
                main.findViewById(R.id.recommend_two_iv), main.findViewById(R.id.recommend_three_iv)};
        // Only the third pick is waited on before the first tap.
        waitFor(() -> picks[2].getDrawable() != null);
        // The first tap reveals the category the hot picks use, since this test does not choose
        // it.
        tap(picks[0]);
        int type = opened(main).getType();
        // first takes only the values 1 and 4; refresh is tapped only before the second round.
        for (int first = 1; first <= 4; first += 3) {
            if (first == 4) {
                tap(main.findViewById(R.id.refresh_iv));
            }
            for (int i = 0; i < 3; i++) {
                ImageBean item = bean(type, first + i);
                waitShowing(picks[i], item);
                tap(picks[i]);
                // The whole bean is compared as JSON, not just its id.
                assertEquals(JSON.toJSONString(item), JSON.toJSONString(opened(main)));
            }
        }

        tap(main.findViewById(R.id.more_tv));
        assertEquals(3, ((ViewPager) main.findViewById(R.id.main_viewpager_vp)).getCurrentItem());
        assertEquals("Animals", ((TextView) main.findViewById(R.id.title_tv)).getText().toString());
    }

    @Test
    public void shortCategoryFillsBannerAndPagesHotPicksToTheEndAndPicksOpenOnlyArrivedItems() throws Exception {
        // The server is stopped before the app starts, so the home page's first requests fail with
        // the Request Timeout toast.
        server.stop();
        MainActivity main = startMain();
        ImageView[] picks = {main.findViewById(R.id.recommend_one_iv),
                main.findViewById(R.id.recommend_two_iv), main.findViewById(R.id.recommend_three_iv)};
        waitFor(() -> "Request Timeout".equals(ShadowToast.getTextOfLatestToast()));
        // No hot picks arrived: a tap on one opens nothing.
        tap(picks[0]);
        assertNull(shadowOf(main).getNextStartedActivity());

        // Sports (138) holds 8 items, fewer than the banner's 50: it shows three of them.
        System.setProperty("wallpaper.api", server.start());
        MainBannerViewpager banner = main.findViewById(R.id.banner_3d);
        tap(main.findViewById(R.id.sports_tv));
        waitFor(() -> banner.getChildCount() > 0);
        Set<Object> shown = new HashSet<>();
        // Collects the Glide model of each banner page. Three distinct models, all among the
        // image_small values of items 1 to 8, show the banner was filled from this short category.
        for (View page : children((ViewGroup) banner.getChildAt(0))) {
            shown.add(glideModel(page));
        }
        assertEquals(3, shown.size());
        Set<Object> items = new HashSet<>();
        for (int n = 1; n <= 8; n++) {
            items.add(server.item(138, n).get("image_small"));
        }
        assertTrue(items.containsAll(shown));

        // Its hot picks: items 4-6, then a last page of 7 and 8 that leaves the third pick empty.
        FashionWallpaperFragment home = fragment(main.getSupportFragmentManager(), FashionWallpaperFragment.class);
        // Sets bottomTypeId to 138 and pageNum to 1 by reflection. Traced through the assertions
        // below, the next refreshes show items 4 to 6, then 7 and 8, then the "no more data"
        // toast. setInt needs int fields and throws IllegalArgumentException otherwise.
        for (String[] field : new String[][]{{"bottomTypeId", "138"}, {"pageNum", "1"}}) {
            Field f = FashionWallpaperFragment.class.getDeclaredField(field[0]);
            f.setAccessible(true);
            f.setInt(home, Integer.parseInt(field[1]));
        }
        tap(main.findViewById(R.id.refresh_iv));
        waitShowing(picks[2], bean(138, 6));
        tap(main.findViewById(R.id.refresh_iv));
        waitShowing(picks[1], bean(138, 8));
        // The emptied third pick has no Glide model and no drawable, and tapping it starts
        // nothing.
        assertNull(glideModel(picks[2]));
        assertNull(picks[2].getDrawable());
        tap(picks[2]);
        assertNull(shadowOf(main).getNextStartedActivity());
        tap(picks[1]);
        assertEquals(bean(138, 8).getId(), opened(main).getId());
        tap(main.findViewById(R.id.refresh_iv));
        waitFor(() -> "no more data".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void sampleDataHasOneStatusPerNameInOrder() {
        List<String> names = Arrays.asList("Ann", "Bob", "Cy");
        List<Status> statuses = DataServer.getSampleData(new ArrayList<>(names));
        assertEquals(names, statuses.stream().map(Status::getUserName).collect(Collectors.toList()));
        // An empty name list gives an empty status list.
        assertTrue(DataServer.getSampleData(new ArrayList<>()).isEmpty());
    }

    @Test
    public void loadMorePastTheEndOfCategoryShowsFooterAndKeepsList() throws Exception {
        MainActivity main = startMain();
        tap(main.findViewById(R.id.cars_tv));
        tap(main.findViewById(R.id.more_tv));
        RecyclerView list = main.findViewById(R.id.natura_rv);
        // 131 holds 60 pictures, six full pages: only the seventh request answers 204.
        waitFor(() -> {
            // Scrolls on every check until a request past the 60th item makes the footer visible.
            // The list must then still hold exactly those 60 items.
            scrolledToEnd(list);
            return footer(list).getVisibility() == View.VISIBLE;
        });
        assertEquals(items(131, 1, 60), json(data(list)));
    }

    @SuppressWarnings("unchecked")
    private static List<ImageBean> data(RecyclerView list) {
        // Reads the adapter's data list anew on each call, so later checks see appended pages.
        return ((BaseQuickAdapter<ImageBean, ?>) list.getAdapter()).getData();
    }

    private static View footer(RecyclerView list) {
        // Null when no footer was added, and then getVisibility() in the callers throws.
        return ((BaseQuickAdapter<?, ?>) list.getAdapter()).getFooterLayout();
    }

    /** Scrolls the list to its last row and returns how many items it holds. */
    private static int scrolledToEnd(RecyclerView list) {
        // The last adapter position includes the footer row when there is one. idle() lets layout
        // bind the newly visible rows, which is what asks for more data.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        idle();
        // Counts data items only, so the footer row is never counted.
        return data(list).size();
    }

    /** Gives any answer still on its way time to arrive. */
    private static void settle() throws InterruptedException {
        // Ten rounds of a 50 ms sleep and an idle, about half a second of real time in all.
        for (int i = 0; i < 10; i++) {
            Thread.sleep(50);
            idle();
        }
    }

    /** Items first..last of a category as the server lists them, as JSON. */
    private String items(int type, int first, int last) throws Exception {
        List<Object> items = new ArrayList<>();
        for (int number = first; number <= last; number++) {
            items.add(server.item(type, number));
        }
        // The server's items are parsed into ImageBeans before serializing, so both sides of each
        // comparison are written from ImageBean. Server fields that ImageBean lacks are dropped
        // and the fields are ordered the same way. For example, items(139, 2, 2) yields a
        // one-element JSON array of item 2.
        return json(JSON.parseArray(JSON.toJSONString(items), ImageBean.class));
    }

    private static String json(List<ImageBean> items) {
        return JSON.toJSONString(items);
    }

    /** The item handed to the details screen that was just started. */
    private static ImageBean opened(MainActivity main) {
        Intent intent = shadowOf(main).getNextStartedActivity();
        // Throws NullPointerException if nothing was started since the last read, and fails if
        // another activity was started.
        assertEquals(WallpaperDetailsActivity.class.getName(), intent.getComponent().getClassName());
        return (ImageBean) intent.getSerializableExtra("imageBean");
    }

    /** A pager's pages from left to right. */
    private static List<View> children(ViewGroup pager) {
        List<View> pages = new ArrayList<>();
        for (int i = 0; i < pager.getChildCount(); i++) {
            pages.add(pager.getChildAt(i));
        }
        // A pager's child index does not follow page order, so pages are sorted by their left
        // edge.
        pages.sort(Comparator.comparingInt(View::getLeft));
        return pages;
    }

    /** Waits until Glide has shown the item's picture in the view. */
    private static void waitShowing(View view, ImageBean item) {
        waitFor(() -> {
            try {
                // Passes only when the view's Glide model is the item's image_small and a drawable
                // is set. A checked exception from glideModel is rethrown as AssertionError,
                // because the lambda cannot throw checked exceptions.
                return item.getImage_small().equals(glideModel(view)) && ((ImageView) view).getDrawable() != null;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
    }
}
