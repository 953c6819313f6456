/*
 * Shows fragments as ViewPager pages with a SlidingTabLayout tab strip whose titles pair with the
 * pages by index. getInstance stores the titles and page fragments directly and also as arguments.
 * initData rebuilds the page list from those arguments when the direct references are gone, then
 * binds an adapter on the child fragment manager. The first page shown comes from the host
 * intent's int extra "index", which defaults to 0.
 */
package com.valnovik.base.fragment;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.flyco.tablayout.SlidingTabLayout;
import com.valnovik.base.R;
import com.valnovik.base.base.CommonFragmentPageAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 通用的ViewPager类，传入Title和Fragment即可。
 */
public class CommonViewPagerFragment extends BaseFragment {

    private ViewPager viewpager;

    private SlidingTabLayout slidingtablayout;

    private CommonFragmentPageAdapter pageAdapter;

    private String[] mTitles;

    private List<Fragment> mFragments;

    public SlidingTabLayout getSlidingtablayout() {
        return slidingtablayout;
    }

    public ViewPager getViewpager() {
        return viewpager;
    }

    /**
     * Each page is saved as its class name plus its arguments. Pages therefore need a public
     * no-argument constructor and must keep their state in arguments to come back after
     * recreation.
     */
    public static CommonViewPagerFragment getInstance(String[] mTitles, List<Fragment> mFragments) {
        CommonViewPagerFragment fragment = new CommonViewPagerFragment();
        fragment.mTitles = mTitles;
        fragment.mFragments = mFragments;
        // A fragment the system recreates keeps only its arguments: the titles and each page's
        // class and arguments.
        Bundle args = new Bundle();
        args.putStringArray("titles", mTitles);
        ArrayList<String> pages = new ArrayList<>();
        ArrayList<Bundle> pageArgs = new ArrayList<>();
        for (Fragment page : mFragments) {
            pages.add(page.getClass().getName());
            pageArgs.add(page.getArguments());
        }
        args.putStringArrayList("pages", pages);
        args.putParcelableArrayList("pageArgs", pageArgs);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getViewId() {
        return R.layout.fg_base_view_pager;
    }

    @Override
    protected void initView() {
        slidingtablayout = (SlidingTabLayout) findViewById(R.id.slidingtablayout);
        viewpager = (ViewPager) findViewById(R.id.viewpager);
        index = getIntent().getIntExtra("index", 0);
    }

    private int index = 0;

    @Override
    protected void initData() {
        // mFragments is null when the instance was not built by getInstance, such as after the
        // system recreates it.
        if (mFragments == null) {
            // Recreated: pages the child fragment manager restored are found by the adapter, and
            // these stand for the others.
            mTitles = getArguments().getStringArray("titles");
            mFragments = new ArrayList<>();
            List<String> pages = getArguments().getStringArrayList("pages");
            List<Bundle> pageArgs = getArguments().getParcelableArrayList("pageArgs");
            for (int i = 0; i < pages.size(); i++) {
                Fragment page = getChildFragmentManager().getFragmentFactory()
                        .instantiate(requireContext().getClassLoader(), pages.get(i));
                page.setArguments(pageArgs.get(i));
                mFragments.add(page);
            }
        }
        // The child fragment manager ties the pages to this fragment's lifecycle.
        pageAdapter = new CommonFragmentPageAdapter(getChildFragmentManager(), mFragments);
        viewpager.setAdapter(pageAdapter);
        slidingtablayout.setViewPager(viewpager, mTitles);
        // ViewPager clamps an index outside the page range to the nearest page.
        viewpager.setCurrentItem(index);
    }

}
