/*
 * Helpers shared by the face screen tests. They fetch a student's details and photo from the test
 * server, register the photo in the local face library the way the app's loading screen does, and
 * render the photo into an NV21 camera frame. Frames go through the Robolectric shadow camera's
 * preview callback, either until a condition holds or for a fixed count. Private fields of the
 * activity and its views are read by reflection to inspect the drawn face boxes and the listed
 * students.
 */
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

    /**
     * Asks the server for a single student and unwraps the first element of the returned array;
     * get(0) throws if the array is empty.
     */
    private static JsonObject details(String id) throws Exception {
        return TeacherKit.api("student_details", "{\"studentIds\":[\"" + id + "\"]}").getAsJsonArray().get(0)
                .getAsJsonObject();
    }

    /** The photo at the url of the server's student details. */
    static Bitmap photo(String id) throws Exception {
        // The photoUrl from the student details is downloaded as bytes and decoded into a Bitmap.
        byte[] png = TeacherKit.http(details(id).get("photoUrl").getAsString(), null);
        return BitmapFactory.decodeByteArray(png, 0, png.length);
    }

    /** Registers the students' photos in the local face library as the loading screen does. */
    static void register(String... ids) throws Exception {
        for (String id : ids) {
            // The library face name is the id and the real name joined by an underscore. The
            // sign-in test's registerAs call with a 9999_ prefix uses the same format for a
            // student the server does not know.
            registerAs(id + "_" + details(id).get("realName").getAsString(), photo(id));
        }
    }

    static void registerAs(String faceName, Bitmap photo) {
        // Aligning first fixes the width and height that both the BGR24 conversion and the
        // registration use; the assertion fails the test at once if the library rejects the face.
        Bitmap aligned = FaceImageUtils.getAlignedBitmap(photo);
        byte[] bgr24 = FaceImageUtils.bitmapToBgr24(aligned, aligned.getWidth(), aligned.getHeight());
        assertTrue(FaceServer.getInstance().registerFace(RuntimeEnvironment.getApplication(), bgr24,
                aligned.getWidth(), aligned.getHeight(), faceName).isRegisterSuccess());
    }

    static Camera camera(Activity activity, String previewField) {
        // Reads the activity's preview helper from the named field, then that helper's own field
        // called camera. The first field's name differs per screen.
        return ReflectionHelpers.getField(ReflectionHelpers.getField(activity, previewField), "camera");
    }

    /** An NV21 preview frame of the camera: the photo held up in front of a dark wall. */
    static byte[] frame(Camera camera, Bitmap photo) {
        Camera.Size size = camera.getParameters().getPreviewSize();
        Bitmap frame = Bitmap.createBitmap(size.width, size.height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(frame);
        canvas.drawColor(Color.rgb(60, 70, 90));
        // scale keeps the photo at most 80% of the frame height and never enlarges it. A
        // 1000-pixel-tall photo in a 480-pixel-tall preview gets 0.8 * 480 / 1000 = 0.384, while a
        // 300-pixel-tall photo keeps scale 1.
        float scale = Math.min(1f, 0.8f * size.height / photo.getHeight());
        Bitmap shown = Bitmap.createScaledBitmap(photo, Math.round(photo.getWidth() * scale),
                Math.round(photo.getHeight() * scale), true);
        // The offsets are half the leftover width and height, so the photo sits in the middle of
        // the dark frame.
        canvas.drawBitmap(shown, (size.width - shown.getWidth()) / 2f, (size.height - shown.getHeight()) / 2f, null);
        return nv21(frame);
    }

    /** The bitmap as an NV21 frame (BT.601, full range): Y for every pixel, then V and U for every 2 x 2 pixels. */
    private static byte[] nv21(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        // NV21 stores width*height luma bytes plus one V,U pair per 2 x 2 block, which is 1.5
        // bytes per pixel. The chroma loop below averages whole 2 x 2 blocks, so it expects an
        // even width and height.
        byte[] nv21 = new byte[width * height * 3 / 2];
        for (int i = 0; i < pixels.length; i++) {
            // Luma uses the BT.601 weights: a white pixel gives 255 and a pure red one rounds
            // 76.245 down to 76.
            nv21[i] = (byte) Math.round(0.299f * Color.red(pixels[i]) + 0.587f * Color.green(pixels[i])
                    + 0.114f * Color.blue(pixels[i]));
        }
        for (int y = 0; y < height; y += 2) {
            for (int x = 0; x < width; x += 2) {
                float r = 0;
                float g = 0;
                float b = 0;
                for (int k = 0; k < 4; k++) {
                    int p = pixels[(y + k / 2) * width + x + k % 2];
                    r += Color.red(p) / 4f;
                    g += Color.green(p) / 4f;
                    b += Color.blue(p) / 4f;
                }
                // The chroma plane starts after the luma plane. Each block row y/2 holds width
                // bytes of interleaved V,U, so block (x, y) lands at (y/2)*width + x, with V first
                // and U just after it.
                int k = width * height + (y / 2) * width + x;
                // The cap is needed because rounding can exceed 255 before the byte cast. A pure
                // red block has r = 255, so V = 127.5 + 128 = 255.5, which rounds to 256 and is
                // clamped to 255.
                nv21[k] = (byte) Math.min(255, Math.round(0.5f * r - 0.418688f * g - 0.081312f * b + 128));
                nv21[k + 1] = (byte) Math.min(255, Math.round(-0.168736f * r - 0.331264f * g + 0.5f * b + 128));
            }
        }
        return nv21;
    }

    /** Delivers the frame through the camera's preview callback until the condition holds. */
    static void showUntil(Camera camera, byte[] nv21, Callable<Boolean> condition) throws Exception {
        // The frame is sent again on every poll of idleUntil, so recognition keeps getting input
        // until the condition becomes true.
        ServerTestBase.idleUntil(() -> {
            shadowOf(camera).invokePreviewCallback(nv21);
            return condition.call();
        });
    }

    static void showFor(Camera camera, byte[] nv21, int frames) throws Exception {
        for (int i = 0; i < frames; i++) {
            shadowOf(camera).invokePreviewCallback(nv21);
            // The short sleep gives background work started by the frame time to progress before
            // the main looper is drained. showFor asserts nothing; callers use it to check that
            // repeated frames cause no new sign-in.
            Thread.sleep(30);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    static List<FaceRectInfo> boxes(Activity activity) {
        // Reads the face rectangle view's private list of boxes, as last set by recognition.
        return ReflectionHelpers.getField(activity.findViewById(R.id.face_rect_view), "faceRectInfos");
    }

    static int listed(Activity activity) {
        RecyclerView.Adapter<?> adapter = ((RecyclerView) activity.findViewById(R.id.face_rv)).getAdapter();
        // A RecyclerView that has no adapter yet counts as zero listed students.
        return adapter == null ? 0 : adapter.getItemCount();
    }
}
