package com.renvenia.taltato.a52education;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts one activity of the manifest under Robolectric against the server that -Dapp.server
 * names (any other than the login screen after logging in as -Duser/-Dpassword), prints the texts on its screen and saves a PNG of it. Not part of the test suite:
 * run it as the README says (-Dtest=AppRun -Dactivity=... -Dshot=...).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppRun {

    @Test
    public void run() throws Exception {
        String name = System.getProperty("activity", "ui.activity.LoginActivity");
        if (!name.contains(".") || name.startsWith("ui.") || name.startsWith("webview.") || name.startsWith("scan_code.")) {
            name = name.contains(".") ? "com.renvenia.taltato.a52education." + name
                    : "com.renvenia.taltato.a52education.ui.activity." + name;
        }
        if (!name.endsWith(".LoginActivity")) {
            // Other screens need the session: log in on the login screen, then let the main
            // screen cache the teacher's classes, as a user would before going further.
            Activity login = start("com.renvenia.taltato.a52education.ui.activity.LoginActivity");
            ((TextView) login.findViewById(R.id.login_user_name)).setText(System.getProperty("user", "teacher"));
            ((TextView) login.findViewById(R.id.login_password)).setText(System.getProperty("password", "123456"));
            login.findViewById(R.id.login_btn).performClick();
            waitForReplies();
            start("com.renvenia.taltato.a52education.ui.activity.MainActivity");
        }
        Activity activity = start(name);
        View root = activity.getWindow().getDecorView();
        System.out.println("== " + name);
        printTexts(root);
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        String shot = System.getProperty("shot", "target/screen.png");
        try (FileOutputStream out = new FileOutputStream(shot)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== screenshot: " + shot);
    }

    private static Activity start(String name) throws Exception {
        Intent intent = new Intent().setClassName(RuntimeEnvironment.getApplication(), name);
        Activity activity = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), intent).setup().get();
        waitForReplies();
        return activity;
    }

    private static void waitForReplies() throws InterruptedException {
        long end = System.currentTimeMillis() + Long.getLong("wait", 3000);
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
    }

    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            String shown = text.getText().length() > 0 ? text.getText().toString() : "(hint) " + text.getHint();
            System.out.println(view.getClass().getSimpleName() + ": " + shown);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
