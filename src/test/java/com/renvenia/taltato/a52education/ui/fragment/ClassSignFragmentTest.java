/*
 * Checks the lists inside HandlerSignTabActivity's status tabs, opened through launch and tab from
 * HandlerSignTabActivityTest: students sit under grade headers spanning a whole grid row, only
 * pending students can be selected, the sign buttons refuse an empty selection, a tab with no
 * students shows its empty view, and a failed reload leaves the shown lists as they were. Server
 * state is set through TeacherKit.api before the screen opens.
 */
package com.renvenia.taltato.a52education.ui.fragment;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.renvenia.taltato.a52education.R;
import com.renvenia.taltato.a52education.ServerTestBase;
import com.renvenia.taltato.a52education.TeacherKit;
import com.renvenia.taltato.a52education.event.RefreshEvent2;
import com.renvenia.taltato.a52education.tools.EventBusUtils;
import com.renvenia.taltato.a52education.ui.activity.HandlerSignTabActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import static com.renvenia.taltato.a52education.TeacherKit.click;
import static com.renvenia.taltato.a52education.TeacherKit.names;
import static com.renvenia.taltato.a52education.TeacherKit.selected;
import static com.renvenia.taltato.a52education.TeacherKit.signList;
import static com.renvenia.taltato.a52education.TeacherKit.texts;
import static com.renvenia.taltato.a52education.ui.activity.HandlerSignTabActivityTest.launch;
import static com.renvenia.taltato.a52education.ui.activity.HandlerSignTabActivityTest.tab;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The rules under the sign status lists: grade sections, selection, grid spans, empty and error states. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h2000dp")
public class ClassSignFragmentTest extends ServerTestBase {

    /** Marks C01's students not signed in for 午托 at the school door. */
    private static void notSigned(String ids) throws Exception {
        // The IDs go as one comma-separated string under studentIdList.
        TeacherKit.api("not_sign_in_submit_url", "{\"classId\":\"C01\",\"signInLocale\":\"SCHOOLDOOR\","
                + "\"notSignInType\":\"MINDAY\",\"studentIdList\":\"" + ids + "\"}");
    }

    @Test
    public void gradeSectionsFollowTheCodesOrderWithFullWidthHeaders() throws Exception {
        TeacherKit.logIn("C01");
        notSigned("1001,1002,1003,1004,1005");
        View list = tab(launch("C01", 1, "SCHOOLDOOR"), 3, "未签到");
        idleUntil(() -> texts(list).contains("孙悦"));
        // grades 1-6 first, the others by SchoolGradeComparator (higher grade first)
        assertEquals(asList("一年级", "孙悦", "其他年级", "赵子航", "刘一诺", "陈思远", "王小雨"), texts(list));
        RecyclerView grid = list.findViewById(R.id.base_rv);
        List<Integer> spans = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getItemCount(); i++) {
            spans.add(((GridLayoutManager) grid.getLayoutManager()).getSpanSizeLookup().getSpanSize(i));
        }
        // Four columns: each header takes the full width of 4 and each student one cell.
        assertEquals(asList(4, 1, 4, 1, 1, 1, 1), spans);
    }

    @Test
    public void studentOfAnUnlistedGradeIsListedUnderOtherGrades() throws Exception {
        View pending = tab(launch("C03", 1, "SCHOOLDOOR"), 0, "待签到");
        idleUntil(() -> texts(pending).contains("林博文"));
        List<String> shown = texts(pending);
        // The last two texts are the pending tab's two buttons, so the section sits just before
        // them.
        assertEquals(asList("其他年级", "林博文"), shown.subList(shown.size() - 4, shown.size() - 2));
    }

    @Test
    public void tapsTogglePendingStudentsOnlyAndNoneSelectedSendsNothing() throws Exception {
        HandlerSignTabActivity activity = launch("C01", 0, "SCHOOLDOOR");
        // 1005 is signed in before the tab loads, so it later appears on the signed tab.
        TeacherKit.api("submit_sign_morning_url",
                "{\"classId\":\"C01\",\"signInLocale\":\"SCHOOLDOOR\",\"studentIds\":\"1005\"}");
        View pending = tab(activity, 0, "待签到");
        idleUntil(() -> texts(pending).contains("赵子航"));
        click(pending, "陈思远");
        click(pending, "刘一诺");
        // A second tap deselects, so of the two students tapped only the one tapped once stays
        // selected.
        click(pending, "陈思远");
        assertEquals(asList("刘一诺"), selected(pending));
        click(pending, "刘一诺");
        // Both presses find no selection, so each only toasts and nothing reaches the server.
        click(pending, "签到");
        assertEquals("请选择签到学生", latestToastText());
        click(pending, "未签到");
        assertEquals("请选择未签到学生", latestToastText());
        // The server still holds just the sign-in made through the API; the other four of C01 stay
        // on its not-signed list.
        assertEquals(asList("孙悦"), names(signList("morning", "C01", "AFTERNOON_SIGN_IN", "SCHOOLDOOR")));
        assertEquals(4, names(signList("morning", "C01", "AFTERNOON_NOT_SIGN_IN", "SCHOOLDOOR")).size());

        View signed = tab(activity, 1, "已签到");
        idleUntil(() -> texts(signed).contains("孙悦"));
        // Students on the signed tab cannot be selected.
        click(signed, "孙悦");
        assertTrue(selected(signed).isEmpty());
    }

    @Test
    public void emptyListShowsEmptyViewAndAFailedReloadKeepsTheLists() throws Exception {
        TeacherKit.logIn("C01");
        notSigned("1004");
        HandlerSignTabActivity activity = launch("C01", 1, "SCHOOLDOOR");
        View leave = tab(activity, 2, "请假");
        // No one is on leave, so the grid is hidden in favour of the empty view.
        idleUntil(() -> leave.findViewById(R.id.base_empty_view).isShown());
        assertEquals(View.GONE, leave.findViewById(R.id.base_rv).getVisibility());
        View notSigned = tab(activity, 3, "未签到");
        idleUntil(() -> texts(notSigned).contains("赵子航"));
        View pending = tab(activity, 0, "待签到");
        idleUntil(() -> texts(pending).contains("孙悦"));
        List<String> shown = texts(pending);

        server.stop();
        EventBusUtils.post(new RefreshEvent2());
        long start = System.currentTimeMillis();
        // There is no completion to wait on, so the test idles for over a second to let any reload
        // fail.
        idleUntil(() -> System.currentTimeMillis() - start > 1000);
        // Fresh layouts make the grids rebind, so the texts read below reflect what the adapters
        // hold after the failure.
        pending.findViewById(R.id.base_rv).requestLayout();
        notSigned.findViewById(R.id.base_rv).requestLayout();
        assertEquals(shown, texts(pending));
        // The not-signed tab still shows the one student marked at the start.
        assertEquals(asList("其他年级", "赵子航"), texts(notSigned));
    }
}
