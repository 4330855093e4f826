/*
 * Fragment version of the request-and-dispatch scheme: a map posted as JSON, or form params, is
 * sent; the reply body is parsed into a BaseResult, and its status routes to the HttpCallback.
 * Only dopost adds the Authorization header, and it does so on its own request from the session's
 * teacher info. Single-object methods tag with TAG and list methods with the fragment, and
 * onDestroy passes both tags on. The loading dialog is built on getActivity(), so it needs the
 * fragment to be attached.
 */
package com.renvenia.taltato.a52education.base;

import com.afollestad.materialdialogs.MaterialDialog;
import com.b.a.f.c;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.renvenia.taltato.a52education.net.HttpCallback;
import com.renvenia.taltato.a52education.util.SessionManager;
import com.taltato.boke52.user.util.LogUtils;
import com.taltato.boke52.user.widget.ToastHelper;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.List;
import java.util.Map;

/**
 * Fragment counterpart of BaseNetActivity. Here every catch block is empty, so a failure while
 * building a request shows no toast and reaches no callback. Every reply other than 200, and every
 * transport error, reaches the callback's error.
 */
public abstract class BaseNetFragment extends BaseFragment {
    /**
     * Runtime subclass name, so each concrete fragment tags its dopost and dopostHttpParam calls
     * with its own name.
     */
    protected String TAG = this.getClass().getSimpleName();

    /**
     * Adds the session token as a header on this request only, unlike the activity, which writes
     * it into shared header config. The token lookup sits inside the try, so if SessionManager
     * holds no teacher info the request is dropped, and the empty catch means no toast and no
     * callback.
     */
    public <T> void dopost(final Class<T> clazz, String url, Map map, final HttpCallback<T> simpleCallback) {
        String json = new Gson().toJson(map);
        try {
            com.b.a.a_2
                    .b(url).tag(TAG)
                    .headers("Authorization", SessionManager.getInstance().getTeacherInfo().getToken())
                    .upJson_2(json)
                    .execute(new com.b.a.c.d() {
                        @Override
                        public void onSuccess(com.b.a.i.e<String> response) {
                            BaseResult result = new Gson().fromJson(response.c(), BaseResult.class);
                            LogUtils.log(result.toString());
                            // Unlike the activity, 500 and any other unlisted status fall to
                            // default and fail the callback without a toast. -1 both toasts and
                            // fails.
                            switch (result.getStatus()) {
                                case 200:
                                    simpleCallback.success(result.converObj(clazz));
                                    break;
                                case 400:
                                    simpleCallback.error(new Exception(result.getMsg()));
                                    break;
                                case -1:
                                    ToastHelper.showInfo("登录超时，请退出重新登录");
                                    simpleCallback.error(new Exception(result.getMsg()));
                                    break;
                                default:
                                    simpleCallback.error(new Exception(result.getMsg()));
                                    break;
                            }

                        }

                        @Override
                        public void onError(com.b.a.i.e<String> response) {
                            // 404, network, timeout and storage errors show an info toast; every
                            // error then reaches simpleCallback.error.
                            super.onError(response);
                            Throwable exception = response.d();
                            if (response.a() == 404) {
                                ToastHelper.showInfo("404啦,赶紧联系客服或技术人员");
                            } else if (exception instanceof UnknownHostException || exception instanceof ConnectException) {
                                ToastHelper.showInfo("网络连接异常,请检查网络连接");
                            } else if (exception instanceof SocketTimeoutException) {
                                ToastHelper.showInfo("网络连接超时,请检查网络连接");
                            } else if (exception instanceof c) {
                                ToastHelper.showInfo("SD卡不存在或没有权限");
                            }
                            // Other cases, for example response.a() equal to 500 with an exception
                            // of none of the types above, get no toast and go straight to error.
                            simpleCallback.error(new Exception(exception));

                        }
                    });
        } catch (Exception e1) {

        }
    }

    /**
     * Sets no Authorization header on this request, unlike dopost.
     */
    public <T> void dopostHttpParam(final Class<T> clazz, String url, com.b.a.i.c params, final HttpCallback<T> simpleCallback) {
        try {
            com.b.a.a_2
                    .b(url).tag(TAG)
                    .params(params)
                    .execute(new com.b.a.c.d() {
                        @Override
                        public void onSuccess(com.b.a.i.e<String> response) {
                            BaseResult result = new Gson().fromJson(response.c(), BaseResult.class);
                            LogUtils.log(result.toString());
                            // Same toasts as the activity's version. Here, though, -1 also reports
                            // error, and a default fails the callback, so every parsed status
                            // reaches it.
                            switch (result.getStatus()) {
                                case 200:
                                    simpleCallback.success(result.converObj(clazz));
                                    break;
                                case 400:
                                    ToastHelper.showInfo(result.getMsg());
                                    simpleCallback.error(new Exception(result.getMsg()));
                                    break;
                                case 500:
                                    ToastHelper.showError("请求失败,错误码500,请联系管理员");
                                    simpleCallback.error(new Exception(result.getMsg()));
                                    break;
                                case -1:
                                    ToastHelper.showInfo("登录超时，请退出重新登录");
                                    simpleCallback.error(new Exception(result.getMsg()));
                                    break;
                                default:
                                    simpleCallback.error(new Exception(result.getMsg()));
                                    break;
                            }

                        }

                        @Override
                        public void onError(com.b.a.i.e<String> response) {
                            super.onError(response);
                            Throwable exception = response.d();
                            // Uses error-styled toasts with a fallback to the exception message.
                            // There is no response.a() 500 branch, so a 500 reaches that fallback
                            // unless an earlier exception type matches.
                            if (response.a() == 404) {
                                ToastHelper.showError("404啦,赶紧联系客服或技术人员");
                            } else if (exception instanceof UnknownHostException || exception instanceof
                                    ConnectException) {
                                ToastHelper.showError("网络连接异常,请检查网络连接");
                            } else if (exception instanceof SocketTimeoutException) {
                                ToastHelper.showError("网络连接超时,请检查网络连接");
                            } else if (exception instanceof c) {
                                ToastHelper.showError("SD卡不存在或没有权限");
                            } else {
                                ToastHelper.showError(exception.getMessage());
                            }
                            simpleCallback.error(new Exception(exception));

                        }
                    });
        } catch (Exception e1) {

        }
    }

    /**
     * Tagged with the fragment instance, not TAG; onDestroy cancels both tags.
     */
    public <T> void dopostToArryUpJsoN(final TypeToken<List<T>> listType, String url, Map map,
                                       final HttpCallback<List<T>> simpleCallback) {
        // Sends no Authorization header. Statuses route as in dopost, but the data converts
        // through convertArry for a typed List.
        String json = new Gson().toJson(map);
        try {
            com.b.a.a_2
                    .b(url).tag(this)
                    .upJson_2(json)
                    .execute(new com.b.a.c.d() {
                        @Override
                        public void onSuccess(com.b.a.i.e<String> response) {
                            BaseResult result = new Gson().fromJson(response.c(), BaseResult.class);
                            LogUtils.log(result.toString());
                            // With -1 and default both calling error, every parsed status reaches
                            // the callback: 200 through success and all others through error.
                            switch (result.getStatus()) {
                                case 200:
                                    simpleCallback.success(result.convertArry(listType));
                                    break;
                                case 400:
                                    simpleCallback.error(new Exception(result.getMsg()));
                                    break;
                                case -1:
                                    ToastHelper.showInfo("登录超时，请退出重新登录");
                                    simpleCallback.error(new Exception(result.getMsg()));
                                    break;
                                default:
                                    simpleCallback.error(new Exception(result.getMsg()));
                                    break;
                            }

                        }

                        @Override
                        public void onError(com.b.a.i.e<String> response) {
                            super.onError(response);
                            // The list methods show no toast for transport errors. The throwable
                            // is only wrapped and passed on.
                            simpleCallback.error(new Exception(response.d()));
                        }
                    });
        } catch (Exception e1) {

        }
    }

    /**
     * Same as dopostToArryUpJsoN but posts form params.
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

                            // Same status table as dopostToArryUpJsoN: 200 goes to success, and
                            // every other status goes to error, with a toast only for -1.
                            switch (result.getStatus()) {
                                case 200:
                                    simpleCallback.success(result.convertArry(listType));
                                    break;
                                case 400:
                                    simpleCallback.error(new Exception(result.getMsg()));
                                    break;
                                case -1:
                                    ToastHelper.showInfo("登录超时，请退出重新登录");
                                    simpleCallback.error(new Exception(result.getMsg()));
                                    break;
                                default:
                                    simpleCallback.error(new Exception(result.getMsg()));
                                    break;
                            }

                        }

                        @Override
                        public void onError(com.b.a.i.e<String> response) {
                            super.onError(response);
                            simpleCallback.error(new Exception(response.d()));
                        }
                    });
        } catch (Exception e1) {

        }
    }

    /**
     * The shown loading dialog; showLoading first dismisses the one before.
     */
    private MaterialDialog mMaterialDialog;

    /**
     * The loading text is passed as the positive button's label with no content text, so the
     * dialog shows a spinner and a labelled button. getActivity() must be non-null when this runs.
     */
    protected void showLoading() {
        hindLoading();
        mMaterialDialog = new MaterialDialog.Builder(getActivity())
                .progress(true, 0)
                .positiveText("加载中...")
                .cancelable(true)
                .show();
    }

    protected void hindLoading() {
        // The reference is kept after dismissal, so a second call dismisses the same dialog again.
        if (mMaterialDialog != null) mMaterialDialog.dismiss();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Requests are tagged with TAG, and the list methods with this.
        com.b.a.a_2.a().a(TAG);
        com.b.a.a_2.a().a(this);
    }


}
