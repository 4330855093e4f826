/*
 * Base for fragments that inflate a subclass layout, bind it with ButterKnife and call hooks in a
 * fixed order: initBundle, inflate, bind and initView in onCreateView, then mContext and iniData
 * in onViewCreated. Options menus are turned on for every instance, with getMenuRes choosing the
 * resource. The binding is released in onDestroyView, so bound view fields are usable only between
 * onCreateView and that point.
 */
package com.renvenia.taltato.a52education.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.Unbinder;

public abstract class BaseFragment extends Fragment
{
    private Unbinder mBind;
    protected String TAG;
    protected Context mContext;

    public BaseFragment()
    {
        // Set in the constructor, so TAG names the runtime subclass even before the fragment is
        // attached.
        this.TAG = getClass().getSimpleName();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        initBundle();
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(this.getLayoutId(), container, false);
        mBind = ButterKnife.bind(this, view);
        initView();
        // Menu callbacks are on for every subclass; with no menu resource onCreateOptionsMenu adds
        // nothing.
        setHasOptionsMenu(true);

        return view;
    }

    protected void initView()
    {

    }

    protected void initBundle()
    {

    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState)
    {
        // onDestroyView unbinds the binding made in onCreateView.
        ButterKnife.bind(view);
        // mContext is first set here, after initView has run, so initView cannot rely on it while
        // iniData can.
        mContext = getContext();
        iniData();
        super.onViewCreated(view, savedInstanceState);
    }

    public void iniData()
    {

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        if (this.getMenuRes() != null)
            inflater.inflate(this.getMenuRes(), menu);
        super.onCreateOptionsMenu(menu, inflater);
    }


    protected Integer getMenuRes()
    {
        return null;
    }

    protected abstract int getLayoutId();

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        // Clears the @BindView fields set in onCreateView so the old view tree is not held.
        mBind.unbind();
    }
    @Override
    public void onDestroy()
    {
        super.onDestroy();
    }

    public void startActivity(Context context, Class pClass)
    {
        // Builds the explicit intent from the passed context but starts it through this fragment.
        Intent intent = new Intent(context, pClass);
        startActivity(intent);
    }


}
