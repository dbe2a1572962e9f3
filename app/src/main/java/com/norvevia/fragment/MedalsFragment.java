/*
 * Shows a medal list in a RecyclerView that never scrolls vertically on its own, leaving scrolling
 * to its parent. createContentView inflates the layout and finds the list; initContent then builds
 * the adapter over medalBeans, installs the layout manager and calls loadMedals. Page start and
 * end are reported to Umeng analytics on resume and pause.
 */
package com.norvevia.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norvevia.R;
import com.norvevia.adapter.MyMediaAdapter;
import com.norvevia.bean.MediaBean;
import com.norvevia.bean.MyMedalBean;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class MedalsFragment extends BaseFragment implements View.OnClickListener {

    /**
     * The adapter is given this list when initContent runs.
     */
    public List<MyMedalBean> medalBeans = new ArrayList<MyMedalBean>();
    public List<MediaBean.DataBean> mediaBeans = new ArrayList<>();
    public List<String> mediaNames = new ArrayList<>();
    public List<Integer> mediaIds = new ArrayList<>();
    public List<Integer> mediaTypes = new ArrayList<>();
    public  MyMediaAdapter mediaAdapter;
    public RecyclerView recyclerView;

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_medals, container, false);
        recyclerView=(RecyclerView) contentView.findViewById(R.id.rv_medal);
        return contentView;
    }

    @Override
    protected void initContent() {
        mediaAdapter = new MyMediaAdapter(getActivity(),medalBeans);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Replaces the manager set just above. Returning false from canScrollVertically, together
        // with disabled nested scrolling, stops the list from scrolling itself.
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setHasFixedSize(true);
        recyclerView.setFocusable(false);
        recyclerView.setAdapter(mediaAdapter);
        //勋章列表

        loadMedals();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause under the same page name, so each visible period is
        // counted once.
        MobclickAgent.onPageStart("MedalsFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("MedalsFragment");
    }


    private void loadMedals() {
    }


    @Override
    public void onClick(View v) {

    }

}
