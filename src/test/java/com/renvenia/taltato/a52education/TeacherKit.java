package com.renvenia.taltato.a52education;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Camera;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.renvenia.taltato.a52education.bean.ClassTypeBean;
import com.renvenia.taltato.a52education.bean.LoginTeacherInfo;
import com.renvenia.taltato.a52education.util.SessionManager;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.robolectric.shadows.ShadowDialog;

import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * Steps the screen tests share: log in and ask the server stand-in, read and tap what the screens
 * show, pick a class in the picker dialog, QR frames for the camera.
 */
public final class TeacherKit {
    private TeacherKit() {
    }

    /** Logs the teacher in on the server and keeps the session and classes as the app does; then the class. */
    public static void logIn(String classId) throws Exception {
        Gson gson = new Gson();
        SessionManager session = SessionManager.getInstance();
        session.saveTeacherInfo(gson.fromJson(api("login", "{\"username\":\"teacher\",\"password\":\"123456\"}"),
                LoginTeacherInfo.class));
        List<ClassTypeBean> classes = gson.fromJson(api("teacher_classes", "{\"teacherId\":\"ST001\"}"),
                new TypeToken<List<ClassTypeBean>>() {
                }.getType());
        session.saveClassTypes(classes);
        session.saveClassId(classId);
    }

    /** GET, or POST of the JSON, to the url or to the path on the server; the reply's bytes. */
    public static byte[] http(String url, String json) throws Exception {
        Request.Builder request = new Request.Builder().url(url.startsWith("http") ? url : System.getProperty("app.server") + url);
        if (json != null) {
            request.post(RequestBody.create(MediaType.parse("application/json"), json));
        }
        return new OkHttpClient().newCall(request.build()).execute().body().bytes();
    }

    /** The data of the server's reply to a JSON post to the api. */
    public static JsonElement api(String name, String json) throws Exception {
        byte[] reply = http("api/" + name, json);
        return JsonParser.parseString(new String(reply, StandardCharsets.UTF_8)).getAsJsonObject().get("data");
    }

    /** The server's list of the class's students for the session (morning, afternoon, night), sign type and door. */
    public static JsonElement signList(String session, String classId, String type, String door) throws Exception {
        return api("sign_students_" + session + "_url", "{\"classId\":\"" + classId + "\",\"signInType\":\"" + type
                + "\",\"signInLocale\":\"" + door + "\"}");
    }

    /** The student ids of a server list. */
    public static String ids(JsonElement list) {
        return fieldOfEach(list, "id").toString();
    }

    /** The student names of a server list. */
    public static List<String> names(JsonElement list) {
        return fieldOfEach(list, "realName");
    }

    private static List<String> fieldOfEach(JsonElement list, String field) {
        List<String> values = new ArrayList<>();
        for (JsonElement e : list.getAsJsonArray()) {
            values.add(e.getAsJsonObject().get(field).getAsString());
        }
        return values;
    }

    /** The students of a server list, each as id@path of the photo the list shows. */
    public static String idsWithPhotos(JsonElement list) {
        StringBuilder text = new StringBuilder();
        for (JsonElement e : list.getAsJsonArray()) {
            JsonObject student = e.getAsJsonObject();
            text.append(' ').append(student.get("id").getAsString()).append('@')
                    .append(URI.create(student.get("photoUrl").getAsString()).getPath());
        }
        return text.toString().trim();
    }

    /** Texts shown under the view once the window has laid out (tests run on a w480dp-h2000dp screen). */
    public static List<String> texts(View view) {
        shadowOf(Looper.getMainLooper()).idle();
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** Names of the students in the list (base_rv) under the view whose selection mark shows. */
    public static List<String> selected(View view) {
        texts(view);
        ViewGroup list = view.findViewById(R.id.base_rv);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View item = list.getChildAt(i);
            if (item.findViewById(R.id.selected_img) != null && item.findViewById(R.id.selected_img).isShown()) {
                out.add(((TextView) item.findViewById(R.id.name_tv)).getText().toString());
            }
        }
        return out;
    }

    /** Taps the shown text under the root (or its nearest clickable parent). */
    public static void click(View root, String text) {
        texts(root);
        View view = find(root, text);
        if (view == null) {
            throw new AssertionError("no " + text + " in " + texts(root));
        }
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The shown text view under the view with the text. */
    public static View find(View view, String text) {
        if (view.isShown() && view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The latest material dialog shown, once there is one (other dialogs, e.g. the update dialog, aside). */
    public static MaterialDialog dialog() throws Exception {
        final MaterialDialog[] latest = new MaterialDialog[1];
        ServerTestBase.idleUntil(() -> {
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                latest[0] = d instanceof MaterialDialog ? (MaterialDialog) d : latest[0];
            }
            return latest[0] != null;
        });
        return latest[0];
    }

    /** Chooses the item with the text in the latest list dialog. */
    public static void pick(String text) throws Exception {
        click(dialog().getRecyclerView(), text);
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
