/*
 * Tests the leave screens. On the leave type screen, the class picker changes the session's class,
 * and each of its three entries opens the leave tab screen with a location extra and a page
 * fragment type. On the leave tab screen, taps on the not-left page toggle a selection and a
 * footer button signs the selection out through the server; the left page then reloads to show the
 * signed-out students. lists collects the page views from the fragment manager so the tests can
 * read their texts and tap rows.
 */
package com.renvenia.taltato.a52education.ui.activity;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.renvenia.taltato.a52education.R;
import com.renvenia.taltato.a52education.ServerTestBase;
import com.renvenia.taltato.a52education.base.BaseFragment;
import com.renvenia.taltato.a52education.ui.fragment.LeaveFragmentWuTuo;
import com.renvenia.taltato.a52education.ui.fragment.ShuttleStateListFragment;
import com.renvenia.taltato.a52education.util.SessionManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import static com.renvenia.taltato.a52education.TeacherKit.api;
import static com.renvenia.taltato.a52education.TeacherKit.click;
import static com.renvenia.taltato.a52education.TeacherKit.ids;
import static com.renvenia.taltato.a52education.TeacherKit.logIn;
import static com.renvenia.taltato.a52education.TeacherKit.pick;
import static com.renvenia.taltato.a52education.TeacherKit.selected;
import static com.renvenia.taltato.a52education.TeacherKit.texts;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h2000dp")
public class LeaveTypeActivityTest extends ServerTestBase {

    /** The list views of a leave tab screen in tab order, each of the fragment class. */
    private static List<View> lists(StudentsLeaveTabAcitivty screen, Class<?> type) {
        // Only BaseFragment instances are taken, so any other fragments the manager holds are
        // skipped; every page must be of the given class or the assertion fails.
        List<View> lists = new ArrayList<>();
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (f instanceof BaseFragment) {
                assertEquals(type, f.getClass());
                lists.add(f.getView());
            }
        }
        return lists;
    }

    private static StudentsLeaveTabAcitivty leaveTabs(int location) {
        // Opens the tab screen directly with a location extra, without going through the leave
        // type screen.
        return Robolectric.buildActivity(StudentsLeaveTabAcitivty.class,
                new Intent(RuntimeEnvironment.getApplication(), StudentsLeaveTabAcitivty.class)
                        .putExtra("LEAVE_LOCATION_KEY", location)).setup().get();
    }

    @Test
    public void pickedClassEntriesAndManualSignOut() throws Exception {
        logIn("C01");
        LeaveTypeActivity leave = Robolectric.buildActivity(LeaveTypeActivity.class).setup().get();
        TextView title = leave.findViewById(R.id.toolbar_title);
        assertEquals("阳光班", title.getText().toString());
        title.performClick();
        pick("启航班");
        assertEquals("启航班", title.getText().toString());
        // Picking a class in the title changes the class id held by the session, which the tab
        // screens load from.
        assertEquals("C02", SessionManager.getInstance().getClassId2());

        // entries and tabs pair by reversed index: entry i opens location 2 - i, and tabs is
        // indexed by location. For example, i = 0 opens location 2 with LeaveFragmentWuTuo pages,
        // and i = 1 opens location 1 with ShuttleStateListFragment pages.
        int[] entries = {R.id.pei_xun_ql, R.id.wan_tuo_ql, R.id.wu_tuo_ql};
        Class<?>[] tabs = {LeaveFragmentWuTuo.class, ShuttleStateListFragment.class, LeaveFragmentWuTuo.class};
        StudentsLeaveTabAcitivty screen = null;
        for (int i = 0; i < 3; i++) {
            leave.findViewById(entries[i]).performClick();
            // Idling the main looper runs the click's posted work so the started intent can be
            // read.
            shadowOf(Looper.getMainLooper()).idle();
            Intent opened = shadowOf(leave).getNextStartedActivity();
            assertEquals(2 - i, opened.getIntExtra("LEAVE_LOCATION_KEY", -1));
            screen = Robolectric.buildActivity(StudentsLeaveTabAcitivty.class, opened).setup().get();
            assertEquals(asList("未接走", "已接走"), texts(screen.findViewById(R.id.tab_layout)));
            assertEquals(2, lists(screen, tabs[2 - i]).size());
        }
        // After the loop, screen is the last one opened, at location 0, whose pages are
        // LeaveFragmentWuTuo.
        final View notLeft = lists(screen, LeaveFragmentWuTuo.class).get(0);
        final View left = lists(screen, LeaveFragmentWuTuo.class).get(1);
        // The footer button text only appears once the not-left list has loaded.
        idleUntil(() -> texts(notLeft).contains("手动签离"));
        assertEquals(asList("二年级", "周浩然", "三年级", "吴欣怡", "五年级", "郑宇轩", "六年级", "冯佳琪", "手动签离"),
                texts(notLeft));
        click(screen.findViewById(R.id.tab_layout), "已接走");
        // Before any sign-out, the left page shows its empty view; tapping its tab first makes the
        // page visible so isShown can become true.
        idleUntil(() -> left.findViewById(R.id.base_empty_view).isShown());

        click(notLeft, "周浩然");
        click(notLeft, "郑宇轩");
        assertEquals(asList("周浩然", "郑宇轩"), selected(notLeft));
        click(notLeft, "手动签离");
        idleUntil(() -> texts(left).contains("郑宇轩"));
        assertEquals("签到成功", latestToastText());
        // Class C02 is queried because the picker switched the session to it.
        assertEquals("[1006, 1008]", ids(api("leave_list", "{\"classId\":\"C02\"}")));
        // Signed-out students move to the left page under their grade headers and drop off the
        // not-left page.
        assertEquals(asList("二年级", "周浩然", "五年级", "郑宇轩"), texts(left));
        assertEquals(asList("三年级", "吴欣怡", "六年级", "冯佳琪", "手动签离"), texts(notLeft));
    }

    @Test
    public void tapsToggleSelectionOnlyInTheNotLeftList() throws Exception {
        logIn("C01");
        // Student 1001 is signed out through the API before the screen opens, so it starts on the
        // left page.
        api("manual_sign_out", "{\"staffId\":\"ST001\",\"classId\":\"C01\",\"studentIds\":\"1001\"}");
        StudentsLeaveTabAcitivty screen = leaveTabs(0);
        final View notLeft = lists(screen, LeaveFragmentWuTuo.class).get(0);
        final View left = lists(screen, LeaveFragmentWuTuo.class).get(1);
        idleUntil(() -> texts(notLeft).contains("手动签离"));

        // a second tap takes the student out again: nothing is left to sign out
        click(notLeft, "陈思远");
        click(notLeft, "赵子航");
        click(notLeft, "陈思远");
        assertEquals(asList("赵子航"), selected(notLeft));
        click(notLeft, "赵子航");
        click(notLeft, "手动签离");
        // With an empty selection the button only shows a toast and sends nothing, so the leave
        // list still holds only 1001.
        assertEquals("请选择签离学生", latestToastText());
        assertEquals("[1001]", ids(api("leave_list", "{\"classId\":\"C01\"}")));

        // the list of those who left has no footer and taps select nobody
        click(screen.findViewById(R.id.tab_layout), "已接走");
        idleUntil(() -> texts(left).contains("王小雨"));
        click(left, "王小雨");
        // Tapping a row on the left page changes no selection and leaves its rows as they were.
        assertEquals(asList(), selected(left));
        assertEquals(asList("幼儿园小班", "王小雨"), texts(left));
    }

    @Test
    public void otherGradesAreListedLastAndSignedOutByHand() throws Exception {
        // Class C03 has a student whose grade falls under the other grades heading, which the list
        // puts after the named grades.
        logIn("C03");
        StudentsLeaveTabAcitivty screen = leaveTabs(0);
        final View notLeft = lists(screen, LeaveFragmentWuTuo.class).get(0);
        final View left = lists(screen, LeaveFragmentWuTuo.class).get(1);
        idleUntil(() -> texts(notLeft).contains("手动签离"));
        assertEquals(asList("初一", "何俊杰", "初三", "许诗涵", "其他年级", "林博文", "手动签离"), texts(notLeft));

        click(notLeft, "林博文");
        click(notLeft, "手动签离");
        idleUntil(() -> texts(left).contains("林博文"));
        assertEquals(asList("其他年级", "林博文"), texts(left));
    }
}
