package com.renvenia.taltato.a52education;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renvenia.taltato.a52education.R;

import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/** What the sign screens show: texts in layout order, taps on texts, selected students. */
public final class SignViews {
    private SignViews() {
    }

    /** Texts shown under the view once the window has laid out (tests run on a w480dp-h2000dp screen). */
    public static List<String> texts(View view) {
        shadowOf(Looper.getMainLooper()).idle();
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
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

    /** Names of the class's students in the server's list of the sign type, session and door. */
    public static List<String> serverList(String session, String classId, String type, String door) throws Exception {
        List<String> names = new ArrayList<>();
        for (com.google.gson.JsonElement e : TeacherLogin.api("sign_students_" + session + "_url", "{\"classId\":\""
                + classId + "\",\"signInType\":\"" + type + "\",\"signInLocale\":\"" + door + "\"}").getAsJsonArray()) {
            names.add(e.getAsJsonObject().get("realName").getAsString());
        }
        return names;
    }
}
