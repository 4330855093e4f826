package com.renvenia.taltato.a52education.widget.tab;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Bottom tab bar that also hosts the tab fragments: the upper part is the fragment container, the
 * lower part one icon and title per TabItem. A tab's fragment is added the first time the tab is
 * selected and is then only shown or hidden, so it keeps its state while another tab is shown.
 */
public class TabView extends LinearLayout {

    /**
     * Called after a tap on a tab has switched to it (also when that tab was already selected).
     */
    public interface OnTabChildClickListener {
        void onTabChildClick(int position, ImageView iconImageView, TextView titleTextView);
    }

    private final FrameLayout mContainer;
    private final LinearLayout mBar;
    private final List<ImageView> mIcons = new ArrayList<>();
    private final List<TextView> mTitles = new ArrayList<>();
    private List<TabItem> mTabItems = new ArrayList<>();
    private FragmentManager mFragmentManager;
    private OnTabChildClickListener mListener;
    private int mSelectedColor = Color.BLACK;
    private int mUnSelectedColor = Color.GRAY;
    private int mDefaultPosition = 0;
    private int mCurrentPosition = -1;

    public TabView(Context context) {
        this(context, null);
    }

    public TabView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TabView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        mContainer = new FrameLayout(context);
        // The fragments are added to this container through the activity's FragmentManager, which
        // finds it by id in the window.
        mContainer.setId(View.generateViewId());
        addView(mContainer, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        View line = new View(context);
        line.setBackgroundColor(Color.LTGRAY);
        addView(line, new LayoutParams(LayoutParams.MATCH_PARENT, 1));
        mBar = new LinearLayout(context);
        mBar.setOrientation(HORIZONTAL);
        mBar.setBackgroundColor(Color.WHITE);
        addView(mBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setTextViewSelectedColor(int color) {
        mSelectedColor = color;
        refreshTabs();
    }

    public void setTextViewUnSelectedColor(int color) {
        mUnSelectedColor = color;
        refreshTabs();
    }

    /**
     * The tab shown by setTabItems; call it before setTabItems.
     */
    public void setTabViewDefaultPosition(int position) {
        mDefaultPosition = position;
    }

    public void setOnTabChildClickListener(OnTabChildClickListener listener) {
        mListener = listener;
    }

    /**
     * Builds one tab per item and shows the default tab's fragment. The listener is not called for
     * this first selection.
     */
    public void setTabItems(List<TabItem> tabItems, FragmentManager fragmentManager) {
        mTabItems = tabItems == null ? new ArrayList<TabItem>() : tabItems;
        mFragmentManager = fragmentManager;
        mBar.removeAllViews();
        mIcons.clear();
        mTitles.clear();
        mCurrentPosition = -1;
        for (int i = 0; i < mTabItems.size(); i++) {
            mBar.addView(createTab(i, mTabItems.get(i)), new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        }
        if (!mTabItems.isEmpty()) {
            int position = mDefaultPosition >= 0 && mDefaultPosition < mTabItems.size() ? mDefaultPosition : 0;
            select(position);
        }
    }

    private View createTab(final int position, TabItem item) {
        LinearLayout tab = new LinearLayout(getContext());
        tab.setOrientation(VERTICAL);
        tab.setGravity(Gravity.CENTER);
        int padding = dp(5);
        tab.setPadding(0, padding, 0, padding);
        final ImageView icon = new ImageView(getContext());
        icon.setScaleType(ImageView.ScaleType.FIT_CENTER);
        tab.addView(icon, new LayoutParams(dp(24), dp(24)));
        final TextView title = new TextView(getContext());
        title.setText(item.getTitle());
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        title.setGravity(Gravity.CENTER);
        tab.addView(title, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        mIcons.add(icon);
        mTitles.add(title);
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                select(position);
                if (mListener != null) {
                    mListener.onTabChildClick(position, icon, title);
                }
            }
        });
        return tab;
    }

    private void select(int position) {
        if (position != mCurrentPosition && mFragmentManager != null) {
            FragmentTransaction transaction = mFragmentManager.beginTransaction();
            if (mCurrentPosition >= 0) {
                Fragment current = mTabItems.get(mCurrentPosition).getFragment();
                if (current != null && current.isAdded()) {
                    transaction.hide(current);
                }
            }
            Fragment next = mTabItems.get(position).getFragment();
            if (next != null) {
                if (next.isAdded()) {
                    transaction.show(next);
                } else {
                    transaction.add(mContainer.getId(), next);
                }
            }
            // Run at once, so a listener may use the shown fragment right away.
            transaction.commitNowAllowingStateLoss();
        }
        mCurrentPosition = position;
        refreshTabs();
    }

    private void refreshTabs() {
        for (int i = 0; i < mIcons.size(); i++) {
            TabItem item = mTabItems.get(i);
            boolean selected = i == mCurrentPosition;
            mIcons.get(i).setImageResource(selected ? item.getSelectedIconRes() : item.getDefaultIconRes());
            mTitles.get(i).setTextColor(selected ? mSelectedColor : mUnSelectedColor);
            mIcons.get(i).setSelected(selected);
            mTitles.get(i).setSelected(selected);
        }
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
