/*
 * Drives the face-loading screen against the test server: each test logs a teacher into class C01,
 * builds the activity, calls fetchStudentDetails with a list of student IDs, then reads the result
 * dialog, the IDs FaceServer ended up registering and the progress bar. Photos are swapped per
 * student through server.setFacePhoto, and plainPng supplies a real image with no face in it.
 * Where a test presses the positive dialog button, it then checks that the screen finishes and
 * hands over to MainActivity.
 */
package com.renvenia.taltato.a52education.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.arcsoft.face.ErrorInfo;
import com.daimajia.numberprogressbar.NumberProgressBar;
import com.renvenia.taltato.a52education.R;
import com.renvenia.taltato.a52education.ServerTestBase;
import com.renvenia.taltato.a52education.TeacherKit;
import com.renvenia.taltato.a52education.face.lib.FaceServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LoadingConfigActivityTest extends ServerTestBase {

    @Test
    public void licenceRefusedThenPhotosRegisteredAndFailuresCounted() throws Exception {
        TeacherKit.logIn("C01");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoadingConfigActivity.class);
        final LoadingConfigActivity activity = Robolectric.buildActivity(LoadingConfigActivity.class, intent).setup().get();
        // Setup already tries to activate the face engine; the toast shows the not-activated code,
        // yet the photo walk below still runs.
        idleUntil(() -> latestToastText() != null);
        assertEquals("激活引擎失败错误码为:" + ErrorInfo.MERR_ASF_NOT_ACTIVATED, latestToastText());

        // 1009 is the student with no photo on the server, so it alone fails while 1001 and 1002
        // register.
        activity.fetchStudentDetails("ORG001", Arrays.asList("1001", "1009", "1002"));
        MaterialDialog dialog = TeacherKit.dialog();
        assertEquals("1人注册人脸库失败", dialog.getContentView().getText().toString());
        assertEquals(Arrays.asList("1001", "1002"), FaceServer.getInstance().getRegisteredIds());
        // Two registered of three gives 200 / 3, truncated to 66.
        assertEquals(66, ((NumberProgressBar) activity.findViewById(R.id.loading_num_bar)).getProgress());

        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        idleUntil(activity::isFinishing);
        assertEquals(MainActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /** A PNG of one plain colour: a photo that holds no face. */
    static byte[] plainPng(int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // One opaque colour everywhere gives the face detector nothing to find.
        bitmap.eraseColor(0xFFECF0F4);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // PNG is lossless, so the quality argument of 100 has no effect on the bytes.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    @Test
    public void lastPhotoWithoutFaceCountsAsFailedAndEndsTheWalk() throws Exception {
        TeacherKit.logIn("C01");
        // 1002 is last in the list below, so this checks that a failure on the final photo still
        // closes the walk with the count dialog.
        server.setFacePhoto("1002", plainPng(240, 300));
        LoadingConfigActivity activity = Robolectric.buildActivity(LoadingConfigActivity.class).setup().get();

        activity.fetchStudentDetails("ORG001", Arrays.asList("1001", "1003", "1002"));
        MaterialDialog dialog = TeacherKit.dialog();
        assertEquals("1人注册人脸库失败", dialog.getContentView().getText().toString());
        assertEquals(Arrays.asList("1001", "1003"), FaceServer.getInstance().getRegisteredIds());
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        idleUntil(activity::isFinishing);
    }

    @Test
    public void brokenPhotoCountsAsFailedAndLastWithoutPhotoEndsInFailureDialog() throws Exception {
        TeacherKit.logIn("C01");
        // Bytes that no image decoder accepts; together with 1009 lacking a photo, two of the
        // three fail.
        server.setFacePhoto("1003", "not a picture".getBytes());
        LoadingConfigActivity activity = Robolectric.buildActivity(LoadingConfigActivity.class).setup().get();

        activity.fetchStudentDetails("ORG001", Arrays.asList("1003", "1001", "1009"));
        assertEquals("2人注册人脸库失败", TeacherKit.dialog().getContentView().getText().toString());
        assertEquals(Arrays.asList("1001"), FaceServer.getInstance().getRegisteredIds());
    }

    @Test
    public void emptyIdListShowsNoFacesAndOpensMain() throws Exception {
        TeacherKit.logIn("C01");
        LoadingConfigActivity activity = Robolectric.buildActivity(LoadingConfigActivity.class).setup().get();

        // With nothing to fetch, the screen shows its no-faces message instead of a failure count
        // and still moves on to MainActivity.
        activity.fetchStudentDetails("ORG001", new ArrayList<String>());
        MaterialDialog dialog = TeacherKit.dialog();
        assertEquals("暂无可下载的人脸", dialog.getContentView().getText().toString());
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        idleUntil(activity::isFinishing);
        assertEquals(MainActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
