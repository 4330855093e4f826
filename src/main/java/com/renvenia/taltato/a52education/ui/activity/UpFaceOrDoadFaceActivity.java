/*
 * Pulls student face data from a server and registers each student's photo into a local face
 * store, while a loading animation and progress bar run. initData activates a face engine off the
 * main thread and, after an accepted activation code, pullFaceData sends the locally registered
 * IDs, deletes the faces the reply lists for removal, then fetches details for the students it
 * lists to pull. uploadStudentFace walks that list strictly one student at a time. Each photo is
 * loaded with Glide, aligned, converted to BGR24 and registered on an io thread, and the next
 * index is started from the main thread. successCount and failedStudents are shared by the whole
 * chain, and finishRegistration reads them at the end to pick a success toast or a failure dialog.
 */
package com.renvenia.taltato.a52education.ui.activity;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.os.Process;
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
import com.renvenia.taltato.a52education.bean.RemoveBean;
import com.renvenia.taltato.a52education.bean.StudentDetailsInfo;
import com.renvenia.taltato.a52education.bean.StudentFaceFeature;
import com.renvenia.taltato.a52education.constant.ParamKeys;
import com.renvenia.taltato.a52education.net.ApiUrls;
import com.renvenia.taltato.a52education.net.HttpCallback;
import com.renvenia.taltato.a52education.net.RequestParams;
import com.renvenia.taltato.a52education.tools.StringUtils;
import com.renvenia.taltato.a52education.face.lib.FaceServer;
import com.renvenia.taltato.a52education.face.util.FaceImageUtils;
import com.renvenia.taltato.a52education.util.SessionManager;
import com.google.gson.reflect.TypeToken;
import com.taltato.boke52.user.util.LogUtils;
import com.taltato.boke52.user.widget.ToastHelper;
import com.b.a.i.c;

import java.util.ArrayList;
import java.util.List;

public class UpFaceOrDoadFaceActivity extends BaseNetActivity {
    @BindView(R.id.loading_iv)
    ImageView mLoadingIv;
    @BindView(R.id.loading_tv)
    TextView mLoadingTv;
    @BindView(R.id.loading_num_bar)
    NumberProgressBar mLoadingNumBar;
    private ArrayList<String> faceIds;
    /**
     * A double, so the percentage at the progress step divides in floating point. It is raised
     * only on a successful registration and never reset, so it counts across the whole chain.
     */
    private double successCount = 0;
    /**
     * Collects students with no photo URL, whose photo failed to load, with no usable bitmap, or
     * whose registration failed or errored. When it is non-empty at the last entry, the failure
     * dialog is shown instead of the success toast.
     */
    private List<StudentDetailsInfo> failedStudents = new ArrayList<>();

    @Override
    protected void initView(Toolbar toolbar) {
        // The background of the loading image must be an AnimationDrawable, or this cast throws
        // ClassCastException; the animation keeps running until the activity finishes.
        AnimationDrawable anim = (AnimationDrawable) mLoadingIv.getBackground();
        anim.start();
    }

    @Override
    protected void initData() {
        // Activation only starts pullFaceData from its own callback, so the registration chain
        // begins later, on the main thread.
        activateFaceEngine();
        // Created before applyUpdatePullList, which puts this list into its request as the student
        // id list; nothing adds to it first, so it is sent empty.
        faceIds = new ArrayList<>();
        applyUpdatePullList();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_load_config_layout;
    }

    // Registers the faces one student at a time, continuing with the next entry of the list.
    public void uploadStudentFace(final StudentDetailsInfo student, final List<StudentDetailsInfo> students) {
        // An empty list ends the run at once.
        if (students.isEmpty()) {
            finishRegistration();
            return;
        }
        final String photoUrl = student.getPhotoUrl();
        // The position comes from indexOf, the first entry equal to this student, and every branch
        // below steps to index + 1 or ends the run at size - 1. Example: with 3 students, index 2
        // is the last and ends the run.
        final int index = students.indexOf(student);
        // A student without a photo counts as failed and is skipped. If it is the last entry, the
        // run ends.
        if (TextUtils.isEmpty(photoUrl)) {
            failedStudents.add(student);
            if (index != students.size() - 1) {
                uploadStudentFace(students.get(index + 1), students);
            } else {
                finishRegistration();
            }
            return;
        }
        // Glide is given the application context, so the load is tied to the application's
        // lifecycle rather than this activity's.
        Glide.with(BaseApp.getInstance()).load(photoUrl).asBitmap().listener(new RequestListener<String, Bitmap>() {
            // Both callbacks return false, so Glide continues its normal handling. A photo that
            // fails to load or decode counts as failed, and the chain moves on.
            @Override
            public boolean onException(Exception e, String model, Target<Bitmap> target, boolean isFirstResource) {
                // Glide passes no exception when a photo does not decode.
                LogUtils.log("Bitmap", String.valueOf(e));
                failedStudents.add(student);
                if (index != students.size() - 1) {
                    uploadStudentFace(students.get(index + 1), students);
                } else {
                    finishRegistration();
                }
                return false;
            }

            @Override
            public boolean onResourceReady(Bitmap resource, String model, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
                LogUtils.log("model", model);
                return false;
            }
        }).into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                Bitmap image = FaceImageUtils.getAlignedBitmap(resource);
                // A null from getAlignedBitmap counts as a failure, and the chain continues with
                // the next student.
                if (image != null) {
                    // Bitmap conversion and registration run on Schedulers.io, and the result
                    // comes back on the main thread, where the progress bar is touched and the
                    // next student is started. The registration key is the student id, an
                    // underscore and the real name.
                    Observable.just(image).map(new Function<Bitmap, StudentFaceFeature>() {
                        @Override
                        public StudentFaceFeature apply(Bitmap bitmap) {
                            LogUtils.log("当前线程：" + Process.myTid());
                            byte[] bgr24 = FaceImageUtils.bitmapToBgr24(bitmap, bitmap.getWidth(), bitmap.getHeight());
                            return FaceServer.getInstance().registerFace(mContext, bgr24, bitmap.getWidth(), bitmap.getHeight(), student.getId() + "_" + student.getRealName());
                        }
                    }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(Object value) {
                            handleFeature((StudentFaceFeature) value);
                        }

                        public void handleFeature(StudentFaceFeature feature) {
                            // On success the feature is stored on the student and the progress is
                            // recomputed from successes over the list size. Example: 2 successes
                            // among 5 students give 2.0 / 5 * 100 = 40. Failures do not raise the
                            // bar, so it can end below 100.
                            if (feature.isRegisterSuccess()) {
                                student.setStudentFaceFeature(feature);
                                successCount++;
                                LogUtils.log(student.getRealName() + "注册成功");
                                int percent = (int) (successCount / students.size() * 100);
                                LogUtils.log("db:" + percent);
                                if (mLoadingNumBar != null) {
                                    mLoadingNumBar.setProgress(percent);
                                }
                            } else {
                                failedStudents.add(student);
                            }
                            // The chain advances after either outcome, so each entry is visited
                            // once, in list order, and the last entry ends the run.
                            if (index == students.size() - 1) {
                                finishRegistration();
                            } else {
                                uploadStudentFace(students.get(index + 1), students);
                            }
                        }


                        @Override
                        public void onError(Throwable e) {
                            // An error counts as a failure and advances the chain. On the last
                            // entry it ends the run.
                            failedStudents.add(student);
                            // Exceptions thrown while converting or registering inside map reach
                            // this callback on the main thread.
                            if (index != students.size() - 1) {
                                uploadStudentFace(students.get(index + 1), students);
                            } else {
                                finishRegistration();
                            }
                        }

                        @Override
                        public void onComplete() {

                        }
                    });
                } else {
                    failedStudents.add(student);
                    if (index != students.size() - 1) {
                        uploadStudentFace(students.get(index + 1), students);
                    } else {
                        finishRegistration();
                    }
                }
            }

        });

    }

    /**
     * Builds a FaceEngine and calls active on an io thread; the single result code is emitted and
     * then handled on the main thread. For any code other than the two accepted ones, only an
     * error toast is shown. No pull starts, and finishRegistration is not reached from this path.
     */
    private void activateFaceEngine() {
        Observable.create(new ObservableOnSubscribe<Integer>() {
            @Override
            public void subscribe(ObservableEmitter<Integer> e) {
                FaceEngine faceEngine = new FaceEngine();
                //在线激活
                int activeCode = faceEngine.active(mContext, "YOUR_ARCFACE_APP_ID", "YOUR_ARCFACE_SDK_KEY");
                e.onNext(activeCode);
                e.onComplete();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Integer>() {
                    @Override
                    public void accept(Integer activeCode) {
                        // 0 means activated now, 90114 means the engine was already activated
                        if (activeCode == 0) {
                            pullFaceData();
                        } else if (activeCode == 90114) {
                            pullFaceData();
                        } else {
                            ToastHelper.showError("激活引擎失败错误码为:" + activeCode);
                        }

                    }
                });
    }

    private void pullFaceData() {
        // The locally registered IDs are sent as the student id list, and a null or empty result
        // is replaced by a new empty list. The reply supplies both the remove list and the pull
        // list.
        List<String> localFaceIds = FaceServer.getInstance().getRegisteredIds();
        if (localFaceIds == null || localFaceIds.size() == 0) {
            localFaceIds = new ArrayList<>();
        }
        dopost(FaceDataInfo.class, ApiUrls.FACE_DATA, new RequestParams().putParam(ParamKeys.STUDENT_ID_LIST, localFaceIds)
                .putParam(ParamKeys.ORGANIZATION_ID, SessionManager.getInstance().getTeacherInfo().getOrganizationId())
                .putParam(ParamKeys.STAFF_ID, SessionManager.getInstance().getTeacherInfo().getStaffId()), new HttpCallback() {
            @Override
            public void success(Object o) {
                handleFaceData((FaceDataInfo) o);
            }

            public void handleFaceData(FaceDataInfo faceDataInfo) {
                // Each listed face is deleted from the local store by id before the pull request
                // is made.
                if (faceDataInfo.getRemove().size() > 0) {
                    for (RemoveBean id : faceDataInfo.getRemove()) {
                        FaceServer.getInstance().deleteFace(mContext, id.getId());
                    }
                }
                if (!faceDataInfo.getPull().isEmpty()) {
                    // The pull IDs are joined with "," into one STUDENT_IDS parameter for the
                    // student-details request.
                    c httpParams = new c();
                    httpParams.put(ParamKeys.STUDENT_IDS, StringUtils.join(",", faceDataInfo.getPull()));
                    dopostToArryUpParam(new TypeToken<List<StudentDetailsInfo>>() {
                    }, ApiUrls.STUDENT_DETAILS, httpParams, new HttpCallback() {

                        @Override
                        public void success(Object o) {
                            handleStudents((List<StudentDetailsInfo>) o);
                        }

                        @Override
                        public void error(Exception e) {
                            // A failed details request shows its message in a dialog; the run is
                            // not finished from here.
                            showTitleDialog(e.getMessage(), null);

                        }

                        public void handleStudents(List<StudentDetailsInfo> students) {
                            // Starts the chain at the first entry, and uploadStudentFace walks the
                            // rest one by one; an empty list ends the run.
                            uploadStudentFace(students.isEmpty() ? null : students.get(0), students);
                        }
                    });
                } else {
                    // Nothing to pull ends the run at once. With no failures recorded, that means
                    // the success toast and finish.
                    finishRegistration();
                }
            }

            @Override
            public void error(Exception e) {
                // A failed face-data request only shows its message in a dialog.
                showTitleDialog(e.getMessage(), null);
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Only delegates to the superclass; no Glide or Rx work is cancelled here.
        super.onDestroy();
    }

    // A success toast and finish when nothing failed, otherwise the failure dialog.
    private void finishRegistration() {
        // Every failure path in the chain adds to failedStudents, so an empty list means every
        // student registered.
        if (failedStudents.size() == 0) {
            ToastHelper.showSuccess("注册完成");
            finish();
        } else {
            showFailureDialog();
        }
    }

    /**
     * The first dialog shows the failure count. Its positive button dismisses it and finishes the
     * activity. Its negative button opens a second dialog that lists the failed names, and that
     * dialog's button also finishes the activity.
     */
    private void showFailureDialog() {
        new MaterialDialog.Builder(mContext)
                .title("消息")
                .content(failedStudents.size() + "人注册人脸库失败")
                .positiveText("确定")
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                        finish();
                    }
                }).negativeText("查看详情")
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                        new MaterialDialog.Builder(mContext)
                                .title("失败名单")
                                .titleColorRes(R.color.colorPrimaryDark)
                                .itemsColorRes(R.color.main_color)
                                .items(getFailedNames())
                                .content("请到管理平台添加或修改照片")
                                .contentColorRes(R.color.colorPrimaryDark)
                                .positiveText("我知道了")
                                .onPositive(new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                        dialog.dismiss();
                                        finish();
                                    }
                                }).show();
                    }
                }).show();
    }

    /**
     * One name per failure entry, in the order the failures were recorded.
     */
    private List<String> getFailedNames() {
        List<String> names = new ArrayList<>();
        for (StudentDetailsInfo failedStudent : failedStudents) {
            names.add(failedStudent.getRealName());
        }
        return names;
    }


    /**
     * Posts to the same face-data endpoint, with faceIds as the student id list, and saves the
     * reply's update pull list through SessionManager. A failed request is ignored.
     */
    public void applyUpdatePullList() {
        dopost(FaceDataInfo.class, ApiUrls.FACE_DATA, new RequestParams().putParam(ParamKeys.STUDENT_ID_LIST, faceIds)
                .putParam(ParamKeys.ORGANIZATION_ID, SessionManager.getInstance().getTeacherInfo().getOrganizationId())
                .putParam(ParamKeys.STAFF_ID, SessionManager.getInstance().getTeacherInfo().getStaffId()), new HttpCallback() {
            @Override
            public void success(Object o) {
                handleFaceData((FaceDataInfo) o);
            }

            public void handleFaceData(FaceDataInfo faceDataInfo) {
                SessionManager.getInstance().saveFaceVersions(faceDataInfo.getUpdatePullList());
            }

            @Override
            public void error(Exception e) {

            }
        });
    }

}
