/*
 * Runs the camera preview through a face engine, matches tracked faces against the FaceServer
 * store, and signs each matched student in over HTTP. Each frame reaches cameraListener.onPreview,
 * which draws face boxes and asks faceProcessor for a feature for any track whose trackStates
 * entry is missing or 2. FaceLeaveListener receives that feature and calls recognizeFace.
 * recognizeFace searches on a computation thread and sets the track's state on the main thread. A
 * usable match goes through addFaceImage, which sends one sign-in per id; a successful sign-in
 * leads to uploadFace and then uploadStudentPhoto, plays the overlay animation and fills the
 * horizontal list. trackStates and livenessMap are shared by the camera callback, the listener and
 * the Rx callbacks, which is why they are ConcurrentHashMaps; the engine, camera and processor are
 * rebuilt on a camera switch and torn down in release.
 */
package com.renvenia.taltato.a52education.ui.activity;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.Handler;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.TextureView;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.arcsoft.face.ErrorInfo;
import com.arcsoft.face.FaceEngine;
import com.arcsoft.face.FaceFeature;
import com.arcsoft.face.VersionInfo;
import com.coorchice.library.SuperTextView;
import com.renvenia.taltato.a52education.R;
import com.renvenia.taltato.a52education.base.BaseNetActivity;
import com.renvenia.taltato.a52education.bean.SignBean;
import com.renvenia.taltato.a52education.bean.UpFaceImgBean;
import com.renvenia.taltato.a52education.bean.UpStudentImgBean;
import com.renvenia.taltato.a52education.constant.ParamKeys;
import com.renvenia.taltato.a52education.face.lib.FaceRecord;
import com.renvenia.taltato.a52education.face.lib.FaceServer;
import com.renvenia.taltato.a52education.face.model.FaceRectInfo;
import com.renvenia.taltato.a52education.face.model.TrackedFace;
import com.renvenia.taltato.a52education.face.util.FaceConfig;
import com.renvenia.taltato.a52education.face.util.FaceDrawHelper;
import com.renvenia.taltato.a52education.face.util.FaceImageUtils;
import com.renvenia.taltato.a52education.face.callback.FaceListener;
import com.renvenia.taltato.a52education.face.callback.FaceProcessor;
import com.renvenia.taltato.a52education.face.util.camera.CameraCallback;
import com.renvenia.taltato.a52education.face.util.camera.CameraPreview;
import com.renvenia.taltato.a52education.face.widget.FaceRectView;
import com.renvenia.taltato.a52education.net.ApiUrls;
import com.renvenia.taltato.a52education.net.HttpCallback;
import com.renvenia.taltato.a52education.net.RequestParams;
import com.renvenia.taltato.a52education.ui.adapter.UpFaceImgAdapter;
import com.renvenia.taltato.a52education.util.SessionManager;
import com.renvenia.taltato.a52education.widget.RecyclerViewSpacesItemDecoration;
import com.github.florent37.viewanimator.ViewAnimator;
import com.taltato.boke52.user.util.FileUtils;
import com.taltato.boke52.user.util.LogUtils;
import com.taltato.boke52.user.widget.ToastHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class FaceLeaveActivity extends BaseNetActivity {

    /**
     * Intent extra key that start writes and initBundle reads back into signType, which the sign
     * button passes on to HandlerSignTabActivity.
     */
    private static String typeKey = "type_key";

    /**
     * Holds up to ten recent matches, each tagged with its track id; recognizeFace uses this list
     * only when it is non-null, and otherwise takes the sign-in branch.
     */
    private List<FaceRecord> recentFaces;

    public static void start(Context context, String type) {
        context.startActivity(new Intent(context, FaceLeaveActivity.class)
                .putExtra(FaceLeaveActivity.typeKey, type));
    }

    /**
     * The instance built in initView is replaced at once by initEngine, which creates a fresh
     * engine on every call.
     */
    private FaceEngine faceEngine;


    @BindView(R.id.texture_preview)
    TextureView mTexturePreview;
    @BindView(R.id.qie_huan_iv)
    ImageView mQieHuanIv;
    @BindView(R.id.sign_btn)
    SuperTextView mSignBtn;
    @BindView(R.id.face_rect_view)
    FaceRectView mFaceRectView;
    @BindView(R.id.img)
    ImageView mImg;
    @BindView(R.id.animot_img)
    ImageView mAnimoImg;
    @BindView(R.id.face_rv)
    RecyclerView mFaceRv;

    /**
     * Null after release or a camera switch; onResume and onPause call it without a null check.
     */
    private CameraPreview cameraHelper;
    private FaceDrawHelper drawHelper;
    private FaceProcessor faceProcessor;
    private Camera.Size previewSize;

    /**
     * onCameraOpened must run before onPreview, because onPreview uses faceProcessor without a
     * null check and the processor is built only here, from the real preview size.
     */
    CameraCallback cameraListener = new CameraCallback() {
        @Override
        public void onCameraOpened(Camera camera, int cameraId, int displayOrientation, boolean isMirror) {
            previewSize = camera.getParameters().getPreviewSize();
            drawHelper = new FaceDrawHelper(previewSize.width, previewSize.height, mTexturePreview.getWidth(), mTexturePreview.getHeight(), displayOrientation
                    , cameraId, isMirror);
            // The track id counter is restored from FaceConfig so ids keep counting across
            // sessions; release saves it back.
            faceProcessor = new FaceProcessor.FaceProcessorBuilder()
                    .faceEngine(faceEngine)
                    .queueSize(10)
                    .previewSize(previewSize)
                    .faceListener(faceCallback)
                    .currentTrackId(
                            FaceConfig.getTrackId(getApplicationContext())
                    )
                    .build();

        }

        @Override
        public void onPreview(byte[] nv21, Camera camera) {
            // Boxes from the last frame are cleared first, so when result is null the view stays
            // empty for that frame.
            if (mFaceRectView != null) {
                mFaceRectView.clearFaceInfo();
            }
            //处理当前预览帧
            List<TrackedFace> result = faceProcessor.onPreviewFrame(nv21, camera);
            if (result != null && mFaceRectView != null && drawHelper != null) {

                List<FaceRectInfo> faceRectInfos = new ArrayList<>();
                for (int i = 0; i < result.size(); i++) {
                    // The label is the name recognizeFace set through setName, or else the bare
                    // track id; for example, track 5 shows "5" until it is recognized.
                    String trackName = faceProcessor.getName(result.get(i).getTrackId());
                    faceRectInfos.add(new FaceRectInfo(result.get(i).getFaceInfo().getRect(), -1, 0, -1
                            , trackName != null ? trackName : String.valueOf(result.get(i).getTrackId())));
                }
                drawHelper.draw(mFaceRectView, faceRectInfos);

            }

            if (result != null && result.size() > 0 && previewSize != null) {
                for (int i = 0; i < result.size(); i++) {
                    //获取活体信息，判断是否是假人脸过滤
                    if (livenessEnabled) {
                        // Stored only when livenessEnabled is true; FaceLeaveListener reads it to
                        // decide whether to search, retry or reject.
                        livenessMap.put(result.get(i).getTrackId(), result.get(i).getLivenessInfo().getLiveness());
                    }

                    // Track states are: absent for a new track, 0 when a feature has been
                    // requested, 1 when recognised, 2 when a retry is allowed, and 3 when liveness
                    // failed. Only absent or 2 sends a new request, and the state is set to 0
                    // first so the following frames do not request the same track again.
                    if (trackStates.get(result.get(i).getTrackId()) == null || trackStates.get(result.get(i).getTrackId()) == 2) {
                        trackStates.put(result.get(i).getTrackId(), 0);
                        faceProcessor.requestFaceFeature(nv21, result.get(i).getFaceInfo(), previewSize.width, previewSize.height, 2050, result.get(i).getTrackId());
                    }
                }
            }
        }

        @Override
        public void onCameraClosed() {
            Log.i(TAG, "onCameraClosed: ");
        }

        @Override
        public void onCameraError(Exception e) {
            Log.i(TAG, "onCameraError: " + e.getMessage());
        }
    };
    /**
     * Stays -1 until initEngine runs; releaseEngine uninitialises only on MOK and then stores the
     * unInit result, so a second release skips it.
     */
    private int engineCode = -1;

    @Override
    protected void initBundle() {
        signType = getIntent().getStringExtra(typeKey);
    }

    private String signType;
    private UpStudentImgBean studentImg;
    /**
     * Starts at 0, which is CAMERA_FACING_BACK, so the first tap on the switch button moves to the
     * front camera.
     */
    private Integer cameraFacing_ = 0;
    /**
     * While this is false, features go straight to recognizeFace and livenessMap stays empty.
     */
    boolean livenessEnabled = false;

    @Override
    protected void initView(Toolbar toolbar) {
        setToolBarTitle(R.string.face_sign_title);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        // Hides the navigation bar; with the sticky immersive flag it hides again after the user
        // swipes it into view.
        attributes.systemUiVisibility = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        getWindow().setAttributes(attributes);

        faceEngine = new FaceEngine();
        // FaceServer must be initialised before recognizeFace searches it; release frees it.
        FaceServer.getInstance().init(this);
        // The engine is initialised before the camera so that the processor built in
        // onCameraOpened receives a live engine.
        initEngine(null);
        initCamera();
    }

    @Override
    protected void initData() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_face_sign_layout;
    }


    /**
     * Turns on recognition, detection and liveness. A failure only shows a toast, and engineCode
     * keeps the error code so releaseEngine does not call unInit.
     */
    private void initEngine(Context context) {
        faceEngine = new FaceEngine();

        //激活引擎
        engineCode = faceEngine.init(this
                , 0L
                , FaceConfig.getOrientPriority(context)
                , 16, 10
                , FaceEngine.ASF_FACE_RECOGNITION | FaceEngine.ASF_FACE_DETECT | FaceEngine.ASF_LIVENESS);

        VersionInfo version = new VersionInfo();
        faceEngine.getVersion(version);
        Log.i(TAG, "initEngine:  init: " + engineCode + "  version:" + version);

        if (engineCode != ErrorInfo.MOK) {
            Toast.makeText(FaceLeaveActivity.this, getString(R.string.init_failed, engineCode), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Holds every search subscription and every liveness retry timer, so release can cancel all of
     * them together.
     */
    CompositeDisposable compositeDisposable = new CompositeDisposable();

    private void initCamera() {
        final DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);

        cameraHelper = new CameraPreview.CameraPreviewBuilder()
                .metrics(metrics)
                .rotation(getWindowManager().getDefaultDisplay().getRotation())
                .specificCameraId(cameraFacing_ != null ? cameraFacing_ : Camera.CameraInfo.CAMERA_FACING_FRONT)
                .isMirror(false)
                .previewOn(mTexturePreview)
                .cameraListener(cameraListener)
                .build();
        // init opens the camera; the preview itself starts in onResume or after a camera switch.
        cameraHelper.init();

    }

    /**
     * Built when the field is initialised, with this activity as its target, so the builder in
     * onCameraOpened always gets a non-null listener.
     */
    final FaceListener faceCallback = new FaceLeaveListener(this);

    ConcurrentHashMap<Integer, Integer> trackStates = new ConcurrentHashMap<>();
    ConcurrentHashMap<Integer, Integer> livenessMap = new ConcurrentHashMap<>();

    /**
     * A null search result is raised as an error, and onError sets state 2, so the track is
     * searched again on a later frame.
     */
    void recognizeFace(final FaceFeature faceFeature, final Integer requestId, final byte[] nv21, final Camera.Size previewSize) {
        Observable.create(new ObservableOnSubscribe<FaceRecord>() {
            @Override
            public void subscribe(ObservableEmitter<FaceRecord> emitter) {
                FaceRecord faceSearchRes = FaceServer.getInstance().search(faceFeature);
                if (faceSearchRes == null) {
                    emitter.onError(null);
                } else {
                    emitter.onNext(faceSearchRes);
                }
            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.computation())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Observer<FaceRecord>() {
                    @Override
                    public void onSubscribe(io.reactivex.disposables.Disposable d) {
                        // Every search is also held in compositeDisposable, so release disposes
                        // those still running.
                        disposable = d;
                        compositeDisposable.add(d);
                    }

                    @Override
                    public void onNext(FaceRecord faceInfo) {
                        // There are four outcomes: a match above 0.7 with recentFaces set is state
                        // 1; a match above 0.7 without recentFaces starts a sign-in; a weaker
                        // match is labelled a visitor; no user name is labelled unregistered. All
                        // except the first set state 2.
                        if (faceInfo != null && faceInfo.getUserName() != null) {
                            // The comparison is strict, so a similarity of exactly 0.7 counts as a
                            // visitor.
                            if (faceInfo.getSimilar() > 0.7f) {
                                if (recentFaces != null) {
                                    boolean find = false;
                                    for (FaceRecord faceIn : recentFaces) {
                                        if (faceIn.getTrackId() == requestId) {
                                            find = true;
                                            break;
                                        }
                                    }
                                    //添加记录并缓存
                                    if (!find) {
                                        // Keeps the cache at ten entries by dropping the oldest
                                        // one, at index 0.
                                        if (recentFaces.size() >= 10) {
                                            recentFaces.remove(0);
                                        }
                                        faceInfo.setTrackId(requestId);
                                        recentFaces.add(faceInfo);
                                    }
                                    // State 1 stops all further feature requests for this track.
                                    trackStates.put(requestId, 1);
                                    faceProcessor.setName(requestId, faceInfo.getUserName());
                                } else {
                                    // State 2 lets the track be searched again, but addFaceImage
                                    // ignores ids that are already listed, so repeats do not send
                                    // the sign-in again.
                                    trackStates.put(requestId, 2);
                                    String userName = faceInfo.getUserName();
                                    // The user name is split at the first underscore: "ab_cd"
                                    // gives id "ab" and name "cd". With no underscore, indexOf
                                    // returns -1 and both id and name become the whole string.
                                    String id = userName.split("_")[0];
                                    String name = userName.substring(userName.indexOf("_")+1,userName.length());
                                    faceProcessor.setName(requestId, name);
                                    addFaceImage(name,id,nv21,previewSize);
                                }
                            } else {
                                trackStates.put(requestId, 2);
                                faceProcessor.setName(requestId, "VISITOR " + String.valueOf(requestId));
                            }
                        } else {
                            trackStates.put(requestId, 2);
                            faceProcessor.setName(requestId, "未注册");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        trackStates.put(requestId, 2);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    private List<UpFaceImgBean> faceImgs = new CopyOnWriteArrayList<>();
    private UpFaceImgAdapter faceAdapter;

    /**
     * The first face is also shown in mImg and marked isFirst, so a successful sign-in builds the
     * list. Later faces are added only when their id is not yet in faceImgs. Each bean is added
     * before its request, so repeat sightings of the same id are skipped while the request is
     * pending, and a failed sign-in removes the bean again.
     */
    private void addFaceImage(String name, String id, byte[] nv21, Camera.Size previewSize) {

        if (faceImgs.isEmpty()){
            Bitmap bitmap = FaceImageUtils.toBitmap(nv21, previewSize);
            mImg.setImageBitmap(bitmap);

            UpFaceImgBean faceImgBean = new UpFaceImgBean(FaceImageUtils.toBitmap(nv21,previewSize),name,id,true);
            faceImgs.add(faceImgBean);
            signIn(faceImgBean,true);
        }else if (isNewFace(id)){
            UpFaceImgBean faceImgBean = new UpFaceImgBean(FaceImageUtils.toBitmap(nv21,previewSize),name,id,true);
            faceImgs.add(faceImgBean);

            signIn(faceImgBean,false);
        }
    }

    private void setupFaceList(){
        // The adapter shares the faceImgs list, so later additions only need a notify call.
        faceAdapter = new UpFaceImgAdapter(R.layout.item_up_face_img_layout,faceImgs);
        LinearLayoutManager layoutManager = new LinearLayoutManager(FaceLeaveActivity.this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mFaceRv.setLayoutManager(layoutManager);
        mFaceRv.setItemAnimator(new DefaultItemAnimator());
        HashMap<String,Integer> map = new HashMap<>();
        map.put("right_decoration",15);
        mFaceRv.addItemDecoration(new RecyclerViewSpacesItemDecoration(map));
        mFaceRv.setAdapter(faceAdapter);
    }

    private io.reactivex.disposables.Disposable disposable;
    /**
     * Reused for every request and cleared each time, so each sign-in carries exactly one student.
     */
    ArrayList<SignBean> signBeans = new ArrayList<>();

    private void showAnimation(Bitmap bitmap) {
        mAnimoImg.setVisibility(View.VISIBLE);
        mAnimoImg.setImageBitmap(bitmap);
        ViewAnimator.animate(mAnimoImg)
                .f(1,0)
                .b(0,800)
                .c(1,0)
                .a(2000)
                .c();

        // Hides the overlay 2000 ms after it is shown.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mAnimoImg.setVisibility(View.GONE);
            }
        },2000);
    }
    /**
     * 签到请求
     */
    private void signIn(final UpFaceImgBean faceImgBean, final boolean isFirst) {
        LogUtils.log(faceImgBean.getId());
        signBeans.clear();
        // The first field is always empty; only the student id varies.
        signBeans.add(new SignBean("",faceImgBean.getId()));
        // Sign-in type and locale are both the fixed value ORGANIZATIONDOOR; the class, staff and
        // organisation ids come from SessionManager.
        dopost(String.class, ApiUrls.SIGN_IN
                , new RequestParams()
                        .putParam(ParamKeys.CLASS_ID, SessionManager.getInstance().getClassId2())
                        .putParam(ParamKeys.SIGN_IN_TYPE, "ORGANIZATIONDOOR")
                        .putParam(ParamKeys.SIGN_IN_LOCALE, "ORGANIZATIONDOOR")
                        .putParam(ParamKeys.STAFF_ID, SessionManager.getInstance().getTeacherInfo().getStaffId())
                        .putParam(ParamKeys.ORGANIZATION_ID, SessionManager.getInstance().getTeacherInfo().getOrganizationId())
                        .putParam(ParamKeys.STUDENT_LIST, signBeans)
                , new HttpCallback<String>() {
                    @Override
                    public void success(String stringStatusModel) {
                        uploadFace(faceImgBean);
                        showAnimation(faceImgBean.getBitmap());
                        // The list is created on the first success. Later faces, already in
                        // faceImgs (the adapter's list), are announced to the adapter, or the list
                        // is built if it was never created.
                        if (isFirst){
                            // When isFirst is true the list is built fresh; it already contains
                            // this bean because addFaceImage added it before the request.
                            setupFaceList();
                        }else {
                            if (faceAdapter == null){
                                setupFaceList();
                            }else {
                                faceAdapter.notifyItemInserted(faceImgs.indexOf(faceImgBean));
                            }
                        }
                    }

                    @Override
                    public void error(Exception throwable) {
                        ToastHelper.show(faceImgBean.getName() + "签到失败,"+ throwable.getMessage());
                        // Removing the bean lets the same student be detected and signed in again.
                        removeFace(faceImgBean.getId());
                    }
                });
    }

    private void uploadFace(UpFaceImgBean faceImgBean ) {
        // The bitmap is written to a file named after the student; both callbacks delete that
        // file.
        final File file = FileUtils.saveBitmap(faceImgBean.getBitmap(), faceImgBean.getName());
        com.b.a.i.c httpParams = new com.b.a.i.c();
        httpParams.put(ParamKeys.ID, faceImgBean.getId());
        httpParams.put(ParamKeys.IMAGE_FILE, file);
        dopostHttpParam(UpStudentImgBean.class, ApiUrls.UPLOAD_IMAGE, httpParams, new HttpCallback<UpStudentImgBean>() {
            @Override
            public void success(UpStudentImgBean studentImg) {
                FaceLeaveActivity.this.studentImg = studentImg;
                FileUtils.deleteFile(file);
                LogUtils.log("upphoto", "成功" + studentImg.getUrl());
                // This is the second step, which links the uploaded image URL to the student id.
                uploadStudentPhoto(studentImg);
            }

            @Override
            public void error(Exception throwable) {
                FileUtils.deleteFile(file);
                LogUtils.log("upphoto", "失败");
            }
        });
    }

    private void uploadStudentPhoto(UpStudentImgBean studentImg) {
        com.b.a.i.c httpParams = new com.b.a.i.c();
        httpParams.put("studentId", studentImg.getId());
        httpParams.put("url", studentImg.getUrl());
        dopostHttpParam(Object.class, ApiUrls.UPDATE_STUDENT_PHOTO, httpParams, new HttpCallback<Object>() {
            @Override
            public void success(Object o) {
                LogUtils.log("upphoto学生照片上传成功");
            }

            @Override
            public void error(Exception throwable) {

                LogUtils.log("upphoto学生照片上传失败");
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Releases the camera, engine and subscriptions before the superclass tears the activity
        // down.
        release();
        super.onDestroy();
    }

    private void releaseEngine() {
        if (engineCode == ErrorInfo.MOK) {
            engineCode = faceEngine.unInit();
            Log.i(TAG, "unInitEngine: " + engineCode);
        }

    }

    /**
     * Linear search by id; used only for faces after the first.
     */
    public boolean isNewFace(String userId){
        for (UpFaceImgBean bean : faceImgs){
            if (bean.getId().equals(userId)){
                return false;
            }
        }
        return true;
    }

    /**
     * faceImgs is a CopyOnWriteArrayList, so the loop walks a snapshot and removing during it does
     * not throw; every entry with the id is removed.
     */
    public void removeFace(String userId){
        for (UpFaceImgBean bean : faceImgs){
            if (bean.getId().equals(userId)){
                faceImgs.remove(bean);
            }
        }
    }

    @OnClick({R.id.qie_huan_iv, R.id.sign_btn})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.qie_huan_iv:
                // The camera is released first so no frame reaches the old processor while the
                // engine is being torn down.
                if (cameraHelper != null) {
                    cameraHelper.release();
                    cameraHelper = null;
                }
                // The old processor stops, and the engine is released under its lock, as release
                // does, so no feature task runs on the dead engine.
                if (faceProcessor != null) {
                    faceProcessor.release();
                    synchronized (faceProcessor) {
                        releaseEngine();
                    }
                } else {
                    releaseEngine();
                }
                // After initCamera, stop then start begins the preview on the new camera; its
                // onCameraOpened builds a new processor against the new engine.
                if (cameraFacing_ == Camera.CameraInfo.CAMERA_FACING_BACK) {
                    cameraFacing_ = Camera.CameraInfo.CAMERA_FACING_FRONT;
                    initEngine(this);
                    initCamera();
                    cameraHelper.stop();
                    cameraHelper.start();
                } else {
                    cameraFacing_ = Camera.CameraInfo.CAMERA_FACING_BACK;
                    initEngine(null);
                    initCamera();
                    cameraHelper.stop();
                    cameraHelper.start();
                }
                break;
            case R.id.sign_btn:
                // Opens HandlerSignTabActivity with the same sign type this screen was started
                // with.
                HandlerSignTabActivity.start(mContext,signType);
                break;

        }
    }

    @Override
    protected void onResume() {

        // The preview runs only while the activity is resumed; onPause stops it.
        cameraHelper.start();
        super.onResume();
    }

    @Override
    protected void onPause() {

        cameraHelper.stop();
        super.onPause();
    }

    /**
     * 释放引擎
     */
    private void release() {
        // Teardown order is: camera first so no more frames arrive; then the engine under the
        // processor's lock; then the track id is saved and the processor released; then
        // subscriptions; then FaceServer.
        if (cameraHelper != null) {
            cameraHelper.release();
            cameraHelper = null;
        }
        if (faceProcessor != null) {
            synchronized (faceProcessor) {
                releaseEngine();
            }
            FaceConfig.saveTrackId(this, faceProcessor.getCurrentTrackId());
            faceProcessor.release();
        } else {
            releaseEngine();
        }



        if (compositeDisposable != null) {
            // Disposing cancels pending searches and liveness retry timers, so none of them calls
            // back into the activity after release.
            compositeDisposable.dispose();
            compositeDisposable.clear();
        }
        if (disposable != null) {
            // Holds the most recent search, which compositeDisposable already covers as well.
            disposable.dispose();
        }
        FaceServer.getInstance().release();
    }
}
