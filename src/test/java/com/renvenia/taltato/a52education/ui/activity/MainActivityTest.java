/*
 * Checks what MainActivity does at start: it caches the class list in SessionManager, compares the
 * server's face data with the registered faces and the saved versions, and shows one dialog
 * counting faces to register, faces to update and students without photos. Registered faces whose
 * photo was removed or changed are taken out of FaceServer. Tests call FaceKit.register, then
 * saveServerFaceVersions, then server.setFacePhoto, so the saved versions match the photos before
 * the change.
 */
package com.renvenia.taltato.a52education.ui.activity;

import android.content.Intent;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.renvenia.taltato.a52education.ServerTestBase;
import com.renvenia.taltato.a52education.TeacherKit;
import com.renvenia.taltato.a52education.bean.ClassTypeBean;
import com.renvenia.taltato.a52education.bean.UpdataFaceBean;
import com.renvenia.taltato.a52education.face.lib.FaceServer;
import com.renvenia.taltato.a52education.util.SessionManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest extends ServerTestBase {

    private MainActivity launch() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    @Test
    public void cachesClassesAndOffersFaceDownload() throws Exception {
        TeacherKit.logIn("C01");
        SessionManager.getInstance().saveClassTypes(null); // the session is static: forget earlier tests' classes
        MainActivity activity = launch();
        MaterialDialog dialog = TeacherKit.dialog();
        // The class list arrives apart from the face check, so the cache is awaited before it is
        // read.
        idleUntil(() -> SessionManager.getInstance().getClassTypes() != null);
        // With no faces registered, the 12 students on the server split into 11 with a photo to
        // register and one without.
        assertEquals("检测到您有11个学生人脸需要注册！\n1个学生没有人脸图片,请到后台添加人脸图片！",
                dialog.getContentView().getText().toString());
        List<String> classes = new ArrayList<>();
        for (ClassTypeBean c : SessionManager.getInstance().getClassTypes()) {
            classes.add(c.getClassId() + " " + c.getClassName());
        }
        assertEquals(Arrays.asList("C01 阳光班", "C02 启航班", "C03 晨曦班"), classes);

        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        idleUntil(() -> !dialog.isShowing());
        assertEquals(UpFaceOrDoadFaceActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /** The versions as the loading screen saved them from the server's face data. */
    private static void saveServerFaceVersions() throws Exception {
        // Reads updatePullList from the server's face_data answer and stores it as the saved
        // versions, so later photo changes show up as differences.
        SessionManager.getInstance().saveFaceVersions(new Gson().fromJson(TeacherKit.api("face_data", "{}")
                .getAsJsonObject().get("updatePullList"), new TypeToken<List<UpdataFaceBean>>() { }.getType()));
    }

    @Test
    public void removesListedFacesAndFindsUpdatedOnes() throws Exception {
        TeacherKit.logIn("C01");
        FaceKit.register("1001", "1002", "1003");
        saveServerFaceVersions();
        // Clearing 1001's photo raises the no-photo count from one to two; giving 1002 another
        // student's picture makes it the one face to update.
        server.setFacePhoto("1001", null);
        server.setFacePhoto("1002", TeacherKit.http("photos/1004.png", null));

        MainActivity activity = launch();
        MaterialDialog dialog = TeacherKit.dialog();
        // Of the 12 students, 1003 stays registered, 1001 and 1002 are counted as above, and the
        // remaining eight still need registering.
        assertEquals("检测到您有8个学生人脸需要注册！\n1个学生人脸需要更新！\n2个学生没有人脸图片,请到后台添加人脸图片！",
                dialog.getContentView().getText().toString());
        assertEquals(Arrays.asList("1003"), FaceServer.getInstance().getRegisteredIds());

        // Declining must leave the user on this screen with no activity started.
        dialog.getActionButton(DialogAction.NEGATIVE).performClick();
        idleUntil(() -> !dialog.isShowing());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void anUpdatedFaceAloneOffersTheDownload() throws Exception {
        TeacherKit.logIn("C01");
        // 1009 normally has no photo; giving it one before the versions are saved leaves every
        // student with a photo, so the no-photo line disappears.
        server.setFacePhoto("1009", TeacherKit.http("photos/1004.png", null));
        FaceKit.register("1001", "1002", "1003", "1004", "1005", "1006", "1007", "1008", "1009", "1010", "1011", "1012");
        saveServerFaceVersions();
        server.setFacePhoto("1002", TeacherKit.http("photos/1004.png", null));

        MainActivity activity = launch();
        MaterialDialog dialog = TeacherKit.dialog();
        // All twelve are registered and only 1002 changed, so the message holds just the update
        // line with its trailing newline.
        assertEquals("检测到您有1个学生人脸需要更新！\n", dialog.getContentView().getText().toString());
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        idleUntil(() -> !dialog.isShowing());
        assertEquals(UpFaceOrDoadFaceActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
