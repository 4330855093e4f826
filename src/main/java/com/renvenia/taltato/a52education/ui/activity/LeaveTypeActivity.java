/*
 * Lets the user pick a class and then one of three leave categories. initView loads the class
 * types from SessionManager and shows the first one's name as the toolbar title. Tapping the title
 * opens a list dialog that renames the toolbar and saves the chosen class id to the session. Each
 * of the three images opens StudentsLeaveTabAcitivty with its own type value.
 */
package com.renvenia.taltato.a52education.ui.activity;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import com.afollestad.materialdialogs.MaterialDialog;
import com.renvenia.taltato.a52education.R;
import com.renvenia.taltato.a52education.base.BaseNetActivity;
import com.renvenia.taltato.a52education.bean.ClassTypeBean;
import com.renvenia.taltato.a52education.constant.SignTypeConstants;
import com.renvenia.taltato.a52education.util.SessionManager;

import java.util.ArrayList;
import java.util.List;

public class LeaveTypeActivity extends BaseNetActivity {

    @BindView(R.id.wu_tuo_ql)
    ImageView mWuTuoQl;
    @BindView(R.id.wan_tuo_ql)
    ImageView mWanTuoQl;
    @BindView(R.id.pei_xun_ql)
    ImageView mPeiXunQl;
    /**
     * Loaded once in initView and reused by the title dialog, so the dialog offers the list as it
     * stood when the screen opened.
     */
    private List<ClassTypeBean> classTypes;

    @Override
    protected void initView(Toolbar toolbar) {
        classTypes = SessionManager.getInstance().getClassTypes();
        // Requires at least one class type: with an empty list, get(0) throws
        // IndexOutOfBoundsException.
        setToolBarTitle(classTypes.get(0).getClassName());
        showXialaTv();
    }

    @Override
    protected View.OnClickListener setTitleClick() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<CharSequence> items = new ArrayList<>();
                List classIds = new ArrayList<>();

                for (ClassTypeBean classTypeBean : classTypes) {
                    items.add(classTypeBean.getClassName());
                    classIds.add(classTypeBean.getClassId());
                }
                new MaterialDialog.Builder(mContext)
                        .title("班级选择")
                        .items(items)
                        .titleColorRes(R.color.main_color)
                        .itemsCallback(new MaterialDialog.ListCallback() {
                            @Override
                            public void onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
                                setToolBarTitle(text);
                                // which can index classTypes directly because items was filled
                                // from classTypes in the same order; choosing the second row gives
                                // which 1 and saves the id of classTypes.get(1).
                                SessionManager.getInstance().saveClassId(classTypes.get(which).getClassId());
                            }
                        })
                        .show();
            }
        };
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_leave_type_layout;
    }

    @Override
    protected void initData() {

    }

    @OnClick({R.id.pei_xun_ql, R.id.wan_tuo_ql, R.id.wu_tuo_ql})
    public void onViewClicked(View view) {
        // pei_xun_ql maps to TYPE_SECOND and wan_tuo_ql maps to TYPE_FIRST, while wu_tuo_ql passes
        // the literal 0; any other id falls through the switch and does nothing.
        switch (view.getId()) {
            case R.id.pei_xun_ql:
                StudentsLeaveTabAcitivty.start(mContext, SignTypeConstants.TYPE_SECOND);
                break;
            case R.id.wan_tuo_ql:
                StudentsLeaveTabAcitivty.start(mContext, SignTypeConstants.TYPE_FIRST);
                break;
            case R.id.wu_tuo_ql:
                StudentsLeaveTabAcitivty.start(mContext, 0);
                break;
        }
    }


}
