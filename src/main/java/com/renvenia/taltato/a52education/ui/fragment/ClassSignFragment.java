/*
 * Shows the students of the current class for one sign-in type and location, grouped by school
 * grade into titled sections in a four-column grid. newInstance stores type and location in the
 * arguments, initBundle reads them back, and initView takes the class id from SessionManager. Each
 * load, first, refresh or RefreshEvent2, picks its URL from the session's sign time type, then
 * sorts and sections the reply and passes it to getData. In the not-signed-in afternoon mode taps
 * toggle selection and two footer buttons submit the picked ids, posting RefreshEvent2 on success
 * so the list reloads.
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
import com.google.gson.reflect.TypeToken;
import com.renvenia.taltato.a52education.R;
import com.renvenia.taltato.a52education.base.BaseMultiListFragment;
import com.renvenia.taltato.a52education.bean.SignStudentBean;
import com.renvenia.taltato.a52education.constant.ParamKeys;
import com.renvenia.taltato.a52education.event.RefreshEvent2;
import com.renvenia.taltato.a52education.net.ApiUrls;
import com.renvenia.taltato.a52education.net.HttpCallback;
import com.renvenia.taltato.a52education.tools.EventBusUtils;
import com.renvenia.taltato.a52education.tools.StringUtils;
import com.renvenia.taltato.a52education.ui.adapter.SignInTypeAdapter;
import com.renvenia.taltato.a52education.util.SchoolGradeComparator;
import com.renvenia.taltato.a52education.util.SessionManager;
import com.renvenia.taltato.a52education.util.TypedItem;
import com.taltato.boke52.user.util.LogUtils;
import com.taltato.boke52.user.widget.ToastHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ClassSignFragment extends BaseMultiListFragment<TypedItem<SignStudentBean>> {
    /**
     * Bundle keys shared by newInstance and initBundle; changing one without the other leaves
     * signInType or signInLocation null.
     */
    private static String signInTypeKey = "signInType_key";
    private static String signInLocationKey = "signInLocation_key";

    /**
     * Sign-in type values compared with signInType; only afternoonNotSignInType changes behavior
     * in this class, enabling taps and the footer.
     */
    public static String afternoonSignInType = "AFTERNOON_SIGN_IN";
    public static String afternoonNotSignInType = "AFTERNOON_NOT_SIGN_IN";
    public static String leaveType = "LEAVE";

    /**
     * Set from the arguments in initBundle and sent with each load; signInType is compared with
     * equals, so it must not be null by the time the adapter is built or a row is tapped.
     */
    private String signInType;
    private String signInLocation;

    /**
     * Class id read from SessionManager in initView and sent as CLASS_ID with every load and both
     * submits.
     */
    protected String currentTerm;
    /**
     * Created in getAdapter; the click listener and both footer buttons read its selection.
     */
    private SignInTypeAdapter signInTypeAdapter;
    /**
     * Replaced at the start of each load, filled by addSection, then handed to getData.
     */
    private List<TypedItem<SignStudentBean>> sectionItems = new ArrayList<>();


    @Override
    protected Integer getMenuRes() {
        return R.menu.menu_edit_task;
    }

    @Override
    protected void initView() {
        // Assigned before super.initView so the base setup already sees the class id.
        currentTerm = SessionManager.getInstance().getClassId2();
        super.initView();

        // Registered here and unregistered in onDestroy; while registered, each RefreshEvent2
        // reloads the list through eventRefresh.
        EventBusUtils.register(this);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * The two values travel in the arguments Bundle, which Android keeps when it re-creates the
     * fragment, and initBundle reads them back.
     */
    public static ClassSignFragment newInstance(String signInType, String signInLocation) {
        Bundle bundle = new Bundle();
        // 将父组件的数据放在bundle中
        bundle.putString(signInTypeKey, signInType);
        bundle.putString(signInLocationKey, signInLocation);
        //创建自己并把值传过去
        ClassSignFragment fragment = new ClassSignFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public RecyclerView.LayoutManager getLayoutManager() {

        return new GridLayoutManager(mContext, 4);
    }


    @Override
    protected void refresh() {
        // Reloads for currentTerm with the current type and location.
        loadSignStudents(currentTerm);
    }

    @Override
    protected BaseQuickAdapter.OnItemClickListener OnItemClickListener() {
        return new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Outside the not-signed-in afternoon mode taps are ignored, so no selection
                // builds up and there is no footer to submit one.
                if (signInType.equals(afternoonNotSignInType)) {
                    signInTypeAdapter.toggleSelect(position);
                }
            }
        };
    }

    @Override
    public BaseMultiItemQuickAdapter getAdapter(List<TypedItem<SignStudentBean>> data) {
        // A new SignInTypeAdapter replaces the field each time this runs, and its selection starts
        // empty.
        signInTypeAdapter = new SignInTypeAdapter(data);
        if (signInType.equals(afternoonNotSignInType)) {
            // Only in this mode is createFooterView called, whose two buttons submit the current
            // selection.
            signInTypeAdapter.a(createFooterView(), 0);
        }
        return signInTypeAdapter;
    }

    @Override
    public void firstInitAutoRefresh() {
        // First load on open, the same request refresh makes.
        loadSignStudents(currentTerm);
    }


    /**
     * Posts class, location, organization, staff and sign-in type; the session's sign time type
     * picks the URL, 0 the MORNING one, 1 the AFTERNOON one and 2 the NIGHT one.
     */
    private void loadSignStudents(String termId) {


        String urlPath = "";

        switch (SessionManager.getInstance().getSignTimeType()) {
            case 0:
                urlPath = ApiUrls.SIGN_STUDENTS_MORNING_URL;
                break;
            case 1:
                urlPath = ApiUrls.SIGN_STUDENTS_AFTERNOON_URL;
                break;
            case 2:
                urlPath = ApiUrls.SIGN_STUDENTS_NIGHT_URL;
                break;
        }


        c params = new c();
        params.put(ParamKeys.CLASS_ID, termId);
        params.put(ParamKeys.SIGN_IN_LOCALE, signInLocation);
        // Organization and staff ids come from the teacher info held by SessionManager.
        params.put(ParamKeys.ORGANIZATION_ID, SessionManager.getInstance().getTeacherInfo().getOrganizationId());
        params.put(ParamKeys.STAFF_ID, SessionManager.getInstance().getTeacherInfo().getStaffId());
        params.put(ParamKeys.SIGN_IN_TYPE, signInType);

        // The TypeToken carries the generic type so the reply is parsed as List<SignStudentBean>.
        dopostToArryUpParam(new TypeToken<List<SignStudentBean>>() {
                            },
                urlPath,
                params, new HttpCallback<List<SignStudentBean>>() {
                    @Override
                    public void success(List<SignStudentBean> students) {
                        onStudentsLoaded(students);
                    }

                    @Override
                    public void error(Exception e) {
                        // On failure only stopRefresh runs; sectionItems and the shown rows are
                        // left untouched.
                        stopRefresh();
                    }

                    public void onStudentsLoaded(List<SignStudentBean> students) {
                        stopRefresh();
                        // A new list for each reply, so overlapping loads do not append to one
                        // list, and the adapter keeps the list it shows until then (or for good,
                        // if the request fails).
                        sectionItems = new ArrayList<>();

                        //普通的学生分班数据集合
                        Collections.sort(students, new SchoolGradeComparator());
                        // The sort runs before bucketing, so each grade section keeps the
                        // comparator's order within it, while the sections themselves follow the
                        // fixed order below.
                        List<SignStudentBean> schoolGradeSmallList = new ArrayList<>();
                        List<SignStudentBean> schoolGradeMiddleList = new ArrayList<>();
                        List<SignStudentBean> schoolGradeLargeList = new ArrayList<>();
                        List<SignStudentBean> schoolGrad0List = new ArrayList<>();
                        List<SignStudentBean> schoolGradGrade1List = new ArrayList<>();
                        List<SignStudentBean> schoolGradGrade2List = new ArrayList<>();
                        List<SignStudentBean> schoolGradGrade3List = new ArrayList<>();
                        List<SignStudentBean> schoolGradGrade4List = new ArrayList<>();
                        List<SignStudentBean> schoolGradGrade5List = new ArrayList<>();
                        List<SignStudentBean> schoolGradGrade6List = new ArrayList<>();
                        List<SignStudentBean> schoolGradGrade7List = new ArrayList<>();
                        List<SignStudentBean> schoolGradGrade8List = new ArrayList<>();
                        List<SignStudentBean> schoolGradGrade9List = new ArrayList<>();
                        List<SignStudentBean> schoolGradGrade10List = new ArrayList<>();
                        List<SignStudentBean> schoolGradGrade11List = new ArrayList<>();
                        List<SignStudentBean> schoolGradGrade12List = new ArrayList<>();
                        List<SignStudentBean> schoolGradGradeNoneList = new ArrayList<>();

                        //根据年级的数字分班
                        for (SignStudentBean student : students) {
                            // Grades -3 to 12 each get their own bucket; any other number, such as
                            // 13 or -4, goes to schoolGradGradeNoneList.
                            switch (student.getSchoolGrad()) {
                                case -3:
                                    schoolGradeSmallList.add(student);

                                    break;
                                case -2:
                                    schoolGradeMiddleList.add(student);

                                    break;
                                case -1:
                                    schoolGradeLargeList.add(student);

                                    break;
                                case 0:
                                    schoolGrad0List.add(student);

                                    break;
                                case 1:
                                    schoolGradGrade1List.add(student);

                                    break;
                                case 2:
                                    schoolGradGrade2List.add(student);

                                    break;
                                case 3:
                                    schoolGradGrade3List.add(student);

                                    break;
                                case 4:
                                    schoolGradGrade4List.add(student);

                                    break;
                                case 5:
                                    schoolGradGrade5List.add(student);

                                    break;
                                case 6:
                                    schoolGradGrade6List.add(student);

                                    break;
                                case 7:
                                    schoolGradGrade7List.add(student);

                                    break;
                                case 8:
                                    schoolGradGrade8List.add(student);

                                    break;
                                case 9:
                                    schoolGradGrade9List.add(student);

                                    break;
                                case 10:
                                    schoolGradGrade10List.add(student);

                                    break;
                                case 11:
                                    schoolGradGrade11List.add(student);

                                    break;
                                case 12:
                                    schoolGradGrade12List.add(student);

                                    break;
                                default:
                                    schoolGradGradeNoneList.add(student);

                                    break;
                            }
                        }

                        // Buckets are appended by grade number from -3 up to 12, then the rest;
                        // empty ones add nothing, so students of grades 3, 3 and 5 give five rows:
                        // a header, two students, a header, one student.
                        addSection(schoolGradeSmallList, "幼儿园小班");
                        addSection(schoolGradeMiddleList, "幼儿园中班");
                        addSection(schoolGradeLargeList, "幼儿园大班");
                        addSection(schoolGrad0List, "学前班");
                        addSection(schoolGradGrade1List, "一年级");
                        addSection(schoolGradGrade2List, "二年级");
                        addSection(schoolGradGrade3List, "三年级");
                        addSection(schoolGradGrade4List, "四年级");
                        addSection(schoolGradGrade5List, "五年级");
                        addSection(schoolGradGrade6List, "六年级");
                        addSection(schoolGradGrade7List, "初一");
                        addSection(schoolGradGrade8List, "初二");
                        addSection(schoolGradGrade9List, "初三");
                        addSection(schoolGradGrade10List, "高一");
                        addSection(schoolGradGrade11List, "高二");
                        addSection(schoolGradGrade12List, "高三");
                        addSection(schoolGradGradeNoneList, "其他年级");

                        // Hands the finished list to the base fragment; it is the only place in
                        // this class where a load's rows are passed on.
                        getData(sectionItems);
                    }


                });

    }

    /**
     * Appends to sectionItems, so it must run after onStudentsLoaded replaced the list; each
     * header holds an empty SignStudentBean and carries the same title as its students.
     */
    private void addSection(List<SignStudentBean> data, String title) {
        if (!data.isEmpty()) {
            // 1 = section header row, 2 = student row
            sectionItems.add(new TypedItem(new SignStudentBean(), 1, title));
            for (SignStudentBean student : data) {
                sectionItems.add(new TypedItem(student, 2, title));
            }
        }
    }

    @Override
    protected void initBundle() {
        // Precondition: the fragment was built through newInstance, which is what puts these two
        // keys into the arguments.
        signInType = getArguments().getString(signInTypeKey);
        signInLocation = getArguments().getString(signInLocationKey);
    }


    public View createFooterView() {
        // Inflated against the RecyclerView's parent with attachToRoot false, so layout params
        // come from that parent but the view is not attached here.
        View footerView = LayoutInflater.from(mContext).inflate(R.layout.class_sign_foot_view, (ViewGroup) mBaseRv.getParent(), false);
        footerView.findViewById(R.id.sign_sp_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The adapter's live selection: every student toggled on and not toggled off since
                // this adapter was created.
                List<SignStudentBean> selectData = signInTypeAdapter.getSelectedStudents();
                if (selectData.isEmpty()) {
                    // An empty selection only shows a toast; no request is sent.
                    ToastHelper.show("请选择签到学生");
                    return;
                } else {
                    LogUtils.log("selectData", "集合长度" + selectData.size());

                    List<String> studentsIds = new ArrayList<>();
                    for (SignStudentBean student :
                            selectData) {
                        studentsIds.add(student.getId());
                    }
                    // Ids are joined with commas, so ids 11, 12 and 15 become "11,12,15".
                    String ids = StringUtils.join(",", studentsIds);


                    c params = new c();
                    params.put(ParamKeys.CLASS_ID, currentTerm);
                    params.put(ParamKeys.SIGN_IN_LOCALE, signInLocation);
                    params.put(ParamKeys.STAFF_ID, SessionManager.getInstance().getTeacherInfo().getStaffId());
                    params.put(ParamKeys.ORGANIZATION_ID, SessionManager.getInstance().getTeacherInfo().getOrganizationId());
                    params.put(ParamKeys.STUDENT_IDS, ids);
                    String urlPath = null;
                    // Same choice as the load: sign time type 0 picks the MORNING submit URL, 1
                    // the AFTERNOON one and 2 the NIGHT one.
                    switch (SessionManager.getInstance().getSignTimeType()) {
                        case 0:
                            urlPath = ApiUrls.SUBMIT_SIGN_MORNING_URL;
                            break;
                        case 1:
                            urlPath =  ApiUrls.SUBMIT_SIGN_AFTERNOON_URL;
                            break;
                        case 2:
                            urlPath =  ApiUrls.SUBMIT_SIGN_NIGHT_URL;
                            break;
                    }

                    dopostHttpParam(String.class, urlPath,
                            params, new HttpCallback<String>() {
                                @Override
                                public void success(String s) {
                                    onSubmitted(s);
                                }

                                @Override
                                public void error(Exception e) {

                                }

                                // On success the toast shows and RefreshEvent2 is posted, which
                                // makes eventRefresh reload this grid.
                                public void onSubmitted(String s) {
                                    ToastHelper.show("签到成功");
                                    EventBusUtils.post(new RefreshEvent2());
                                }


                            });

                    // Logs the first picked id; the empty case returned above, so get(0) has an
                    // element.
                    LogUtils.log(signInTypeAdapter.getSelectedStudents().get(0).getId());
                }
            }
        });
        // Second button reports the same selection as not signed in, posted to
        // NOT_SIGN_IN_SUBMIT_URL with the ids under "studentIdList" instead of STUDENT_IDS.
        footerView.findViewById(R.id.wei_qiao_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                List<SignStudentBean> selectData = signInTypeAdapter.getSelectedStudents();
                if (selectData.isEmpty()) {
                    ToastHelper.show("请选择未签到学生");
                    return;
                } else {


                    List<String> studentsIds = new ArrayList<>();
                    for (SignStudentBean student :
                            selectData) {
                        studentsIds.add(student.getId());
                    }
                    String ids = StringUtils.join(",", studentsIds);

                    String signInLocationValue = "";
                    // NOT_SIGN_IN_TYPE is derived from the sign time type: 0 gives
                    // ParamKeys.NIGHT, 1 gives MIN_DAY and 2 gives TRAIN.
                    switch (SessionManager.getInstance().getSignTimeType()) {
                        case 0:
                            signInLocationValue = ParamKeys.NIGHT;
                            break;
                        case 1:
                            signInLocationValue = ParamKeys.MIN_DAY;
                            break;
                        case 2:
                            signInLocationValue = ParamKeys.TRAIN;
                            break;
                    }

                    c params = new c();
                    params.put(ParamKeys.CLASS_ID, currentTerm);
                    params.put(ParamKeys.SIGN_IN_LOCALE, signInLocation);
                    params.put(ParamKeys.NOT_SIGN_IN_TYPE, signInLocationValue);
                    params.put(ParamKeys.STAFF_ID, SessionManager.getInstance().getTeacherInfo().getStaffId());
                    params.put(ParamKeys.ORGANIZATION_ID, SessionManager.getInstance().getTeacherInfo().getOrganizationId());
                    params.put("studentIdList", ids);

                    String urlPath = ApiUrls.NOT_SIGN_IN_SUBMIT_URL;
                    dopostHttpParam(String.class, urlPath,
                            params, new HttpCallback<String>() {
                                @Override
                                public void success(String s) {
                                    onSubmitted(s);
                                }

                                @Override
                                public void error(Exception e) {

                                }

                                // Same follow-up as the sign button: toast, then RefreshEvent2 so
                                // eventRefresh reloads the grid.
                                public void onSubmitted(String s) {
                                    ToastHelper.show("提交成功");
                                    EventBusUtils.post(new RefreshEvent2());
                                }


                            });
                }
            }
        });
        return footerView;
    }

    /**
     * Delivered on the main thread; reloads with currentTerm, so a submit from either footer
     * button refreshes the grid.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventRefresh(RefreshEvent2 refreshEvent2) {

        loadSignStudents(currentTerm);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in initView, so no further event reaches this fragment once
        // it is destroyed.
        EventBusUtils.unregister(this);
    }
}
