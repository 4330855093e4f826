/*
 * Exercises the face sign-out screen at the organization door. Students 1001 and 1002 are
 * registered in the face library, their photos are shown to the screen's camera, and the server's
 * leave list is checked for each id with its uploaded photo path. The second test points the
 * session at a nonexistent class so the first sign-out fails, then restores the class and checks
 * the same face is signed out on a later frame.
 */
package com.renvenia.taltato.a52education.ui.activity;

import android.app.Activity;
import android.hardware.Camera;

import com.renvenia.taltato.a52education.ServerTestBase;
import com.renvenia.taltato.a52education.constant.ParamKeys;
import com.renvenia.taltato.a52education.util.SessionManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import static com.renvenia.taltato.a52education.TeacherKit.api;
import static com.renvenia.taltato.a52education.TeacherKit.idsWithPhotos;
import static com.renvenia.taltato.a52education.TeacherKit.logIn;
import static com.renvenia.taltato.a52education.ui.activity.FaceKit.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FaceLeaveActivityTest extends ServerTestBase {

    private FaceLeaveActivity launch() {
        Activity caller = Robolectric.setupActivity(Activity.class);
        FaceLeaveActivity.start(caller, ParamKeys.ORGANIZATION_DOOR);
        // The screen is built from the intent that start() sent from a blank caller, so it gets
        // the same extras it would in the app.
        return Robolectric.buildActivity(FaceLeaveActivity.class, shadowOf(caller).getNextStartedActivity()).setup().get();
    }

    private static String left() throws Exception {
        // Formats the leave list of C01 as id@photo pairs joined by spaces, so it can be compared
        // as one string.
        return idsWithPhotos(api("leave_list", "{\"classId\":\"C01\"}"));
    }

    @Test
    public void recognisedStudentsAreSignedOutOnceWithTheirPhotos() throws Exception {
        logIn("C01");
        register("1001", "1002");
        FaceLeaveActivity activity = launch();
        Camera camera = camera(activity, "cameraHelper");
        byte[] first = frame(camera, photo("1001"));

        showUntil(camera, first, () -> left().equals("1001@/uploads/1.jpg"));
        showUntil(camera, frame(camera, photo("1002")), () -> left().equals("1001@/uploads/1.jpg 1002@/uploads/2.jpg"));
        // Showing the first face again for ten frames must not add a third entry; the list stays
        // at two.
        showFor(camera, first, 10);

        assertEquals(2, listed(activity));
        // The first box carries the name registered for 1001, the face shown last.
        assertEquals("王小雨", boxes(activity).get(0).getName());
    }

    @Test
    public void failedSignOutIsTriedAgainOnALaterFrame() throws Exception {
        logIn("C01");
        register("1001");
        // Class C99 makes the server refuse the sign-out, with a toast naming the student and the
        // reason.
        SessionManager.getInstance().saveClassId("C99");
        FaceLeaveActivity activity = launch();
        Camera camera = camera(activity, "cameraHelper");
        byte[] face = frame(camera, photo("1001"));

        showUntil(camera, face, () -> "王小雨签到失败,班级不存在".equals(latestToastText()));
        // The refusal must leave nothing recorded and nothing listed, so the student is still
        // eligible on the next frame.
        assertEquals("", left());
        assertEquals(0, listed(activity));

        SessionManager.getInstance().saveClassId("C01");
        showUntil(camera, face, () -> left().equals("1001@/uploads/1.jpg") && listed(activity) == 1);
    }
}
