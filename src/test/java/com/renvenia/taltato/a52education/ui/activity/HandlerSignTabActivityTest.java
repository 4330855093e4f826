/*
 * Tests the sign status screen's tabs against the server. launch logs into a class, saves a sign
 * time type and opens the screen through its start method, the way the face sign-in screen does;
 * tab taps a tab title and returns the root view of the page at the given index. The test signs in
 * two selected pending students and marks another as not signed. It then checks the server's lists
 * and what each tab reloads to show.
 */
package com.renvenia.taltato.a52education.ui.activity;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.View;

import com.renvenia.taltato.a52education.R;
import com.renvenia.taltato.a52education.ServerTestBase;
import com.renvenia.taltato.a52education.TeacherKit;
import com.renvenia.taltato.a52education.util.SessionManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static com.renvenia.taltato.a52education.TeacherKit.click;
import static com.renvenia.taltato.a52education.TeacherKit.names;
import static com.renvenia.taltato.a52education.TeacherKit.selected;
import static com.renvenia.taltato.a52education.TeacherKit.signList;
import static com.renvenia.taltato.a52education.TeacherKit.texts;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h2000dp")
public class HandlerSignTabActivityTest extends ServerTestBase {

    /** Opens the sign status of the class, sign time type and door as the face sign-in screen does. */
    public static HandlerSignTabActivity launch(String classId, int signTimeType, String door) throws Exception {
        TeacherKit.logIn(classId);
        SessionManager.getInstance().saveSignTimeType(signTimeType);
        // A plain activity serves as the caller so the intent sent by start() can be captured and
        // used to build the screen.
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        HandlerSignTabActivity.start(caller, door);
        return Robolectric.buildActivity(HandlerSignTabActivity.class, shadowOf(caller).getNextStartedActivity())
                .setup().get();
    }

    /** Taps the tab's title; returns the list of that page (pages in tab order). */
    public static View tab(HandlerSignTabActivity activity, int index, String title) {
        click(activity.findViewById(R.id.tab_layout), title);
        // index must be the page position of the tapped title; pages count in tab order, so the
        // not-signed tab is index 3 in the test below.
        Fragment page = (Fragment) ((android.support.v4.view.ViewPager) activity.findViewById(R.id.view_pager))
                .getAdapter().instantiateItem(activity.findViewById(R.id.view_pager), index);
        return page.getView();
    }

    @Test
    public void selectedStudentsAreSignedInOrMarkedAndTheListsReload() throws Exception {
        // In this test sign time type 1 is checked against the afternoon lists at the school door.
        HandlerSignTabActivity activity = launch("C01", 1, "SCHOOLDOOR");
        View pending = tab(activity, 0, "待签到");
        idleUntil(() -> texts(pending).contains("孙悦"));
        // Rows are grade headers, each followed by its students, with the sign and not-signed
        // buttons last.
        assertEquals(asList("幼儿园小班", "王小雨", "幼儿园中班", "陈思远", "幼儿园大班", "刘一诺", "学前班", "赵子航",
                "一年级", "孙悦", "签到", "未签到"), texts(pending));

        click(pending, "王小雨");
        click(pending, "孙悦");
        // Taps add students to the selection in tap order.
        assertEquals(asList("王小雨", "孙悦"), selected(pending));
        click(pending, "签到");
        // Signing in removes both students and their now empty grade headers from the pending page
        // once it reloads.
        idleUntil(() -> !texts(pending).contains("孙悦"));
        assertEquals("签到成功", latestToastText());
        assertEquals(asList("王小雨", "孙悦"), names(signList("afternoon", "C01", "AFTERNOON_SIGN_IN", "SCHOOLDOOR")));
        assertEquals(asList("幼儿园中班", "陈思远", "幼儿园大班", "刘一诺", "学前班", "赵子航", "签到", "未签到"),
                texts(pending));

        click(pending, "赵子航");
        click(pending, "未签到");
        // The marked student leaves the pending page after the not-signed request completes.
        idleUntil(() -> !texts(pending).contains("赵子航"));
        assertEquals("提交成功", latestToastText());
        assertEquals(asList("陈思远", "刘一诺"), names(signList("afternoon", "C01", "AFTERNOON_NOT_SIGN_IN", "SCHOOLDOOR")));
        View signed = tab(activity, 1, "已签到");
        idleUntil(() -> texts(signed).contains("孙悦"));
        // The signed tab shows only the two signed students, each under its grade header.
        assertEquals(asList("幼儿园小班", "王小雨", "一年级", "孙悦"), texts(signed));
        View notSigned = tab(activity, 3, "未签到");
        idleUntil(() -> texts(notSigned).contains("赵子航"));
        // On the not-signed tab the marked student is listed under a grade header different from
        // the one on the pending page.
        assertEquals(asList("其他年级", "赵子航"), texts(notSigned));
    }
}
