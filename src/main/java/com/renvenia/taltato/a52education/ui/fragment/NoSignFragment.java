/*
 * Lists the students of a class who have not signed in, in a four-column grid split into sections
 * for grades 1 to 6 plus one for other grades. The class id comes from the session in initView and
 * the sign-in place from the argument given to newInstance. The not-signed-in type is chosen from
 * the session's sign-time type on every loadData call. Each reply is sorted, bucketed and rebuilt
 * into header and student rows that go to getData. The fragment also reloads on RefreshEvent2,
 * which LeaveFragmentWuTuo posts after a manual sign-out.
 */
package com.renvenia.taltato.a52education.ui.fragment;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.b.a.i.c;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.reflect.TypeToken;
import com.renvenia.taltato.a52education.R;
import com.renvenia.taltato.a52education.constant.ParamKeys;
import com.renvenia.taltato.a52education.net.ApiUrls;
import com.renvenia.taltato.a52education.net.HttpCallback;
import com.renvenia.taltato.a52education.util.SchoolGradeComparator;
import com.renvenia.taltato.a52education.util.SessionManager;
import com.renvenia.taltato.a52education.util.TypedItem;
import com.renvenia.taltato.a52education.base.BaseMultiListFragment;
import com.renvenia.taltato.a52education.bean.SignStudentBean;
import com.renvenia.taltato.a52education.event.RefreshEvent2;
import com.renvenia.taltato.a52education.tools.EventBusUtils;
import com.renvenia.taltato.a52education.ui.adapter.SignInTypeAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NoSignFragment extends BaseMultiListFragment<TypedItem<SignStudentBean>> {

    /**
     * The arguments key under which newInstance stores the sign-in place.
     */
    private static String LOCATION_KEY = "signInLocation_key";

    /**
     * Read from SessionManager in initView, not from the arguments. Every load uses it as the
     * class id.
     */
    protected String locationId;

    private SignInTypeAdapter adapter;
    /**
     * Set in loadData from the sign-time type: 0 gives NIGHT, 1 gives MIN_DAY and 2 gives TRAIN.
     * Any other value keeps what the previous load set, which is null on the first load.
     */
    private String stateParamKey;
    /**
     * Read from the arguments in initBundle and sent as SIGN_IN_LOCALE.
     */
    private String locationArg;

    private List<TypedItem<SignStudentBean>> dataList = new ArrayList<>();

    @Override
    protected Integer getMenuRes() {
        return R.menu.menu_edit_task;
    }

    @Override
    protected void initView() {
        super.initView();
        EventBusUtils.register(this);
        // The session's class id is read once here, so later loads keep this value even if the
        // session changes.
        locationId = SessionManager.getInstance().getClassId2();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    public static NoSignFragment newInstance(String key) {
        Bundle args = new Bundle();
        args.putString(LOCATION_KEY, key);
        NoSignFragment fragment = new NoSignFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public RecyclerView.LayoutManager getLayoutManager() {
        return new GridLayoutManager(mContext, 4);
    }

    @Override
    protected void refresh() {
        loadData(locationId);
    }

    @Override
    protected BaseQuickAdapter.OnItemClickListener OnItemClickListener() {
        return null;
    }

    @Override
    public BaseMultiItemQuickAdapter getAdapter(List<TypedItem<SignStudentBean>> list) {
        // Built on the list the base class passes in. The rows from each reply reach the base
        // class later through getData.
        adapter = new SignInTypeAdapter(list);
        return adapter;
    }

    @Override
    public void firstInitAutoRefresh() {
        loadData(locationId);
    }

    /**
     * The parameter hides the field of the same name. All callers here pass that field.
     */
    private void loadData(String locationId) {
        String url = ApiUrls.NO_SIGN_LIST;

        // Re-evaluated on every load, so a change to the session's sign-time type takes effect on
        // the next refresh.
        switch (SessionManager.getInstance().getSignTimeType()) {
            case 0:
                stateParamKey = ParamKeys.NIGHT;
                break;
            case 1:
                stateParamKey = ParamKeys.MIN_DAY;
                break;
            case 2:
                stateParamKey = ParamKeys.TRAIN;
                break;
            default:
                break;
        }

        c params = new c();
        params.put(ParamKeys.CLASS_ID, locationId);
        params.put(ParamKeys.NOT_SIGN_IN_TYPE, stateParamKey);
        params.put(ParamKeys.SIGN_IN_LOCALE, locationArg);
        dopostToArryUpParam(new TypeToken<List<SignStudentBean>>() {
                           }, url
                , params, new HttpCallback() {
                    @Override
                    public void success(Object obj) {
                        loadResult((List) obj);
                    }

                    // The example input [7, 1, 0] gives an 一年级 header with one student, then a
                    // 其他年级 header with the other two students in sorted order.
                    public void loadResult(List<SignStudentBean> signStudentBeans) {
                        stopRefresh();
                        // A new list for each reply, so overlapping loads do not append to one
                        // list, and the adapter keeps the one it shows until then.
                        dataList = new ArrayList<>();

                        Collections.sort(signStudentBeans, new SchoolGradeComparator());
                        List<SignStudentBean> mGrade_1_List = new ArrayList<>();
                        List<SignStudentBean> mGrade_2_List = new ArrayList<>();
                        List<SignStudentBean> mGrade_3_List = new ArrayList<>();
                        List<SignStudentBean> mGrade_4_List = new ArrayList<>();
                        List<SignStudentBean> mGrade_5_List = new ArrayList<>();
                        List<SignStudentBean> mGrade_6_List = new ArrayList<>();
                        List<SignStudentBean> others_List = new ArrayList<>();
                        for (SignStudentBean bean : signStudentBeans) {
                            // Only grades 1 to 6 have their own bucket. Kindergarten values, 0 and
                            // grades 7 and above all land in others_List.
                            switch (bean.getSchoolGrad()) {
                                case 1:
                                    mGrade_1_List.add(bean);
                                    break;
                                case 2:
                                    mGrade_2_List.add(bean);
                                    break;
                                case 3:
                                    mGrade_3_List.add(bean);
                                    break;
                                case 4:
                                    mGrade_4_List.add(bean);
                                    break;
                                case 5:
                                    mGrade_5_List.add(bean);
                                    break;
                                case 6:
                                    mGrade_6_List.add(bean);
                                    break;
                                default:
                                    others_List.add(bean);
                                    break;
                            }
                        }
                        addSection(mGrade_1_List, "一年级");
                        addSection(mGrade_2_List, "二年级");
                        addSection(mGrade_3_List, "三年级");
                        addSection(mGrade_4_List, "四年级");
                        addSection(mGrade_5_List, "五年级");
                        addSection(mGrade_6_List, "六年级");
                        addSection(others_List, "其他年级");
                        getData(dataList);
                    }

                    @Override
                    public void error(Exception ex) {
                        // On failure, only the indicator stops, and the rows shown stay unchanged.
                        stopRefresh();
                    }
                });
    }

    /**
     * Same as in LeaveFragmentWuTuo, but it appends to this fragment's dataList. It must run after
     * loadResult has replaced that list.
     */
    private void addSection(List<SignStudentBean> section, String sectionName) {
        if (!section.isEmpty()) {
            // 1 = section header, 2 = student item
            dataList.add(new TypedItem(new SignStudentBean(), 1, sectionName));
            for (SignStudentBean student : section) {
                dataList.add(new TypedItem(student, 2, sectionName));
            }
        }
    }

    @Override
    protected void initBundle() {
        // getArguments is not null-checked, so the fragment must be created through newInstance.
        locationArg = getArguments().getString(LOCATION_KEY);
    }


    //用于监听手动接走的学生列表刷新
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventRefresh(RefreshEvent2 event) {
        // Reloads with the session class id read in initView. The event's contents are ignored.
        loadData(locationId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Here the unregister runs after super.onDestroy. Either way, the subscription ends
        // together with the fragment.
        EventBusUtils.unregister(this);
    }
}
