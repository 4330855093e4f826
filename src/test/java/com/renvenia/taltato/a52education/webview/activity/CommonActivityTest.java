/*
 * Checks the local HTML pages the app shows in web views. Two home tiles start CommonActivity with
 * a title and an asset page, and the mine tab shows its page inside MainActivity. shownPage reads
 * the last url loaded into a WebView, opens the matching asset and checks its title.
 * openMineTabAndFollowItsLink seeds two history entries. With them, the tests check that back
 * steps the visible page back before it finishes the activity, and that on the home tab back
 * finishes at once and leaves the hidden page alone.
 */
package com.renvenia.taltato.a52education.webview.activity;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.renvenia.taltato.a52education.R;
import com.renvenia.taltato.a52education.ServerTestBase;
import com.renvenia.taltato.a52education.TeacherKit;
import com.renvenia.taltato.a52education.base.BaseAgentWebFragment;
import com.renvenia.taltato.a52education.ui.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** HomeFragment's tiles 1 and 3 and MainActivity's "mine" tab show the app's local pages. */
@RunWith(RobolectricTestRunner.class)
public class CommonActivityTest extends ServerTestBase {
    /**
     * Prefix of asset urls; shownPage strips it to get the path inside the assets folder.
     */
    private static final String ASSETS = "file:///android_asset/";

    private static MainActivity openMain() throws Exception {
        TeacherKit.logIn("C01");
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** The shown web page's url, after checking the asset exists and has the given title. */
    private static String shownPage(WebView web, String title) throws Exception {
        String url = shadowOf(web).getLastLoadedUrl();
        // Opening fails with an IOException when the url names no existing asset.
        try (InputStream in = web.getContext().getAssets().open(url.substring(ASSETS.length()))) {
            // The \A delimiter makes Scanner return the whole file as one token.
            assertTrue(new Scanner(in, "UTF-8").useDelimiter("\\A").next().contains("<title>" + title + "</title>"));
        }
        return url;
    }

    @Test
    public void homeTilesOpenCommonActivityWithTheirLocalPages() throws Exception {
        MainActivity main = openMain();
        // Parallel arrays: tile i must open page i under title i.
        int[] tiles = {R.id.shenghuo_rv, R.id.xuexi_rv};
        String[] titles = {"学生列表", "我的"};
        String[] pages = {"xslb/index.html", "wdjs/index.html"};
        for (int i = 0; i < tiles.length; i++) {
            main.findViewById(tiles[i]).performClick();
            // Each click records one started intent and it is consumed here, so each pass reads
            // only its own.
            Intent intent = shadowOf(main).getNextStartedActivity();
            CommonActivity page = Robolectric.buildActivity(CommonActivity.class, intent).setup().get();
            assertEquals(titles[i], ((TextView) page.findViewById(R.id.toolbar_title)).getText().toString());
            BaseAgentWebFragment web = (BaseAgentWebFragment) page.getSupportFragmentManager()
                    .findFragmentById(R.id.common_web_container);
            assertEquals(ASSETS + pages[i], shownPage(web.getWebView(), titles[i]));
        }
    }

    @Test
    public void mineTabShowsItsPageAndBackKeyWalksThePageHistoryFirst() throws Exception {
        MainActivity main = openMain();
        WebView web = openMineTabAndFollowItsLink(main);
        back(main);
        // The first back goes from about.html to index.html in the history and leaves the activity
        // open; the second finds no history and finishes it.
        assertEquals(ASSETS + "wdjs/index.html", web.getUrl());
        assertFalse(main.isFinishing());
        back(main);
        assertTrue(main.isFinishing());
    }

    @Test
    public void backOnTheHomeTabLeavesTheHiddenPageAlone() throws Exception {
        MainActivity main = openMain();
        WebView web = openMineTabAndFollowItsLink(main);
        openTab(main, "首页");
        back(main);
        assertTrue(main.isFinishing());
        // The hidden mine page still shows about.html, because back acted only on the visible home
        // tab.
        assertEquals(ASSETS + "wdjs/about.html", web.getUrl());
    }

    private static void openTab(MainActivity main, String title) {
        ArrayList<View> tab = new ArrayList<>();
        // Collects every view under tabView with this text; the parent of the last match is
        // clicked as the tab.
        main.findViewById(R.id.tabView).findViewsWithText(tab, title, View.FIND_VIEWS_WITH_TEXT);
        ((View) tab.get(tab.size() - 1).getParent()).performClick();
    }

    /** The "mine" tab's web view, after its page's own link to about.html was followed. */
    private static WebView openMineTabAndFollowItsLink(MainActivity main) throws Exception {
        openTab(main, "我的");
        assertEquals(View.GONE, main.findViewById(R.id.toolbar).getVisibility());
        WebView web = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            // Takes only a visible BaseAgentWebFragment, the one hosting the mine page; if several
            // are visible, the last one wins.
            web = f instanceof BaseAgentWebFragment && f.isVisible() ? ((BaseAgentWebFragment) f).getWebView() : web;
        }
        assertEquals(ASSETS + "wdjs/index.html", shownPage(web, "我的"));
        // Robolectric's WebView renders nothing: record the history a real one would keep.
        shadowOf(web).pushEntryToHistory(ASSETS + "wdjs/index.html");
        shadowOf(web).pushEntryToHistory(ASSETS + "wdjs/about.html");
        return web;
    }

    private static void back(MainActivity activity) {
        // Sends a full key press, down then up, as a hardware back key does.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }
}
