/*
 * Prepares face recognition after login and then opens MainActivity. initData starts a chain of
 * asynchronous steps: activate the face engine on a new thread, open the local face library, post
 * for face data and save the returned versions, then fetch details for the students to pull. After
 * that, each student's photo is registered one at a time. Every step starts the next from its own
 * callback, and the next student starts only from a callback for the previous one. failedStudents
 * and registeredCount gather results across that walk. finishRegistration or finishConfig then
 * ends it.
 */
package com.renvenia.taltato.a52education.ui.activity;

import com.google.gson.reflect.TypeToken;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.Observer;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.arcsoft.face.FaceEngine;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.daimajia.numberprogressbar.NumberProgressBar;
import com.renvenia.taltato.a52education.R;
import com.renvenia.taltato.a52education.app.BaseApp;
import com.renvenia.taltato.a52education.base.BaseNetActivity;
import com.renvenia.taltato.a52education.bean.FaceDataInfo;
import com.renvenia.taltato.a52education.bean.StudentDetailsInfo;
import com.renvenia.taltato.a52education.bean.StudentFaceFeature;
import com.renvenia.taltato.a52education.tools.StringUtils;
import com.renvenia.taltato.a52education.constant.ParamKeys;
import com.renvenia.taltato.a52education.face.lib.FaceServer;
import com.renvenia.taltato.a52education.face.util.FaceImageUtils;
import com.renvenia.taltato.a52education.net.ApiUrls;
import com.renvenia.taltato.a52education.net.HttpCallback;
import com.renvenia.taltato.a52education.net.RequestParams;
import com.renvenia.taltato.a52education.util.SessionManager;
import com.taltato.boke52.user.util.LogUtils;
import com.taltato.boke52.user.widget.ToastHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * @Title: 用于初始化基础数据信息
 */
public class LoadingConfigActivity extends BaseNetActivity {
    /**
     * Held as a double so the percentage computed in onRegistered divides without truncating.
     */
    private double registeredCount = 0;
    @BindView(R.id.loading_iv)
    ImageView mLoadingIv;
    @BindView(R.id.loading_tv)
    TextView mLoadingTv;
    @BindView(R.id.loading_num_bar)
    NumberProgressBar mLoadingNumBar;

    //注册人脸失败的学生名单
    private List<StudentDetailsInfo> failedStudents = new ArrayList<>();
    private ArrayList<String> faceIds;

    /**
     * The loading image's background must be an AnimationDrawable, or the cast in this method
     * throws ClassCastException.
     */
    @Override
    protected void initView(Toolbar toolbar) {
        ((AnimationDrawable) mLoadingIv.getBackground()).start();
    }

    @Override
    protected void initData() {
        initFaceEngine();
        // Assigning after initFaceEngine still comes before use, because the engine result is
        // delivered later on the main thread, after initData has returned.
        faceIds = new ArrayList<>();
    }

    private void fetchFaceData(List<String> faceVersion) {
        // Posts the STUDENT_ID_LIST together with the organization and staff ids from the
        // session's teacher info. getUpdatePullList from the response is saved as the face
        // versions, and getPull supplies the ids whose details are fetched next.
        dopost(FaceDataInfo.class, ApiUrls.FACE_DATA, new RequestParams()
                        .putParam(ParamKeys.STUDENT_ID_LIST, faceVersion)
                .putParam(ParamKeys.ORGANIZATION_ID, SessionManager.getInstance().getTeacherInfo().getOrganizationId())
                .putParam(ParamKeys.STAFF_ID,SessionManager.getInstance().getTeacherInfo().getStaffId() )
                , new HttpCallback() {
                    // The status text switches to face registration here, so it stays on screen
                    // through the details request and the whole registration walk.
                    public void onFaceDataLoaded(FaceDataInfo response) {
                        mLoadingTv.setText("正在注册人脸库···");
                        LogUtils.log(response.toString());
                        SessionManager.getInstance().saveFaceVersions(response.getUpdatePullList());
                        fetchStudentDetails(SessionManager.getInstance().getTeacherInfo().getOrganizationId(), response.getPull());

                    }

                    @Override
                    public void success(Object obj) {
                        onFaceDataLoaded((FaceDataInfo) obj);
                    }

                    @Override
                    public void error(Exception e) {
                        // No dismiss listener is passed, so nothing here continues the chain after
                        // a failed request.
                        showTitleDialog(e.getMessage(), null);
                    }
                });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_load_config_layout;
    }


    public void fetchStudentDetails(String organizationId, List<String> studentids) {
        // An empty id list skips the details request; configuration finishes once the user
        // dismisses the notice dialog.
        if (studentids.isEmpty()) {
            showTitleDialog("暂无可下载的人脸", new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    finishConfig();
                }
            });
            return;
        }
        com.b.a.i.c httpParams = new com.b.a.i.c();
        httpParams.put(ParamKeys.STUDENT_ID, StringUtils.join(",", studentids), new boolean[0]);
        // The Gson TypeToken keeps the List<StudentDetailsInfo> element type past erasure so the
        // response can be parsed as that list, which success then casts to unchecked.
        dopostToArryUpParam(new TypeToken<List<StudentDetailsInfo>>() {
        }, ApiUrls.STUDENT_DETAILS, httpParams, new HttpCallback() {
            @Override
            public void success(Object obj) {
                onStudentsLoaded((List<StudentDetailsInfo>) obj);
            }

            public void onStudentsLoaded(List<StudentDetailsInfo> obj) {
                // Existing faces are cleared only when isFirstLogin is false and the local library
                // already holds at least one id; the call is made before the first registration
                // starts.
                if (!SessionManager.getInstance().isFirstLogin()) {
                    if (FaceServer.getInstance().getRegisteredIds() != null && FaceServer.getInstance().getRegisteredIds().size() > 0) {
                        FaceServer.getInstance().clearAllFaces(LoadingConfigActivity.this);
                    }
                }

                // an empty list is handled by registerFaces
                registerFaces(obj.isEmpty() ? null : obj.get(0), obj);
            }

            @Override
            public void error(Exception e) {
                showTitleDialog(e.getMessage(), null);
            }
        });


    }

    /**
     * Registers students in list order, one per call, starting from info. Each call handles its
     * own student and then either calls itself with the next index or calls finishRegistration
     * after the last. info must be an element of students whenever the list is non-empty, and an
     * empty list goes straight to finishConfig with no dialog. For example, with three students
     * where the middle photo URL is empty, the walk registers the first, adds the second to
     * failedStudents, and registers the third. finishRegistration then reports 1.
     */
    public void registerFaces(final StudentDetailsInfo info, final List<StudentDetailsInfo> students) {
        if (students.isEmpty()) {
            finishConfig();
        } else {
            String photoUrl = info.getPhotoUrl();
            // The position, found by indexOf, decides which student comes next and whether this
            // one is the last.
            final int index = students.indexOf(info);
            //添加可能头像为空的情况
            if (TextUtils.isEmpty(photoUrl)) {
                failedStudents.add(info);
                if (index != students.size() - 1) {
                    registerFaces(students.get(index + 1), students);
                }else{
                    finishRegistration();
                }
            }else{
                // Loads through the application-wide instance, so the request is not bound to this
                // activity's lifecycle.
                Glide.with(BaseApp.getInstance())
                        .load(photoUrl)
                        .asBitmap()
                        .listener(new RequestListener<String, Bitmap>() {
                            @Override
                            public boolean onException(Exception e,
                                             String model,
                                             Target<Bitmap> target,
                                             boolean isFirstResource) {
                                // Glide passes no exception when a photo does not decode.
                                LogUtils.log("Bitmap", String.valueOf(e));
                                // A photo that fails to load or decode counts as failed, and the
                                // walk moves on.
                                failedStudents.add(info);
                                if (index != students.size() - 1) {
                                    registerFaces(students.get(index + 1), students);
                                } else {
                                    finishRegistration();
                                }
                                // Returning false lets Glide go on to the target's failure
                                // callback, which SimpleTarget below does not override, so the
                                // walk advances only from here.
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Bitmap resource,
                                             String model,
                                             Target<Bitmap> target,
                                             boolean isFromMemoryCache,
                                             boolean isFirstResource) {
                                LogUtils.log("model",model);
                                // Returning false lets the bitmap continue to the SimpleTarget
                                // below, where the registration happens.
                                return false;
                            }
                        }).into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        // A null from getAlignedBitmap is treated like an unreadable photo in the
                        // else branch.
                        Bitmap alignBitmap = FaceImageUtils.getAlignedBitmap(resource);
                        if (alignBitmap != null) {
                            // BGR24 conversion and registration run on the io scheduler; the
                            // result comes back on the main thread, where the progress bar update
                            // and the next registerFaces call run.
                            Observable.just(alignBitmap).map(new io.reactivex.functions.Function<Bitmap, StudentFaceFeature>() {
                                @Override
                                public StudentFaceFeature apply(Bitmap bitmap) {
                                    LogUtils.log("当前线程：" + android.os.Process.myTid());
                                    byte[] bgr24 = FaceImageUtils.bitmapToBgr24(bitmap, bitmap.getWidth(), bitmap.getHeight());
                                    return FaceServer.getInstance().registerFace(mContext, bgr24, bitmap.getWidth(),
                                            bitmap.getHeight(),info.getId()+"_"+info.getRealName());
                                }
                            }).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new Observer<StudentFaceFeature>() {
                                @Override
                                public void onSubscribe(io.reactivex.disposables.Disposable d) {

                                }

                                public void onRegistered(StudentFaceFeature feature) {
                                    if (feature.isRegisterSuccess()) {
                                        info.setStudentFaceFeature(feature);
                                        registeredCount++;
                                        LogUtils.log(info.getRealName() + "注册成功");
                                        // Progress is successes over the whole list, not over the
                                        // students processed so far. With 8 students and 3
                                        // registered, 3.0 / 8 = 0.375, and times 100 that gives
                                        // 37. Failures never advance the bar, so it ends below 100
                                        // whenever any student fails.
                                        int percent = (int) ((registeredCount / (students.size())) * 100);

                                        LogUtils.log("db:" + percent);
                                        // The binding nulls mLoadingNumBar when it unbinds, so the
                                        // check skips the update if this callback arrives after
                                        // that.
                                        if(mLoadingNumBar != null){
                                            mLoadingNumBar.setProgress(percent);
                                        }
                                    } else {
                                        //人脸注册失败
                                        LogUtils.log(info.getRealName() + "注册失败");
                                        failedStudents.add(info);
                                    }
                                    // Runs after both the success branch and the failure branch,
                                    // so the next student starts whether or not this one
                                    // registered, and the last one ends the walk.
                                    if (index != students.size() - 1) {
                                        registerFaces(students.get(index + 1), students);
                                    } else {
                                        finishRegistration();
                                    }
                                }

                                @Override
                                public void onNext(@NonNull StudentFaceFeature studentFaceFeature) {
                                    onRegistered(studentFaceFeature);
                                }

                                @Override
                                public void onError(@NonNull Throwable e) {//注册失败
                                    failedStudents.add(info);
                                    if (index != students.size() - 1) {
                                        registerFaces(students.get(index + 1), students);
                                    } else {
                                        finishRegistration();
                                    }
                                }

                                @Override
                                public void onComplete() {

                                }
                            });
                        } else {//人脸为空
                            failedStudents.add(info);
                            if (index != students.size() - 1) {
                                registerFaces(students.get(index + 1), students);
                            } else {
                                finishRegistration();
                            }
                        }
                    }
                });
            }

        }
    }

    /**
     * Ends the walk after the last student. Configuration finishes directly if nothing failed.
     * Otherwise a dialog reports the failure count, and finishConfig runs from its button.
     */
    private void finishRegistration() {
        if (failedStudents.size() == 0) {
            finishConfig();
            return;
        }
        new MaterialDialog.Builder(mContext)
                .title("消息")
                .content(failedStudents.size() + "人注册人脸库失败")
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        finishConfig();
                    }
                })
                .positiveText("确定")
                .show();
    }

    private void finishConfig() {
        // Stores true through saveFirstLogin; onStudentsLoaded reads isFirstLogin to decide
        // whether stored faces are cleared.
        SessionManager.getInstance().saveFirstLogin(true);
        // finish after startActivity removes this screen, so Back from MainActivity does not
        // return to the loading screen.
        startActivity(MainActivity.class);
        finish();
    }

    private void initFaceEngine() {
        mLoadingTv.setText("正在初始化人脸检测引擎···");
        // Activation runs on a new thread, and its single result code is delivered on the main
        // thread, where the toasts and the next step run.
        Observable.create(new io.reactivex.ObservableOnSubscribe<Integer>() {
            @Override
            public void subscribe(@NonNull ObservableEmitter<Integer> emitter) throws Exception {

                int active = new FaceEngine().active(LoadingConfigActivity.this, "YOUR_APP_ID",
                        "YOUR_SDK_KEY");
                emitter.onNext(active);
            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.newThread()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new io.reactivex.functions.Consumer<Integer>() {
            @Override
            public void accept(@NonNull Integer response) throws Exception {
                // Codes 0 and 90114 both continue to initLocalFaceLibrary; any other code only
                // shows a toast with the value, and loading stops there.
                if (response.intValue() == 0) {
                    ToastHelper.show("激活引擎成功");
                    initLocalFaceLibrary();
                } else if (response.intValue() == 90114) {
                    ToastHelper.show("已经激活引擎");
                    initLocalFaceLibrary();
                } else {
                    ToastHelper.show("激活引擎失败错误码为:" + response);
                }
            }
        });
    }

    private void initLocalFaceLibrary() {
        //初始化本地人脸库
        if (FaceServer.getInstance().init(LoadingConfigActivity.this)) {
            LogUtils.log("本地人脸库初始化");
            fetchFaceData(faceIds);
        } else {
            new MaterialDialog.Builder(mContext)
                    .content("本地人脸库初始化失败,请关闭app重新登陆")
                    .contentColorRes(R.color.red)
                    .positiveText("确定")
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            // Dismissing fires the dismiss listener, so pressing the button is
                            // what exits the app.
                            dialog.dismiss();
                        }
                    })
                    .cancelable(false)
                    .dismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialogInterface) {
                            System.exit(0);
                        }
                    }).show();


        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
