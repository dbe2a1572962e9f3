/*
 * Builds a welcome page whose one button hands off to CalendarNavigator.toLogin, and reports each
 * visible period of the page to Umeng analytics. createContentView inflates the layout and looks
 * up the views, and initContent then attaches the click listener, so initContent needs
 * createContentView to have run first.
 */
package com.norvevia.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.norvevia.R;
import com.umeng.analytics.MobclickAgent;

import unnamed.CalendarNavigator;

public class WelcomeReadCalendarFragment extends BaseFragment implements View.OnClickListener {

    private Button mBtnCalendar;
    /**
     * Public, so code that holds the fragment can reach the background layout; it stays null until
     * createContentView has run.
     */
    public LinearLayout mLlCalendarBg;

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_welcome_read_calendar, container, false);

        mBtnCalendar = rootView.findViewById(R.id.btn_calendar);
        mLlCalendarBg = rootView.findViewById(R.id.ll_calendar_bg);

        return rootView;
    }

    @Override
    protected void initContent() {
        mBtnCalendar.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the calendar button is registered with this listener, so any other id falls through
        // to default and does nothing.
        switch (v.getId()) {
            case R.id.btn_calendar:
                CalendarNavigator.toLogin(getActivity());
                break;
            default:
                break;
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // The page name must match the one in onPageEnd so the analytics start and end events pair
        // up.
        MobclickAgent.onPageStart("WelcomeReadCalendarFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        // Ends the page started in onResume, so each visible period is counted once.
        MobclickAgent.onPageEnd("WelcomeReadCalendarFragment");
    }
}
