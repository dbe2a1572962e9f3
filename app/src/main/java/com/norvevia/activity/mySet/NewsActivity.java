/*
 * Shows four message tabs in a ViewPager tied to a TabLayout, each backed by a fragment the
 * activity holds as a field. When the selected page changes, markRead runs for the page being
 * left, and only then does current move to the new page. So each fragment's read-marking and
 * refresh happen as the user leaves its tab.
 */
package com.norvevia.activity.mySet;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.norvevia.R;
import com.norvevia.activity.base.BaseActivity;
import com.norvevia.fragment.AttentionFragment;
import com.norvevia.fragment.CommmentFragment;
import com.norvevia.fragment.DianZanFragment;
import com.norvevia.fragment.NewsFragment;

/**
 * Message centre: notices, likes, comments and follows, one tab each. A tab's unread entries are
 * marked read when the user leaves it.
 */
public class NewsActivity extends BaseActivity {
    private static final String[] TITLES = {"通知", "赞", "评论", "关注"};
    private final NewsFragment newsFragment = new NewsFragment();
    private final DianZanFragment dianZanFragment = new DianZanFragment();
    private final CommmentFragment commentFragment = new CommmentFragment();
    private final AttentionFragment attentionFragment = new AttentionFragment();
    private final Fragment[] fragments = {newsFragment, dianZanFragment, commentFragment, attentionFragment};
    /**
     * Index of the page the user is on. It starts at 0, the first tab, and is updated only after
     * markRead has run for the previous page.
     */
    private int current;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_news;
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initAfterCreate() {
        findViewById(R.id.ll_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ViewPager pager = findViewById(R.id.view_pager);
        // A limit equal to the page count keeps every page alive on either side of the current
        // one, so no tab's fragment loses its view when the user swipes away.
        pager.setOffscreenPageLimit(fragments.length);
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments[position];
            }

            @Override
            public int getCount() {
                return fragments.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return TITLES[position];
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                markRead(current);
                current = position;
            }
        });
        TabLayout tabs = findViewById(R.id.tab_layout);
        // ARGB colours: grey 0xFF999999 for unselected tab text and darker 0xFF333333 for the
        // selected tab, with 0xFF4775FE for the indicator.
        tabs.setTabTextColors(0xFF999999, 0xFF333333);
        tabs.setSelectedTabIndicatorColor(0xFF4775FE);
        tabs.setupWithViewPager(pager);
    }

    @Override
    protected void initViews() {
    }

    private void markRead(int page) {
        switch (page) {
            case 0:
                newsFragment.ensureLoaded();
                newsFragment.notifyDataChanged();
                break;
            case 1:
                dianZanFragment.markStatusOnce();
                dianZanFragment.refreshList();
                break;
            case 2:
                commentFragment.markStatusOnce();
                commentFragment.refreshList();
                break;
            // Page 3, the follows tab, lands here, and so would any other index.
            default:
                attentionFragment.reportUnviewedItems();
                attentionFragment.refreshAdapter();
                break;
        }
    }
}
