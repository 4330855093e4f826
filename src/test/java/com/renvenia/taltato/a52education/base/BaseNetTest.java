/*
 * Drives the shared request helpers of the app's base activity and base fragment against two local
 * HTTP servers: the school server from ServerTestBase for real replies, and a second one started
 * per test whose path picks the JSON status or a delay. Each request gets a Result callback; the
 * tests idle the main looper until a toast appears or the callback fires, then compare the toast
 * text and the number of callbacks. Destroying the screen last checks that requests still in
 * flight never call back.
 */
package com.renvenia.taltato.a52education.base;

import android.os.Looper;

import com.google.gson.reflect.TypeToken;
import com.b.a.i.c;
import com.renvenia.taltato.a52education.ServerTestBase;
import com.renvenia.taltato.a52education.TeacherKit;
import com.renvenia.taltato.a52education.bean.FaceDataInfo;
import com.renvenia.taltato.a52education.bean.LoginTeacherInfo;
import com.renvenia.taltato.a52education.bean.UpStudentImgBean;
import com.renvenia.taltato.a52education.constant.ParamKeys;
import com.renvenia.taltato.a52education.net.ApiUrls;
import com.renvenia.taltato.a52education.net.HttpCallback;
import com.renvenia.taltato.a52education.net.RequestParams;
import com.renvenia.taltato.a52education.ui.activity.LoginActivity;
import com.renvenia.taltato.a52education.ui.activity.SignInTypeTabActivity;
import com.renvenia.taltato.a52education.util.SessionManager;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** The request paths of BaseNetActivity and BaseNetFragment, driven through the app's screens. */
@RunWith(RobolectricTestRunner.class)
public class BaseNetTest extends ServerTestBase {
    /**
     * Login parameters with a password the server rejects, so its reply carries an error status
     * and message.
     */
    private static final RequestParams WRONG_PASSWORD = new RequestParams()
            .putParam(ParamKeys.USERNAME, "teacher").putParam(ParamKeys.PASSWORD, "x");
    /** Answers what the school server never does: /status/S replies status S, /sleep/MS waits first. */
    private HttpServer odd;
    /**
     * Cached pool so a sleeping request does not hold up the replies other requests wait for;
     * shutdownNow in stopOdd interrupts the sleepers.
     */
    private ExecutorService oddThreads = Executors.newCachedThreadPool();
    private String oddUrl;

    /**
     * Keeps the last success or error and counts every callback, so a test can tell no callback
     * (0) from one (1) even when a toast shows either way.
     */
    static class Result<T> implements HttpCallback<T> {
        T data;
        Exception error;
        int calls;

        public void success(T t) {
            data = t;
            calls++;
        }

        public void error(Exception e) {
            error = e;
            calls++;
        }
    }

    @Before
    public void startOdd() throws Exception {
        odd = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        odd.createContext("/", exchange -> {
            // A path such as /status/500 splits into "", "status", "500", so path[1] picks the
            // mode and path[2] holds its value.
            String[] path = exchange.getRequestURI().getPath().split("/");
            try {
                // Other paths sleep 0 ms; an interrupt from shutdownNow ends the handler without
                // any reply.
                Thread.sleep(path[1].equals("sleep") ? Long.parseLong(path[2]) : 0);
            } catch (InterruptedException e) {
                return;
            }
            // The HTTP status is always 200 and the outcome lives only in the JSON: /status/-1
            // gives {"status":-1,"msg":"m"}, every other mode status 200.
            byte[] body = ("{\"status\":" + (path[1].equals("status") ? path[2] : "200") + ",\"msg\":\"m\"}").getBytes();
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        odd.setExecutor(oddThreads);
        odd.start();
        oddUrl = "http://127.0.0.1:" + odd.getAddress().getPort() + "/";
    }

    @After
    public void stopOdd() {
        odd.stop(0);
        oddThreads.shutdownNow();
    }

    /** A logged-in teacher, and the log-in screen as the BaseNetActivity to post from. */
    private static ActivityController<LoginActivity> logIn() throws Exception {
        // Saves the session from the server's login and class list, so later posts carry the
        // teacher's token.
        TeacherKit.logIn("C01");
        return Robolectric.buildActivity(LoginActivity.class).setup();
    }

    /** Waits for the next toast, checks its text and hands back the callback. */
    private static <T> Result<T> toastOf(Result<T> result, String toast) throws Exception {
        // Count is read before idling, so only a toast shown while waiting satisfies the
        // condition.
        final int before = ShadowToast.shownToastCount();
        idleUntil(() -> ShadowToast.shownToastCount() > before);
        assertEquals(toast, latestToastText());
        return result;
    }

    /**
     * Waits up to idleUntil's 10 s for either callback.
     */
    private static <T> Result<T> done(Result<T> result) throws Exception {
        idleUntil(() -> result.calls > 0);
        return result;
    }

    @Test
    public void activityJsonPostReachesEachStatusAndErrorBranch() throws Exception {
        LoginActivity activity = logIn().get();
        Result<String> slow = new Result<>();
        // Sent first and answered only after 15 s, longer than the read timeout, so it fails while
        // the checks below run.
        activity.dopost(String.class, oddUrl + "sleep/15000", new RequestParams(), slow);

        Result<String> r = new Result<>();
        activity.dopost(String.class, ApiUrls.LOGIN, WRONG_PASSWORD, r);
        // The server's error message is both the toast text and the message of the exception
        // passed to error.
        assertEquals("用户名或密码错误", toastOf(r, "用户名或密码错误").error.getMessage());
        activity.dopost(String.class, oddUrl + "status/500", new RequestParams(), r = new Result<>());
        assertEquals(1, toastOf(r, "500拉,请联系管理员").calls);
        activity.dopost(String.class, oddUrl + "status/-1", new RequestParams(), r = new Result<>());
        // Status -1 shows its toast but reaches no callback, unlike status 500 above, which
        // reaches one.
        assertEquals(0, toastOf(r, "登录超时，请退出重新登录").calls);
        activity.dopost(String.class, ApiUrls.HOST + "api/no_such_path", new RequestParams(), r = new Result<>());
        assertEquals(1, toastOf(r, "404啦,赶紧联系客服或技术人员").calls);
        // Nothing listens on this port, so the request fails to connect.
        activity.dopost(String.class, closedUrl(), new RequestParams(), r = new Result<>());
        assertEquals(1, toastOf(r, "网络连接异常,请检查网络连接").calls);

        // OkHttp's read timeout is 10 s; the slow request started before the others.
        assertNotNull(done(slow).error);
        // The slow request failed last, so the latest toast is its timeout message.
        assertEquals("网络连接超时,请检查网络连接", latestToastText());
    }

    @Test
    public void activityFormMultipartTokenHeaderAndCancelOnDestroy() throws Exception {
        ActivityController<LoginActivity> controller = logIn();
        LoginActivity activity = controller.get();
        // Form parameters instead of a JSON body, for the same login.
        c form = new c();
        form.put(ParamKeys.USERNAME, "teacher");
        form.put(ParamKeys.PASSWORD, "123456");
        Result<LoginTeacherInfo> login = new Result<>();
        activity.dopostHttpParam(LoginTeacherInfo.class, ApiUrls.LOGIN, form, login);
        // ST001 is the staff id of this teacher, the same id TeacherKit.logIn asks the class list
        // for.
        assertEquals("ST001", done(login).data.getStaffId());

        File photo = new File(activity.getCacheDir(), "face.png");
        // Only the first four bytes are real PNG signature; the tail is filler, not a valid image.
        Files.write(photo.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G', 1, 2, 3});
        c upload = new c();
        upload.put(ParamKeys.ID, "1001");
        upload.put(ParamKeys.IMAGE_FILE, photo);
        Result<UpStudentImgBean> up = new Result<>();
        activity.dopostHttpParam(UpStudentImgBean.class, ApiUrls.UPLOAD_IMAGE, upload, up);
        // the server names a stored upload by the type its bytes show
        assertEquals(ApiUrls.HOST + "uploads/1.png", done(up).data.getUrl());

        // A token the server never gave out: the header is sent, the server answers -1.
        SessionManager.getInstance().getTeacherInfo().setToken("stale");
        // Same upload with the stale token: the -1 reply gives the toast and, as for the JSON
        // post, no callback.
        activity.dopostHttpParam(UpStudentImgBean.class, ApiUrls.UPLOAD_IMAGE, upload, up = new Result<>());
        assertEquals(0, toastOf(up, "登录超时，请退出重新登录").calls);

        Result<List<String>> list = new Result<>();
        // A refused connection on the list request still reaches error.
        activity.dopostToArryUpParam(new TypeToken<List<String>>() { }, closedUrl(), new c(), list);
        assertNotNull(done(list).error);

        Result<String> late = new Result<>();
        // Two requests the odd server answers after 500 ms, sent just before the activity is
        // destroyed.
        activity.dopost(String.class, oddUrl + "sleep/500", new RequestParams(), late);
        Result<List<String>> lateList = new Result<>();
        activity.dopostToArryUpParam(new TypeToken<List<String>>() { }, oddUrl + "sleep/500", new c(), lateList);
        controller.pause().stop().destroy();
        // 1.5 s is three times the server delay, so an uncancelled reply would be waiting here and
        // the idle below would deliver it.
        Thread.sleep(1500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, late.calls + lateList.calls);
    }

    /**
     * Binds a free port and closes it again on return, so the URL normally points at a port with
     * no listener.
     */
    private static String closedUrl() throws Exception {
        try (ServerSocket socket = new ServerSocket(0)) {
            return "http://127.0.0.1:" + socket.getLocalPort() + "/";
        }
    }

    @Test
    public void fragmentSendsTokenHeaderAndEveryFailureReachesTheCallback() throws Exception {
        TeacherKit.logIn("C01");
        ActivityController<SignInTypeTabActivity> controller = Robolectric.buildActivity(SignInTypeTabActivity.class).setup();
        // First fragment the tab activity added, used as the BaseNetFragment to post from.
        BaseNetFragment fragment = (BaseNetFragment) controller.get().getSupportFragmentManager().getFragments().get(0);

        Result<FaceDataInfo> faces = new Result<>();
        fragment.dopost(FaceDataInfo.class, ApiUrls.FACE_DATA, new RequestParams(), faces);
        // 11 is the size of the pull list in the server's face data reply.
        assertEquals(11, done(faces).data.getPull().size());
        Result<String> r = new Result<>();
        int toasts = ShadowToast.shownToastCount();
        fragment.dopost(String.class, ApiUrls.LOGIN, WRONG_PASSWORD, r);
        assertEquals("用户名或密码错误", done(r).error.getMessage());
        // Unlike the activity, the fragment shows no toast for this error status; it only calls
        // error.
        assertEquals(toasts, ShadowToast.shownToastCount());
        fragment.dopost(String.class, ApiUrls.HOST + "api/no_such_path", new RequestParams(), r = new Result<>());
        assertEquals(1, toastOf(r, "404啦,赶紧联系客服或技术人员").calls);
        fragment.dopostHttpParam(String.class, oddUrl + "status/500", new c(), r = new Result<>());
        // The fragment's form post puts the error code into its toast text.
        assertEquals(1, toastOf(r, "请求失败,错误码500,请联系管理员").calls);
        Result<List<String>> list = new Result<>();
        fragment.dopostToArryUpJsoN(new TypeToken<List<String>>() { }, closedUrl(), new RequestParams(), list);
        assertNotNull(done(list).error);

        SessionManager.getInstance().getTeacherInfo().setToken("stale");
        fragment.dopost(FaceDataInfo.class, ApiUrls.FACE_DATA, new RequestParams(), faces = new Result<>());
        // Here the -1 reply also reaches the callback once, besides the toast, unlike the
        // activity.
        assertEquals(1, toastOf(faces, "登录超时，请退出重新登录").calls);

        fragment.dopostToArryUpParam(new TypeToken<List<String>>() { }, oddUrl + "sleep/500", new c(),
                list = new Result<>());
        controller.pause().stop().destroy();
        Thread.sleep(1500);
        shadowOf(Looper.getMainLooper()).idle();
        // Destroying the host activity stops the fragment's pending request too.
        assertEquals(0, list.calls);
    }
}
