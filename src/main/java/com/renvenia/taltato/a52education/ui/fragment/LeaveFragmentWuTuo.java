/*
 * Shows a class's students in a five-column grid as one of two lists, chosen by the state string
 * given to newInstance. The UN_LEAVE list lets a tap toggle a student's selection and adds a
 * footer button that posts the selected ids for manual sign-out; the LEAVE list only displays.
 * Each load posts the class id and the session teacher's organization id to the URL for that
 * state, rebuilds dataList into grade sections of header and student rows, and hands it to
 * getData. A successful sign-out posts RefreshEvent2, and every registered subscriber reloads on
 * it, this fragment included, between the register in initView and the unregister in onDestroy.
 */
package com.renvenia.taltato.a52education.ui.fragment;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.b.a.i.c;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.coorchice.library.SuperTextView;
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
import com.renvenia.taltato.a52education.tools.EventBusUtils;
import com.renvenia.taltato.a52education.tools.StringUtils;
import com.renvenia.taltato.a52education.event.RefreshEvent2;
import com.renvenia.taltato.a52education.ui.adapter.LeaveFmAdapter;
import com.taltato.boke52.user.widget.ToastHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LeaveFragmentWuTuo extends BaseMultiListFragment<TypedItem<SignStudentBean>> {
    private static String bundleStateKey = "STATE_KEY";
    private static String bundleIdKey = "ID_KEY";
    /**
     * These are the values expected for the state argument. All checks compare stateType against
     * UN_LEAVE_TYPE only, so any other non-null string, LEAVE_TYPE included, takes the LEAVE path.
     */
    public static String UN_LEAVE_TYPE = "UN_LEAVE";
    public static String LEAVE_TYPE = "LEAVE";

    /**
     * Both are read from the arguments in initBundle and then stay fixed. targetId is the class id
     * sent with every list load and with the sign-out request.
     */
    private String stateType;
    private String targetId;

    private LeaveFmAdapter adapter;
    /**
     * Holds the rows built from the latest reply. loadResult replaces it with a fresh list on each
     * reply, and addSection appends to whichever list is current at that moment.
     */
    private List<TypedItem<SignStudentBean>> dataList = new ArrayList<>();

    /**
     * Stores the state string and class id in the arguments, which initBundle reads back. Create
     * the fragment through this method so the arguments are present, because they are kept when
     * Android recreates the fragment.
     */
    public static LeaveFragmentWuTuo newInstance(String key, String id) {
        Bundle args = new Bundle();
        args.putString(bundleStateKey, key);
        args.putString(bundleIdKey, id);
        LeaveFragmentWuTuo fragment = new LeaveFragmentWuTuo();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    protected void initBundle() {
        // getArguments is not null-checked here, so a fragment built without newInstance fails at
        // this line.
        stateType = getArguments().getString(bundleStateKey);
        targetId = getArguments().getString(bundleIdKey);
    }

    @Override
    protected void initView() {
        super.initView();
        // Pairs with the unregister in onDestroy. eventRefresh can only be called while this
        // registration holds.
        EventBusUtils.register(this);
    }

    @Override
    public BaseMultiItemQuickAdapter getAdapter(List<TypedItem<SignStudentBean>> list) {
        // The adapter is kept in a field because the item click listener and the footer button
        // both read its selection.
        adapter = new LeaveFmAdapter(dataList);
        // Only the UN_LEAVE list gets the manual sign-out footer. The UN_LEAVE_TYPE.equals form
        // also copes with a null stateType at this point.
        if (UN_LEAVE_TYPE.equals(stateType)) {
            adapter.a(createFootView(), 0);
        }
        return adapter;
    }

    @Override
    public void firstInitAutoRefresh() {
        // The first load and each pull-to-refresh use the same class id from the arguments.
        loadData(targetId);
    }

    @Override
    protected void refresh() {
        loadData(targetId);
    }

    /**
     * Picks the list URL from stateType, then posts the class id and organization id. The reply is
     * parsed as a list of SignStudentBean through the TypeToken and passed to loadResult. On
     * error, only the refresh indicator is stopped.
     */
    private void loadData(String id) {
        String url = "";
        c params = new c();
        //获取请假url
        if (stateType.equals(UN_LEAVE_TYPE)) {
            url = ApiUrls.UN_LEAVE_LIST;
        } else {
            url = ApiUrls.LEAVE_LIST;
        }
        params.put(ParamKeys.CLASS_ID, id);
        // The teacher info comes from the session each time, so a change to the session's
        // organization applies to the next load.
        params.put(ParamKeys.ORGANIZATION_ID, SessionManager.getInstance().getTeacherInfo().getOrganizationId());

        dopostToArryUpParam(new TypeToken<List<SignStudentBean>>() {
                           }, url
                , params, new HttpCallback() {
                    @Override
                    public void success(Object obj) {
                        loadResult((List) obj);
                    }

                    // Sorts the response, buckets it by grade from -3 to 12 and other grades,
                    // then emits a header row before each non-empty grade, lowest grade first,
                    // other grades last. Example: grades [2, -1, 2] give 幼儿园大班 header, 1
                    // student, 二年级 header, 2 students.
                    public void loadResult(List<SignStudentBean> signStudentBeans) {
                        // Stops the refresh indicator before rebuilding the rows; error does the
                        // same, so both outcomes end it.
                        stopRefresh();
                        // A new list for each reply, so overlapping loads do not append to one
                        // list, and the adapter keeps the list it shows until then.
                        dataList = new ArrayList<>();
                        // Sorting before bucketing keeps the SchoolGradeComparator order inside
                        // each grade. The order between grades comes from the fixed addSection
                        // sequence below.
                        Collections.sort(signStudentBeans, new SchoolGradeComparator());
                        List<SignStudentBean> mGrade_m3_List = new ArrayList<>();
                        List<SignStudentBean> mGrade_m2_List = new ArrayList<>();
                        List<SignStudentBean> mGrade_m1_List = new ArrayList<>();
                        List<SignStudentBean> mGrade_0_List = new ArrayList<>();
                        List<SignStudentBean> mGrade_1_List = new ArrayList<>();
                        List<SignStudentBean> mGrade_2_List = new ArrayList<>();
                        List<SignStudentBean> mGrade_3_List = new ArrayList<>();
                        List<SignStudentBean> mGrade_4_List = new ArrayList<>();
                        List<SignStudentBean> mGrade_5_List = new ArrayList<>();
                        List<SignStudentBean> mGrade_6_List = new ArrayList<>();
                        List<SignStudentBean> mGrade_7_List = new ArrayList<>();
                        List<SignStudentBean> mGrade_8_List = new ArrayList<>();
                        List<SignStudentBean> mGrade_9_List = new ArrayList<>();
                        List<SignStudentBean> mGrade_10_List = new ArrayList<>();
                        List<SignStudentBean> mGrade_11_List = new ArrayList<>();
                        List<SignStudentBean> mGrade_12_List = new ArrayList<>();
                        List<SignStudentBean> others_List = new ArrayList<>();
                        for (SignStudentBean bean : signStudentBeans) {
                            // Grades -3 to 12 each have their own bucket. Any other value, such as
                            // 13 or -4, goes to others_List and is shown under 其他年级 at the end.
                            switch (bean.getSchoolGrad()) {
                                case -3:
                                    mGrade_m3_List.add(bean);
                                    break;
                                case -2:
                                    mGrade_m2_List.add(bean);
                                    break;
                                case -1:
                                    mGrade_m1_List.add(bean);
                                    break;
                                case 0:
                                    mGrade_0_List.add(bean);
                                    break;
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
                                case 7:
                                    mGrade_7_List.add(bean);
                                    break;
                                case 8:
                                    mGrade_8_List.add(bean);
                                    break;
                                case 9:
                                    mGrade_9_List.add(bean);
                                    break;
                                case 10:
                                    mGrade_10_List.add(bean);
                                    break;
                                case 11:
                                    mGrade_11_List.add(bean);
                                    break;
                                case 12:
                                    mGrade_12_List.add(bean);
                                    break;
                                default:
                                    others_List.add(bean);
                                    break;
                            }
                        }

                        // Sections appear on screen in the order of these calls. An empty bucket
                        // adds no header and no rows.
                        addSection(mGrade_m3_List, "幼儿园小班");
                        addSection(mGrade_m2_List, "幼儿园中班");
                        addSection(mGrade_m1_List, "幼儿园大班");
                        addSection(mGrade_0_List, "学前班");
                        addSection(mGrade_1_List, "一年级");
                        addSection(mGrade_2_List, "二年级");
                        addSection(mGrade_3_List, "三年级");
                        addSection(mGrade_4_List, "四年级");
                        addSection(mGrade_5_List, "五年级");
                        addSection(mGrade_6_List, "六年级");
                        addSection(mGrade_7_List, "初一");
                        addSection(mGrade_8_List, "初二");
                        addSection(mGrade_9_List, "初三");
                        addSection(mGrade_10_List, "高一");
                        addSection(mGrade_11_List, "高二");
                        addSection(mGrade_12_List, "高三");
                        addSection(others_List, "其他年级");
                        // getData receives the newly built list. An empty reply gives an empty
                        // list, which clears the rows shown.
                        getData(dataList);
                    }

                    @Override
                    public void error(Exception ex) {
                        // On failure, dataList and the rows on screen are left as they were.
                        stopRefresh();
                    }
                });
    }

    @Override
    protected BaseQuickAdapter.OnItemClickListener OnItemClickListener() {
        // The parameter named adapter hides the field, so the field is reached through
        // LeaveFragmentWuTuo.this. The position is the raw row index, which counts header rows
        // too.
        return new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (stateType.equals(UN_LEAVE_TYPE)) {
                    LeaveFragmentWuTuo.this.adapter.toggleSelect(position);
                }
            }
        };
    }

    @Override
    public RecyclerView.LayoutManager getLayoutManager() {
        return new GridLayoutManager(mContext, 5);
    }


    /**
     * Appends to the dataList field, so it must run after loadResult has replaced that list. The
     * header row holds a new, empty SignStudentBean instead of a student. Each student row also
     * carries its section name.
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

    public View createFootView() {
        // Inflating against the RecyclerView's parent without attaching gives the footer that
        // parent's layout parameters. mBaseRv must already exist, which holds when this is called
        // from getAdapter.
        View footerView = LayoutInflater.from(mContext)
                .inflate(R.layout.no_sign_foot_view, (ViewGroup) mBaseRv.getParent(), false);

        SuperTextView superTextView = (SuperTextView) footerView.findViewById(R.id.sign_sp_btn);
        superTextView.setText("手动签离");
        superTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With nothing selected, only the toast is shown and no request is sent.
                List<SignStudentBean> selectedStudentBean = adapter.getSelectedStudents();
                if (selectedStudentBean.isEmpty()) {
                    ToastHelper.show("请选择签离学生");
                } else {
                    ArrayList<String> ids = new ArrayList<>();
                    for (SignStudentBean bean : selectedStudentBean) {
                        ids.add(bean.getId());
                    }
                    // Joins the selected ids with commas: "a1" and "b2" give "a1,b2".
                    String idStr = StringUtils.join(",", ids);

                    String url = ApiUrls.MANUAL_SIGN_OUT;

                    com.b.a.i.c params = new com.b.a.i.c();
                    // Sends the teacher's staff id and organization id from the session together
                    // with the joined ids and this fragment's class id.
                    params.put(ParamKeys.STAFF_ID, SessionManager.getInstance().getTeacherInfo().getStaffId());
                    params.put(ParamKeys.ORGANIZATION_ID, SessionManager.getInstance().getTeacherInfo().getOrganizationId());
                    params.put(ParamKeys.STUDENT_IDS, idStr);
                    params.put(ParamKeys.CLASS_ID, targetId);

                    // The reply is read as a String. Its content is not examined, so any success
                    // shows the toast and posts the event.
                    dopostHttpParam(String.class
                            , url, params, new HttpCallback() {
                                @Override
                                public void success(Object obj) {
                                    handleSignResult((String) obj);
                                }

                                // Posting RefreshEvent2 makes every registered subscriber reload.
                                // That includes this fragment through eventRefresh, so the
                                // students who were signed out drop off the UN_LEAVE list.
                                public void handleSignResult(String result) {
                                    ToastHelper.show("签到成功");
                                    //手动接走的学生列表刷新
                                    EventBusUtils.post(new RefreshEvent2());
                                }

                                @Override
                                public void error(Exception e) {
                                }
                            });
                }
            }
        });
        return footerView;
    }

    /**
     * Runs on the main thread. It reloads with this fragment's own class id and ignores the
     * contents of the event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventRefresh(RefreshEvent2 event) {
        loadData(targetId);
    }

    @Override
    public void onDestroy() {
        // Ends the subscription that initView started, before the base class tears down the
        // fragment.
        EventBusUtils.unregister(this);
        super.onDestroy();
    }
}
