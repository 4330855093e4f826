/*
 * Home screen built from fragment_home_layout2, whose three tiles are bound by ButterKnife and
 * routed by a single click handler.
 */
package com.renvenia.taltato.a52education.ui.fragment;

import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import com.renvenia.taltato.a52education.R;
import com.renvenia.taltato.a52education.base.BaseFragment;
import com.renvenia.taltato.a52education.ui.activity.SignInTypeTabActivity;
import com.renvenia.taltato.a52education.webview.activity.CommonActivity;
import com.zhy.autolayout.AutoRelativeLayout;

public class HomeFragment extends BaseFragment {


    /**
     * Bound to views in fragment_home_layout2 by ButterKnife; the click handler works from view
     * ids, so these fields are not read here.
     */
    @BindView(R.id.shenghuo_rv)
    AutoRelativeLayout mShenghuoRv;
    @BindView(R.id.xuexi_rv)
    AutoRelativeLayout mXuexiRv;
    @BindView(R.id.jiesong_rv)
    AutoRelativeLayout mJiesongRv;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_home_layout2;
    }
    /**
     * Handles three home tiles. jiesong opens the sign-in tabs. The other two open CommonActivity
     * with CODE_STUDENT_LIST and CODE_MINE, the codes that CommonActivity.start handles.
     */
    @OnClick({R.id.jiesong_rv, R.id.shenghuo_rv, R.id.xuexi_rv})
    public void onViewClicked(View view) {
        // Any other id falls through the switch and does nothing; a new tile needs both its id in
        // the OnClick list and a case here.
        switch (view.getId()) {
            case R.id.jiesong_rv:
                startActivity(mContext, SignInTypeTabActivity.class);
                break;
            case R.id.shenghuo_rv:
                CommonActivity.start(mContext, CommonActivity.CODE_STUDENT_LIST);
                break;
            case R.id.xuexi_rv:
                CommonActivity.start(mContext, CommonActivity.CODE_MINE);
                break;
        }
    }
}
