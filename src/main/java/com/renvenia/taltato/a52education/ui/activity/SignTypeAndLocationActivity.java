/*
 * Lets the teacher choose a sign-in mode and door, then opens FaceSignInActivity. Each of the five
 * rows saves a SessionManager sign time type and passes a door constant. The toolbar title doubles
 * as a class picker that saves the chosen class id.
 */
package com.renvenia.taltato.a52education.ui.activity;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.RelativeLayout;

import com.afollestad.materialdialogs.MaterialDialog;
import com.renvenia.taltato.a52education.R;
import com.renvenia.taltato.a52education.base.BaseNetActivity;
import com.renvenia.taltato.a52education.bean.ClassTypeBean;
import com.renvenia.taltato.a52education.constant.ParamKeys;
import com.renvenia.taltato.a52education.util.SessionManager;

import java.util.ArrayList;
import java.util.List;

public class SignTypeAndLocationActivity extends BaseNetActivity implements View.OnClickListener {
    private List<ClassTypeBean> classList;
    private RelativeLayout morningCheckInLayout, eveningCheckInLayout,//学校的早签、晚签
            morningBaseLayout, eveningBaseLayout,//机构的早签、晚签
            checkInSortLayout;

    @Override
    protected void initView(Toolbar toolbar) {
        // Needs a stored class list with at least one entry. The first class is shown until
        // another one is picked.
        classList = SessionManager.getInstance().getClassTypes();
        setToolBarTitle(classList.get(0).getClassName());
        showXialaTv();
        morningCheckInLayout = (RelativeLayout) findViewById(R.id.zao_qian__xx_rr);
        eveningCheckInLayout = (RelativeLayout) findViewById(R.id.wan_qian__xx_rr);
        morningBaseLayout = (RelativeLayout) findViewById(R.id.zao_qian_jg_rr);
        eveningBaseLayout = (RelativeLayout) findViewById(R.id.wan_qian__jg_rr);
        checkInSortLayout = (RelativeLayout) findViewById(R.id.qian_dao_px_rr);
        morningCheckInLayout.setOnClickListener(this);
        eveningCheckInLayout.setOnClickListener(this);
        morningBaseLayout.setOnClickListener(this);
        eveningBaseLayout.setOnClickListener(this);
        checkInSortLayout.setOnClickListener(this);
    }

    @Override
    protected View.OnClickListener setTitleClick() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<String> listClassName = new ArrayList<>();
                final List<String> listClassId = new ArrayList<>();
                for (ClassTypeBean item : classList) {
                    listClassName.add(item.getClassName());
                    listClassId.add(item.getClassId());
                }
                new MaterialDialog.Builder(mContext)
                        .title("班级选择")
                        .items(listClassName)
                        .titleColorRes(R.color.main_color)
                        .itemsCallback(new MaterialDialog.ListCallback() {
                            @Override
                            public void onSelection(MaterialDialog dialog, View itemView, int position, CharSequence text) {
                                // Unlike SignInTypeTabActivity, no RefreshEvent is posted here;
                                // only the title and the saved id change.
                                setToolBarTitle(text);
                                SessionManager.getInstance().saveClassId(classList.get(position).getClassId());
                            }
                        })
                        .show();
            }
        };
    }
    @Override
    protected void initData() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_type_locaotion_layout;
    }

    @Override
    public void onClick(View view) {
        // Each row saves its mode before starting the sign-in screen. The two morning rows use
        // MODE_SECOND, the two evening rows use MODE_FIRST and the sort row uses MODE_THIRD. The
        // xx rows pass SCHOOL_DOOR, while the jg rows and the sort row pass ORGANIZATION_DOOR.
        switch (view.getId()) {
            case R.id.zao_qian__xx_rr:
                SessionManager.getInstance().saveSignTimeType(SessionManager.MODE_SECOND);
                FaceSignInActivity.start(mContext, ParamKeys.SCHOOL_DOOR);
                break;
            case R.id.wan_qian__xx_rr:
                SessionManager.getInstance().saveSignTimeType(SessionManager.MODE_FIRST);
                FaceSignInActivity.start(mContext, ParamKeys.SCHOOL_DOOR);
                break;
            case R.id.zao_qian_jg_rr:
                SessionManager.getInstance().saveSignTimeType(SessionManager.MODE_SECOND);
                FaceSignInActivity.start(mContext, ParamKeys.ORGANIZATION_DOOR);
                break;
            case R.id.wan_qian__jg_rr:
                SessionManager.getInstance().saveSignTimeType(SessionManager.MODE_FIRST);
                FaceSignInActivity.start(mContext, ParamKeys.ORGANIZATION_DOOR);
                break;

            case R.id.qian_dao_px_rr:
                SessionManager.getInstance().saveSignTimeType(SessionManager.MODE_THIRD);
                FaceSignInActivity.start(mContext, ParamKeys.ORGANIZATION_DOOR);
                break;
        }
    }
}
