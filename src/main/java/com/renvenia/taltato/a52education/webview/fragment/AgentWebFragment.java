/*
 * Builds its layout in code: a white vertical column with an optional 48dp bar on top and, below
 * it, a frame that takes the rest of the height and holds the web view. onTitleReceived and
 * onPageChanged only update the bar, so without a bar they do nothing. The bar's views exist only
 * between onCreateView and onDestroyView.
 */
package com.renvenia.taltato.a52education.webview.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvenia.taltato.a52education.R;
import com.renvenia.taltato.a52education.base.BaseAgentWebFragment;

/**
 * Web tab showing the page given under URL_KEY. With SHOW_BAR_KEY true it has its own title bar
 * (the page title, and a back arrow while there is page history), for hosts that hide their
 * toolbar while it is shown.
 */
public class AgentWebFragment extends BaseAgentWebFragment {
    public static final String SHOW_BAR_KEY = "SHOW_BAR_KEY";

    private FrameLayout mWebParent;
    private TextView mTitleTv;
    private TextView mBackTv;

    public static AgentWebFragment newInstance(Bundle bundle) {
        AgentWebFragment fragment = new AgentWebFragment();
        // A null bundle becomes an empty one, so getArguments is always set and showBar then reads
        // false.
        fragment.setArguments(bundle == null ? new Bundle() : bundle);
        return fragment;
    }

    private boolean showBar() {
        Bundle arguments = getArguments();
        return arguments != null && arguments.getBoolean(SHOW_BAR_KEY, false);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(inflater.getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        if (showBar()) {
            // The height is 48dp converted to pixels, e.g. 96 px on a screen of density 2.
            root.addView(createBar(root), new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dp(48)));
        }
        mWebParent = new FrameLayout(inflater.getContext());
        // Zero height with weight 1 lets the frame take all the height the bar leaves.
        root.addView(mWebParent, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        return root;
    }

    private View createBar(ViewGroup root) {
        FrameLayout bar = new FrameLayout(root.getContext());
        bar.setBackgroundColor(ContextCompat.getColor(root.getContext(), R.color.colorPrimary));
        mBackTv = new TextView(root.getContext());
        mBackTv.setText("‹");
        mBackTv.setTextColor(Color.WHITE);
        mBackTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 26);
        mBackTv.setGravity(Gravity.CENTER);
        // Hidden until onPageChanged or goBack finds page history to go back to.
        mBackTv.setVisibility(View.GONE);
        mBackTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });
        bar.addView(mBackTv, new FrameLayout.LayoutParams(dp(48), FrameLayout.LayoutParams.MATCH_PARENT, Gravity.START));
        mTitleTv = new TextView(root.getContext());
        mTitleTv.setTextColor(Color.WHITE);
        mTitleTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        mTitleTv.setSingleLine(true);
        mTitleTv.setEllipsize(TextUtils.TruncateAt.END);
        mTitleTv.setGravity(Gravity.CENTER);
        FrameLayout.LayoutParams titleParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        // The margins on both sides equal the back arrow's width, so the title is centred over the
        // whole bar and not just over the space beside the arrow.
        titleParams.leftMargin = dp(48);
        titleParams.rightMargin = dp(48);
        bar.addView(mTitleTv, titleParams);
        return bar;
    }

    @Override
    protected ViewGroup getAgentWebParent() {
        // The frame the web view is placed in; it is null before onCreateView and after
        // onDestroyView.
        return mWebParent;
    }

    @Override
    protected void onTitleReceived(String title) {
        // Null when the bar was not built, so titles are then dropped.
        if (mTitleTv != null) {
            mTitleTv.setText(title);
        }
    }

    @Override
    protected void onPageChanged(WebView webView) {
        if (mBackTv != null) {
            mBackTv.setVisibility(webView.canGoBack() ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public boolean goBack() {
        // History shrinks after going back, so the arrow is checked again; it is hidden once the
        // first page is reached.
        boolean wentBack = super.goBack();
        if (mBackTv != null && getWebView() != null) {
            mBackTv.setVisibility(getWebView().canGoBack() ? View.VISIBLE : View.GONE);
        }
        return wentBack;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared so that later title or page callbacks see null and skip the destroyed views
        // instead of touching them.
        mWebParent = null;
        mTitleTv = null;
        mBackTv = null;
    }

    private int dp(int value) {
        // The cast truncates, e.g. 5dp at density 1.5 is 7.5 px and gives 7.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
