/*
 * Builds a horizontal bar of tabs, each inflated from one layout with a Lottie icon and a text
 * label. addTab inflates a tab, tags it with its position and stores it in the parallel tabViews
 * and tabItems lists. setCurrentItem clamps the index, and updateSelection plays the normal
 * animation on the old tab and the selected animation on the new one. Clicks only report the
 * tapped index to OnTabCheckListener, so the caller has to call setCurrentItem to move the
 * selection. On attach, each tab gets an equal share of the screen width.
 */
package com.norvevia.view;

import android.content.Context;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;

import java.util.ArrayList;
import java.util.List;

import com.norvevia.R;

public class CustomTabView extends LinearLayout implements View.OnClickListener, View.OnLongClickListener {

    /**
     * Parallel lists: index i in tabViews and tabItems is the same tab, and it matches the tag on
     * that view.
     */
    private List<View> tabViews;
    private List<TabItem> tabItems;

    private OnTabCheckListener tabCheckListener;
    /**
     * -1 means no tab is selected yet, so the first updateSelection call has no old tab to reset.
     */
    private int currentIndex = -1;
    private String[] animationNames;

    public void setOnTabCheckListener(OnTabCheckListener tabCheckListener) {
        this.tabCheckListener = tabCheckListener;
    }

    /**
     * Reassigned by every addTab call, so it ends up pointing to the message icon of the last tab
     * added.
     */
    public ImageView currentIcon ;

    public CustomTabView(Context context) {
        super(context);
        init(context);
    }

    public CustomTabView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CustomTabView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public CustomTabView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context) {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        tabViews = new ArrayList<>();
        tabItems = new ArrayList<>();
        // addTab indexes this array with 0, 1 or 2, so the resource needs at least three entries.
        animationNames = context.getResources().getStringArray(R.array.anim);
    }

    public void addTab(TabItem item) {
        View tabView = null;

        //主页
        if (item.type == 0) {
            // With a null parent the layout's root params are dropped; onAttachedToWindow sets
            // width and height instead.
            tabView = LayoutInflater.from(getContext()).inflate(R.layout.item_tab, null);
            TextView textView = tabView.findViewById(R.id.tv_text);
            LottieAnimationView tabIcon = tabView.findViewById(R.id.tab_icon);
            currentIcon = tabView.findViewById(R.id.iv_message);

            //更换动画
            tabIcon.setAnimation(animationNames[0]);
            textView.setText(item.text);
            textView.setTextColor(item.textColor);

            //设置点击事件
            tabView.setTag(tabViews.size());
            // onClick reads back the tag set just above. It is the list size before this tab is
            // added, so the third tab gets 2.
            tabView.setOnClickListener(this);
        } else if(item.type == 1) {
            // Type 1 tabs are the only ones with a long click listener.
            tabView = LayoutInflater.from(getContext()).inflate(R.layout.item_tab, null);

            TextView textView = tabView.findViewById(R.id.tv_text);
            LottieAnimationView tabIcon = tabView.findViewById(R.id.tab_icon);
            currentIcon = tabView.findViewById(R.id.iv_message);

            //更换动画
            tabIcon.setAnimation(animationNames[1]);
            textView.setText(item.text);
            textView.setTextColor(item.textColor);

            //设置点击事件
            tabView.setTag(tabViews.size());
            tabView.setOnClickListener(this);
            tabView.setOnLongClickListener(this);
        }
        else {
            // Any type other than 0 or 1 takes the third animation name.
            tabView = LayoutInflater.from(getContext()).inflate(R.layout.item_tab, null);
            TextView textView = tabView.findViewById(R.id.tv_text);
            LottieAnimationView tabIcon = tabView.findViewById(R.id.tab_icon);
            currentIcon = tabView.findViewById(R.id.iv_message);

            //更换动画
            tabIcon.setAnimation(animationNames[2]);
            textView.setText(item.text);
            textView.setTextColor(item.textColor);

            //设置点击事件
            tabView.setTag(tabViews.size());
            tabView.setOnClickListener(this);
        }

        // Both lists grow together before addView, so their indexes stay in step with the tags.
        tabViews.add(tabView);
        tabItems.add(item);
        addView(tabView);
    }

    public void setCurrentItem(int currentIndex) {
        // Out-of-range indexes, including negatives, fall back to the first tab: with 3 tabs, both
        // 5 and -1 select 0. With no tabs, 0 is passed on and the loop in updateSelection does
        // nothing.
        if (currentIndex >= this.tabItems.size()||currentIndex < 0){
            currentIndex = 0;
        }
        updateSelection(currentIndex);
    }

    private void updateSelection(int index) {
        // Selecting the current tab again returns early, so its animation is not replayed.
        if (this.currentIndex == index) {
            return;
        }
        for (int i = 0; i < tabViews.size(); i++) {
            View tabView = tabViews.get(i);
            LottieAnimationView tabIcon = tabView.findViewById(R.id.tab_icon);
            // Example: moving from tab 1 to tab 3, tab 1 plays its normalAnimation and tab 3 plays
            // its selectedAnimation. The other tabs are untouched.
            if (i == this.currentIndex) {
                tabIcon.setAnimation(tabItems.get(i).normalAnimation);
                tabIcon.playAnimation();
            }
            if (i == index) {
                tabIcon.setAnimation(tabItems.get(i).selectedAnimation);
                tabIcon.playAnimation();
            }
        }
        this.currentIndex = index;
    }

    @Override
    public void onClick(View view) {
        // The tag holds the index set in addTab; the selection is not changed here.
        int index = (int) view.getTag();
        if (tabCheckListener != null) {
            tabCheckListener.onTabClick(view, index);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Only the lists are cleared and the child views stay in the layout, so after a detach
        // updateSelection and onAttachedToWindow find no tabs.
        if (tabViews != null) {
            tabViews.clear();
        }

        if (tabItems != null) {
            tabItems.clear();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        for (int i = 0; i < tabViews.size(); i++) {
            View view = tabViews.get(i);
            // Uses the full display width, not this view's width: 1080 px and 4 tabs give 270 px
            // each. With no tabs the loop doesn't run, so the division never sees zero.
            int measuredWidth = this.getResources().getDisplayMetrics().widthPixels;
            LayoutParams layoutParams = new LayoutParams(measuredWidth / tabItems.size(), LayoutParams.MATCH_PARENT);
            view.setLayoutParams(layoutParams);
        }
    }

    @Override
    public boolean onLongClick(View v) {
        // Returning true consumes the long press, so no click follows it. The listener's
        // onLongClick is not called here.
        return true;
    }

    public interface OnTabCheckListener {
        void onTabClick(View v, int index);
        void onLongClick(View v);
    }

    /**
     * Settings for one tab, each setter returning this for chaining. Every type shows its text.
     */
    public static class TabItem {
        /**
         * The default type 0 selects the first animation name in addTab.
         */
        private int type = 0;
        private String text;
        private int textColor;
        private int textSize;
        /**
         * These names are passed to LottieAnimationView.setAnimation by updateSelection when the
         * tab loses or gains selection.
         */
        private String normalAnimation;
        private String selectedAnimation;

        public TabItem setType(int type) {
            this.type = type;
            return this;
        }

        public TabItem setText(String text) {
            this.text = text;
            return this;
        }

        public TabItem setNormalAnimation(String normalLottie) {
            this.normalAnimation = normalLottie;
            return this;
        }

        public TabItem setSelectedAnimation(String selectedLottie) {
            this.selectedAnimation = selectedLottie;
            return this;
        }

        public TabItem setTextColor(int textColor) {
            this.textColor = textColor;
            return this;
        }

        public TabItem setTextSize(int textSize) {
            this.textSize = textSize;
            return this;
        }
    }
}
