package com.renvenia.taltato.a52education.base;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

/**
 * Fragment that shows one page in a WebView. The page address comes from the argument URL_KEY (a
 * local asset page such as file:///android_asset/wdjs/index.html, or any URL); links open in the
 * same WebView, and the back key walks its history first.
 */
public abstract class BaseAgentWebFragment extends Fragment {
    public static final String URL_KEY = "url_key";

    protected WebView mWebView;

    /**
     * The view the WebView is added to, filling it. It is asked in onViewCreated; null means the
     * fragment's own root view.
     */
    protected abstract ViewGroup getAgentWebParent();

    /**
     * The page to open; by default the URL_KEY argument.
     */
    @Nullable
    protected String getUrl() {
        Bundle arguments = getArguments();
        return arguments == null ? null : arguments.getString(URL_KEY);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return new FrameLayout(inflater.getContext());
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ViewGroup parent = getAgentWebParent();
        if (parent == null && view instanceof ViewGroup) {
            parent = (ViewGroup) view;
        }
        mWebView = new WebView(view.getContext());
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setAllowFileAccess(true);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView webView, String url, Bitmap favicon) {
                super.onPageStarted(webView, url, favicon);
                onPageChanged(webView);
            }

            @Override
            public void onPageFinished(WebView webView, String url) {
                super.onPageFinished(webView, url);
                onPageChanged(webView);
            }
        });
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView webView, String title) {
                super.onReceivedTitle(webView, title);
                onTitleReceived(title);
            }
        });
        if (parent != null) {
            parent.addView(mWebView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        String url = getUrl();
        if (url != null) {
            mWebView.loadUrl(url);
        }
    }

    /**
     * Called with the page's title once the WebView knows it.
     */
    protected void onTitleReceived(String title) {
    }

    /**
     * Called when a page starts or finishes loading, e.g. to show whether there is history to go
     * back to.
     */
    protected void onPageChanged(WebView webView) {
    }

    @Nullable
    public WebView getWebView() {
        return mWebView;
    }

    /**
     * Goes one page back in the WebView's history.
     *
     * @return true if there was a page to go back to
     */
    public boolean goBack() {
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        return false;
    }

    /**
     * For the hosting activity: the back key goes back in the page history.
     *
     * @return true if the key was used here
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return keyCode == KeyEvent.KEYCODE_BACK && goBack();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mWebView != null) {
            mWebView.onResume();
        }
    }

    @Override
    public void onPause() {
        if (mWebView != null) {
            mWebView.onPause();
        }
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        if (mWebView != null) {
            if (mWebView.getParent() instanceof ViewGroup) {
                ((ViewGroup) mWebView.getParent()).removeView(mWebView);
            }
            mWebView.destroy();
            mWebView = null;
        }
        super.onDestroyView();
    }
}
