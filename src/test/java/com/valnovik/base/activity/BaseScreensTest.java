/*
 * Robolectric tests of the base screens as modules reach them: the router opens a
 * ContainerActivity holding a named fragment, here the Rows refresh list. Each test builds its own
 * AppDriver through open, waits on the driver until the expected screen or row count appears, and
 * the driver is closed after the test. The tests check that fragment arguments are passed through,
 * that the list pages and stops at its end, that a view pager starts on the index extra and keeps
 * its tabs when recreated, and that the no-network screen reopens the screen with its extras.
 */
package com.valnovik.base.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.valnovik.base.R;
import com.valnovik.base.fragment.BaseRefreshListFragment;
import com.valnovik.base.fragment.CommonViewPagerFragment;
import com.valnovik.component.router.RouterManager;
import com.valnovik.start.AppDriver;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The base screens as the app's modules use them: the container, the refresh list, the pager, no network. */
@RunWith(RobolectricTestRunner.class)
public class BaseScreensTest {
    /**
     * Set only by open, so every test must call open before close runs after it.
     */
    private AppDriver app;

    @After
    public void close() {
        app.close();
    }

    /** A list of 13 rows, 10 a page, as a module's list would be. */
    public static class Rows extends BaseRefreshListFragment<String> {
        @Override
        public List<String> getData(boolean isrefresh) {
            // With pageSize 10, page 1 yields rows 0 to 9, page 2 rows 10 to 12, and page 3 an
            // empty list because its start, 20, is past 13.
            getTestData(isrefresh);
            List<String> rows = new ArrayList<>();
            for (int i = (page - 1) * pageSize; i < Math.min(page * pageSize, 13); i++) {
                rows.add("row " + i);
            }
            return rows;
        }

        @Override
        protected CommonAdapter setAdapter() {
            return new CommonAdapter<String>(getContext(), android.R.layout.simple_list_item_1, mDatas) {
                @Override
                protected void convert(ViewHolder holder, String row, int position) {
                    ((TextView) holder.getView(android.R.id.text1)).setText(row);
                }
            };
        }

        @Override
        protected void onMyItemClick(int position, String dataBean) {
        }

        /**
         * Exposes the base class's page counter so tests can see which page will be asked for
         * next.
         */
        int page() {
            return page;
        }
    }

    private ContainerActivity open(Bundle extras) throws Exception {
        // Made before the router call so the driver sees the container activity that the call
        // starts.
        app = new AppDriver(false);
        RouterManager.goFragment(RuntimeEnvironment.getApplication(), Rows.class, extras);
        assertTrue(app.await(() -> app.activity() instanceof ContainerActivity, 5000));
        return (ContainerActivity) app.activity();
    }

    private static int count(Fragment list) {
        // Counts the adapter's items, not the laid-out views, so rows scrolled off screen still
        // count.
        return ((RecyclerView) list.getView().findViewById(R.id.recyclerview)).getAdapter().getItemCount();
    }

    /** Pulls the list down (refresh) or up (load more) once it has settled. */
    private void pull(RefreshLayout refresh, boolean down) throws Exception {
        // Waits until no refresh or load is running, so the pull starts from an idle layout and
        // the call is accepted.
        assertTrue(app.await(() -> refresh.getState() == RefreshState.None, 5000));
        assertTrue(down ? refresh.autoRefresh() : refresh.autoLoadMore());
    }

    @Test
    public void goFragmentShowsTheNamedFragmentWithItsArguments() throws Exception {
        Bundle extras = new Bundle();
        extras.putString("k", "v");
        Fragment shown = open(extras).getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        assertTrue(shown instanceof Rows);
        assertEquals("v", shown.getArguments().getString("k"));
        // The container also stores the fragment's class name under "frag" beside the caller's
        // extras.
        assertEquals(Rows.class.getName(), shown.getArguments().getString("frag"));
    }

    @Test
    public void refreshListLoadsThePagesAndStopsAtTheEnd() throws Exception {
        Rows rows = (Rows) open(null).getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        assertTrue("first load on open", app.await(() -> count(rows) == 10, 10000));
        RefreshLayout refresh = rows.getView().findViewById(R.id.refreshLayout);

        // The first load more brings the last three rows; the second finds an empty page and
        // should show the end-of-data toast.
        pull(refresh, false);
        assertTrue(app.await(() -> count(rows) == 13, 10000));
        pull(refresh, false);
        assertTrue(app.screen(), app.await(() -> app.screen().contains("toast: 数据全部加载完毕"), 10000));
        // After the empty page the counter is still 2 rather than 3.
        assertEquals("the empty page is asked again next time", 2, rows.page());

        // A refresh resets the list to page 1 and its first 10 rows.
        pull(refresh, true);
        assertTrue(app.await(() -> rows.page() == 1, 10000));
        assertEquals(10, count(rows));
    }

    @Test
    public void viewPagerStartsAtTheIndexExtraWithATabPerTitle() throws Exception {
        Bundle extras = new Bundle();
        extras.putInt("index", 1);
        ContainerActivity activity = open(extras);
        // Under the screen's own tag, so the screen finds it again when it is recreated.
        activity.getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container,
                CommonViewPagerFragment.getInstance(new String[] {"第一页", "第二页"},
                        Arrays.asList(new Rows(), new Rows())), Rows.class.getName()).commit();
        // commit is asynchronous, so the driver runs before the pager is looked up in the fragment
        // manager.
        app.run(300);
        CommonViewPagerFragment pager = (CommonViewPagerFragment)
                activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        // Page 1, the index extra, is the second title, which the screen must show.
        assertEquals(1, ((ViewPager) pager.getViewpager()).getCurrentItem());
        assertEquals(2, pager.getSlidingtablayout().getTabCount());
        assertTrue(app.screen(), app.screen().contains("\"第二页\""));

        app.step("rotate:land");
        // The rotation recreates the activity, so the pager is fetched again from the new
        // activity.
        pager = (CommonViewPagerFragment) ((ContainerActivity) app.activity()).getSupportFragmentManager()
                .findFragmentById(R.id.fragment_container);
        assertEquals("tabs after the screen is recreated", 2, pager.getSlidingtablayout().getTabCount());
    }

    @Test
    public void noNetworkScreenRetriesTheScreenWithItsExtras() throws Exception {
        Bundle extras = new Bundle();
        extras.putString("k", "v");
        ContainerActivity activity = open(extras);
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network info, the net check should treat the phone as offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        activity.setNetCheck(true, activity.getIntent().getExtras());
        assertTrue(app.await(() -> app.activity() instanceof NoNetActivity, 5000));
        // The container closes when the no-network screen opens, leaving only that screen.
        assertFalse(app.isOpen(ContainerActivity.class));
        assertTrue(app.screen(), app.screen().contains("\"无网络\""));

        app.step("click:refresh");
        // The retry reopens the container with the extras given to setNetCheck, so "k" is still
        // "v".
        assertTrue(app.activity() instanceof ContainerActivity);
        assertEquals("v", app.activity().getIntent().getStringExtra("k"));
        assertFalse(app.isOpen(NoNetActivity.class));
    }
}
