/*
 * Drives the QR capture screen against the test server by feeding synthetic preview frames that
 * carry codes into the camera's preview callback, then waiting for the expected toast. After a
 * teacher logs into class C01, the first test checks two things: accepted codes land in the
 * server's shuttle state list, and refused or repeated codes only show the server's message. The
 * second test swaps in a stale token to force a session expiry, then restores the token and checks
 * that scanning still works.
 */
package com.renvenia.taltato.a52education.scan_code;

import android.content.Intent;
import android.hardware.Camera;

import com.renvenia.taltato.a52education.ServerTestBase;
import com.renvenia.taltato.a52education.TeacherKit;
import com.renvenia.taltato.a52education.util.SessionManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import static com.renvenia.taltato.a52education.TeacherKit.ids;
import static com.renvenia.taltato.a52education.TeacherKit.qrFrame;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CustomCaptureActivityTest extends ServerTestBase {

    @Test
    public void refusedCodesShowTheServerMessageAndScanningGoesOn() throws Exception {
        TeacherKit.logIn("C01");
        CustomCaptureActivity capture = Robolectric.buildActivity(CustomCaptureActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CustomCaptureActivity.class)).setup().get();
        Camera camera = capture.i().b().a();

        // codes and shown are paired by index. The second 1003 is a repeat and 9999 an unknown
        // code, so each must show its refusal while the camera keeps scanning for the next frame.
        String[] codes = {"1003", "1003", "9999", "1004"};
        String[] shown = {"接送成功", "刘一诺已被接走", "无效的二维码", "接送成功"};
        for (int i = 0; i < codes.length; i++) {
            shadowOf(camera).invokePreviewCallback(qrFrame(camera, codes[i]));
            final String expected = shown[i];
            // Waiting for each toast before sending the next frame keeps scans from overlapping.
            // The expected text is copied to a final local because the lambda cannot capture the
            // loop variable i, which is not effectively final.
            idleUntil(() -> expected.equals(latestToastText()));
        }
        // Only the two accepted codes are listed, which shows the repeat and the unknown code were
        // not recorded.
        assertEquals("[1003, 1004]", ids(TeacherKit.api("shuttle_state_list",
                "{\"classId\":\"C01\",\"scanType\":\"SCAN\"}")));
    }

    @Test
    public void expiredSessionHidesLoadingAndScanningGoesOn() throws Exception {
        TeacherKit.logIn("C01");
        // The real token is kept so it can be put back once the expiry path has been checked.
        String token = SessionManager.getInstance().getTeacherInfo().getToken();
        SessionManager.getInstance().getTeacherInfo().setToken("stale");
        CustomCaptureActivity capture = Robolectric.buildActivity(CustomCaptureActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CustomCaptureActivity.class)).setup().get();
        Camera camera = capture.i().b().a();
        shadowOf(camera).invokePreviewCallback(qrFrame(camera, "1003"));
        idleUntil(() -> "登录超时，请退出重新登录".equals(latestToastText()));
        // On the expiry path the loading dialog opened for the request must be dismissed rather
        // than left over the scanner.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // With the real token back, the same code that failed now succeeds, proving the failed
        // scan did not stop the preview callback.
        SessionManager.getInstance().getTeacherInfo().setToken(token);
        shadowOf(camera).invokePreviewCallback(qrFrame(camera, "1003"));
        idleUntil(() -> "接送成功".equals(latestToastText()));
    }
}
