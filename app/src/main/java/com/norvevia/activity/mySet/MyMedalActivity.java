/*
 * Loads a user's medals from MEDAL_LIST_URL and lays them out for MedalsFragment. The JSON reply
 * becomes a MediaBean inside the callback and reaches handleMessage through the Handler.
 * handleMessage rebuilds the fragment's medalBeans list in place, counts owned medals for the
 * header, and notifies the fragment's adapter if it exists. The avatar is loaded separately and
 * circle-cropped, from the "filePath" extra.
 */
package com.norvevia.activity.mySet;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.norvevia.R;
import com.norvevia.activity.base.BaseActivity;
import com.norvevia.bean.MediaBean;
import com.norvevia.bean.MyMedalBean;
import com.norvevia.fragment.MedalsFragment;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;
import unnamed.ApiClient;
import unnamed.ToastUtils;

/**
 * Medal wall of the user in the "usersId" extra ("filePath": avatar). MEDAL_LIST_URL's medals are
 * grouped by type ("0" flow medals, "1" social medals) into rows of three for MedalsFragment.
 */
public class MyMedalActivity extends BaseActivity implements View.OnClickListener, Handler.Callback {
    /**
     * Section titles. Index t also stands for the medal type string "0" or "1", so medals of any
     * other type are not shown.
     */
    private static final String[] TITLES = {"流书勋章", "社交勋章"};
    /** Artwork by medal id 1-30, as DialogMedalFragment shows it. */
    private static final int[] IMAGES = {R.mipmap.achievement1_3, R.mipmap.achievement1_1, R.mipmap.achievement1_2,
            R.mipmap.achievement2_4, R.mipmap.achievement2_2, R.mipmap.achievement2_3, R.mipmap.achievement3_4,
            R.mipmap.achievement3_2, R.mipmap.achievement3_3, R.mipmap.achievement4_4, R.mipmap.achievement4_2,
            R.mipmap.achievement4_3, R.mipmap.achievement5_4, R.mipmap.achievement5_3, R.mipmap.achievement5_2,
            R.mipmap.achievement5_1, R.mipmap.achievement6_3, R.mipmap.achievement6_1, R.mipmap.achievement6_2,
            R.mipmap.achievement7_3, R.mipmap.achievement7_4, R.mipmap.achievement8_3, R.mipmap.achievement8_1,
            R.mipmap.achievement8_2, R.mipmap.achievement9_4, R.mipmap.achievement9_2, R.mipmap.achievement9_3,
            R.mipmap.achievement10_4, R.mipmap.achievement10_3, R.mipmap.achievement10_2};
    private final Handler handler = new Handler(this);
    private final MedalsFragment medalsFragment = new MedalsFragment();
    private TextView countText;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_medal;
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initAfterCreate() {
        findViewById(R.id.ll_back).setOnClickListener(this);
        countText = findViewById(R.id.tv_medal_count);
        String avatar = getIntent().getStringExtra("filePath");
        if (!TextUtils.isEmpty(avatar)) {
            // A path starting with "http" is loaded as is, and any other path is relative to
            // ApiClient.IMAGE_BASE_URL. A null or empty path leaves the avatar view untouched.
            Glide.with(this).load(avatar.startsWith("http") ? avatar : ApiClient.IMAGE_BASE_URL + avatar)
                    .apply(RequestOptions.circleCropTransform()).into((ImageView) findViewById(R.id.iv_avatar));
        }
        addFragment(R.id.fl_container, medalsFragment);
    }

    @Override
    protected void initViews() {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        // The "usersId" extra is sent as the userId query parameter.
        params.put("userId", getIntent().getStringExtra("usersId"));
        ApiClient.get(ApiClient.buildUrl(ApiClient.MEDAL_LIST_URL, params), new ApiClient.ApiCallback() {
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                handler.obtainMessage(0, new Gson().fromJson(response.body().string(), MediaBean.class)).sendToTarget();
            }

            @Override
            public void onFailure(Call call, IOException e) {
                showError(e);
            }
        }, 5);
    }

    @Override
    public void onClick(View v) {
        // Only the back row has this listener, so any click closes the screen.
        finish();
    }

    @Override
    public boolean handleMessage(Message msg) {
        MediaBean bean = (MediaBean) msg.obj;
        // A null bean (empty body) shows a generic failure toast. A non-"0" code or missing data
        // shows the server's message instead.
        if (bean == null || !"0".equals(bean.getCode()) || bean.getData() == null) {
            ToastUtils.show(this, bean == null ? "加载失败" : bean.getMsg());
            return true;
        }
        int owned = 0;
        // Cleared first, so a repeated reply replaces the rows instead of adding to them.
        medalsFragment.medalBeans.clear();
        for (int t = 0; t < TITLES.length; t++) {
            List<MediaBean.DataBean> group = new ArrayList<>();
            for (MediaBean.DataBean medal : bean.getData()) {
                if (String.valueOf(t).equals(medal.getType())) {
                    group.add(medal);
                    // A medal counts as owned when isHasType is "0". It is counted before the rows
                    // are cut, so a medal left out of a partial last row still counts.
                    if ("0".equals(medal.getIsHasType())) owned++;
                }
            }
            // The adapter shows exactly three medals a row.
            for (int i = 0; i + 3 <= group.size(); i += 3) {
                MyMedalBean row = new MyMedalBean();
                // Only a group's first row carries its title. A group of 7 medals gives rows of
                // medals 0-2 and 3-5. The seventh medal is not shown, since 6 + 3 > 7.
                row.setMedalTitle(i == 0 ? TITLES[t] : "");
                for (int j = 0; j < 3; j++) {
                    MediaBean.DataBean medal = group.get(i + j);
                    row.getmLiushMedeals()[j] = medal;
                    int image = image(medal.getId());
                    row.getDefaultImg().add(image);
                    row.getHImg().add(image);
                }
                medalsFragment.medalBeans.add(row);
            }
        }
        countText.setText("已获得" + owned + "枚勋章");
        // If the fragment hasn't built its adapter yet, nothing is notified. The rows are already
        // in medalBeans.
        if (medalsFragment.mediaAdapter != null) {
            medalsFragment.mediaAdapter.notifyDataSetChanged();
        }
        return true;
    }

    private static int image(String id) {
        // Ids are 1-based: "1" gives IMAGES[0] and "30" gives IMAGES[29]. A null or non-numeric id
        // throws NumberFormatException, and an id outside 1-30 throws
        // ArrayIndexOutOfBoundsException. Both are RuntimeExceptions, so both fall back to
        // IMAGES[0].
        try {
            return IMAGES[Integer.parseInt(id) - 1];
        } catch (RuntimeException e) {
            return IMAGES[0];
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
    }
}
