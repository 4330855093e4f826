/*
 * Shows an app update dialog built from an UpDataAppBean, fetches the file at the bean's download
 * URL when the download button is tapped, and passes the resulting file to the system package
 * installer. The bean travels in the arguments from newInstance and is read in onCreate. bindViews
 * then uses it to fill the text and to hide the ignore link when constraint is 1. downloadState
 * and apkFile record a finished download so that a later tap installs at once, after a storage
 * permission check whose result comes back through onRequestPermissionsResult.
 */
package com.renvenia.taltato.a52education.ui.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.FileProvider;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.b.a.c.c;
import com.b.a.i.d;
import com.b.a.i.e;
import com.daimajia.numberprogressbar.NumberProgressBar;
import com.renvenia.taltato.a52education.R;
import com.renvenia.taltato.a52education.util.CurrentActivityHolder;
import com.renvenia.taltato.a52education.bean.UpDataAppBean;
import com.taltato.boke52.user.widget.ToastHelper;

import java.io.File;

/**
 * 功能: 版本升级
 */

public class UpdateDialogFragment extends DialogFragment implements View.OnClickListener{
    /**
     * Static and public so that it can be read without an instance; it is set in onCreate and
     * cleared in onDestroyView.
     */
    public static boolean isShowing = false;
    private static String UPDATE_BEAN_KEY = "UpDatabean_key";

    private Button btnOk;       //下载按钮
    private ImageView ivClose;  //关闭按钮
    private LinearLayout llClose;
    private TextView tvIgnore;   //忽略
    private TextView tvUpdateInfo;
    private TextView tvTitle;
    private int themeColor = 0xffe94339;//主题色
    private UpDataAppBean updateBean; //版本更新实体类
    private NumberProgressBar progressBar;
    /**
     * Only -1 and 0 are ever assigned, and 0 is set together with apkFile.
     */
    private int downloadState = -1; //-1:未下载,0:下载成功
    private ImageView ivTop;
    private File apkFile; //下载的apk文件


    public static UpdateDialogFragment newInstance(UpDataAppBean updateBean) {
        UpdateDialogFragment dialog = new UpdateDialogFragment();
        // A null bean leaves the arguments unset, but onCreate and bindViews read the bean from
        // them, so callers need to pass one.
        if (updateBean != null) {
            Bundle bundle = new Bundle();
            bundle.putSerializable(UPDATE_BEAN_KEY, updateBean);
            dialog.setArguments(bundle);
        }
        return dialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isShowing = true;
        // The layout supplies its own title and close controls, so the platform title bar is
        // removed.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.UpdateAppDialog);
        updateBean = (UpDataAppBean)getArguments().getSerializable(UPDATE_BEAN_KEY);
    }

    @Override
    public void onStart() {
        super.onStart();

        // Taps outside do not close the dialog; in this code only the close icon, the ignore link,
        // a denied permission or a finished download call dismiss.
        getDialog().setCanceledOnTouchOutside(false);
        Window window = getDialog().getWindow();
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams lp = window.getAttributes();

        // Height is 80% of the screen, so a 1920 px display gives 1536 px; this is set in onStart
        // because the dialog window exists by then.
        lp.height = (int) (getContext().getResources().getDisplayMetrics().heightPixels * 0.8f);
        window.setAttributes(lp);
    }


    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        return inflater.inflate(R.layout.up_data_app_layout, container);
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews(view);
    }

    /**
     * 绑定控件
     */
    private void bindViews(View view){
        tvUpdateInfo = (TextView) view.findViewById(R.id.tv_update_info);
        // updateBean must be non-null here, since it comes from the arguments read in onCreate.
        tvUpdateInfo.setText(updateBean.getUpdateContent());
        tvTitle = (TextView) view.findViewById(R.id.tv_title);
        btnOk = (Button) view.findViewById(R.id.btn_ok);
        ivClose = (ImageView) view.findViewById(R.id.iv_close);
        llClose = (LinearLayout) view.findViewById(R.id.ll_close);
        ivTop = (ImageView)  view.findViewById(R.id.iv_top);
        tvIgnore = (TextView) view.findViewById(R.id.tv_ignore);
        // INVISIBLE hides the ignore link but keeps its layout space, and the close icon still
        // dismisses the dialog.
        if(updateBean.getConstraint() == 1){ //强制更新
            tvIgnore.setVisibility(View.INVISIBLE);
        }
        progressBar = (NumberProgressBar) view.findViewById(R.id.loading_num_bar);
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Listeners are attached here, after onViewCreated has filled the view fields they use.
        initEvents();

    }

    /**
     * 初始化事件
     */
    private void initEvents(){

        setClickListeners();
    }

    /**
     * 设置控件监听
     */
    private void setClickListeners() {

        // llClose, tvTitle and ivTop get no listener; the close icon and the ignore link share the
        // dismiss branch in onClick.
        btnOk.setOnClickListener(this);
        ivClose.setOnClickListener(this);
        tvIgnore.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_ok: //下载更新

                // A finished download is installed instead of being fetched again; when permission
                // is missing, this tap ends without installing.
                if ( downloadState == 0) {
                    //已下载完成，检查存储权限后安装
                    if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            // When a rationale is suggested, only the toast is shown and no
                            // request is made on this tap.
                            Toast.makeText(getActivity(), "请授权访问存储空间权限，否则App无法更新", Toast.LENGTH_LONG).show();
                        } else {

                            // Request code 1 is matched in onRequestPermissionsResult, which
                            // installs apkFile when permission is granted.
                            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                        }
                        return;
                    }
                    installApk(apkFile);
                    return;
                }

                progressBar.setVisibility(View.VISIBLE);
                String target = Environment.getExternalStorageDirectory().getAbsolutePath();
                com.b.a.a_2.a(updateBean.getDownloadUrl())
                        .tag(this)
                        .execute(new c(target, "52futuo.apk") {
                            @Override
                            public void onSuccess(e<File> response) {
                                File file = response.c();
                                // A null file leaves downloadState at -1 and the dialog open, so
                                // the user can tap again.
                                if (file != null) {
                                    // The state is recorded before dismiss; installApk uses the
                                    // activity from CurrentActivityHolder, so it does not depend
                                    // on this dismissed fragment.
                                    downloadState = 0;
                                    apkFile = file;
                                    dismiss();
                                    installApk(file);
                                }
                            }

                            @Override
                            public void downloadProgress(d progress) {
                                // fraction is scaled to a whole percentage, so 0.456 becomes 45
                                // after the int cast truncates it.
                                progressBar.setProgress((int) (progress.fraction * 100));
                                // Status 4 only shows a toast; the bar keeps its last value and
                                // downloadState stays -1.
                                if (progress.status == 4) {
                                    ToastHelper.show("下载失败,请退出重新下载");
                                }
                            }
                        });

                break;
            case R.id.iv_close:
            case R.id.tv_ignore:
                dismiss();
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == 1) {
            // An empty grantResults, as from a cancelled request, counts as denied and closes the
            // dialog.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                //准许安装apk
                installApk(apkFile);
            } else {
                Toast.makeText(getActivity(), "请授权访问存储空间权限，否则App无法更新", Toast.LENGTH_LONG).show();
                dismiss();
            }
        }
    }


    /**
     * 安装apk文件
     */
    private void installApk(File file) {
        // Uses the activity held by CurrentActivityHolder instead of getActivity(), because the
        // download callback dismisses this dialog before calling here.
        Activity activity = CurrentActivityHolder.getInstance().getActivity();
        if (Build.VERSION.SDK_INT >= 24) {  //判断版本是否在7.0以上
            // On API 26 and later, without install permission the settings screen is opened, and
            // the install intent is still sent right after it.
            if ( (Build.VERSION.SDK_INT >= 26  && !activity.getPackageManager()
                    .canRequestPackageInstalls())) {
                activity.startActivity(new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES));
            }
            // getUriForFile needs a FileProvider registered under exactly this authority whose
            // paths cover the file.
            Uri apkUri = FileProvider.getUriForFile(activity, "com.renvenia.taltato.a52education.provider", file);
            Intent install = new Intent(Intent.ACTION_VIEW);
            install.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Lets the installer read the content URI, which it could not open otherwise.
            install.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            install.setDataAndType(apkUri, "application/vnd.android.package-archive");
            activity.startActivity(install);
        } else {
            // Below API 24 the plain file URI is passed directly.
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
            activity.startActivity(intent);
        }
    }

    @Override
    public void onDestroyView() {
        // Cleared whenever the view is torn down, so after a recreation the flag is false until
        // onCreate sets it again.
        isShowing = false;
        super.onDestroyView();
    }
}
