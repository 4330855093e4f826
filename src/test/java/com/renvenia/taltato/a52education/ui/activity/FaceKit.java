package com.renvenia.taltato.a52education.ui.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.hardware.Camera;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.renvenia.taltato.a52education.R;
import com.renvenia.taltato.a52education.ServerTestBase;
import com.renvenia.taltato.a52education.TeacherKit;
import com.renvenia.taltato.a52education.face.lib.FaceServer;
import com.renvenia.taltato.a52education.face.model.FaceRectInfo;
import com.renvenia.taltato.a52education.face.util.FaceImageUtils;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Steps of the face screen tests: register faces as the loading screen does, show faces to the camera. */
final class FaceKit {
    private FaceKit() {
    }

    private static JsonObject details(String id) throws Exception {
        return TeacherKit.api("student_details", "{\"studentIds\":[\"" + id + "\"]}").getAsJsonArray().get(0)
                .getAsJsonObject();
    }

    /** The photo at the url of the server's student details. */
    static Bitmap photo(String id) throws Exception {
        byte[] png = TeacherKit.http(details(id).get("photoUrl").getAsString(), null);
        return BitmapFactory.decodeByteArray(png, 0, png.length);
    }

    /** Registers the students' photos in the local face library as the loading screen does. */
    static void register(String... ids) throws Exception {
        for (String id : ids) {
            Bitmap aligned = FaceImageUtils.getAlignedBitmap(photo(id));
            byte[] bgr24 = FaceImageUtils.bitmapToBgr24(aligned, aligned.getWidth(), aligned.getHeight());
            assertTrue(FaceServer.getInstance().registerFace(RuntimeEnvironment.getApplication(), bgr24,
                    aligned.getWidth(), aligned.getHeight(), id + "_" + details(id).get("realName").getAsString())
                    .isRegisterSuccess());
        }
    }

    static Camera camera(Activity activity, String previewField) {
        return ReflectionHelpers.getField(ReflectionHelpers.getField(activity, previewField), "camera");
    }

    /** An NV21 preview frame of the camera: the photo held up in front of a dark wall. */
    static byte[] frame(Camera camera, Bitmap photo) {
        Camera.Size size = camera.getParameters().getPreviewSize();
        Bitmap frame = Bitmap.createBitmap(size.width, size.height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(frame);
        canvas.drawColor(Color.rgb(60, 70, 90));
        float scale = Math.min(1f, 0.8f * size.height / photo.getHeight());
        Bitmap shown = Bitmap.createScaledBitmap(photo, Math.round(photo.getWidth() * scale),
                Math.round(photo.getHeight() * scale), true);
        canvas.drawBitmap(shown, (size.width - shown.getWidth()) / 2f, (size.height - shown.getHeight()) / 2f, null);
        return FaceImageUtils.bitmapToNv21(frame, size.width, size.height);
    }

    /** Delivers the frame through the camera's preview callback until the condition holds. */
    static void showUntil(Camera camera, byte[] nv21, Callable<Boolean> condition) throws Exception {
        ServerTestBase.idleUntil(() -> {
            shadowOf(camera).invokePreviewCallback(nv21);
            return condition.call();
        });
    }

    static void showFor(Camera camera, byte[] nv21, int frames) throws Exception {
        for (int i = 0; i < frames; i++) {
            shadowOf(camera).invokePreviewCallback(nv21);
            Thread.sleep(30);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    static List<FaceRectInfo> boxes(Activity activity) {
        return ReflectionHelpers.getField(activity.findViewById(R.id.face_rect_view), "faceRectInfos");
    }

    static int listed(Activity activity) {
        RecyclerView.Adapter<?> adapter = ((RecyclerView) activity.findViewById(R.id.face_rv)).getAdapter();
        return adapter == null ? 0 : adapter.getItemCount();
    }
}
