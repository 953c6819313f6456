/*
 * On each creation, setFragment runs after the base setup. On first creation the fragment is added
 * with its class name as the tag. After re-creation it is found again by that tag. Back presses go
 * to a BaseFragment first, and the activity only handles them if the fragment does not.
 */
package com.valnovik.base.activity;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.valnovik.base.R;
import com.valnovik.base.fragment.BaseFragment;

/**
 * Hosts one fragment whose class name comes in the "frag" extra, with the intent's extras as its
 * arguments.
 */
public class ContainerActivity extends BaseTitleActivity {

    private Fragment fragment = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setStatusBarColor(R.color.white_tran);
        // A null saved state means this is a first creation rather than a restore.
        setFragment(savedInstanceState == null);

    }

    @Override
    protected void setView() {
        setContentView(R.layout.activity_container);
        hideTitleBar();
    }

    public void showTitleBar(boolean show) {
        if (show) {
            showTitleBar();
        } else {
            hideTitleBar();
        }
    }

    private void setFragment(boolean isFirstCreateFragment) {
        Bundle bd = getIntent().getExtras();
        String frag = getIntent().getStringExtra("frag");
        // Without a class name there is nothing to host, so creation fails at once.
        if (frag == null) throw new NullPointerException("frag at intent is null");

        if (isFirstCreateFragment){
            // 第一次创建
            fragment = Fragment.instantiate(this, frag, bd);
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fragment_container, fragment, frag).commit();
        }else {
            // 重建后，不需要新创建fragment 实例。直接根据tag 得到
            fragment = getSupportFragmentManager().findFragmentByTag(frag);
            // After re-creation the fragment manager has already restored the fragment, so a new
            // instance would duplicate it.
            getSupportFragmentManager().beginTransaction()
                    .show(fragment).commit();
        }
    }

    @Override
    public void onBackPressed() {
        boolean isNotHandled = true;
        // BaseFragment.onBackPressed returns true when it consumed the event; any other fragment
        // type falls through to the default back.
        if (fragment != null && fragment instanceof BaseFragment) {
            //将back事件传递给Fragment
            isNotHandled = !((BaseFragment) fragment).onBackPressed();
        }
        if (isNotHandled) {
            super.onBackPressed();
        }
    }
}
