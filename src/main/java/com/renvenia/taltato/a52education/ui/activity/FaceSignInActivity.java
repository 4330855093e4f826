/*
 * Runs a camera-based face sign-in screen. Each preview frame goes through a face processor that
 * tracks faces, the screen draws a labelled box for each tracked face, and faces not yet handled
 * get a feature request whose result is searched in the face library on a computation thread. A
 * match above 0.8 similarity is split into an id and a name and signed in through a network
 * request, once per id: signingIds blocks it while the request is pending and upFaceImgs blocks it
 * after a success. A success then saves the frame, uploads it, posts the returned photo url to an
 * endpoint chosen by the session's sign time type, adds the face to a horizontal list and flashes
 * it over the preview. faceStates gates the per-track work: 0 while a request or search runs, 1
 * when cached among recent faces, 2 when the track may be requested again, and 3 after failed
 * liveness.
 */
package com.renvenia.taltato.a52education.ui.activity;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.os.Handler;
import android.support.annotation.Nullable;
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
import com.arcsoft.face.LivenessInfo;
import com.arcsoft.face.VersionInfo;
import com.coorchice.library.SuperTextView;
import com.renvenia.taltato.a52education.R;
import com.renvenia.taltato.a52education.base.BaseNetActivity;
import com.renvenia.taltato.a52education.bean.SignBean;
import com.renvenia.taltato.a52education.bean.UpFaceImgBean;
import com.renvenia.taltato.a52education.bean.UpStudentImgBean;
import com.renvenia.taltato.a52education.constant.ParamKeys;
import com.renvenia.taltato.a52education.net.ApiUrls;
import com.renvenia.taltato.a52education.net.HttpCallback;
import com.renvenia.taltato.a52education.net.RequestParams;
import com.renvenia.taltato.a52education.face.lib.FaceRecord;
import com.renvenia.taltato.a52education.face.lib.FaceServer;
import com.renvenia.taltato.a52education.face.model.FaceRectInfo;
import com.renvenia.taltato.a52education.face.model.TrackedFace;
import com.renvenia.taltato.a52education.face.util.FaceConfig;
import com.renvenia.taltato.a52education.face.util.FaceDrawHelper;
import com.renvenia.taltato.a52education.face.util.FaceImageUtils;
import com.renvenia.taltato.a52education.face.util.camera.CameraCallback;
import com.renvenia.taltato.a52education.face.util.camera.CameraPreview;
import com.renvenia.taltato.a52education.face.callback.FaceListener;
import com.renvenia.taltato.a52education.face.callback.FaceProcessor;
import com.renvenia.taltato.a52education.face.widget.FaceRectView;
import com.renvenia.taltato.a52education.ui.adapter.UpFaceImgAdapter;
import com.renvenia.taltato.a52education.util.SessionManager;
import com.renvenia.taltato.a52education.widget.RecyclerViewSpacesItemDecoration;
import com.github.florent37.viewanimator.ViewAnimator;
import com.taltato.boke52.user.util.FileUtils;
import com.taltato.boke52.user.util.LogUtils;
import com.taltato.boke52.user.widget.ToastHelper;
import com.b.a.i.c;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

/**
 * TAG, mContext, dopost and dopostHttpParam are inherited from the base activity, which also binds
 * the annotated view fields.
 */
public class FaceSignInActivity extends BaseNetActivity {

    /**
     * Intent extra key under which start stores the sign-in locale type that initBundle reads back
     * into signType.
     */
    private static String typeKey = "type_key";

    @BindView(R.id.face_rv)
    RecyclerView mFaceRv;
    @BindView(R.id.sign_btn)
    SuperTextView mSignBtn;
    @BindView(R.id.animot_img)
    ImageView mAnimoImg;



    /**
     * Engine the processor works on; initEngine replaces it on each camera switch, and it is
     * uninitialized only when engineCode is MOK.
     */
    private FaceEngine faceEngine;
    private CameraPreview cameraPreview;
    private FaceProcessor faceProcessor;
    /**
     * Set when the camera opens; onPreview makes no feature requests while it is still null.
     */
    private Camera.Size previewSize;
    private FaceDrawHelper faceRectDrawer;
    /**
     * Flipped on each camera switch; when true, frames are turned 180 degrees before upload.
     */
    private boolean useFrontCamera = false;
      @BindView(R.id.texture_preview)
       TextureView mTexturePreview;
    @BindView(R.id.face_rect_view)
    FaceRectView mFaceRectView;
        @BindView(R.id.qie_huan_iv)
        ImageView mQieHuanIv;
    @BindView(R.id.img)
    ImageView mImg;
    /**
     * Camera id handed to the preview builder; starts at the back camera and alternates on each
     * switch.
     */
    private   Integer cameraFacing = Camera.CameraInfo.CAMERA_FACING_BACK;




    /**
     * 是否开启活体检测
     */
    boolean liveDetect = false;

    /**
     * FaceEngine初始化返回状态码
     */
    private int engineCode = -1;
    /**
     * 当前帧出现过的人脸和标记框状态
     */

    ConcurrentHashMap<Integer, Integer> faceStates = new ConcurrentHashMap<>();
    /**
     * Latest liveness value per track id, filled from frames only while liveDetect is on and read
     * by faceCallback.
     */
    ConcurrentHashMap<Integer, Integer> livenessScores = new ConcurrentHashMap<>();
    /**
     * Holds searches and liveness retry timers so releaseResources can dispose them; once
     * disposed, anything added later is disposed at once.
     */
    CompositeDisposable compositeDisposable = new CompositeDisposable();
    /**
     * Request body reused for every sign-in, refilled with a single student before each post.
     */
    ArrayList<SignBean> signBeans = new ArrayList<>();

    /**
     * 识别成功的人
     */
    private List<FaceRecord> recentFaces;
    /**
     * Keeps the result of the most recent face image upload.
     */
    private UpStudentImgBean studentImg;
    private String signType;
    private UpFaceImgAdapter faceAdapter;
    /**
     * Subscription of the most recent search, disposed again in releaseResources.
     */
    private Disposable  disposable;

    /**
     * Students signed in on this screen; it backs the list adapter and is what isNewFace checks.
     * Copy-on-write lets isNewFace iterate while entries are added.
     */
    private List<UpFaceImgBean> upFaceImgs = new CopyOnWriteArrayList<>();
    /** Ids whose sign-in request is on its way; later frames of them are not signed in again. */
    private Set<String> signingIds = new HashSet<>();
    @Override
    protected void initBundle() {
        signType = getIntent().getStringExtra(typeKey);
    }

    @Override
    protected void initView(Toolbar mToolbar) {
        setToolBarTitle(R.string.face_sign_title);
        // Keeps the screen on while the camera runs and hides the navigation bar in sticky
        // immersive mode.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        WindowManager.LayoutParams attr = getWindow().getAttributes();


        attr.systemUiVisibility = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;

        getWindow().setAttributes(attr);






        faceEngine = new FaceEngine();





        // Prepares the face library that recognizeFace searches; releaseResources releases it.
        FaceServer.getInstance().init(FaceSignInActivity.this);




        // initEngine runs first so faceEngine already holds the new engine when onCameraOpened
        // builds the processor from it.
        initEngine(null);

        initPreview();

    }


    @Override
    protected void initData() {




    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_face_sign_layout;
    }


    /**
     * Opens this screen with the given locale type, later sent with sign-in and photo requests.
     */
    public static void start(Context context,String type){
        context.startActivity(new Intent(context,FaceSignInActivity.class).putExtra(typeKey,type));
    }


    /**
     * Creates a new engine with recognition, detection and liveness enabled and stores its init
     * status in engineCode. A failed init is only reported with a toast, and unInitEngine then
     * skips it. The orientation setting comes from FaceConfig with the given context, which may be
     * null.
     */
    private void initEngine(Context context) {
        faceEngine = new FaceEngine();
        engineCode = faceEngine.init(this, 0L, FaceConfig.getOrientPriority(context),
                16, 10, FaceEngine.ASF_FACE_RECOGNITION | FaceEngine.ASF_FACE_DETECT | FaceEngine.ASF_LIVENESS);
        VersionInfo versionInfo = new VersionInfo();
        faceEngine.getVersion(versionInfo);
        Log.i(TAG, "initEngine:  init: " + engineCode + "  version:" + versionInfo);
        if (engineCode != ErrorInfo.MOK) {
            Toast.makeText(this, getString(R.string.init_failed, engineCode), Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Builds an unmirrored preview on the texture view for cameraFacing, or the front camera if it
     * is null, using the display metrics and rotation, and routes camera events to cameraCallback.
     */
    private  void initPreview(){
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        cameraPreview = new CameraPreview.CameraPreviewBuilder()
                .metrics(dm)
                        .rotation(getWindowManager().getDefaultDisplay().getRotation())
                        .specificCameraId(cameraFacing!=null?cameraFacing:Camera.CameraInfo.CAMERA_FACING_FRONT)
                        .isMirror(false)
                        .previewOn(mTexturePreview)
                        .cameraListener(cameraCallback)
                        .build();
        cameraPreview.init();
    }

    /**
     * Searches the face library for the feature off the main thread and handles the result on the
     * main thread. Each outcome writes faceStates for the track: 1 only when the match is cached
     * in recentFaces, otherwise 2, so later frames may request again. The frame and preview size
     * are passed along so a signed-in face can be snapshotted.
     */
    private void recognizeFace(final FaceFeature frFace, final Integer faceId, final byte[] nv21, final Camera.Size previewSize) {
        Observable.create(new ObservableOnSubscribe<FaceRecord>() {
            @Override
            public void subscribe(ObservableEmitter<FaceRecord> emitter) {

                //在特征库中搜索
                FaceRecord faceRecord = FaceServer.getInstance().search(frFace);

                if (faceRecord == null) {


                    // A null search result ends the stream through onError, which sets state 2 so
                    // the track is retried on a later frame.
                    emitter.onError(null);
                } else {
                    emitter.onNext(faceRecord);
                }
            }
        }).subscribeOn(Schedulers.computation()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<FaceRecord>() {
            @Override
            public void onSubscribe(Disposable d) {
                // Every search is also held in compositeDisposable, so releaseResources disposes
                // those still running.
                disposable = d;
                compositeDisposable.add(d);

            }

            @Override
            public void onNext(FaceRecord faceRecord) {

                //搜索到的人脸
                if (faceRecord != null && faceRecord.getUserName() != null) {
                    // Only matches above 0.8 are treated as the stored person: 0.85 goes on to
                    // sign-in, while exactly 0.8 is labelled as a visitor.
                    if (faceRecord.getSimilar() > 0.8F) {
                        // When a recent-face list exists, the match is cached with state 1 and the
                        // method returns without signing in; otherwise it falls through to the
                        // sign-in path.
                        if (recentFaces != null) {
                            //缓存识别结果
                            boolean isAdded = false;
                            for (FaceRecord it : recentFaces) {
                                if (it.getTrackId() == faceId) {
                                    isAdded = true;
                                    break;
                                }
                            }
                            if (!isAdded) {
                                // Keeps at most 10 cached matches by dropping the oldest before
                                // adding; a track already cached is not added twice.
                                if (recentFaces.size() >= 10) {
                                    recentFaces.remove(0);
                                }
                                faceRecord.setTrackId(faceId);
                                recentFaces.add(faceRecord);
                            }
                            faceStates.put(faceId, 1);
                            //现在相似度够了 设置名字

                            faceProcessor.setName(faceId, faceRecord.getUserName());

                            return;
                        }

                        // State 2 lets later frames of this track request features again; repeat
                        // sign-ins are stopped in addFaceBean instead.
                        faceStates.put(faceId, 2);
                        // 用户名格式为 "id_姓名"
                        String userName = faceRecord.getUserName();
                        // For a stored name "1024_Tom", id is "1024" and the label is "Tom". With
                        // no underscore, both become the whole string, since indexOf returns -1
                        // and substring then starts at 0.
                        String id = userName.split("_")[0];
                        String name = userName.substring(userName.indexOf("_") + 1, userName.length());
                        faceProcessor.setName(faceId, name);
                        addFaceBean(name, id, nv21, previewSize);

                    } else {
                        // Matched below the threshold, so the box is labelled with the track id,
                        // e.g. track 7 shows "VISITOR 7".
                        faceStates.put(faceId, 2);
                        //添加显示人员时，保存其trackId
                        faceProcessor.setName(faceId, "VISITOR " + faceId);
                    }
                } else {
                    // A record without a user name gets the unregistered label and may be
                    // requested again.
                    faceStates.put(faceId, 2);
                    faceProcessor.setName(faceId, "未注册");
                }
            }

            @Override
            public void onError(Throwable e) {
                // No match or a failed search sets 2, so onPreview requests features for this
                // track again.
                faceStates.put(faceId, 2);
            }

            @Override
            public void onComplete() {

            }
        });

    }


    CameraCallback cameraCallback = new CameraCallback() {
        @Override
        public void onCameraOpened(Camera camera, int cameraId, int displayOrientation, boolean isMirror) {
            // Each opening, including after a camera switch, builds a new drawer sized from the
            // preview and the view, and a new processor over the current engine. Track ids
            // continue from the value FaceConfig stored.
            previewSize = camera.getParameters().getPreviewSize();
            faceRectDrawer = new FaceDrawHelper(previewSize.width, previewSize.height,
                    mTexturePreview.getWidth(), mTexturePreview.getHeight(), displayOrientation
                    , cameraId, isMirror);
            faceProcessor = new FaceProcessor.FaceProcessorBuilder()
                    .faceEngine(faceEngine)
                    .queueSize(10)
                    .previewSize(previewSize)
                    .faceListener(faceCallback)
                    .currentTrackId(FaceConfig.getTrackId(getApplicationContext()))
                    .build();

        }

        @Override
        public void onPreview(byte[] nv21, Camera camera) {
            // The overlay is cleared on every frame, so a box disappears as soon as its face stops
            // being tracked.
            if (mFaceRectView != null) {
                mFaceRectView.clearFaceInfo();
            }

            // Runs detection and tracking on this frame; frames are expected only after
            // onCameraOpened has set faceProcessor.
            List<TrackedFace> trackedFaceList = faceProcessor.onPreviewFrame(nv21, camera);

            ///////////画框
            if (trackedFaceList != null && mFaceRectView != null && faceRectDrawer != null) {
                List<FaceRectInfo> drawInfoList = new ArrayList<>();


                for (int i = 0; i < trackedFaceList.size(); i++) {
                    final FaceRectInfo faceRectInfo;
                    // A box shows the label set by recognizeFace, or the bare track id until one
                    // exists.
                    String realName = faceProcessor.getName(trackedFaceList.get(i).getTrackId());
                    if (realName == null) {

                        realName = String.valueOf(trackedFaceList.get(i).getTrackId());
                    }
                    faceRectInfo = new FaceRectInfo(trackedFaceList.get(i).getFaceInfo().getRect(),
                            -1, 0, -1, realName);


                    drawInfoList.add(faceRectInfo);
                }
                faceRectDrawer.draw(mFaceRectView,drawInfoList);

            }


            if (trackedFaceList != null && trackedFaceList.size() > 0 && previewSize != null) {


                for (int i = 0; i < trackedFaceList.size(); i++) {
                    if (liveDetect) {
                        livenessScores.put(trackedFaceList.get(i).getTrackId(), trackedFaceList.get(i).getLivenessInfo().getLiveness());
                    }

                    // Features are requested only for tracks with no state or state 2. Setting 0
                    // at once keeps later frames from stacking requests while one is pending, and
                    // tracks in state 1 or 3 are never requested again.
                    if ((faceStates.get(trackedFaceList.get(i).getTrackId()) == null || faceStates.get(trackedFaceList.get(i)
                            .getTrackId()) == 2)) {
                        faceStates.put(trackedFaceList.get(i).getTrackId(), 0);

                        //把nv21和facerect传到该方法上
                        faceProcessor.requestFaceFeature(nv21, trackedFaceList.get(i).getFaceInfo(), previewSize.width, previewSize.height, FaceEngine.CP_PAF_NV21,
                                trackedFaceList.get(i).getTrackId());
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
     * Assigned in an instance initializer and kept final; receives feature results from the
     * processor.
     */
    final FaceListener faceCallback;

    {
        faceCallback = new FaceListener() {
            @Override
            public void onError(Exception e) {
                Log.e(TAG, "onFail: " + e.getMessage() );
            }

            @Override
            public void onFaceResult(@Nullable final FaceFeature mFaceFeature, final Integer faceId, final byte[] nv21,
                                     final Camera.Size previewSize) {
                // A null feature sets state 2 so the track is retried on a later frame.
                if (mFaceFeature != null) {
                    // With liveness off, every feature goes to recognition. With it on, only ALIVE
                    // scores pass, an unknown score of -1 is checked again after 50 ms, and any
                    // other score sets state 3, which onPreview never requests again.
                    if (!liveDetect) {
                        recognizeFace(mFaceFeature, faceId, nv21, previewSize);
                    } else if (livenessScores.get(faceId) != null  && livenessScores.get(faceId) == LivenessInfo.ALIVE) {
                        //需要活体通过才进行识别
                        recognizeFace(mFaceFeature, faceId, nv21, previewSize);
                    } else if (livenessScores.get(faceId) != null  && livenessScores.get(faceId) == -1) {
                        //活体结果未知时延迟50ms再处理一次
                        compositeDisposable.add(Observable.timer(50L, TimeUnit.MILLISECONDS)
                                .subscribe(new Consumer<Long>() {
                                    @Override
                                    public void accept(Long aLong) {
                                        onFaceResult(mFaceFeature, faceId, nv21, previewSize);
                                    }
                                }));
                    } else {
                        faceStates.put(faceId, 3);
                    }
                } else {
                    faceStates.put(faceId, 2);
                }
            }
        };
    }




    /**
     * Called after a confident match; the bitmap is built only when the id passes both checks
     * below.
     */
    private void addFaceBean(String name,String id, byte[] nv21, Camera.Size previewSize) {



        // Faces are submitted only if their id isn't already in upFaceImgs nor on its way. A face
        // enters upFaceImgs once it is signed in, so a refused face may be matched again.
        if (isNewFace(id) && signingIds.add(id)){
            // Converts the NV21 frame at the preview size into the bitmap that is listed, flashed
            // and uploaded.
            UpFaceImgBean upFaceImgBean = new UpFaceImgBean(FaceImageUtils.toBitmap(nv21,previewSize), name,id,true);
            submitSignIn(upFaceImgBean);
        }
    }

    /**
     * Built on the first successful sign-in; the adapter is given upFaceImgs itself, and the list
     * scrolls horizontally.
     */
    private void initFaceList(){



        faceAdapter = new UpFaceImgAdapter(R.layout.item_up_face_img_layout,upFaceImgs);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(FaceSignInActivity.this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mFaceRv.setLayoutManager(linearLayoutManager);
        mFaceRv.setItemAnimator(new DefaultItemAnimator());

        // One spacing value, 15, is passed to the item decoration under the right_decoration key.
        HashMap<String,Integer> map = new HashMap<>();
        map.put("right_decoration",15);

        mFaceRv.addItemDecoration(new RecyclerViewSpacesItemDecoration(map));


        mFaceRv.setAdapter(faceAdapter);
    }

    /**
     * Shows the signed-in frame over the preview with an animation and hides it again after 2000
     * ms.
     */
    private void showFlashFrame(Bitmap bmp){
        mAnimoImg.setVisibility(View.VISIBLE);
        mAnimoImg.setImageBitmap(bmp);

        ViewAnimator
                .animate(mAnimoImg)
                .f(1,0)
                .b(0,800)
                .c(1, 0)
                .a(2000)
                .c();

        // Hides the image 2000 ms later; the null check skips this when the view reference is
        // gone.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mAnimoImg!=null) {
                    mAnimoImg.setVisibility(View.GONE);

                }
            }
        },2000);


    }

    /**
     * Posts one student's sign-in. The endpoint follows the session's sign time type 0, 1 or 2,
     * and any other value leaves the url empty. Both outcomes clear the pending mark, so only a
     * success blocks later attempts.
     */
    private void submitSignIn(final  UpFaceImgBean bean){

        LogUtils.log(bean.getId());

        // Cleared first so each request carries only this student.
        signBeans.clear();

        signBeans.add(new SignBean("",bean.getId()));

        String url = "";

        switch (SessionManager.getInstance().getSignTimeType()){
            case 0:
                url = ApiUrls.SIGN_IN_TIME_0;
                break;
            case 1:
                url = ApiUrls.SIGN_IN_TIME_1;
                break;
            case 2:
                url = ApiUrls.SIGN_IN_TIME_2;
                break;
                default:break;
        }

        dopost(String.class, url, new RequestParams()
                        .putParam(ParamKeys.CLASS_ID, SessionManager.getInstance().getClassId2())
                        .putParam(ParamKeys.SIGN_IN_TYPE, "AFTERNOON_SIGN_IN")
                        .putParam(ParamKeys.SIGN_IN_LOCALE, signType)
                        .putParam(ParamKeys.STAFF_ID, SessionManager.getInstance().getTeacherInfo().getStaffId())
                        .putParam(ParamKeys.ORGANIZATION_ID, SessionManager.getInstance().getTeacherInfo().getOrganizationId())
                        .putParam(ParamKeys.STUDENT_LIST, signBeans)

                , new HttpCallback() {
                    @Override
                    public void success(Object o) {
                        // The pending mark is dropped here; from now on the id is blocked by its
                        // entry in upFaceImgs, added below.
                        signingIds.remove(bean.getId());
                        uploadFaceImage(bean);
                        showFlashFrame(bean.getBitmap());
                        // The first success builds the adapter over upFaceImgs, and later ones
                        // add to it.
                        if (faceAdapter==null){
                            upFaceImgs.add(bean);
                            initFaceList();
                        }else {
                            faceAdapter.addData(bean);
                            // Scrolls to the new last item; with 3 items that is position 2.
                            int position = faceAdapter.getItemCount()-1;
                            mFaceRv.smoothScrollToPosition(position);
                        }
                    }

                    @Override
                    public void error(Exception e) {
                        // Clearing the pending mark on failure lets the next matching frame try
                        // this student again.
                        signingIds.remove(bean.getId());
                        ToastHelper.show(bean.getName() + "签到失败,"+e.getMessage());

                    }
                });
    }


    /**
     * Returns a new bitmap of the same size turned 180 degrees, with filtering on.
     */
    public Bitmap rotateBitmap(Bitmap bm ) {
        //旋转图片 动作
        Matrix matrix = new Matrix();
        matrix.setRotate(180);
        // 创建新的图片
        Bitmap resizedBitmap = Bitmap.createBitmap(bm, 0, 0,
                bm.getWidth(), bm.getHeight(), matrix, true);
        return resizedBitmap;
    }
    /**
     * Saves the bitmap to a file named after the student, rotated first when the front camera is
     * in use, then posts the id and the file. Either response deletes the file, and a success
     * passes the returned id and url to uploadStudentPhoto.
     */
    private void uploadFaceImage(UpFaceImgBean bean) {

        File imageFile = null;

        if (useFrontCamera){
            imageFile = FileUtils.saveBitmap(rotateBitmap(bean.getBitmap()),bean.getName());
        }else {
            imageFile = FileUtils.saveBitmap(bean.getBitmap(),bean.getName());
        }




        // A final copy so both callbacks can delete the file.
        final File finalImageFile = imageFile;


        c file = new c();


        file.put(ParamKeys.ID, bean.getId(),new boolean[0]);

        file.put(ParamKeys.IMAGE_FILE,finalImageFile);

        dopostHttpParam(UpStudentImgBean.class, ApiUrls.UPLOAD_FACE_IMG, file, new HttpCallback() {
            @Override
            public void success(Object o) {
                UpStudentImgBean data = (UpStudentImgBean) o;

                studentImg = data;



                FileUtils.deleteFile(finalImageFile);

                LogUtils.log("upphoto","成功"+ data.getUrl());

                uploadStudentPhoto(data);
            }

            @Override
            public void error(Exception e) {
                FileUtils.deleteFile(finalImageFile);
                LogUtils.log("upphoto","失败");

            }
        });
    }


    /**
     * Picks the photo endpoint by sign time type: 0 and 1 also send signType as locale, 2 sends
     * none, and any other value posts nothing.
     */
    private void uploadStudentPhoto(UpStudentImgBean data){


        switch (SessionManager.getInstance().getSignTimeType()){
            case 0:
                postStudentPhotoLocale(data,ApiUrls.STUDENT_PHOTO_TIME_0);
                break;
            case 1:
                postStudentPhotoLocale(data, ApiUrls.STUDENT_PHOTO_TIME_1);
                break;
            case 2:
                postStudentPhoto(data,ApiUrls.STUDENT_PHOTO_TIME_2);
                break;
                default:
                    break;
        }

    }

    /**
     * Posts the student id and uploaded url; both outcomes are only logged.
     */
    private void postStudentPhoto(UpStudentImgBean data, String URL){
        c file = new c();
        file.put("studentId", data.getId(),new boolean[0]);
        file.put("url", data.getUrl(),new boolean[0]);

        dopostHttpParam(Object.class, URL, file, new HttpCallback<Object>() {
            @Override
            public void success(Object o) {


                LogUtils.log("upphoto"+"学生照片上传成功");

            }

            @Override
            public void error(Exception e) {

                LogUtils.log("upphoto"+"学生照片上传失败");

            }
        });
    }


    /**
     * Same request as postStudentPhoto, with the locale type added.
     */
    private void postStudentPhotoLocale(UpStudentImgBean data, String URL){
        c file = new c();
        file.put("studentId", data.getId(),new boolean[0]);
        file.put("url", data.getUrl(),new boolean[0]);
        file.put("locale",signType,new boolean[0]);
        dopostHttpParam(Object.class, URL, file, new HttpCallback<Object>() {
            @Override
            public void success(Object o) {


                LogUtils.log("upphoto"+"学生照片上传成功");

            }

            @Override
            public void error(Exception e) {

                LogUtils.log("upphoto"+"学生照片上传失败");

            }
        });
    }

    @Override
    protected void onDestroy() {
        // Released before the base teardown, while the processor and engine fields are still set.
        releaseResources();

        super.onDestroy();

    }


    /**
     * Skips an engine whose init failed; the uninit result is logged and kept in engineCode.
     */
    private void unInitEngine() {
        if (engineCode == ErrorInfo.MOK) {
            engineCode = faceEngine.unInit();
            Log.i(TAG, "unInitEngine: " + engineCode);
        }
    }
    /**
     * Scans the signed-in students by id and returns true for an empty list; iterating the
     * copy-on-write list reads a snapshot, so concurrent adds do not disturb it.
     */
    public  boolean isNewFace(String id){
        boolean isNew = true;


        for (UpFaceImgBean bean:upFaceImgs){
            if (bean.getId().equals(id)){

                isNew = false;

                return isNew;
            }
        }

        return isNew;
    }

    @OnClick({R.id.qie_huan_iv, R.id.sign_btn})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.qie_huan_iv:

                // Flipped before rebuilding so frames from the new camera get the matching
                // rotation on upload.
                useFrontCamera = !useFrontCamera;
                if (cameraPreview!=null){
                    // The old preview is released first so the new one can open a camera.
                    cameraPreview.release();
                    cameraPreview = null;
                }
                // The old processor stops, and the engine is uninitialized under its lock, as
                // releaseResources does, so no feature task runs on the dead engine.
                if (faceProcessor != null) {
                    faceProcessor.release();
                    synchronized (faceProcessor) {
                        unInitEngine();
                    }
                } else {
                    unInitEngine();
                }


                // Back switches to front with the activity as orientation context, and front
                // switches to back with null as at start-up. Each branch rebuilds the engine and
                // then the preview and restarts it; onCameraOpened then builds a new processor.
                if (cameraFacing==Camera.CameraInfo.CAMERA_FACING_BACK){
                    cameraFacing = Camera.CameraInfo.CAMERA_FACING_FRONT;

                    initEngine(this);
                    initPreview();
                    cameraPreview.stop();
                    cameraPreview.start();
                }else {
                    cameraFacing = Camera.CameraInfo.CAMERA_FACING_BACK;

                    initEngine(null);

                    initPreview();
                    cameraPreview.stop();
                    cameraPreview.start();
                }

                break;

            case R.id.sign_btn:
                // Opens HandlerSignTabActivity with the same locale type.
                HandlerSignTabActivity.start(mContext,signType);
                break;

            default:break;
        }
    }


    @Override
    protected void onResume() {
        // Restarts frames each time the screen comes to the front; relies on initView having built
        // cameraPreview.
        cameraPreview.start();

        super.onResume();
    }

    @Override
    protected void onPause() {
        // Stops frames while the screen is hidden; onResume starts them again.
        cameraPreview.stop();
        super.onPause();
    }


    private void releaseResources() {
        // 释放掉camera
        if (cameraPreview != null) {
            cameraPreview.release();
            cameraPreview = null;
        }
        // The engine is uninitialized under the processor's lock, then the track counter is saved
        // so the next processor continues from it, and only then is the processor released.
        if (faceProcessor != null) {
            synchronized (faceProcessor) {
                unInitEngine();
            }
            FaceConfig.saveTrackId(this, faceProcessor.getCurrentTrackId());
            faceProcessor.release();
        } else {
            unInitEngine();
        }

        // 清除
        if (compositeDisposable!=null) {
            // dispose cancels pending searches and retry timers and makes the container dispose
            // any later additions at once; clear then empties it.
            compositeDisposable.dispose();
            compositeDisposable.clear();
        }

        // The latest search is also disposed directly; dispose is idempotent in RxJava, so a
        // second call does nothing more.
        if (disposable!=null){
            disposable.dispose();
        }


            // Releases the face library set up in initView.
            FaceServer.getInstance().release();


    }
}
