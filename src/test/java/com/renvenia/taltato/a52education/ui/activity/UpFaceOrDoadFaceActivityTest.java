/*
 * Checks the face download screen: on launch it reports the face engine's activation failure and
 * saves the server's face versions in SessionManager, and uploadStudentFace, given the first
 * student and the full detail list, registers each photo with FaceServer in turn. It ends either
 * with a failure count dialog whose negative button lists the failed students' names, or, when all
 * succeed, with a completion toast, a full progress bar and a finished screen. details fetches the
 * student records from the server.
 */
package com.renvenia.taltato.a52education.ui.activity;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.arcsoft.face.ErrorInfo;
import com.daimajia.numberprogressbar.NumberProgressBar;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.renvenia.taltato.a52education.R;
import com.renvenia.taltato.a52education.ServerTestBase;
import com.renvenia.taltato.a52education.TeacherKit;
import com.renvenia.taltato.a52education.bean.StudentDetailsInfo;
import com.renvenia.taltato.a52education.face.lib.FaceServer;
import com.renvenia.taltato.a52education.util.SessionManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UpFaceOrDoadFaceActivityTest extends ServerTestBase {

    private UpFaceOrDoadFaceActivity launch() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UpFaceOrDoadFaceActivity.class);
        return Robolectric.buildActivity(UpFaceOrDoadFaceActivity.class, intent).setup().get();
    }

    private static List<StudentDetailsInfo> details(String... ids) throws Exception {
        // The IDs go in as a JSON array under studentIds, and the answer is read back as a list of
        // detail beans.
        return new Gson().fromJson(TeacherKit.api("student_details", "{\"studentIds\":" + new Gson().toJson(ids) + "}"),
                new TypeToken<List<StudentDetailsInfo>>() { }.getType());
    }

    @Test
    public void savesVersionsAndListsFailedNames() throws Exception {
        TeacherKit.logIn("C01");
        server.setFacePhoto("1002", TeacherKit.http("photos/1004.png", null));
        final UpFaceOrDoadFaceActivity activity = launch();
        idleUntil(() -> latestToastText() != null && SessionManager.getInstance().getFaceVersions() != null);
        assertEquals("激活引擎失败错误码为:" + ErrorInfo.MERR_ASF_NOT_ACTIVATED, latestToastText());
        // The saved versions must equal updatePullList, compared as Gson trees.
        assertEquals(TeacherKit.api("face_data", "{}").getAsJsonObject().get("updatePullList"),
                new Gson().toJsonTree(SessionManager.getInstance().getFaceVersions()));

        List<StudentDetailsInfo> students = details("1001", "1009", "1002");
        // 1009 has no photo and fails; 1001 and 1002 register, so progress ends at 200 / 3
        // truncated to 66.
        activity.uploadStudentFace(students.get(0), students);
        MaterialDialog dialog = TeacherKit.dialog();
        assertEquals("1人注册人脸库失败", dialog.getContentView().getText().toString());
        assertEquals(Arrays.asList("1001", "1002"), FaceServer.getInstance().getRegisteredIds());
        assertEquals(66, ((NumberProgressBar) activity.findViewById(R.id.loading_num_bar)).getProgress());

        // The negative button replaces the count dialog with a list of failed names, so the test
        // waits for a different dialog.
        dialog.getActionButton(DialogAction.NEGATIVE).performClick();
        idleUntil(() -> TeacherKit.dialog() != dialog);
        MaterialDialog names = TeacherKit.dialog();
        RecyclerView list = names.getRecyclerView();
        assertEquals(1, list.getAdapter().getItemCount());
        // Only 1009, the one failed student, is listed.
        assertEquals(Arrays.asList("冯佳琪"), TeacherKit.texts(list));
        names.getActionButton(DialogAction.POSITIVE).performClick();
        idleUntil(activity::isFinishing);
    }

    @Test
    public void lastPhotoTooSmallEndsInFailureDialog() throws Exception {
        TeacherKit.logIn("C01");
        // An 8 by 8 image is too small to hold a face, so 1003, last of the two, fails and the
        // walk still ends in the dialog.
        server.setFacePhoto("1003", LoadingConfigActivityTest.plainPng(8, 8));
        UpFaceOrDoadFaceActivity activity = launch();
        List<StudentDetailsInfo> students = details("1001", "1003");
        activity.uploadStudentFace(students.get(0), students);
        assertEquals("1人注册人脸库失败", TeacherKit.dialog().getContentView().getText().toString());
    }

    @Test
    public void brokenPhotoCountsAsFailedAndLastWithoutPhotoEndsInFailureDialog() throws Exception {
        TeacherKit.logIn("C01");
        server.setFacePhoto("1003", "not a picture".getBytes());
        UpFaceOrDoadFaceActivity activity = launch();
        // 1003's bytes are no image and 1009 has no photo, leaving 1001 as the only registration.
        List<StudentDetailsInfo> students = details("1003", "1001", "1009");
        activity.uploadStudentFace(students.get(0), students);
        assertEquals("2人注册人脸库失败", TeacherKit.dialog().getContentView().getText().toString());
        assertEquals(Arrays.asList("1001"), FaceServer.getInstance().getRegisteredIds());
    }

    @Test
    public void allRegisteredEndsWithSuccess() throws Exception {
        TeacherKit.logIn("C01");
        UpFaceOrDoadFaceActivity activity = launch();
        List<StudentDetailsInfo> students = details("1001", "1002");
        activity.uploadStudentFace(students.get(0), students);
        idleUntil(activity::isFinishing);
        assertEquals("注册完成", latestToastText());
        assertEquals(Arrays.asList("1001", "1002"), FaceServer.getInstance().getRegisteredIds());
        // Both registered, so progress reaches 100.
        assertEquals(100, ((NumberProgressBar) activity.findViewById(R.id.loading_num_bar)).getProgress());
    }
}
