package com.renvenia.taltato.a52education;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Camera;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.google.gson.JsonElement;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import butterknife.internal.DebouncingOnClickListener;

import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/** Class picker dialogs, server lists and QR frames for the pick-up, leave and sign type tests. */
public final class TeacherKit {
    private TeacherKit() {
    }

    /**
     * Turns ButterKnife's click debounce back on: its re-enable is posted to the main looper, and a
     * test that ends right after a bound click leaves it off for the later tests of the sandbox.
     */
    public static void enableBoundClicks() {
        ReflectionHelpers.setStaticField(DebouncingOnClickListener.class, "enabled", true);
    }

    /** The student ids of a server list. */
    public static String ids(JsonElement list) {
        List<String> ids = new ArrayList<>();
        for (JsonElement e : list.getAsJsonArray()) {
            ids.add(e.getAsJsonObject().get("id").getAsString());
        }
        return ids.toString();
    }

    /** Chooses the item with the text in the latest list dialog. */
    public static void pick(String text) {
        ListView items = list(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView());
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            if (text.equals(items.getAdapter().getItem(i).toString())) {
                items.performItemClick(null, i, i);
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no item " + text);
    }

    private static ListView list(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ListView found = list(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** An NV21 preview frame of the camera: the QR code of the text, drawn as a bitmap, on white. */
    public static byte[] qrFrame(Camera camera, String text) throws Exception {
        Camera.Size size = camera.getParameters().getPreviewSize();
        int side = Math.min(size.width, size.height) * 3 / 4;
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side);
        int[] pixels = new int[side * side];
        for (int i = 0; i < pixels.length; i++) {
            pixels[i] = matrix.get(i % side, i / side) ? Color.BLACK : Color.WHITE;
        }
        Bitmap qr = Bitmap.createBitmap(pixels, side, side, Bitmap.Config.ARGB_8888);
        // luminance plane: the code in the middle of a white frame; grey chroma
        byte[] nv21 = new byte[size.width * size.height * 3 / 2];
        Arrays.fill(nv21, (byte) 128);
        Arrays.fill(nv21, 0, size.width * size.height, (byte) 255);
        qr.getPixels(pixels, 0, side, 0, 0, side, side);
        int left = (size.width - side) / 2;
        int top = (size.height - side) / 2;
        for (int i = 0; i < pixels.length; i++) {
            nv21[(top + i / side) * size.width + left + i % side] = (byte) Color.red(pixels[i]);
        }
        return nv21;
    }
}
