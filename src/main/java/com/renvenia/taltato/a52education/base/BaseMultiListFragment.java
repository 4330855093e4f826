/*
 * Shows a list of mixed-type items in a RecyclerView inside a swipe-to-refresh layout, switching
 * to an empty view when there is no data. The first visible load, through onLazyLoad, shows the
 * spinner and calls firstInitAutoRefresh, and a swipe calls refresh. Data arrives either through
 * getData or through getDataUpHttpParams, whose callback fills the list and stops the spinner.
 * Each non-null fill asks getAdapter for a new multi-item adapter, which picks row layouts itself,
 * so unlike the single-type list there is no item layout hook.
 */
package com.renvenia.taltato.a52education.base;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.b.a.i.c;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.google.gson.reflect.TypeToken;
import com.renvenia.taltato.a52education.R;
import com.renvenia.taltato.a52education.net.HttpCallback;

import java.util.List;

public abstract class BaseMultiListFragment<T> extends BaseLazyFragment
{

    @BindView(R.id.base_rv)
    protected RecyclerView mBaseRv;
    @BindView(R.id.base_refresh_layout)
    SwipeRefreshLayout mBaseRefreshLayout;
    @BindView(R.id.base_empty_view)
    RelativeLayout mBaseEmptyView;
    @BindView(R.id.fab_img)
    protected ImageView mFabImg;
    @BindView(R.id.btn_rr)
    protected RelativeLayout mBtnRr;

    /**
     * Replaced by a new adapter on each non-null fill; an earlier reference no longer matches the
     * RecyclerView.
     */
    protected BaseMultiItemQuickAdapter<MultiItemEntity, ? extends BaseViewHolder> mMultiItemQuickAdapter;

    protected int index;

    Unbinder unbinder;

    /**
     * Called on the UI thread from the runnable that refreshUi posts.
     */
    protected interface RefreshListener
    {
        void refresh();
    }


    @Override
    protected int getLayoutId()
    {
        return R.layout.base_refresh_rv_fm_layout;
    }

    @Override
    protected void initView()
    {
        // initView runs after BaseFragment.onCreateView binds, so these view fields are already
        // set.
        mFabImg.setVisibility(View.GONE);
        mBaseRefreshLayout.setColorSchemeResources(R.color.colorPrimary, R.color.color_green);
        mBaseRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener()
        {
            @Override
            public void onRefresh()
            {
                refresh();
            }
        });
    }

    protected abstract void refresh();


    @Override
    protected void onLazyLoad()
    {
        if (isNeedAutoRefresh())
        {
            // Posting puts the spinner and first load on the refresh layout's message queue, after
            // the current lifecycle callback returns.
            mBaseRefreshLayout.post(new Runnable()
            {
                @Override
                public void run()
                {
                    mBaseRefreshLayout.setRefreshing(true);
                    firstInitAutoRefresh();
                }
            });
        }
    }


    protected RefreshListener mRefreshListener;

    public abstract void firstInitAutoRefresh();

    /**
     * Stores the listener and, when auto refresh is on, posts a spinner plus listener call; the
     * runnable reads the field at run time, so a second refreshUi before it runs makes both posts
     * use the newer listener. With auto refresh off nothing runs.
     */
    protected void refreshUi(RefreshListener listener)
    {
        this.mRefreshListener = listener;
        if (isNeedAutoRefresh())
        {
            mBaseRefreshLayout.post(new Runnable()
            {
                @Override
                public void run()
                {
                    mBaseRefreshLayout.setRefreshing(true);
                    mRefreshListener.refresh();
                }
            });
        }
    }

    /**
     * 如果有数据直接显示数据在recycleview上
     *
     * @param list
     */
    public void getData(List<T> list)
    {

        // Fills synchronously and leaves the spinner as is; a caller that started a refresh must
        // call stopRefresh itself.
        iniRv(list);
    }

    public void getDataUpHttpParams(String service, c params, TypeToken<List<T>> typeRef)
    {
        // Success and error both stop the spinner; on error the current list and views stay
        // unchanged.
        this.dopostToArryUpParam(typeRef, service, params, new HttpCallback<List<T>>()
        {
            @Override
            public void success(List<T> list)
            {
                iniRv(list);
                stopRefresh();

            }

            @Override
            public void error(Exception e)
            {
                stopRefresh();
            }
        });
    }

    protected void stopRefresh()
    {
        // Does nothing when the spinner is not showing, so any load path can call it.
        if (mBaseRefreshLayout.isRefreshing())
        {
            mBaseRefreshLayout.setRefreshing(false);
        }
    }

    public abstract BaseMultiItemQuickAdapter getAdapter(List<T> list);

    /**
     * A null list shows the empty view and keeps the old adapter; any non-null list gets a new
     * layout manager and adapter. Example: an empty list shows the empty view and hides the
     * RecyclerView yet still installs an adapter over zero items; five items show the RecyclerView
     * with five rows.
     */
    private void iniRv(List<T> list)
    {
        if (list == null)
        {
            mBaseEmptyView.setVisibility(View.VISIBLE);
            mBaseRv.setVisibility(View.GONE);
        } else
        {
            if (list.size() != 0)
            {
                mBaseEmptyView.setVisibility(View.GONE);
                mBaseRv.setVisibility(View.VISIBLE);
            } else
            {
                mBaseEmptyView.setVisibility(View.VISIBLE);
                mBaseRv.setVisibility(View.GONE);
            }
            mBaseRv.setLayoutManager(getLayoutManager());
            if (mMultiItemQuickAdapter != null)
                mMultiItemQuickAdapter = null;
            mMultiItemQuickAdapter = this.getAdapter(list);
            mBaseRv.setAdapter(mMultiItemQuickAdapter);
            mMultiItemQuickAdapter.setOnItemClickListener(OnItemClickListener());
        }
    }

    /**
     * The Boolean is unboxed at each check, so an override must not return null; false stops both
     * the first automatic load and refreshUi's posted call.
     */
    protected Boolean isNeedAutoRefresh()
    {
        return true;
    }

    public RecyclerView.LayoutManager getLayoutManager()
    {
        // Default is a vertical, non-reversed list built on mContext.
        return new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
    }


    protected abstract BaseQuickAdapter.OnItemClickListener OnItemClickListener();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        unbinder.unbind();
    }

}
