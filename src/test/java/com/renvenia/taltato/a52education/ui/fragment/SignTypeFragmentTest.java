/*
 * Checks the two door tiles on the sign-in home. After afternoon sign-ins are submitted for C01 at
 * each door, each tile shows the number signed over the class size. A RefreshEvent switches both
 * tiles to another class, or to 获取失败 for C99. A tap on a tile starts FaceSignInActivity with that
 * tile's door as type_key. sign posts to the server, and opened taps a tile and reads the intent
 * it started.
 */
package com.renvenia.taltato.a52education.ui.fragment;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.renvenia.taltato.a52education.R;
import com.renvenia.taltato.a52education.ServerTestBase;
import com.renvenia.taltato.a52education.TeacherKit;
import com.renvenia.taltato.a52education.event.RefreshEvent;
import com.renvenia.taltato.a52education.tools.EventBusUtils;
import com.renvenia.taltato.a52education.ui.activity.FaceSignInActivity;
import com.renvenia.taltato.a52education.ui.activity.SignInTypeTabActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static com.renvenia.taltato.a52education.TeacherKit.texts;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h2000dp")
public class SignTypeFragmentTest extends ServerTestBase {

    /**
     * Submits afternoon sign-ins for C01 at the given door; ids goes into the JSON as one
     * comma-separated string, so "1001,1003" signs two students.
     */
    private static void sign(String door, String ids) throws Exception {
        TeacherKit.api("submit_sign_afternoon_url",
                "{\"classId\":\"C01\",\"signInLocale\":\"" + door + "\",\"studentIds\":\"" + ids + "\"}");
    }

    /** The door FaceSignInActivity is started for by a tap on the tile. */
    private static String opened(SignInTypeTabActivity activity, View tile) {
        tile.performClick();
        // Idling the main looper lets the click's posted work run before the started intent is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(FaceSignInActivity.class.getName(), intent.getComponent().getClassName());
        return intent.getStringExtra("type_key");
    }

    @Test
    public void tilesShowClassCountsAndOpenFaceSignInAtTheirDoor() throws Exception {
        TeacherKit.logIn("C01");
        sign("SCHOOLDOOR", "1001,1003");
        sign("ORGANIZATIONDOOR", "1002");
        SignInTypeTabActivity activity = Robolectric.buildActivity(SignInTypeTabActivity.class).setup().get();
        View school = activity.findViewById(R.id.xue_xiao_sign);
        View organisation = activity.findViewById(R.id.fu_tuo_sign);
        // Two of the five C01 students signed at the school door and one at the organisation door,
        // so the tiles read 2/5 and 1/5.
        idleUntil(() -> texts(school).contains("2/5"));
        assertEquals(asList("机构门口签到", "1/5"), texts(organisation));

        // C02 has no sign-ins and four students, which gives 0/4 on both tiles; C99 then turns
        // both into 获取失败.
        EventBusUtils.post(new RefreshEvent("C02"));
        idleUntil(() -> texts(school).contains("0/4") && texts(organisation).contains("0/4"));
        EventBusUtils.post(new RefreshEvent("C99"));
        idleUntil(() -> texts(school).contains("获取失败") && texts(organisation).contains("获取失败"));

        // Each tile still opens its own door after a failed count load.
        assertEquals("SCHOOLDOOR", opened(activity, school));
        assertEquals("ORGANIZATIONDOOR", opened(activity, organisation));
    }
}
