/*
 * Defers one-time loading until the fragment is past onActivityCreated and visible to the user,
 * then calls onLazyLoad once, unless a subclass clears isLazyLoaded.
 */
package com.renvenia.taltato.a52education.base;

import android.os.Bundle;
import android.support.annotation.Nullable;

public abstract class BaseLazyFragment extends BaseNetFragment
{
    /**
     * 预加载处理
     */
    protected boolean isLazyLoaded;
    /**
     * Becomes true once onActivityCreated has run.
     */
    protected boolean isPrepared;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        isPrepared = true;
        LazyLoad();
    }
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser)
    {
        super.setUserVisibleHint(isVisibleToUser);
        LazyLoad();
    }

    protected void LazyLoad()
    {
        // Example: a visible hint arriving before onActivityCreated returns here, and the later
        // onActivityCreated call then loads; isLazyLoaded blocks any repeat.
        if (!isPrepared || isLazyLoaded || !getUserVisibleHint())
        {
            return;
        }
        onLazyLoad();
        isLazyLoaded = true;
    }

    /**
     * 具体操作的方法子类实现
     */
    protected abstract void onLazyLoad();
}
