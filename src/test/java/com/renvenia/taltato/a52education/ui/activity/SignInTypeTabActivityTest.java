/*
 * Checks the sign-in tab screen: it opens on the 午托 tab with sign time type 1, switching tabs
 * rewrites that type in SessionManager and swaps the selected tab icon, and each tab shows
 * school-door and organisation-door counts as signed over total. The toolbar class picker lists
 * the cached classes and, once one is picked, saves its ID and reloads the counts.
 */
package com.renvenia.taltato.a52education.ui.activity;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.renvenia.taltato.a52education.R;
import com.renvenia.taltato.a52education.ServerTestBase;
import com.renvenia.taltato.a52education.TeacherKit;
import com.renvenia.taltato.a52education.util.SessionManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static com.renvenia.taltato.a52education.TeacherKit.click;
import static com.renvenia.taltato.a52education.TeacherKit.find;
import static com.renvenia.taltato.a52education.TeacherKit.texts;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h2000dp")
public class SignInTypeTabActivityTest extends ServerTestBase {

    /** Toolbar title, class in the menu, and the shown tab's door names and counts, then the tab titles. */
    private static List<String> shown(SignInTypeTabActivity activity, int icon0, int icon1) {
        List<String> texts = texts(activity.getWindow().getDecorView());
        for (String title : asList("午托签到", "晚托签到")) {
            // The icon is the first child of the parent of the view holding the tab title.
            ImageView icon = (ImageView) ((ViewGroup) find(activity.findViewById(R.id.tabView), title).getParent()).getChildAt(0);
            // getCreatedFromResId tells which mipmap the drawable was loaded from, so selected and
            // default icons can be told apart.
            assertEquals(title.equals("午托签到") ? icon0 : icon1, shadowOf(icon.getDrawable()).getCreatedFromResId());
        }
        return texts;
    }

    @Test
    public void tabsSetTitleAndSignTypeAndClassPickerSwitchesClass() throws Exception {
        TeacherKit.logIn("C01");
        SessionManager.getInstance().saveSignTimeType(0); // left by an earlier 晚托 visit
        SignInTypeTabActivity activity = Robolectric.buildActivity(SignInTypeTabActivity.class).setup().get();
        // Entry sets the type to 1 whatever was saved before.
        assertEquals(1, SessionManager.getInstance().getSignTimeType()); // the tab shown at entry
        View decor = activity.getWindow().getDecorView();
        // Both doors of C01 start at 0 of 5 signed.
        idleUntil(() -> java.util.Collections.frequency(texts(decor), "0/5") == 2);
        assertEquals(asList("签到", "阳光班", "学校门口签到", "0/5", "机构门口签到", "0/5", "午托签到", "晚托签到", "扫码识别"),
                shown(activity, R.mipmap.sign_item_wu_tuo_select, R.mipmap.sign_item_wan_tuo_defualt));

        // 午托 (sign time type 1) at the school door, signed while another tab is shown
        click(decor, "晚托签到");
        assertEquals("晚托签到", shown(activity, R.mipmap.sign_item_wu_tuo_defualt, R.mipmap.sign_item_wan_tuo_select).get(0));
        assertEquals(0, SessionManager.getInstance().getSignTimeType());
        // The sign-in is made straight through the API while the 晚托 tab is up, so returning to 午托
        // must reload its counts.
        TeacherKit.api("submit_sign_afternoon_url",
                "{\"classId\":\"C01\",\"signInLocale\":\"SCHOOLDOOR\",\"studentIds\":\"1001\"}");
        click(decor, "午托签到");
        assertEquals(1, SessionManager.getInstance().getSignTimeType());
        // One of five is now signed at the school door; the organisation door stays at 0/5.
        idleUntil(() -> texts(decor).contains("1/5") && texts(decor).contains("0/5"));
        assertEquals(asList("午托签到", "阳光班", "学校门口签到", "1/5", "机构门口签到", "0/5"), texts(decor).subList(0, 6));

        ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.item_class, 0);
        assertEquals(asList("班级选择", "阳光班", "启航班", "晨曦班"),
                texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()));
        TeacherKit.pick("启航班");
        assertEquals("C02", SessionManager.getInstance().getClassId2());
        // C02 has four students, so both door counts become 0/4.
        idleUntil(() -> java.util.Collections.frequency(texts(decor), "0/4") == 2);
        assertEquals(asList("午托签到", "启航班", "学校门口签到", "0/4", "机构门口签到", "0/4"), texts(decor).subList(0, 6));
    }

    @Test
    public void emptyClassListOrNoneYetOpensAndThePickerWaits() throws Exception {
        TeacherKit.logIn("C01");
        // An empty cached class list must not stop the screen from opening.
        SessionManager.getInstance().saveClassTypes(new ArrayList<>());
        Robolectric.buildActivity(SignInTypeTabActivity.class).setup();

        // With the server down and no cache, the picker has no classes and the menu item opens no
        // dialog.
        server.stop(); // the class list never arrives
        SessionManager.getInstance().saveClassTypes(null);
        SignInTypeTabActivity activity = Robolectric.buildActivity(SignInTypeTabActivity.class).setup().get();
        shadowOf(activity).clickMenuItem(R.id.item_class);
        assertNull(ShadowDialog.getLatestDialog());
    }
}
