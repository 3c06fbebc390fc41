/*
 * Offers an app update in a dialog-styled activity, downloads the package on confirmation and
 * passes it to the system installer. A tap on done starts FileAsync, which streams the file from
 * HttpReqManager's update base URL plus the path in the intent extra. FileAsync posts the size and
 * percent to the progress views and returns a message that onPostExecute compares with
 * tip_downloaded. savePath and saveName are written by the background task and read by
 * installApkQuaviDex. isFinish switches the done button from downloading to installing.
 */
package com.quavidex.btsmart.flashingshoe.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quavidex.AnalyseUtil;
import com.quavidex.btsmart.flashingshoe.CorApp;
import com.quavidex.btsmart.flashingshoe.R;
import com.quavidex.btsmart.flashingshoe.cloudhttp.manager.HttpReqManager;
import com.quavidex.btsmart.flashingshoe.utils.Constants;
import com.quavidex.btsmart.flashingshoe.utils.LocalManageUtil;
import com.quavidex.btsmart.flashingshoe.utils.ToastUI;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.text.DecimalFormat;
import java.util.Arrays;

public class UpdateDialogActivity extends Activity implements View.OnClickListener{
    private final String TAG = UpdateDialogActivity.class.getSimpleName();
    private TextView tv_cancel, tv_done, tv_size, tv_title;
    private LinearLayout mLl_progress;
    private TextView mTv_progress_title;
    private TextView mTv_percent;
    ProgressBar pb_progress;
    private String appUpdate_url;
    private String savePath;
    private String saveName;
    private String apkPath;
    private View viewLine;
    private LinearLayout lay_btn;
    private boolean isFinish = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setFinishOnTouchOutside(false);
        setContentView(R.layout.activity_updatedialog);
        initUI();
        initData();
    }

    private void initData() {
        // This is a path relative to HttpReqManager.getUpdateBaseUrl(); the two are joined when
        // the download starts.
        appUpdate_url = getIntent().getStringExtra(Constants.INTENT_UPDATE_CCHOP_INFO);

        // 设置progress 最大为 100
        pb_progress.setMax(100);
        // The size reads 0MB until FileAsync learns the content length and replaces it.
        if (CorApp.getInstance().isQuaviDexUpdate()) {
            tv_size.setText("0MB");
        }
        // The activity joins CorApp's activity list here and is removed in onDestroy.
        CorApp.getInstance().addActivity(this);
    }

    private void initUI() {
        tv_cancel = (TextView) findViewById(R.id.tv_cancel);
        tv_done = (TextView) findViewById(R.id.tv_done);
        tv_size = (TextView) findViewById(R.id.tv_size);
        tv_title = (TextView) findViewById(R.id.tv_title);
        mLl_progress = (LinearLayout) findViewById(R.id.ll_progress);
        mTv_progress_title = (TextView) findViewById(R.id.tv_progress_title);

        viewLine = findViewById(R.id.view_line);
        pb_progress = (ProgressBar) findViewById(R.id.pb_update);
        mTv_percent = (TextView) findViewById(R.id.tv_percent);
        mTv_percent.setText(getString(R.string.download_percent)+"0%");

        lay_btn = (LinearLayout) findViewById(R.id.lay_btn);

        tv_cancel.setOnClickListener(this);
        tv_done.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancel:
                finish();
                break;
            case R.id.tv_done:
                // Done does nothing unless CorApp reports isQuaviDexUpdate.
                if (CorApp.getInstance().isQuaviDexUpdate()) {
                    // After a successful download, done installs the file already on disk instead
                    // of fetching it again.
                    if(isFinish){
                        installApkQuaviDex();
                    }else{
                        Log.e(TAG, "file url==" + HttpReqManager.getUpdateBaseUrl() + appUpdate_url);
                        FileAsync fileAsync=new FileAsync();
                        fileAsync.execute(HttpReqManager.getUpdateBaseUrl() + appUpdate_url);
                        // The title and both buttons are hidden during the download. Back is
                        // ignored and outside touches are disabled too, so the dialog stays until
                        // FileAsync reports its result.
                        tv_title.setVisibility(View.GONE);
                        mTv_progress_title.setText(R.string.update_loading);
                        mLl_progress.setVisibility(View.VISIBLE);
                        viewLine.setVisibility(View.GONE);
                        lay_btn.setVisibility(View.GONE);
                    }
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        CorApp.getInstance().removeActivity(this);
        
    }

    private void installApkQuaviDex() {
        Log.e(TAG, "install url==" + (savePath + saveName));
        // This path is reached only after FileAsync has set savePath and saveName.
        String path = savePath + saveName;
        if (!TextUtils.isEmpty(path)) {
            File apkFile = new File(path);
            if (!apkFile.exists()) {
                Log.e(TAG, "quavidex_update_install_file_not_exist");
                return;
            }
            try {
                String authority;
                Uri uri;
                Intent intent = new Intent(Intent.ACTION_VIEW);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    authority = getPackageName() + ".fileprovider";
                    Log.e(TAG, "authorities==" + authority);
                    uri = FileProvider.getUriForFile(this, authority, apkFile);
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.setDataAndType(uri, "application/vnd.android.package-archive");
                } else {
                    uri = Uri.fromFile(apkFile);
                    intent.setDataAndType(uri, "application/vnd.android.package-archive");
                }
                startActivity(intent);
            } catch (Exception e) {
                Log.e(TAG, "quavidex_update_install_is_fail");
            }
        } else {
            Log.e(TAG, "quavidex_update_install_file_not_exist");
        }
    }

    /**
     * The update list gives no checksum, so a downloaded file is offered for install only when it
     * is this app, signed with the certificate of the app that is installed.
     */
    private boolean isSignedAsThisApp(File apk) {
        PackageManager pm = getPackageManager();
        // This is null when the file cannot be parsed as a package, which makes the check fail.
        PackageInfo update = pm.getPackageArchiveInfo(apk.getPath(), PackageManager.GET_SIGNATURES);
        try {
            Signature[] own = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES).signatures;
            // Arrays.equals compares the two signature arrays element by element, in order. The
            // package name must also match, and the update must carry at least one signature.
            return update != null && getPackageName().equals(update.packageName)
                    && update.signatures != null && update.signatures.length > 0 && Arrays.equals(own, update.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocalManageUtil.setLocal(newBase));
    }
    @Override
    protected void onResume() {
        super.onResume();
        // The AnalyseUtil resume and pause calls are paired across the activity's lifecycle.
        AnalyseUtil.onResume(this);
    }
    @Override
    protected void onPause() {
        super.onPause();
        AnalyseUtil.onPause(this);
    }
    @Override
    public void onBackPressed() {
        //取消返回
    }
    /**
     * The String parameter is the full URL. Integer progress runs from 0 to 100, matching the
     * bar's maximum. The String result is a message that onPostExecute compares with
     * tip_downloaded.
     */
    class FileAsync extends AsyncTask<String, Integer, String> {

        @Override
        protected String doInBackground(String... apkSite) {
            InputStream is = null;
            FileOutputStream fos = null;
            try {
                URL urlnew = new URL(apkSite[0]);

                URLConnection conn=urlnew.openConnection();

                // This is the size in bytes reported by the connection, or -1 when the server does
                // not send one.
                final int length = conn.getContentLength();
                // doInBackground runs off the main thread, so the size label is posted to the UI
                // thread. For example, 5242880 bytes / 1024 / 1024 gives "5.00MB".
                runOnUiThread(new Runnable() {//这里需要更新ui的操作
                    @Override
                    public void run() {
                        DecimalFormat decimalFormat = new DecimalFormat("#.00");
                        tv_size.setText(decimalFormat.format(length / 1024f / 1024f) + "MB");
                    }
                });
                is = conn.getInputStream();
                // find the dir to save file
                if (Environment.getExternalStorageState().equals(//判断是否存在sd卡
                        Environment.MEDIA_MOUNTED)) {
                    // The file goes under the external storage directory when it is mounted, and
                    // under the app's cache directory otherwise.
                    savePath = Environment.getExternalStorageDirectory().toString() +
                            File.separator + Constants.ACTION_APK_URL;
                } else {
                    savePath = getCacheDir().getPath() + File.separator + Constants.ACTION_APK_URL;
                }
                saveName = Constants.ACTION_APK_PATH;

                File path = new File(savePath);
                if (!path.exists()) {
                    path.mkdirs();
                }
                //如果apk文件已经存在，就删除
                File previousApkFile = new File(savePath + saveName);
                // Any earlier download at the same path is removed before writing.
                if (previousApkFile.exists()) {
                    previousApkFile.delete();
                }
                File file = new File(savePath + saveName);
                fos = new FileOutputStream(file);
                byte buf[] = new byte[1024];
                float download_size = 0;
                float temp_Progress = 0;
                do {
                    int numread = is.read(buf);
                    if (-1 == numread) {
                        break;
                    }
                    fos.write(buf, 0, numread);
                    //update progress
                    download_size += numread;
                    // Without a content length (-1) there is no percentage to show.
                    if (length > 0 && download_size > (50 * 1024 * temp_Progress)) {
                        temp_Progress++;
                        publishProgress((int) ((download_size * 100) / length));
                    }
                    // Once the integer percent passes 99, the bar is set to 100 on each further
                    // read.
                    if (((int) ((download_size * 100) / length)) > 99) {
                        publishProgress(100);
                    }
                } while (true);
                // The streams are closed before the signature check so all bytes are on disk. The
                // finally block closes them again on every path, and closing an already-closed
                // stream has no effect.
                fos.close();
                is.close();
                // A file that fails the signature check is reported with the same failure message
                // as a network error.
                if (!isSignedAsThisApp(file)) {
                    return getString(R.string.update_load_fail);
                }
                return getString(R.string.tip_downloaded);
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
                return getString(R.string.update_load_fail);
            } finally {
                try {
                    if (fos != null) fos.close();
                    if (is != null) is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // The empty string is reached only after a malformed URL; onPostExecute treats it as a
            // failure.
            return "";
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            pb_progress.setProgress(values[0]);
            mTv_percent.setText(getString(R.string.download_percent) + values[0] + "%");
            super.onProgressUpdate(values);
        }

        @Override
        protected void onPostExecute(String msg) {
            // Any result other than the tip_downloaded text, whether the failure text or an empty
            // string, closes the dialog and shows a failure toast.
            if (msg.equals(getString(R.string.tip_downloaded))) {
                tv_title.setVisibility(View.GONE);
                mTv_progress_title.setText(R.string.tip_downloaded);
                mLl_progress.setVisibility(View.VISIBLE);
                tv_size.setVisibility(View.VISIBLE);
                viewLine.setVisibility(View.VISIBLE);
                lay_btn.setVisibility(View.VISIBLE);
                tv_cancel.setText(R.string.cancel);
                tv_done.setText(R.string.tip_install);
                // Setting isFinish lets a later tap on done, now labelled install, reopen the
                // installer without downloading again.
                isFinish = true;
                installApkQuaviDex();
            } else {
                finish();
                ToastUI.showShort(R.string.update_load_fail);
            }
            super.onPostExecute(msg);
        }

    }
}
