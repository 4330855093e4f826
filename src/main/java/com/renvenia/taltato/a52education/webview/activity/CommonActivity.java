package com.renvenia.taltato.a52education.webview.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;

import com.renvenia.taltato.a52education.R;
import com.renvenia.taltato.a52education.base.BaseActivity;
import com.renvenia.taltato.a52education.base.BaseAgentWebFragment;
import com.renvenia.taltato.a52education.webview.fragment.AgentWebFragment;

/**
 * Shows one of the app's local pages, chosen by a code, under the app toolbar. Code 1 is the
 * student list page and code 3 the "mine" page; any other code closes the screen.
 */
public class CommonActivity extends BaseActivity {
    private static final String CODE_KEY = "code_key";
    public static final int CODE_STUDENT_LIST = 1;
    public static final int CODE_MINE = 3;

    private int code;
    private AgentWebFragment mWebFragment;

    public static void start(Context context, int code) {
        Intent intent = new Intent(context, CommonActivity.class).putExtra(CODE_KEY, code);
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * The local page for a code, or null for an unknown code.
     */
    static String urlOf(int code) {
        switch (code) {
            case CODE_STUDENT_LIST:
                return "file:///android_asset/xslb/index.html";
            case CODE_MINE:
                return "file:///android_asset/wdjs/index.html";
            default:
                return null;
        }
    }

    private static String titleOf(int code) {
        switch (code) {
            case CODE_STUDENT_LIST:
                return "学生列表";
            case CODE_MINE:
                return "我的";
            default:
                return "";
        }
    }

    @Override
    protected void initBundle() {
        code = getIntent().getIntExtra(CODE_KEY, -1);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_common;
    }

    @Override
    protected void initView(Toolbar toolbar) {
        setToolBarTitle(titleOf(code));
    }

    @Override
    protected void initData() {
        String url = urlOf(code);
        if (url == null) {
            finish();
            return;
        }
        FragmentManager fragmentManager = getSupportFragmentManager();
        mWebFragment = (AgentWebFragment) fragmentManager.findFragmentById(R.id.common_web_container);
        if (mWebFragment == null) {
            Bundle bundle = new Bundle();
            bundle.putString(BaseAgentWebFragment.URL_KEY, url);
            // The app toolbar stays, so the page needs no bar of its own.
            bundle.putBoolean(AgentWebFragment.SHOW_BAR_KEY, false);
            mWebFragment = AgentWebFragment.newInstance(bundle);
            fragmentManager.beginTransaction().add(R.id.common_web_container, mWebFragment).commit();
        }
    }

    /**
     * The back key first goes back in the page's history.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (mWebFragment != null && mWebFragment.onKeyDown(keyCode, event)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
