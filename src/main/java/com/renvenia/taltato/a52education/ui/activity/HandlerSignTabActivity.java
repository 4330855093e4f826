/*
 * Shows a tabbed sign-in status screen for one sign-in location. start puts the location into the
 * launch intent and initBundle reads it back. initData then builds four tabs whose fragments all
 * receive that location and hands them to updateViewPagerAndTab from the base tab activity.
 * initView sets the title from the session's current class type.
 */
package com.renvenia.taltato.a52education.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.renvenia.taltato.a52education.base.BaseTab.BaseTabActivity;
import com.renvenia.taltato.a52education.base.BaseTab.TabFragmentPagerItem;
import com.renvenia.taltato.a52education.ui.fragment.ClassSignFragment;
import com.renvenia.taltato.a52education.ui.fragment.NoSignFragment;
import com.renvenia.taltato.a52education.util.SessionManager;

import java.util.ArrayList;
import java.util.List;

public class HandlerSignTabActivity extends BaseTabActivity {
    /**
     * Shared by start and initBundle; both must use the same key or location is read back as null.
     */
    private static String SIGN_IN_LOCATION_KEY = "signInLocation_key";
    private String location;

    @Override
    protected boolean autoUseToolBar() {
        return true;
    }

    /**
     * A null location is stored as a null extra, so getStringExtra returns null and every tab's
     * fragment receives null.
     */
    public static void start(Context context, String signInLocation) {
        context.startActivity(new Intent(context, HandlerSignTabActivity.class).putExtra(SIGN_IN_LOCATION_KEY, signInLocation));
    }

    @Override
    protected void initBundle() {
        location = getIntent().getStringExtra(SIGN_IN_LOCATION_KEY);
    }

    @Override
    protected void initView(Toolbar toolbar) {
        super.initView(toolbar);
        // Requires SessionManager to hold a current class type; if getCurrentClassType returns
        // null this line throws NullPointerException.
        setTitle(SessionManager.getInstance().getCurrentClassType().getClassName());
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    protected View.OnClickListener setTitleClick() {
        return null;
    }

    @Override
    protected void initData() {
        setToolBarTitle("签到情况");
        List<TabFragmentPagerItem> tabFragmentPagerItems = new ArrayList<>();
        // The first three tabs share ClassSignFragment and differ only in the type constant passed
        // with the location; the fourth tab uses NoSignFragment and takes only the location.
        tabFragmentPagerItems.add(new TabFragmentPagerItem("待签到", ClassSignFragment.newInstance(ClassSignFragment.afternoonNotSignInType, location)));
        tabFragmentPagerItems.add(new TabFragmentPagerItem("已签到", ClassSignFragment.newInstance(ClassSignFragment.afternoonSignInType, location)));
        tabFragmentPagerItems.add(new TabFragmentPagerItem("请假", ClassSignFragment.newInstance(ClassSignFragment.leaveType, location)));
        tabFragmentPagerItems.add(new TabFragmentPagerItem("未签到", NoSignFragment.newInstance(location)));
        updateViewPagerAndTab(tabFragmentPagerItems);
    }
}
