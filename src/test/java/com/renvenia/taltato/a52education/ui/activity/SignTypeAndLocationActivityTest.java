/*
 * Checks the screen that picks the class and sign mode: tapping the toolbar title opens a class
 * picker whose choice replaces the title and saves the class ID, and each of the five entries
 * saves its sign time type in SessionManager and starts FaceSignInActivity with its door in the
 * type_key extra.
 */
package com.renvenia.taltato.a52education.ui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.renvenia.taltato.a52education.R;
import com.renvenia.taltato.a52education.ServerTestBase;
import com.renvenia.taltato.a52education.util.SessionManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.renvenia.taltato.a52education.TeacherKit.click;
import static com.renvenia.taltato.a52education.TeacherKit.logIn;
import static com.renvenia.taltato.a52education.TeacherKit.pick;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SignTypeAndLocationActivityTest extends ServerTestBase {

    @Test
    public void pickedClassIsSavedAndEachEntrySavesItsModeAndOpensItsDoor() throws Exception {
        logIn("C01");
        SignTypeAndLocationActivity screen = Robolectric.buildActivity(SignTypeAndLocationActivity.class).setup().get();
        TextView title = screen.findViewById(R.id.toolbar_title);
        assertEquals("阳光班", title.getText().toString());
        title.performClick();
        pick("晨曦班");
        assertEquals("晨曦班", title.getText().toString());
        assertEquals("C03", SessionManager.getInstance().getClassId2());

        // The three arrays are parallel: entry i must save modes[i] and send doors[i]; the two
        // school entries use the school door and the other three the organisation door.
        String[] entries = {"学校早签", "学校晚签", "机构早签", "机构晚签", "培训签到"};
        int[] modes = {SessionManager.MODE_SECOND, SessionManager.MODE_FIRST, SessionManager.MODE_SECOND,
                SessionManager.MODE_FIRST, SessionManager.MODE_THIRD};
        String[] doors = {"SCHOOLDOOR", "SCHOOLDOOR", "ORGANIZATIONDOOR", "ORGANIZATIONDOOR", "ORGANIZATIONDOOR"};
        View content = screen.findViewById(R.id.vg_main);
        for (int i = 0; i < entries.length; i++) {
            click(content, entries[i]);
            assertEquals(entries[i], modes[i], SessionManager.getInstance().getSignTimeType());
            // getNextStartedActivity removes the intent it returns, so each pass reads only the
            // activity started by its own tap.
            Intent opened = shadowOf(screen).getNextStartedActivity();
            assertEquals(FaceSignInActivity.class.getName(), opened.getComponent().getClassName());
            assertEquals(entries[i], doors[i], opened.getStringExtra("type_key"));
        }
    }
}
