/*
 * Exercises the face sign-in screen end to end. Each test saves a sign time type, launches the
 * screen through its start method, shows rendered student photos to the camera, and reads back the
 * server's sign status list for class C01. The tests check the drawn face box and name, the
 * signed-in list, and the captured image flashed on screen. They also check that each student is
 * signed in only once, even while a request is still pending, and that a refused face does not
 * block the next one. Finally, an unmatched face must be labelled a visitor, and camera switching
 * and the sign button must work.
 */
package com.renvenia.taltato.a52education.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import com.renvenia.taltato.a52education.R;
import com.renvenia.taltato.a52education.ServerTestBase;
import com.renvenia.taltato.a52education.constant.ParamKeys;
import com.renvenia.taltato.a52education.face.model.FaceRectInfo;
import com.renvenia.taltato.a52education.ui.adapter.UpFaceImgAdapter;
import com.renvenia.taltato.a52education.util.SessionManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCamera;

import static com.renvenia.taltato.a52education.TeacherKit.idsWithPhotos;
import static com.renvenia.taltato.a52education.TeacherKit.logIn;
import static com.renvenia.taltato.a52education.TeacherKit.signList;
import static com.renvenia.taltato.a52education.ui.activity.FaceKit.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FaceSignInActivityTest extends ServerTestBase {

    /**
     * The sign time type is saved before the screen is created so the screen picks it up. In these
     * tests MODE_SECOND is checked against the afternoon session and MODE_THIRD against the night
     * one.
     */
    private FaceSignInActivity launch(int signTimeType, String door) {
        SessionManager.getInstance().saveSignTimeType(signTimeType);
        Activity caller = Robolectric.setupActivity(Activity.class);
        FaceSignInActivity.start(caller, door);
        return Robolectric.buildActivity(FaceSignInActivity.class, shadowOf(caller).getNextStartedActivity()).setup().get();
    }

    /** The signed-in students of C01 with the photos the sign status list shows. */
    private static String signedIn(String session, String door) throws Exception {
        // session chooses the afternoon or night list and door the location the sign-in was
        // recorded at; the result is id@photo pairs joined by spaces.
        return idsWithPhotos(signList(session, "C01", "AFTERNOON_SIGN_IN", door));
    }

    @Test
    public void registeredFacesAreBoxedNamedSignedInOnceAndTheirPhotosLinked() throws Exception {
        logIn("C01");
        register("1001", "1002");
        FaceSignInActivity activity = launch(SessionManager.MODE_SECOND, ParamKeys.SCHOOL_DOOR);
        Camera camera = camera(activity, "cameraPreview");
        byte[] first = frame(camera, photo("1001"));
        showUntil(camera, first, () -> signedIn("afternoon", "SCHOOLDOOR").equals("1001@/uploads/1.jpg"));
        // Five more frames of the same face let the box and list settle, and must not create a
        // second sign-in.
        showFor(camera, first, 5);

        FaceRectInfo box = boxes(activity).get(0);
        assertEquals("王小雨", box.getName());
        // A box wider and taller than 20 pixels shows a real detection rather than an empty
        // rectangle.
        assertTrue(box.getRect().width() > 20 && box.getRect().height() > 20);
        assertEquals(1, listed(activity));
        Bitmap flashed = ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.animot_img)).getDrawable()).getBitmap();
        // The flashed image is the whole preview frame, since its width equals the preview width.
        assertEquals(camera.getParameters().getPreviewSize().width, flashed.getWidth());

        // the server answers under its own lock: holding it keeps 1002's sign-in on its way for many frames
        byte[] second = frame(camera, photo("1002"));
        synchronized (server) {
            // Fifteen frames of the same face arrive while the first request cannot finish; the
            // final list check shows these repeats produced no extra sign-ins.
            showFor(camera, second, 15);
        }
        // Leaving the lock lets the pending request complete; the condition only waits for 1002 to
        // appear.
        showUntil(camera, second, () -> signedIn("afternoon", "SCHOOLDOOR").contains("1002@"));
        showFor(camera, first, 10);

        assertEquals(2, listed(activity));
        // Exactly one entry per student, in the order they were signed in.
        assertEquals("1001@/uploads/1.jpg 1002@/uploads/2.jpg", signedIn("afternoon", "SCHOOLDOOR"));
    }

    @Test
    public void refusedFirstFaceLeavesTheNextStudentListedAndSignedInOnce() throws Exception {
        logIn("C01");
        register("1001");
        registerAs("9999_转走的学生", photo("1002")); // still in the library, gone from the server
        FaceSignInActivity activity = launch(SessionManager.MODE_SECOND, ParamKeys.SCHOOL_DOOR);
        Camera camera = camera(activity, "cameraPreview");
        // Any toast ends the wait because the server's reason text follows the student name in the
        // message.
        showUntil(camera, frame(camera, photo("1002")), () -> latestToastText() != null);
        assertTrue(latestToastText().startsWith("转走的学生签到失败"));

        byte[] next = frame(camera, photo("1001"));
        // After the refusal, the registered student must still be recognised, then stay listed
        // once and signed in once through ten more frames.
        showUntil(camera, next, () -> listed(activity) == 1);
        showFor(camera, next, 10);
        RecyclerView list = activity.findViewById(R.id.face_rv);
        assertEquals(1, listed(activity));
        assertEquals("王小雨", ((UpFaceImgAdapter) list.getAdapter()).getItem(0).getName());
        assertEquals("1001@/uploads/1.jpg", signedIn("afternoon", "SCHOOLDOOR"));
    }

    @Test
    public void faceBelowTheThresholdIsLabelledVisitorAndNotSignedIn() throws Exception {
        logIn("C01");
        register("1001");
        FaceSignInActivity activity = launch(SessionManager.MODE_SECOND, ParamKeys.SCHOOL_DOOR);
        Camera camera = camera(activity, "cameraPreview");
        byte[] stranger = frame(camera, photo("1002"));

        // the library's best match (1001) stays below the threshold
        showUntil(camera, stranger, () -> !boxes(activity).isEmpty() && boxes(activity).get(0).getName().startsWith("VISITOR "));
        // Ten more frames confirm that a visitor never reaches the list or the server.
        showFor(camera, stranger, 10);

        assertEquals(0, listed(activity));
        assertEquals("", signedIn("afternoon", "SCHOOLDOOR"));
    }

    @Test
    public void switchedCameraSignsInAtTheNightEndpointAndButtonOpensSignStatus() throws Exception {
        logIn("C01");
        register("1001");
        FaceSignInActivity activity = launch(SessionManager.MODE_THIRD, ParamKeys.ORGANIZATION_DOOR);
        Camera back = camera(activity, "cameraPreview");

        // Switching releases the back camera and opens the front one, so the camera is read from
        // the field again afterwards.
        activity.findViewById(R.id.qie_huan_iv).performClick();
        Camera front = camera(activity, "cameraPreview");
        assertEquals(Camera.CameraInfo.CAMERA_FACING_FRONT, ShadowCamera.getLastOpenedCameraId());
        assertTrue(shadowOf(back).isReleased());
        showUntil(front, frame(front, photo("1001")), () -> signedIn("night", "ORGANIZATIONDOOR").equals("1001@/uploads/1.jpg"));
        // The sign-in went to the night endpoint; the afternoon list at the same door stays empty.
        assertEquals("", signedIn("afternoon", "ORGANIZATIONDOOR"));

        activity.findViewById(R.id.sign_btn).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(HandlerSignTabActivity.class.getName(), next.getComponent().getClassName());
        // The sign button passes the door on to the sign status screen under the
        // signInLocation_key extra.
        assertEquals("ORGANIZATIONDOOR", next.getStringExtra("signInLocation_key"));
    }
}
