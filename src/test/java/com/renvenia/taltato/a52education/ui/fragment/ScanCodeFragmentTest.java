/*
 * Drives the sign-in home's scan tab against the test server. openPickUpTab switches to that tab
 * and finds its two ShuttleStateListFragment children by their STATE_TYPE_KEY argument. It keeps
 * their root views in unscanned and scanned, which both tests then read. The first test scans a
 * card through the capture screen and checks the server list, the torch toggle and the lists after
 * a RefreshEvent. The second picks another class from the menu and checks that both lists reload
 * for it.
 */
package com.renvenia.taltato.a52education.ui.fragment;

import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;

import com.renvenia.taltato.a52education.R;
import com.renvenia.taltato.a52education.ServerTestBase;
import com.renvenia.taltato.a52education.event.RefreshEvent;
import com.renvenia.taltato.a52education.scan_code.CustomCaptureActivity;
import com.renvenia.taltato.a52education.tools.EventBusUtils;
import com.renvenia.taltato.a52education.ui.activity.SignInTypeTabActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import static com.renvenia.taltato.a52education.TeacherKit.api;
import static com.renvenia.taltato.a52education.TeacherKit.click;
import static com.renvenia.taltato.a52education.TeacherKit.ids;
import static com.renvenia.taltato.a52education.TeacherKit.logIn;
import static com.renvenia.taltato.a52education.TeacherKit.pick;
import static com.renvenia.taltato.a52education.TeacherKit.qrFrame;
import static com.renvenia.taltato.a52education.TeacherKit.texts;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScanCodeFragmentTest extends ServerTestBase {
    /**
     * Root views of the two child list fragments, filled by openPickUpTab; unscanned is the list
     * whose STATE_TYPE_KEY is not SCAN.
     */
    private View unscanned;
    private View scanned;

    /** The sign-in home on its third tab, both pick-up lists loaded. */
    private SignInTypeTabActivity openPickUpTab() throws Exception {
        SignInTypeTabActivity home = Robolectric.buildActivity(SignInTypeTabActivity.class).setup().get();
        click(home.findViewById(R.id.tabView), "扫码识别");
        Fragment pickUp = null;
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            // Keeps the last ScanCodeFragment seen; the loop below needs one to be attached.
            pickUp = f instanceof ScanCodeFragment ? f : pickUp;
        }
        for (Fragment f : pickUp.getChildFragmentManager().getFragments()) {
            if (f instanceof ShuttleStateListFragment) {
                // A list whose argument is anything but exactly SCAN, including a missing key, is
                // taken as the unscanned one.
                boolean scan = "SCAN".equals(f.getArguments().getString("STATE_TYPE_KEY"));
                scanned = scan ? f.getView() : scanned;
                unscanned = scan ? unscanned : f.getView();
            }
        }
        click(home.findViewById(R.id.tab_layout), "已接走");
        // Holds until the unscanned list has rendered its 扫码签离 button and the scanned list shows
        // its empty view, so both lists have loaded before the tests read them.
        idleUntil(() -> texts(unscanned).contains("扫码签离") && scanned.findViewById(R.id.base_empty_view).isShown());
        return home;
    }

    @Test
    public void scannedCardPicksStudentUpAndListsShowTheMove() throws Exception {
        logIn("C01");
        SignInTypeTabActivity home = openPickUpTab();
        // The scan button is read as the last text of the unscanned list, after the five student
        // names of class C01.
        assertEquals(asList("王小雨", "陈思远", "刘一诺", "赵子航", "孙悦", "扫码签离"), texts(unscanned));

        click(unscanned, "扫码签离");
        // Robolectric records the started activity instead of launching it, so the test builds
        // CustomCaptureActivity itself from the recorded intent.
        Intent scan = shadowOf(home).getNextStartedActivity();
        assertEquals(CustomCaptureActivity.class.getName(), scan.getComponent().getClassName());
        CustomCaptureActivity capture = Robolectric.buildActivity(CustomCaptureActivity.class, scan).setup().get();
        Camera camera = capture.i().b().a();
        // Hands the camera's preview callback a frame built by qrFrame for the code 1003, so the
        // capture screen decodes it as a scan.
        shadowOf(camera).invokePreviewCallback(qrFrame(camera, "1003"));
        idleUntil(() -> "接送成功".equals(latestToastText()));
        // The server's SCAN list for C01 now holds only 1003, which shows the scan reached the
        // server as a pick-up.
        assertEquals("[1003]", ids(api("shuttle_state_list", "{\"classId\":\"C01\",\"scanType\":\"SCAN\"}")));

        // top_mask toggles the torch: the first click sets FLASH_MODE_TORCH and the second sets
        // FLASH_MODE_OFF, with the looper idled after each so posted work settles.
        View torch = capture.findViewById(R.id.top_mask);
        torch.performClick();
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, camera.getParameters().getFlashMode());
        shadowOf(Looper.getMainLooper()).idle();
        torch.performClick();
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, camera.getParameters().getFlashMode());
        shadowOf(Looper.getMainLooper()).idle();
        capture.findViewById(R.id.top_back).performClick();
        assertTrue(capture.isFinishing());

        // The RefreshEvent for C01 reloads the lists: 刘一诺, the student of card 1003, leaves the
        // unscanned list and becomes the only scanned entry.
        EventBusUtils.post(new RefreshEvent("C01"));
        idleUntil(() -> texts(scanned).contains("刘一诺") && !texts(unscanned).contains("刘一诺"));
        assertEquals(asList("王小雨", "陈思远", "赵子航", "孙悦", "扫码签离"), texts(unscanned));
        assertEquals(asList("刘一诺"), texts(scanned));
    }

    @Test
    public void classPickedInTheMenuReloadsBothListsForThatClass() throws Exception {
        logIn("C01");
        // Card 1008 is picked up on the server before the lists open, so after the switch to 启航班
        // its scanned list holds one entry, 郑宇轩.
        api("scan_pick_up", "{\"staffId\":\"ST001\",\"code\":\"1008\"}");
        SignInTypeTabActivity home = openPickUpTab();
        // Picking a class from the item_class menu reloads both lists for that class instead of
        // C01.
        shadowOf(home).clickMenuItem(R.id.item_class);
        pick("启航班");
        idleUntil(() -> texts(scanned).contains("郑宇轩") && texts(unscanned).contains("周浩然"));
        assertEquals(asList("周浩然", "吴欣怡", "冯佳琪", "扫码签离"), texts(unscanned));
        assertEquals(asList("郑宇轩"), texts(scanned));
    }
}
