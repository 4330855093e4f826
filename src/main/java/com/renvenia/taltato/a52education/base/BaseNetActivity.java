/*
 * Base activity that sends requests to a URL, either as JSON serialized from a map or as form
 * params, parses each reply body into a BaseResult and routes it to an HttpCallback by the
 * result's status. The single-object methods convert the data with converObj(clazz), and the list
 * methods with convertArry(listType). Transport failures arrive in onError, where most methods
 * pick one toast and then report error. Requests are tagged with TAG or with the activity itself,
 * and onDestroy passes both tags on. One MaterialDialog field is shared by every loading and title
 * dialog method.
 */
package com.renvenia.taltato.a52education.base;

import android.content.DialogInterface;
import android.support.annotation.NonNull;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.b.a.f.c;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.renvenia.taltato.a52education.net.AppInitializer;
import com.renvenia.taltato.a52education.net.HttpCallback;
import com.renvenia.taltato.a52education.util.SessionManager;
import com.taltato.boke52.user.util.LogUtils;
import com.taltato.boke52.user.widget.ToastHelper;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.List;
import java.util.Map;

public abstract class BaseNetActivity extends BaseActivity {

    /**
     * getClass() gives the runtime subclass, so each concrete activity gets its own simple name
     * here. dopost and dopostHttpParam tag their requests with it.
     */
    protected String TAG = this.getClass().getSimpleName();

    /**
     * Serializes map with Gson and sends the JSON as the body; clazz is the type the reply's data
     * is converted to on status 200. Under Gson's default settings a null map serializes to the
     * JSON text null.
     */
    public <T> void dopost(final Class<T> clazz, String url, Map map, final HttpCallback<T> simpleCallback) {
        String json = new Gson().toJson(map);
        try {
            com.b.a.a_2
                    .b(url).tag(TAG)
                    .upJson_2(json)
                    .execute(new com.b.a.c.d() {
                        @Override
                        public void onSuccess(com.b.a.i.e<String> response) {
                            // Gson throws JsonSyntaxException on a body that is not valid JSON,
                            // and this handler does not catch it.
                            BaseResult result = new Gson().fromJson(response.c(), BaseResult.class);
                            // The status is read from the body, not from the transport. For
                            // example, a reply carrying status 400 lands here in onSuccess, toasts
                            // the server message and fails the callback. Statuses other than 200,
                            // 400, 500 and -1 match no case, so the callback hears nothing.
                            switch (result.getStatus()) {
                                case 200:
                                    simpleCallback.success(result.converObj(clazz));
                                    break;
                                case 400:
                                    ToastHelper.showInfo(result.getMsg());
                                    simpleCallback.error(new Exception(result.getMsg()));
                                    break;
                                case 500:
                                    // The fixed toast replaces the server text on screen, but
                                    // error still receives the server's message.
                                    ToastHelper.showError("500拉,请联系管理员");
                                    simpleCallback.error(new Exception(result.getMsg()));
                                    break;
                                // -1 only shows the login-timeout toast, and neither success nor
                                // error is called.
                                case -1:
                                    ToastHelper.showInfo("登录超时，请退出重新登录");
                                    break;
                            }

                        }

                        @Override
                        public void onError(com.b.a.i.e<String> response) {
                            // The parent handler runs first. Then exactly one toast is chosen by
                            // checking the conditions below in order.
                            super.onError(response);
                            Throwable exception = response.d();
                            // The response.a() check comes first, so a 404 shows its toast even
                            // when the exception also matches a type below. The 500 branch is
                            // reached only after every exception type has failed to match.
                            if (response.a() == 404) {
                                ToastHelper.showError("404啦,赶紧联系客服或技术人员");
                            } else if (exception instanceof UnknownHostException || exception instanceof ConnectException) {
                                ToastHelper.showError("网络连接异常,请检查网络连接");
                            } else if (exception instanceof SocketTimeoutException) {
                                ToastHelper.showError("网络连接超时,请检查网络连接");
                            } else if (exception instanceof c) {
                                ToastHelper.showError("SD卡不存在或没有权限");
                            } else if (response.a() == 500) {
                                ToastHelper.showError("500拉,请联系管理员");
                            } else {
                                // Fallback: the toast shows the exception's own message.
                                ToastHelper.showError(exception.getMessage());
                            }
                            // Every transport failure reaches error, wrapped so that the original
                            // throwable is the cause.
                            simpleCallback.error(new Exception(exception));

                        }
                    });
        } catch (Exception e1) {
            // Catches only what is thrown while building and submitting the request. The toast
            // shows its message, and error receives it as the cause.
            ToastHelper.showError(e1.getMessage());
            simpleCallback.error(new Exception(e1));
        }
    }

    /**
     * Form-param variant that first puts the session token into the Authorization header and
     * stores it through setHeaders on the config from AppInitializer, not on this request builder.
     * The token lookup runs before the try, so if SessionManager holds no teacher info, the
     * exception is not turned into a toast or a callback.
     */
    public <T> void dopostHttpParam(final Class<T> clazz, String url, com.b.a.i.c params, final HttpCallback<T> simpleCallback) {
        // register the login token as a common request header
        com.b.a.i.a_2 headers = new com.b.a.i.a_2();
        headers.put("Authorization", SessionManager.getInstance().getTeacherInfo().getToken());
        AppInitializer.getInstance().getHeaderConfig().setHeaders(headers);
        try {
            com.b.a.a_2
                    .b(url).tag(TAG)
                    .params(params)
                    .execute(new com.b.a.c.d() {
                        @Override
                        public void onSuccess(com.b.a.i.e<String> response) {
                            BaseResult result = new Gson().fromJson(response.c(), BaseResult.class);
                            // Logs the parsed result before dispatch, which dopost does not do.
                            LogUtils.log(result.toString());
                            switch (result.getStatus()) {
                                case 200:
                                    simpleCallback.success(result.converObj(clazz));
                                    break;
                                case 400:
                                    ToastHelper.showInfo(result.getMsg());
                                    simpleCallback.error(new Exception(result.getMsg()));
                                    break;
                                case 500:
                                    // The 500 toast text differs from dopost's, but error still
                                    // gets the server message.
                                    ToastHelper.showError("请求失败,错误码500,请联系管理员");
                                    simpleCallback.error(new Exception(result.getMsg()));
                                    break;
                                // As in dopost, -1 leaves the callback with neither success nor
                                // error.
                                case -1:
                                    ToastHelper.showInfo("登录超时，请退出重新登录");
                                    break;
                            }

                        }

                        @Override
                        public void onError(com.b.a.i.e<String> response) {
                            super.onError(response);
                            Throwable exception = response.d();
                            // Same toast order as dopost's onError: 404 first, then exception
                            // types, then 500, then the exception message.
                            if (response.a() == 404) {
                                ToastHelper.showError("404啦,赶紧联系客服或技术人员");
                            } else if (exception instanceof UnknownHostException || exception instanceof
                                    ConnectException) {
                                ToastHelper.showError("网络连接异常,请检查网络连接");
                            } else if (exception instanceof SocketTimeoutException) {
                                ToastHelper.showError("网络连接超时,请检查网络连接");
                            } else if (exception instanceof c) {
                                ToastHelper.showError("SD卡不存在或没有权限");
                            } else if (response.a() == 500) {
                                ToastHelper.showError("500拉,请联系管理员");
                            } else {
                                ToastHelper.showError(exception.getMessage());
                            }
                            simpleCallback.error(new Exception(exception));

                        }
                    });
        } catch (Exception e1) {
            ToastHelper.showError(e1.getMessage());
            simpleCallback.error(new Exception(e1));
        }
    }


    /**
     * List variant of dopost. On 200 the data is converted with convertArry(listType), because a
     * TypeToken carries the List element type, which a bare Class cannot express under erasure.
     */
    public <T> void dopostToArry(final TypeToken<List<T>> listType, String url, Map map,
                                 final HttpCallback<List<T>> simpleCallback) {
        String json = new Gson().toJson(map);

        // This request is tagged with the activity instance, not TAG; onDestroy cancels both.
        try {
            com.b.a.a_2
                    .b(url).tag(this)
                    .upJson_2(json)
                    .execute(new com.b.a.c.d() {
                        @Override
                        public void onSuccess(com.b.a.i.e<String> response) {
                            BaseResult result = new Gson().fromJson(response.c(), BaseResult.class);
                            LogUtils.log(result.toString());
                            switch (result.getStatus()) {
                                case 200:
                                    simpleCallback.success(result.convertArry(listType));
                                    break;
                                // Unlike dopost, 400 here fails the callback without a toast.
                                // Statuses outside the four cases get no callback.
                                case 500:
                                    ToastHelper.showError("500拉,请联系管理员");
                                    simpleCallback.error(new Exception(result.getMsg()));
                                    break;
                                case 400:
                                    simpleCallback.error(new Exception(result.getMsg()));
                                    break;
                                case -1:
                                    ToastHelper.showInfo("登录超时，请退出重新登录");
                                    break;

                            }

                        }

                        @Override
                        public void onError(com.b.a.i.e<String> response) {
                            super.onError(response);
                            Throwable exception = response.d();
                            // Toast selection matches dopost's: 404, then network, timeout and c
                            // exceptions, then 500, then the message.
                            if (response.a() == 404) {
                                ToastHelper.showError("404啦,赶紧联系客服或技术人员");
                            } else if (exception instanceof UnknownHostException || exception instanceof
                                    ConnectException) {
                                ToastHelper.showError("网络连接异常,请检查网络连接");
                            } else if (exception instanceof SocketTimeoutException) {
                                ToastHelper.showError("网络连接超时,请检查网络连接");
                            } else if (exception instanceof c) {
                                ToastHelper.showError("SD卡不存在或没有权限");
                            } else if (response.a() == 500) {
                                ToastHelper.showError("500拉,请联系管理员");
                            } else {
                                ToastHelper.showError(exception.getMessage());
                            }
                            simpleCallback.error(new Exception(exception));
                        }
                    });
        } catch (Exception e1) {
            ToastHelper.showError(e1.getMessage());
            simpleCallback.error(new Exception(e1));
        }
    }

    /**
     * Form-param variant that returns a list and shows no toasts. Every status except 200 and -1
     * goes to error, and unlisted ones go through default; so does every transport error.
     */
    public <T> void dopostToArryUpParam(final TypeToken<List<T>> listType, String url, com.b.a.i.c params,
                                        final HttpCallback<List<T>> simpleCallback) {
        try {
            com.b.a.a_2.b(url)
                    .tag(this).params(params)
                    .execute(new com.b.a.c.d() {
                        @Override
                        public void onSuccess(com.b.a.i.e<String> response) {
                            BaseResult result = new Gson().fromJson(response.c(), BaseResult.class);

                            switch (result.getStatus()) {
                                case 200:
                                    simpleCallback.success(result.convertArry(listType));
                                    break;
                                case 400:
                                    simpleCallback.error(new Exception(result.getMsg()));
                                    break;
                                case 500:
                                    simpleCallback.error(new Exception(result.getMsg()));
                                    break;
                                case -1:
                                    // -1 returns here without a callback, while unlisted statuses
                                    // still reach error through default.
                                    break;
                                default:
                                    simpleCallback.error(new Exception(result.getMsg()));
                                    break;
                            }

                        }

                        @Override
                        public void onError(com.b.a.i.e<String> response) {
                            super.onError(response);
                            // No status or exception-type checks here: the raw throwable is
                            // wrapped and passed on.
                            simpleCallback.error(new Exception(response.d()));
                        }
                    });
        } catch (Exception e1) {
            // Unlike the other methods, the caught exception is passed on as it is, not wrapped.
            simpleCallback.error(e1);
        }
    }

    /**
     * Every dialog method writes this field. Each showLoading first dismisses the dialog before, and
     * hindLoading dismisses the last one shown.
     */
    private MaterialDialog mMaterialDialog;

    /**
     * Shows an indeterminate spinner with a fixed loading text. Because it is cancelable, the user
     * can close it without hindLoading being called, and the field still holds it afterwards.
     */
    protected void showLoading() {
        hindLoading();
        mMaterialDialog = new MaterialDialog.Builder(this)
                .progress(true, 0)
                .content("加载中...")
                .cancelable(true).show();
    }

    protected void hindLoading() {
        // The field is not cleared, so later calls act on the same, already dismissed dialog until
        // a showLoading variant replaces it.
        if (mMaterialDialog != null) mMaterialDialog.dismiss();
    }

    /**
     * Determinate variant. In MaterialDialogs, progress(false, progress) takes the second argument
     * as the bar's maximum, and setLoadingProgress moves the bar within it. For example,
     * showLoading("…", 100) followed by setLoadingProgress(40) shows 40 of 100.
     */
    protected void showLoading(String title, int progress) {
        hindLoading();
        mMaterialDialog = new MaterialDialog.Builder(this)
                .progress(false, progress)
                .content(title)
                .cancelable(true).show();
    }

    /**
     * Does nothing before any dialog has been built. After showTitleDialog, the field holds that
     * title dialog instead of a progress dialog.
     */
    protected void setLoadingProgress(int progress) {
        if (mMaterialDialog != null) mMaterialDialog.setProgress(progress);
    }

    /**
     * Same as the no-argument showLoading, but with caller-supplied text.
     */
    protected void showLoading(String s) {
        hindLoading();
        mMaterialDialog = new MaterialDialog.Builder(this)
                .progress(true, 0)
                .content(s)
                .cancelable(true).show();
    }

    /**
     * Empty body, so calling it shows nothing.
     */
    protected void showPropressDialog() {

    }

    /**
     * Non-cancelable message dialog that closes only through its confirm button. On dismissal it
     * runs the supplied listener, or an empty one when null is passed. Unlike the showLoading
     * variants it does not call hindLoading first, so a loading dialog still on screen is dropped
     * from the field without being dismissed.
     */
    protected void showTitleDialog(String titie, DialogInterface.OnDismissListener onDismissListener) {
        mMaterialDialog = new MaterialDialog.Builder(this)
                .content(titie)
                .cancelable(false)
                .positiveText("确定")
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                    }
                }).dismissListener((onDismissListener == null) ? new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {

                    }
                } : onDismissListener)
                .show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Requests are tagged with TAG, and the list methods with this.
        com.b.a.a_2.a().a(TAG);
        com.b.a.a_2.a().a(this);
    }

}
