/*
 * Shows one activity cover image and reports taps on its click area to an optional ActionListener.
 * imageUrl must be set before initContent runs. A URL starting with "http" loads as is, and any
 * other non-empty value is prefixed with ApiClient.BASE_URL. With no URL the click area is hidden.
 */
package com.norvevia.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.norvevia.R;

import unnamed.ApiClient;
import com.bumptech.glide.Glide;

public class HuodonFragment extends BaseFragment implements View.OnClickListener {
    public ImageView coverImage;
    private ActionListener listener;
    public LinearLayout clickArea;
    public String imageUrl;

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_huodong, container, false);
        coverImage = (ImageView) root.findViewById(R.id.coverImage);
        clickArea = (LinearLayout) root.findViewById(R.id.click_area);
        return root;
    }


    @Override
    protected void initContent() {
        // Example: "/img/a.png" loads from BASE_URL + "/img/a.png". The click area is visible only
        // when there is an image.
        if (!TextUtils.isEmpty(imageUrl)) {
            // 相对路径需拼接服务器地址
            if (imageUrl.startsWith("http")) {
                Glide.with(getActivity()).load(imageUrl).into(coverImage);
            } else {
                Glide.with(getActivity()).load(ApiClient.BASE_URL + imageUrl).into(coverImage);
            }

            clickArea.setVisibility(View.VISIBLE);
        } else {
             clickArea.setVisibility(View.INVISIBLE);
        }
        // The listener is attached even when the area is hidden.
        clickArea.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.click_area:
                // With no listener set, taps are ignored.
                if (listener != null) {
                    listener.onAction();
                }
                break;
        }
    }

    public ActionListener getListener() {
        return listener;
    }

    public void setListener(ActionListener listener) {
        this.listener = listener;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    public interface ActionListener {
        void onAction();
    }
}
