/*
 * Base for fragments that build their views in createContentView and fill them in initContent.
 * initContent runs from onActivityCreated, after the view exists. The hosting activity is cached
 * in activity from view creation until onDestroy.
 */
package com.norvevia.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class BaseFragment extends Fragment {
    protected Activity activity;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        activity = getActivity();
        return createContentView(inflater, container, savedInstanceState);
    }
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        initContent();
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        activity = null;
    }


    protected abstract View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);
    protected abstract void initContent();

    /**
     * Returns false here; subclasses can override it to report lazy loading.
     */
    public boolean isLazyLoadEnabled() {
        return false;
    }

}
