/*
 * Turns a button tap into one login request and keeps the screen locked while it runs: the button
 * is disabled and a loading dialog shown, and both callbacks undo this before anything else. Only
 * a non-null reply leads on, and then the entered credentials are stored as well as the teacher
 * info.
 */
package com.renvenia.taltato.a52education.ui.activity;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.OnClick;

import com.renvenia.taltato.a52education.R;
import com.renvenia.taltato.a52education.base.BaseNetActivity;
import com.renvenia.taltato.a52education.bean.LoginTeacherInfo;
import com.renvenia.taltato.a52education.constant.ParamKeys;
import com.renvenia.taltato.a52education.net.ApiUrls;
import com.renvenia.taltato.a52education.net.HttpCallback;
import com.renvenia.taltato.a52education.net.RequestParams;
import com.renvenia.taltato.a52education.util.SessionManager;
import com.taltato.boke52.user.widget.ToastHelper;

/**
 * Start screen: the teacher logs in with user name and password. The reply's teacher info (with
 * the token later requests send) is saved in the session, then LoadingConfigActivity opens.
 */
public class LoginActivity extends BaseNetActivity {
    @BindView(R.id.login_user_name)
    EditText mUserNameEt;
    @BindView(R.id.login_password)
    EditText mPasswordEt;
    @BindView(R.id.login_btn)
    Button mLoginBtn;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    protected void initView(Toolbar toolbar) {
        setToolBarTitle("登录");
        // The first screen has nothing to go back to.
        toolbar.setNavigationIcon(null);
    }

    @Override
    protected void initData() {
    }

    @OnClick(R.id.login_btn)
    public void onViewClicked(View view) {
        // Surrounding spaces are cut from the name but not from the password, so spaces in a
        // password count.
        final String userName = mUserNameEt.getText().toString().trim();
        final String password = mPasswordEt.getText().toString();
        // Disabled so a second tap cannot send a second request before the first one answers.
        mLoginBtn.setEnabled(false);
        showLoading("登录中...");
        // A wrong password comes back as status 400; dopost shows its message.
        dopost(LoginTeacherInfo.class, ApiUrls.LOGIN, new RequestParams()
                        .putParam(ParamKeys.USERNAME, userName)
                        .putParam(ParamKeys.PASSWORD, password),
                new HttpCallback<LoginTeacherInfo>() {
                    @Override
                    public void success(LoginTeacherInfo teacherInfo) {
                        hindLoading();
                        mLoginBtn.setEnabled(true);
                        // A successful call may still convert to null; the user then stays here
                        // with the button usable again.
                        if (teacherInfo == null) {
                            ToastHelper.showError("登录失败");
                            return;
                        }
                        // All session writes finish before the next screen starts, so it finds the
                        // teacher info already saved.
                        SessionManager.getInstance().saveUserName(userName);
                        SessionManager.getInstance().savePassword(password);
                        SessionManager.getInstance().saveTeacherInfo(teacherInfo);
                        startActivity(LoadingConfigActivity.class);
                        // Finishing removes login from the back stack, so going back from the next
                        // screen does not return here.
                        finish();
                    }

                    @Override
                    public void error(Exception e) {
                        // Nothing more is shown here; the re-enabled button lets the user simply
                        // try again.
                        hindLoading();
                        mLoginBtn.setEnabled(true);
                    }
                });
    }
}
