/*
 * Base for the app's fragments: onCreateView inflates the layout given by getViewId, then calls
 * initView and initData in that order, so subclasses can already look up views through this
 * class's findViewById there. Further helpers show or hide the fragment in its parent manager,
 * toast, finish the host activity and read its intent.
 */
package com.valnovik.base.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

/**
 * Base fragment: inflates getViewId(), then runs initView and initData on the new view.
 */
public abstract class BaseFragment extends Fragment {

    /**
     * Assigned in onCreateView; until then findViewById returns null.
     */
    private View rootView;

    public abstract int getViewId();

    protected abstract void initView();

    protected abstract void initData();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // rootView is stored before initView so both hooks can find views.
        rootView = inflateLayout(inflater);
        initView();
        initData();
        return rootView;
    }

    /**
     * The inflater is the fragment's own, so <fragment> tags in the layout become child fragments.
     */
    protected View inflateLayout(LayoutInflater inflater) {
        // With a null parent the root's own layout_* attributes are not applied, so the container
        // decides its size.
        return inflater.inflate(getViewId(), null);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T findViewById(int id) {
        return rootView == null ? null : (T) rootView.findViewById(id);
    }

    public Fragment getChildFragmentById(int id) {
        return getChildFragmentManager().findFragmentById(id);
    }

    public void show() {
        // commitAllowingStateLoss lets this run after the host's state is saved, at the price that
        // the change can be lost if the activity is later restored.
        getParentFragmentManager().beginTransaction().show(this).commitAllowingStateLoss();
    }

    public void hide() {
        getParentFragmentManager().beginTransaction().hide(this).commitAllowingStateLoss();
    }

    public void toast(String msg) {
        Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
    }

    public void finishActivity() {
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    public Intent getIntent() {
        // requireActivity throws IllegalStateException when the fragment is not attached.
        return requireActivity().getIntent();
    }

    /**
     * Returns true when the fragment handled the back key.
     */
    public boolean onBackPressed() {
        return false;
    }
}
