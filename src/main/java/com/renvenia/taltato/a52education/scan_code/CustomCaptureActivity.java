/*
 * Posts each decoded code with the logged-in staff member's id and token to a pick-up endpoint,
 * showing a loading dialog until the reply arrives. onCreate binds the two header image views and
 * configures the helper from h(), then a(String) runs on each result and hands off to sendRequest.
 * sendRequest turns the server reply or a transport failure into a toast and a call on the
 * HttpCallback, whose success and error paths both hide the dialog and call the helper's e(). The
 * top-back view closes the screen and the top-mask view toggles torch mode on the camera reached
 * through i().b().a().
 */
package com.renvenia.taltato.a52education.scan_code;

import android.hardware.Camera;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.afollestad.materialdialogs.MaterialDialog;
import com.b.a.i.c;
import com.google.gson.Gson;
import com.renvenia.taltato.a52education.R;
import com.renvenia.taltato.a52education.constant.ParamKeys;
import com.renvenia.taltato.a52education.util.SessionManager;
import com.renvenia.taltato.a52education.base.BaseResult;
import com.renvenia.taltato.a52education.net.ApiUrls;
import com.renvenia.taltato.a52education.net.HttpCallback;
import com.taltato.boke52.user.util.LogUtils;
import com.taltato.boke52.user.widget.ToastHelper;
import com.king.zxing.CaptureActivity;
import com.king.zxing.d;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

public class CustomCaptureActivity extends CaptureActivity {

    /**
     * Tracks only the last toggle made through the top-mask view; it starts false, so the first
     * tap turns the torch on.
     */
    private boolean flashOn = false;
    private d captureHelper;
    @BindView(R.id.top_mask)
    ImageView mTopMask;
    @BindView(R.id.top_back)
    ImageView mTopBack;
    private Unbinder unbinder;
    private MaterialDialog progressDialog;

    // Layout used for the scanner screen.
    @Override
    public int a() {
        return R.layout.activity_scaner_code;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binding follows super.onCreate so the views from the layout exist; the Unbinder is kept
        // so onDestroy can release them.
        unbinder = ButterKnife.bind(this);
        captureHelper = h();
        captureHelper.c(true).d(true).e(true).b(false).a(true);
    }

    private void turnOffFlash() {
        Camera camera = i().b().a();
        // The Camera API applies flash changes only through setParameters, so the current
        // parameters are fetched, edited and written back.
        Camera.Parameters parameters = camera.getParameters();
        parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
        camera.setParameters(parameters);
    }

    public void turnOnFlash() {
        Camera camera = i().b().a();
        Camera.Parameters parameters = camera.getParameters();
        // Torch mode keeps the light on continuously while scanning, unlike a flash that fires
        // only at capture.
        parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
        camera.setParameters(parameters);
    }

    // Called with each decoded code; reports it for the current staff member.
    @Override
    public boolean a(String result) {
        // The raw decoded text is shown before anything is sent.
        Toast.makeText(this, result, Toast.LENGTH_SHORT).show();
        c param = new c();
        // The request carries the staff id from the session plus the decoded text under the code
        // key.
        param.put(ParamKeys.STAFF_ID, SessionManager.getInstance().getTeacherInfo().getStaffId());
        param.put(ParamKeys.CODE, result);
        // The dialog stays up until one of the two callbacks below hides it.
        showLoading();
        sendRequest(Object.class, ApiUrls.SCAN_PICK_UP, param, new HttpCallback<Object>() {
            @Override
            public void success(Object data) {
                ToastHelper.showInfo("接送成功");
                hideLoading();
                // Both outcomes hide the dialog and then call e() on the helper, so success and
                // failure leave the scanner in the same state.
                captureHelper.e();
            }

            @Override
            public void error(Exception e) {
                hideLoading();
                captureHelper.e();
            }
        });
        // The parent's result is returned at once, without waiting for the request to finish.
        return super.a(result);
    }

    /**
     * Builds a request from the url, tags it with this activity, adds the session token as the
     * Authorization header and runs it asynchronously. On each path shown the callback gets one
     * success or error call, including when building the request itself throws.
     */
    public <T> void sendRequest(final Class<T> clazz, String url, c param, final HttpCallback<T> callback) {

        try {
            com.b.a.j.b route = com.b.a.a_2.b(url)
                    .tag(this)
                    .headers("Authorization", SessionManager.getInstance().getTeacherInfo().getToken())
                    .params(param )
                    ;
            route.execute(new com.b.a.c.d() {
                @Override
                public void onSuccess(com.b.a.i.e<String> response) {
                    // The whole body is parsed into BaseResult, and the status field inside it,
                    // not the transport outcome, decides the branch below.
                    BaseResult baseResult = new Gson().fromJson(response.c(), BaseResult.class);
                    LogUtils.log(baseResult.toString());
                    // Status 200 converts the data to clazz and calls success. 400 and 500 show a
                    // message and call error. -1 shows the re-login prompt and calls error, as any
                    // other status does.
                    switch (baseResult.getStatus()) {
                        case 200:
                            callback.success(baseResult.converObj(clazz));
                            break;
                        case 400:
                            ToastHelper.showInfo(baseResult.getMsg());
                            callback.error(new Exception(baseResult.getMsg()));
                            break;
                        case 500:
                            ToastHelper.showError("请求失败,错误码500,请联系管理员");
                            callback.error(new Exception(baseResult.getMsg()));
                            break;
                        case -1:
                            ToastHelper.showInfo("登录超时，请退出重新登录");
                            callback.error(new Exception(baseResult.getMsg()));
                            break;
                        default:
                            callback.error(new Exception(baseResult.getMsg()));
                            break;
                    }
                }

                @Override
                public void onError(com.b.a.i.e<String> response) {
                    // Checks run in order, so a 404 wins over any exception type, and the 500
                    // message appears only when the throwable matched none of the earlier types;
                    // for example, a 500 reply carrying a SocketTimeoutException shows the timeout
                    // text.
                    super.onError(response);
                    Throwable exception = response.d();
                    if (response.a() == 404) {
                        ToastHelper.showError("404啦,赶紧联系客服或技术人员");
                    } else if (exception instanceof UnknownHostException || exception instanceof ConnectException) {
                        ToastHelper.showError("网络连接异常,请检查网络连接");
                    } else if (exception instanceof SocketTimeoutException) {
                        ToastHelper.showError("网络连接超时,请检查网络连接");

                    } else if (exception instanceof com.b.a.f.c) {
                        ToastHelper.showError("SD卡不存在或没有权限");
                    } else if (response.a() == 500) {
                        ToastHelper.showError("500拉,请联系管理员");
                    } else {
                        ToastHelper.showError(exception.getMessage());
                    }
                    // Every branch ends here, wrapping the throwable so callers see a single error
                    // path.
                    callback.error(new Exception(exception));
                }
            });
        } catch (Exception e) {
            ToastHelper.showError(e.getMessage());
            callback.error(new Exception(e));
        }
    }
    protected void showLoading() {
        // A new dialog is created on every call and replaces the stored reference, so hideLoading
        // dismisses only the most recent one; cancelable lets the user close it before the reply
        // arrives.
        this.progressDialog = new MaterialDialog.Builder(this)
                .progress(true, 0)
                .content("加载中...")
                .cancelable(true)
                .show();
    }
    protected void hideLoading() {
        // Guards the case where showLoading was never called.
        if (progressDialog != null) {
            this.progressDialog.dismiss();
        }
    }
    @OnClick({ R.id.top_mask, R.id.top_back})
    public void onViewClicked(View view) {
        // Both header views share this handler and are told apart by id.
        switch (view.getId()) {

            case R.id.top_back:
                finish();
                break;
            case R.id.top_mask:
                if (flashOn) {
                    turnOffFlash();
                    flashOn = false;
                } else {
                    turnOnFlash();
                    flashOn = true;
                }
                break;
        }
    }
    @Override
    public void onDestroy() {
        // Unbinding first clears the view fields and click listeners while the activity is still
        // intact.
        unbinder.unbind();
        super.onDestroy();
    }
}
