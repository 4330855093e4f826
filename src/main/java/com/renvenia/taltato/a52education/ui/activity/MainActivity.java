/*
 * Runs the teacher's main screen: a two-tab bottom bar with a native home fragment and a web
 * fragment that loads a bundled asset page, plus the network work done at startup. initView builds
 * the tabs and fetches the teacher's classes into SessionManager, where the sign-in screens read
 * them through getClassTypes. initData then prepares FaceServer, reconciles local face
 * registrations with the server and checks for an app update. Face sync compares the ids
 * FaceServer holds and the face versions saved in SessionManager with the server reply, deletes
 * stale local faces and may offer UpFaceOrDoadFaceActivity for the rest. currentFragment, set when
 * the web tab is tapped, receives forwarded key and lifecycle calls.
 */
package com.renvenia.taltato.a52education.ui.activity;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.google.gson.reflect.TypeToken;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.MaterialDialog.SingleButtonCallback;
import com.b.a.i.c;
import com.renvenia.taltato.a52education.R;
import com.renvenia.taltato.a52education.base.BaseNetActivity;
import com.renvenia.taltato.a52education.bean.ClassTypeBean;
import com.renvenia.taltato.a52education.bean.FaceDataInfo;
import com.renvenia.taltato.a52education.bean.RemoveBean;
import com.renvenia.taltato.a52education.bean.StudentDetailsInfo;
import com.renvenia.taltato.a52education.bean.UpDataAppBean;
import com.renvenia.taltato.a52education.bean.UpdataFaceBean;
import com.renvenia.taltato.a52education.constant.ParamKeys;
import com.renvenia.taltato.a52education.face.lib.FaceServer;
import com.renvenia.taltato.a52education.net.ApiUrls;
import com.renvenia.taltato.a52education.net.HttpCallback;
import com.renvenia.taltato.a52education.net.RequestParams;
import com.renvenia.taltato.a52education.ui.fragment.HomeFragment;
import com.renvenia.taltato.a52education.ui.fragment.UpdateDialogFragment;
import com.renvenia.taltato.a52education.util.CurrentActivityHolder;
import com.renvenia.taltato.a52education.util.SessionManager;
import com.renvenia.taltato.a52education.webview.fragment.AgentWebFragment;
import com.renvenia.taltato.a52education.widget.tab.TabItem;
import com.renvenia.taltato.a52education.widget.tab.TabView;
import com.taltato.boke52.user.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends BaseNetActivity {
    @BindView(R.id.tabView)
    TabView mTabView;
    /**
     * mineFragment is kept as a field so the tab listener can make it currentFragment.
     */
    private AgentWebFragment mineFragment,studentListFragment;//我的,学生列表
    /**
     * Null until tab 1 is first tapped. Tapping tab 0 does not clear it, so afterwards it keeps
     * pointing at mineFragment even while the home tab is shown.
     */
    AgentWebFragment currentFragment =null;
    private double amount=0d;
    private List<StudentDetailsInfo> students = new ArrayList<>();

    @Override
    protected boolean autoUseToolBar() {
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void initView(final Toolbar toolbar) {
        setToolBarTitle("首页");
        toolbar.setNavigationIcon(null);
        FragmentManager fragmentManager = getSupportFragmentManager();
        List<TabItem> tabItems = new ArrayList<>();
        HomeFragment funFragment = new HomeFragment();
        TabItem funTabItem = new TabItem(R.mipmap.home_select, R.mipmap.home_default, "首页", funFragment);
        Bundle bundle = new Bundle();
        String url = "file:///android_asset/xslb/index.html"; //学生列表传进去的
        bundle.putString("url_key", url);
        bundle.putBoolean("SHOW_BAR_KEY", false);
        studentListFragment = AgentWebFragment.newInstance(bundle);
        // 学生列表标签只创建，不加入底部导航
        TabItem sTabItem = new TabItem(R.mipmap.mine_select, R.mipmap.mine_default, "学生列表", studentListFragment);
        Bundle mBundle2 = new Bundle();
        String url3 = "file:///android_asset/wdjs/index.html"; //我的传进去
        mBundle2.putString("url_key", url3);
        mBundle2.putBoolean("SHOW_BAR_KEY", true);
        mineFragment = AgentWebFragment.newInstance(mBundle2);
        TabItem mTabItem = new TabItem(R.mipmap.shop_select, R.mipmap.shop_default, "我的", mineFragment);
        // Only two items are added, so TabView positions are 0 for home and 1 for mineFragment.
        // The listener's switch depends on this add order.
        tabItems.add(funTabItem);
        tabItems.add(mTabItem);
        mTabView.setTextViewSelectedColor(ContextCompat.getColor(mContext, R.color.main_color));
        mTabView.setTextViewUnSelectedColor(ContextCompat.getColor(mContext, R.color.main_tab_default_text_color));
        // Position 0 is shown first, which matches the 首页 title already set, so no tap is needed
        // to set it.
        mTabView.setTabViewDefaultPosition(0);
        mTabView.setTabItems(tabItems, fragmentManager);
        mTabView.setOnTabChildClickListener(new TabView.OnTabChildClickListener() {
            @Override
            public void onTabChildClick(int position, ImageView iconImageView, TextView titleTextView) {
                switch (position) {
                    case 0:
                        setToolBarTitle("首页");
                        // Tab 0 has to turn the toolbar back on, because tab 1 hides it.
                        toolbar.setVisibility(View.VISIBLE);
                        // 状态栏样式
                        com.gyf.barlibrary.ImmersionBar.a(MainActivity.this).a().a(toolbar).b();
                        break;
                    case 1:
                        toolbar.setVisibility(View.GONE);
                        // Setting currentFragment here is what routes onKeyDown, onResume and
                        // onPause to the web page.
                        currentFragment=mineFragment;
                        com.gyf.barlibrary.ImmersionBar.a(MainActivity.this)
                                .a(R.color.colorPrimary)     //状态栏颜色
                                .c(R.color.colorPrimary)
                                .a(true)
                                .b(true)
                                .b();
                        break;
                    default:
                        break;
                }
            }
        });
        //将班级的请存放在本地
        c classTypeParams2 = new c();
        classTypeParams2.put(ParamKeys.TEACHER_ID, SessionManager.getInstance().getTeacherInfo().getStaffId(), new boolean[0]);
        // Requests the teacher's classes, parsed as List<ClassTypeBean> through the anonymous
        // TypeToken subclass so Gson keeps the generic element type. On success the list is saved
        // in SessionManager for the sign-in screens. On error only a log line is written and
        // nothing is saved.
        dopostToArryUpParam(new TypeToken<List<ClassTypeBean>>() {

        }, ApiUrls.TEACHER_CLASSES,classTypeParams2, new HttpCallback() {
            @Override
            public void success(Object o) {
                handleClassTypes((List<ClassTypeBean>) o);
            }

            @Override
            public void error(Exception e) {
                LogUtils.log("获取班级失败:" + e.getMessage());
            }

            public void handleClassTypes(List<ClassTypeBean> classListTeacher) {
                SessionManager.getInstance().saveClassTypes(classListTeacher);
            }
        });
    }
    @Override
    protected void initData() {
        // Must run before syncFaceData, which reads the local face ids from FaceServer.
        FaceServer.getInstance().init(mContext);
        // The two requests do not depend on each other, and each one handles its own reply in its
        // callback.
        syncFaceData();
        checkAppVersion();


    }

    /**
     * 检查新版本，有新版本时弹出升级对话框
     */
    private void checkAppVersion() {
        // Stays empty if the package lookup fails, and the version request is still sent carrying
        // that default.
        String versionName = "";
        try {
            // Flag 0 asks for no extra PackageInfo fields, since only versionName is read.
            versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            LogUtils.log("获取版本号失败:" + e.getMessage());
        }
        dopost(UpDataAppBean.class, ApiUrls.APP_VERSION, new RequestParams().putParam(ParamKeys.VERSION, versionName),
                new HttpCallback() {
                    @Override
                    public void success(Object o) {
                        // data is null when this version is already the newest
                        if (o != null) {
                            UpdateDialogFragment.newInstance((UpDataAppBean) o).show(getSupportFragmentManager(), "update");
                        }
                    }

                    // A failed version check is ignored and the user simply gets no prompt.
                    @Override
                    public void error(Exception e) {

                    }
                });
    }

    private void syncFaceData() {
        // Ids of the faces FaceServer holds locally, sent as the student id list.
        List<String> oldList = FaceServer.getInstance().getRegisteredIds();
        // A null or empty result becomes a fresh empty list, so the request always carries a list.
        // For example, a first run with no faces sends an empty list.
        if(oldList == null || oldList.size() == 0){
            oldList = new ArrayList<>();
        }


        // The local ids go out with the organization id and staff id of the signed-in teacher.
        dopost(FaceDataInfo.class, ApiUrls.FACE_DATA, new RequestParams()
                        .putParam(ParamKeys.STUDENT_ID_LIST, oldList)
                        .putParam(ParamKeys.ORGANIZATION_ID, SessionManager.getInstance().getTeacherInfo().getOrganizationId())
                         .putParam(ParamKeys.STAFF_ID, SessionManager.getInstance().getTeacherInfo().getStaffId()),
                new HttpCallback() {
                    @Override
                    public void success(Object o) {
                        handleFaceData((FaceDataInfo) o);
                    }

                    // A failed sync changes nothing locally and shows no dialog.
                    @Override
                    public void error(Exception e) {

                    }

                    public void handleFaceData(final FaceDataInfo info) {
                        // Computed before the removals below. findChangedFaces already deletes the
                        // local copies of faces whose version rose.
                        final List<UpdataFaceBean> updateFaceList = findChangedFaces(info);

                        // Faces listed in remove are deleted from FaceServer right away, without
                        // asking the user.
                        if(info.getRemove().size() > 0){
                            for (RemoveBean item : info.getRemove()) {
                                FaceServer.getInstance().deleteFace(mContext, item.getId());
                            }
                        }

                        // The dialog only shows while this activity is the current one, since the
                        // reply can arrive after the user has left. It needs pull, updated or
                        // noImage entries.
                        if(CurrentActivityHolder.getInstance().getActivity() == MainActivity.this &&
                                (!info.getPull().isEmpty() || !updateFaceList.isEmpty() || !info.getNoImage().isEmpty())){
                            // The message holds one line for each non-empty group only. For
                            // example, 3 pull entries and 1 update give two lines, counting 3 and
                            // 1, and no noImage line.
                            StringBuilder builder = new StringBuilder();
                            builder.append("检测到您有");

                            if(info.getPull().size() > 0){
                                builder.append(info.getPull().size()).append("个学生人脸需要注册！").append("\n");
                            }

                            if(updateFaceList.size() > 0){
                                builder.append(updateFaceList.size()).append("个学生人脸需要更新！").append("\n");
                            }

                            if(info.getNoImage().size() > 0){
                                builder.append(info.getNoImage().size()).append("个学生没有人脸图片,请到后台添加人脸图片！");
                            }
                            // Can be dismissed without choosing either button, which has the same
                            // effect as 暂不更新.
                            new MaterialDialog.Builder(mContext)
                                    .title("通知")
                                    .titleColorRes(R.color.main_color)
                                    .content(builder.toString())
                                    .cancelable(true)
                                    .negativeText("暂不更新")
                                    .onNegative(new SingleButtonCallback() {
                                        @Override
                                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                            dialog.dismiss();
                                        }
                                    })
                                    .positiveText("去下载")
                                    .onPositive(new SingleButtonCallback() {
                                        @Override
                                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                            dialog.dismiss();

                                            // The download screen opens only when there are faces
                                            // to pull or update. With only noImage entries the
                                            // button just closes the dialog.
                                            if(!info.getPull().isEmpty() || !updateFaceList.isEmpty()){
                                                MainActivity.this.startActivity(UpFaceOrDoadFaceActivity.class);
                                            }
                                        }
                                    })
                                    .show();
                        }
                    }
                });
    }


    /**
     * 找出版本号变大、需要重新下载的人脸
     */
    private List<UpdataFaceBean> findChangedFaces(FaceDataInfo info) {
        // Compares each saved face version with each server update entry. The result feeds both
        // the dialog count and the decision to open the download screen.
        List<UpdataFaceBean> updateFaceList = new ArrayList<>();
        List<UpdataFaceBean> faceVersionBean = SessionManager.getInstance().getFaceVersions();
        // 本地已保存人脸版本
        if (faceVersionBean != null && faceVersionBean.size() > 0 && info.getUpdatePullList().size() > 0) {
            for (UpdataFaceBean oldFace : faceVersionBean) {
                for (UpdataFaceBean newFace : info.getUpdatePullList()) {
                    // Matches by id, and a face counts only when the server flag is strictly
                    // greater. For example, a saved flag of 2 against a server flag of 3 deletes
                    // the local face and returns the server entry, while a server flag of 2 leaves
                    // it alone.
                    if (newFace.getId().equals(oldFace.getId()) && newFace.getUpdatefaceflag() > oldFace.getUpdatefaceflag()) {
                        // The old local face is deleted here, before the user decides in the
                        // dialog whether to download the new one.
                        FaceServer.getInstance().deleteFace(mContext, oldFace.getId());
                        updateFaceList.add(newFace);
                    }
                }
            }
        }
        return updateFaceList;
    }
    /**
     * 先交给当前网页Fragment处理按键
     *
     * @param keyCode 按键
     * @param event   事件
     * @return boolean 是否消耗掉按键事件
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Unless the web tab is shown, keys get the default handling.
        if (currentFragment != null && !currentFragment.isHidden()) {
            // A key the page consumes stops here and returns true. Otherwise the default handling
            // runs, just as when no web tab is shown.
            if (currentFragment.onKeyDown(keyCode, event)) {
                return true;
            } else {
                return super.onKeyDown(keyCode, event);
            }
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Forwards resume to the web fragment whenever one has been selected, even if the home tab
        // is the one showing now.
        if (currentFragment != null) {
            currentFragment.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pause is forwarded under the same rule as resume, so the web fragment's two calls stay
        // paired.
        if (currentFragment != null) {
            currentFragment.onPause();
        }
    }
}
