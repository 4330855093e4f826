/*
 * Checks the update dialog that MainActivity shows after login; openMain builds the activity and
 * finds the UpdateDialogFragment among its fragments. The first test confirms the update text and
 * the ignore button. It then checks that OK fills the progress bar to 100, writes the APK to
 * external storage and starts a package-install VIEW intent through the app's content provider.
 * The other tests check that ignore and the close icon remove the dialog, and that an app version
 * below the server minimum hides ignore.
 */
package com.renvenia.taltato.a52education.ui.fragment;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.daimajia.numberprogressbar.NumberProgressBar;
import com.renvenia.taltato.a52education.R;
import com.renvenia.taltato.a52education.ServerTestBase;
import com.renvenia.taltato.a52education.TeacherKit;
import com.renvenia.taltato.a52education.ui.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.zip.ZipFile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** MainActivity asks the server for a newer version and offers it in UpdateDialogFragment. */
@RunWith(RobolectricTestRunner.class)
public class UpdateDialogFragmentTest extends ServerTestBase {

    private static UpdateDialogFragment openMain() throws Exception {
        TeacherKit.logIn("C01");
        final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // A one-element array lets the lambda store the fragment it finds, since a captured local
        // must be effectively final.
        final UpdateDialogFragment[] dialog = new UpdateDialogFragment[1];
        idleUntil(() -> {
            for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
                // Keeps the last matching fragment across polls; once found it is never cleared.
                dialog[0] = f instanceof UpdateDialogFragment ? (UpdateDialogFragment) f : dialog[0];
            }
            return dialog[0] != null;
        });
        return dialog[0];
    }

    @Test
    public void newerVersionShowsDialogThatDownloadsAndInstalls() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        View view = openMain().getView();
        // the manifest's versionName 1.0 is older than the server's 1.2.0, and not below its minimum
        assertEquals("1. 人脸签到更快\n2. 修复扫码接送的问题", ((TextView) view.findViewById(R.id.tv_update_info)).getText().toString());
        assertEquals(View.VISIBLE, view.findViewById(R.id.tv_ignore).getVisibility());

        NumberProgressBar bar = view.findViewById(R.id.loading_num_bar);
        // btn_ok starts the download, and the bar is visible straight away.
        view.findViewById(R.id.btn_ok).performClick();
        assertEquals(View.VISIBLE, bar.getVisibility());
        final Intent[] install = new Intent[1];
        // Each poll takes the next activity started on the application; only an ACTION_VIEW intent
        // is kept, and any other start is dropped.
        idleUntil(() -> {
            Intent started = shadowOf(app).getNextStartedActivity();
            install[0] = started != null && Intent.ACTION_VIEW.equals(started.getAction()) ? started : install[0];
            return install[0] != null;
        });
        assertEquals(100, bar.getProgress());
        // The install intent carries the APK MIME type and a content uri from the app's provider
        // under external_root, rather than a file path.
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        assertEquals("content://com.renvenia.taltato.a52education.provider/external_root/52futuo.apk",
                install[0].getData().toString());
        // Opening the download as a zip shows a readable archive arrived, and it must contain
        // version.txt.
        try (ZipFile apk = new ZipFile(new File(Environment.getExternalStorageDirectory(), "52futuo.apk"))) {
            assertNotNull(apk.getEntry("version.txt"));
        }
    }

    @Test
    public void ignoreClosesTheDialogAndAForcedUpdateHidesIgnore() throws Exception {
        final UpdateDialogFragment dialog = openMain();
        dialog.getView().findViewById(R.id.tv_ignore).performClick();
        idleUntil(() -> !dialog.isAdded());
        // The dialog's static isShowing flag must be false once the fragment is removed.
        assertFalse(UpdateDialogFragment.isShowing);

        // below the server's minimum version (1.0.0) the update is forced
        Application app = RuntimeEnvironment.getApplication();
        // Edits the installed package info in place; the second openMain builds a fresh
        // MainActivity, which reads the lowered version.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "0.9";
        assertEquals(View.INVISIBLE, openMain().getView().findViewById(R.id.tv_ignore).getVisibility());
    }

    @Test
    public void closeIconClosesTheDialog() throws Exception {
        final UpdateDialogFragment dialog = openMain();
        dialog.getView().findViewById(R.id.iv_close).performClick();
        // Passes once the fragment is no longer added; no other state is checked.
        idleUntil(() -> !dialog.isAdded());
    }
}
