/*
 * Runs a sign-in screen with three bottom tabs: two SignTypeFragment lists for different sign
 * types and a scan-code fragment, plus a toolbar menu item for picking the class. initBundle takes
 * the class list from SessionManager or fetches it, and picks the first class as the default. The
 * menu item shows className and opens a picker that saves the chosen class id and posts a
 * RefreshEvent. Tapping a tab saves its sign time type in SessionManager, and on the two sign tabs
 * it also asks the fragment to reload.
 */
package com.renvenia.taltato.a52education.ui.activity;

import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.google.gson.reflect.TypeToken;
import com.afollestad.materialdialogs.MaterialDialog;
import com.b.a.i.c;
import com.renvenia.taltato.a52education.R;
import com.renvenia.taltato.a52education.base.BaseNetActivity;
import com.renvenia.taltato.a52education.bean.ClassTypeBean;
import com.renvenia.taltato.a52education.tools.EventBusUtils;
import com.renvenia.taltato.a52education.constant.ParamKeys;
import com.renvenia.taltato.a52education.event.RefreshEvent;
import com.renvenia.taltato.a52education.net.ApiUrls;
import com.renvenia.taltato.a52education.net.HttpCallback;
import com.renvenia.taltato.a52education.ui.fragment.ScanCodeFragment;
import com.renvenia.taltato.a52education.ui.fragment.SignTypeFragment;
import com.renvenia.taltato.a52education.util.SessionManager;
import com.renvenia.taltato.a52education.widget.tab.TabItem;
import com.renvenia.taltato.a52education.widget.tab.TabView;
import com.taltato.boke52.user.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class SignInTypeTabActivity extends BaseNetActivity {
    /**
     * Null until it is loaded from SessionManager or the fetch returns. The picker indexes it by
     * dialog position.
     */
    private List<ClassTypeBean> classList;
    /**
     * Shown as the class menu item's title, and null until a default or chosen class sets it.
     */
    private String className;

    @BindView(R.id.tabView)
    TabView mTabView;

    @Override
    protected Integer getMenuRes() {
        return R.menu.menu_edit_task;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_sign_tab_layout;
    }

    @Override
    protected void initBundle() {
        // Only a null list triggers a fetch. An empty list skips the fetch and leaves no class
        // chosen.
        classList = SessionManager.getInstance().getClassTypes();
        if (classList == null) {
            c classTypeParams2 = new c();
            classTypeParams2.put(ParamKeys.TEACHER_ID, SessionManager.getInstance().getTeacherInfo().getStaffId(), new boolean[0]);
            // Same class request as MainActivity, but here the result is kept in this activity's
            // fields.
            dopostToArryUpParam(new TypeToken<List<ClassTypeBean>>() {

            }, ApiUrls.TEACHER_CLASSES, classTypeParams2, new HttpCallback() {
                @Override
                public void success(Object o) {
                    handleClassTypes((List<ClassTypeBean>) o);
                }

                @Override
                public void error(Exception e) {
                    LogUtils.log("获取班级失败:" + e.getMessage());
                }

                public void handleClassTypes(List<ClassTypeBean> classTypeBeans) {
                    classList = classTypeBeans;
                    // Takes the first class, if any, as the default, and shows it in the menu.
                    if (!classTypeBeans.isEmpty()) {
                        className = classTypeBeans.get(0).getClassName();
                        SessionManager.getInstance().saveClassId(classTypeBeans.get(0).getClassId());
                    }
                    // Makes onPrepareOptionsMenu run again so the title shows the new className.
                    supportInvalidateOptionsMenu();
                }
            });
        } else if (!classList.isEmpty()) {
            // Same default as the fetch path: the id and name of the first class.
            SessionManager.getInstance().saveClassId(classList.get(0).getClassId());
            className = classList.get(0).getClassName();

        }
    }

    @Override
    public boolean onPrepareOptionsMenu(final Menu menu) {
        // className is null until the asynchronous fetch returns, and string concatenation then
        // shows "null" as the title until the fetch refreshes the menu.
        menu.findItem(R.id.item_class)
                .setTitle(Html.fromHtml("<font color='#FFFFFF'>" + className + "</font>"));

        super.onPrepareOptionsMenu(menu);
        return super.onPrepareOptionsMenu(menu);

    }
    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
            case R.id.item_class:
                List<String> listClassName = new ArrayList<>();
                final List<String> listClassId = new ArrayList<>();
                // classList is null until the fetch returns; the picker opens only after that.
                if (classList == null) {
                    break;
                }
                // Names are added in classList order, so the dialog position indexes classList
                // directly. For example, picking the second name saves the id of classList.get(1).
                for (ClassTypeBean bean : classList) {
                    listClassName.add(bean.getClassName());
                    listClassId.add(bean.getClassId());
                }
                new MaterialDialog.Builder(mContext)
                        .title("班级选择")
                        .items(listClassName)
                        .titleColor(ContextCompat.getColor(mContext, R.color.main_color))
                        .itemsCallback(new MaterialDialog.ListCallback() {
                            @Override
                            public void onSelection(MaterialDialog dialog, View itemView, int position, CharSequence text) {
                                // The item title is updated directly, and className is set as well
                                // so later menu preparations keep the choice.
                                item.setTitle(Html.fromHtml("<font color='#FFFFFF'>" + text + "</font>"));
                                className = text.toString();
                                SessionManager.getInstance().saveClassId(classList.get(position).getClassId());
                                // Listeners on the event bus are told to refresh with the class id
                                // SessionManager now returns from getClassId2.
                                EventBusUtils.post(new RefreshEvent(SessionManager.getInstance().getClassId2()));
                            }
                        })
                        .show();
                break;
        }

        // Every item, including the class item, still falls through to the superclass.
        return super.onOptionsItemSelected(item);

    }

    @Override
    protected void initView(final Toolbar toolbar) {
        setToolBarTitle("签到");
        toolbar.setNavigationIcon(null);
        FragmentManager fragmentManager = getSupportFragmentManager();
        List<TabItem> tabItems = new ArrayList<>();
        // The sign fragments are final locals so the tab listener can call iniData on them.
        final SignTypeFragment wuTuoFragment = SignTypeFragment.newInstance(SignTypeFragment.TYPE_WU_TUO);
        TabItem lTabItem = new TabItem(R.mipmap.sign_item_wu_tuo_select, R.mipmap.sign_item_wu_tuo_defualt, "午托签到", wuTuoFragment);
        final SignTypeFragment wanTuoFragment = SignTypeFragment.newInstance(SignTypeFragment.TYPE_WAN_TUO);
        TabItem wTabItem = new TabItem(R.mipmap.sign_item_wan_tuo_select, R.mipmap.sign_item_wan_tuo_defualt, "晚托签到", wanTuoFragment);
        // The scan tab is built with an empty argument, and tapping it does not reload anything.
        TabItem macTabItem = new TabItem(R.mipmap.sign_item_sao_ma_select, R.mipmap.sign_item_sao_ma_defualt, "扫码识别", ScanCodeFragment.newInstance(""));

        // The add order fixes the positions the listener switches on: 0 and 1 for the sign types,
        // 2 for scanning.
        tabItems.add(lTabItem);
        tabItems.add(wTabItem);
        tabItems.add(macTabItem);
        mTabView.setTextViewSelectedColor(ContextCompat.getColor(mContext, R.color.main_color));
        mTabView.setTextViewUnSelectedColor(ContextCompat.getColor(mContext, R.color.main_tab_default_text_color));
        mTabView.setTabViewDefaultPosition(0);
        // The tab shown at entry saves its type as tapping it does.
        SessionManager.getInstance().saveSignTimeType(SignTypeFragment.TYPE_WU_TUO);
        // 状态栏样式
        com.gyf.barlibrary.ImmersionBar.a(this).a().b();
        mTabView.setTabItems(tabItems, fragmentManager);

        mTabView.setOnTabChildClickListener(new TabView.OnTabChildClickListener() {
            @Override
            public void onTabChildClick(int position, ImageView iconImageView, TextView titleTextView) {
                switch (position) {
                    case 0:
                        setToolBarTitle("午托签到");
                        SessionManager.getInstance().saveSignTimeType(SignTypeFragment.TYPE_WU_TUO);
                        com.gyf.barlibrary.ImmersionBar.a(SignInTypeTabActivity.this).a().a(toolbar).b();
                        //重新请求数据
                        wuTuoFragment.iniData();
                        break;
                    case 1:
                        // Tabs 1 and 2 set the toolbar visible, while tab 0 leaves its visibility
                        // as it is.
                        toolbar.setVisibility(View.VISIBLE);
                        SessionManager.getInstance().saveSignTimeType(SignTypeFragment.TYPE_WAN_TUO);
                        setToolBarTitle("晚托签到");
                        com.gyf.barlibrary.ImmersionBar.a(SignInTypeTabActivity.this).a().a(toolbar).b();
                        wanTuoFragment.iniData();
                        break;
                    case 2:
                        toolbar.setVisibility(View.VISIBLE);
                        setToolBarTitle("扫码识别");
                        com.gyf.barlibrary.ImmersionBar.a(SignInTypeTabActivity.this).a().a(toolbar).b();
                        break;
                }
            }
        });
    }

    /**
     * Nothing loads here, because the class data comes from initBundle and each fragment loads its
     * own list.
     */
    @Override
    protected void initData() {
    }


}
