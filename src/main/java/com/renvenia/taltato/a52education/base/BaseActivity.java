/*
 * Forms the common base for portrait-only screens: onCreate sets a shared container layout,
 * inflates either a toolbar plus the subclass layout or the subclass layout alone into it, binds
 * views with ButterKnife, then calls initView and initData in that order. Subclasses steer this
 * flow through hooks the base calls at fixed points: initBundle before any layout, setUp before
 * the toolbar choice, then autoUseToolBar, setTitleClick and getMenuRes. The toolbar and its two
 * text views live in fields, so the title and drop-down helpers only act after onCreate has taken
 * the toolbar branch. Permission results go on to EasyPermissions, and the start helpers build
 * explicit intents from a target class.
 */
package com.renvenia.taltato.a52education.base;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.renvenia.taltato.a52education.R;
import com.gyf.barlibrary.ImmersionBar;
import com.zhy.autolayout.AutoLayoutActivity;
import com.zhy.autolayout.AutoLinearLayout;

import pub.devrel.easypermissions.EasyPermissions;

public abstract class BaseActivity extends AutoLayoutActivity
{
    /**
     * Simple name of the runtime subclass; set in onCreate, so it is null before then.
     */
    protected String TAG;
    protected Context mContext;

    /**
     * Created in onCreate once the subclass layout is inflated, and released in onDestroy.
     */
    private Unbinder mBind;

    /**
     * Layout resource inflated into the shared container, below the toolbar when one is used.
     */
    protected abstract int getLayoutId();

    protected abstract void initData();

    /**
     * Receives the toolbar, which is null when autoUseToolBar returns false; runs after binding
     * and before initData.
     */
    protected abstract void initView(Toolbar toolbar);

    /**
     * These three fields stay null unless onCreate inflated the toolbar layout.
     */
    private TextView mTvToolbarTitle;
    private Toolbar mToolbar;
    private TextView mXiaLaTv;


    /**
     * Called from onCreate after the container is found and before setUp; subclasses may override
     * it to style the bar differently.
     */
    protected void initBar()
    {
        ImmersionBar.a(this)
                .a()
                .a(R.color.colorPrimary)
                .c(R.color.colorPrimary)
                .a(true)
                .b(true)
                .b();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        //强制为竖屏
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Runs before setContentView, so overrides can read intent extras but must not touch
        // views.
        initBundle();
        setContentView(R.layout.activity_base);
        TAG = getClass().getSimpleName();
        mContext = this;

        // Each later inflate appends to this container in order, which puts the toolbar ahead of
        // the subclass layout.
        vgMain = (AutoLinearLayout) findViewById(R.id.vg_main);
        initBar();
        // setUp runs before autoUseToolBar is consulted, so a subclass can set state there that
        // the toolbar choice reads.
        setUp();
        if (autoUseToolBar())
        {
            getLayoutInflater().inflate(R.layout.layout_tool_bar_simple_back, vgMain);
            getLayoutInflater().inflate(getLayoutId(), vgMain);
            mToolbar = (Toolbar) findViewById(R.id.toolbar);
            setSupportActionBar(mToolbar);
            mXiaLaTv = (TextView) findViewById(R.id.xia_la_tv);
            // The built-in title is hidden so only toolbar_title shows text, starting from
            // getTitle().
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            mTvToolbarTitle = (TextView) findViewById(R.id.toolbar_title);
            mTvToolbarTitle.setText(getTitle());
            // The default setTitleClick returns null, which leaves the title with no click action.
            mTvToolbarTitle.setOnClickListener(setTitleClick());
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            // The up arrow just finishes this activity.
            mToolbar.setNavigationOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    finish();
                }
            });
            ImmersionBar.a(this).a(mToolbar).b();
        } else
        {
            getLayoutInflater().inflate(getLayoutId(), vgMain);
            ImmersionBar.a(this).b();
        }
        // Binding comes after both branches have inflated the subclass layout, so its @BindView
        // fields can be found.
        mBind = ButterKnife.bind(this);
        initView(mToolbar);
        initData();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // A null menu resource skips inflation and the menu keeps only what super adds.
        if (getMenuRes() != null)
            getMenuInflater().inflate(getMenuRes(), menu);
        return super.onCreateOptionsMenu(menu);
    }


    protected Integer getMenuRes()
    {
        return null;
    }

    protected void initBundle()
    {

    }


    protected void setUp()
    {

    }

    protected View.OnClickListener setTitleClick()
    {
        return null;
    }

    /**
     * Only valid after the toolbar branch of onCreate; otherwise mXiaLaTv is null.
     */
    protected void showXialaTv()
    {
        mXiaLaTv.setVisibility(View.VISIBLE);
    }


    /**
     * 自定义toolbar的标题
     *
     * @param text
     */
    protected void setToolBarTitle(CharSequence text)
    {
        // Clearing the toolbar's own title stops it showing beside the custom title view; both
        // null checks make this a no-op when no toolbar was inflated.
        if (mToolbar != null)
            mToolbar.setTitle("");
        if (mTvToolbarTitle != null)
            mTvToolbarTitle.setText(text);
    }

    /**
     * 自定义toolbar的标题
     *
     * @param text
     */
    protected void setToolBarTitle(int text)
    {
        // Resolves the string resource id, then acts like the CharSequence overload.
        if (mToolbar != null)
            mToolbar.setTitle("");
        if (mTvToolbarTitle != null)
            mTvToolbarTitle.setText(getString(text));
    }

    private AutoLinearLayout vgMain;

    /**
     * Returning false makes onCreate inflate only the subclass layout and hand a null toolbar to
     * initView.
     */
    protected boolean autoUseToolBar()
    {
        return true;
    }


    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // mBind is set on every pass through onCreate, since binding there is unconditional.
        mBind.unbind();
        ImmersionBar.a(this).c();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        // Reapplies the bar setup when the configuration changes while this activity stays alive.
        ImmersionBar.a(this).b();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passing this activity lets EasyPermissions deliver the result to its handlers here.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * Shorthand for the Bundle overload with no extras.
     */
    public void startActivity(Class<?> pClass)
    {
        startActivity(pClass, null);
    }

    public void startActivityForResult(Class<?> pClass, int requestCode)
    {
        startActivityForResult(pClass, null, requestCode);
    }

    public void startActivityForResult(Class<?> pClass, Bundle pBundle, int requestCode)
    {
        Intent intent = new Intent();
        intent.setClass(this, pClass);

        // A null bundle just means the intent carries no extras.
        if (pBundle != null)
        {
            intent.putExtras(pBundle);
        }

        startActivityForResult(intent, requestCode);
    }

    public void startActivity(Class<?> pClass, Bundle pBundle)
    {
        Intent intent = new Intent();
        intent.setClass(this, pClass);

        if (pBundle != null)
        {
            intent.putExtras(pBundle);
        }
        startActivity(intent);
    }

    public void startActivityClearTop(Class<?> pClass)
    {
        Intent intent = new Intent();
        intent.setClass(this, pClass);
        // CLEAR_TOP finishes any activities above an existing instance of the target in the task,
        // so Back does not return to them.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }
}
