/*
 * Shows two sign-in tiles for one sign type, each with a sign-in count, and opens the face sign-in
 * screen for the tapped tile's door. The type comes from the fragment arguments and picks both the
 * tile backgrounds and the pair of count URLs that are posted to. The class id sent with each
 * request starts from the session, and every RefreshEvent replaces it and reloads both counts. The
 * fragment registers on the event bus in initView and unregisters in onDestroy.
 */
package com.renvenia.taltato.a52education.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.b.a.i.c;
import com.renvenia.taltato.a52education.R;
import com.renvenia.taltato.a52education.constant.ParamKeys;
import com.renvenia.taltato.a52education.util.SessionManager;
import com.renvenia.taltato.a52education.base.BaseNetFragment;
import com.renvenia.taltato.a52education.bean.SignNumberBean;
import com.renvenia.taltato.a52education.net.HttpCallback;
import com.renvenia.taltato.a52education.net.ApiUrls;
import com.renvenia.taltato.a52education.tools.EventBusUtils;
import com.renvenia.taltato.a52education.ui.activity.FaceSignInActivity;
import com.zhy.autolayout.AutoRelativeLayout;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SignTypeFragment extends BaseNetFragment {

    /**
     * Only TYPE_WU_TUO is ever tested, so TYPE_WAN_TUO, TYPE_UNKNOWN and any other value all get
     * the WAN_TUO backgrounds and URLs.
     */
    static public int TYPE_WAN_TUO = 0;
    static public int TYPE_WU_TUO = 1;
    static public int TYPE_UNKNOWN = 2;

    static public String ARG_SIGN_TYPE = "SIGN_TYPE";

    @BindView(R.id.xue_xiao_sign)
    AutoRelativeLayout mXueXiaoSign;
    @BindView(R.id.fu_tuo_sign)
    AutoRelativeLayout mFuTuoSign;

    @BindView(R.id.sign_num_up_tv)
    TextView mSignNumUpTv;
    @BindView(R.id.sign_num_down_tv)
    TextView mSignNumDownTv;

    /**
     * Set only in initBundle and not changed afterwards.
     */
    int signType;
    /**
     * Class id sent as CLASS_ID: the session value at first, then overwritten by each
     * eventRefresh.
     */
    private String userId;

    public static SignTypeFragment newInstance(int signTYpe) {
        SignTypeFragment fragment = new SignTypeFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_SIGN_TYPE, signTYpe);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initBundle() {
        // Requires the arguments set by newInstance, because getArguments() returns null when none
        // were set.
        signType = getArguments().getInt(ARG_SIGN_TYPE);
        userId = SessionManager.getInstance().getClassId2();
    }

    @Override
    protected void initView() {
        EventBusUtils.register(this);
        if(signType == TYPE_WU_TUO){
            mXueXiaoSign.setBackgroundResource(R.mipmap.sign_type_wu_tuo_up_bg);
            mFuTuoSign.setBackgroundResource(R.mipmap.sign_type_wu_tuo_down_bg);
        }else{
            mXueXiaoSign.setBackgroundResource(R.mipmap.sign_type_wan_tuo_up_bg);
            mFuTuoSign.setBackgroundResource(R.mipmap.sign_type_wan_tuo_down_bg);
        }
    }

    @Override
    public void iniData() {
        // Both requests run at once and finish independently, and each callback writes only its
        // own TextView, so the order in which they finish does not matter.
        loadDownSignCount(signType == TYPE_WU_TUO);
        loadUpSignCount(signType == TYPE_WU_TUO);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_sign_type_layout;
    }

    @OnClick({R.id.fu_tuo_sign, R.id.xue_xiao_sign})
    public void onViewClicked(View view) {
        // Each tile opens the same screen with its own door key, whatever the sign type.
        switch (view.getId()) {
            case R.id.fu_tuo_sign:
                FaceSignInActivity.start(mContext, ParamKeys.ORGANIZATION_DOOR);
                break;
            case R.id.xue_xiao_sign: //学校
                FaceSignInActivity.start(mContext, ParamKeys.SCHOOL_DOOR);
                break;
        }
    }


    /**
     * 获取下方的签到人数
     */
    public void loadDownSignCount(boolean isWuTuo) {
        // Posts the class id to the down-count URL for the type, and the reply is parsed as a
        // SignNumberBean.
        c params = new c();
        params.put(ParamKeys.CLASS_ID, userId);
        String url = isWuTuo ? ApiUrls.DOWN_COUNT_WU_TUO : ApiUrls.DOWN_COUNT_WAN_TUO;
        dopostHttpParam(SignNumberBean.class, url, params, new HttpCallback() {
            @Override
            public void success(Object objs) {
                showDownSignCount((SignNumberBean) objs);
            }

            public void showDownSignCount(SignNumberBean bean) {
                // Shown as number/total, so a bean with number 12 and total 30 displays 12/30.
                mSignNumDownTv.setText(bean.getNumber() + "/" + bean.getTotal());
            }

            @Override
            public void error(Exception e) {
                // A failure replaces the count with a fixed message, and nothing is retried until
                // the next refresh event.
                mSignNumDownTv.setText("获取失败");
            }
        });
    }

    /**
     * Mirrors loadDownSignCount for the upper tile, using the UP_COUNT URLs and mSignNumUpTv.
     */
    private void loadUpSignCount(boolean isWuTuo) {
        c params = new c();
        params.put(ParamKeys.CLASS_ID, userId);
        String url = isWuTuo ? ApiUrls.UP_COUNT_WU_TUO : ApiUrls.UP_COUNT_WAN_TUO;
        dopostHttpParam(SignNumberBean.class, url, params, new HttpCallback() {
            @Override
            public void success(Object objs) {
                showUpSignCount((SignNumberBean) objs);
            }

            public void showUpSignCount(SignNumberBean bean) {
                mSignNumUpTv.setText(bean.getNumber() + "/" + bean.getTotal());
            }

            @Override
            public void error(Exception e) {
                mSignNumUpTv.setText("获取失败");
            }
        });
    }

    /**
     * 设置用户id
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventRefresh(com.renvenia.taltato.a52education.event.RefreshEvent fragmentRefresh) {
        // Delivered on the main thread; the id is replaced before iniData so that both new
        // requests carry the new class.
        userId = fragmentRefresh.getClassId();
        iniData();
    }

    @Override
    public void onDestroy() {
        // Pairs with the register in initView; otherwise the bus keeps a reference to this
        // fragment and keeps delivering refresh events to it.
        EventBusUtils.unregister(this);
        super.onDestroy();
    }
}
