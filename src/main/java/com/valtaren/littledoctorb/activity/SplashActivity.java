/*
 * Decides what the app opens with at launch. With no network it shows a dialog that either opens
 * system settings or quits. With a network it fetches version_info.xml and compares its
 * version_code_doctor text with the installed versionCode, then either offers an update or calls
 * loadMain. loadMain waits two seconds on a background thread, opens MainActivity or LoginActivity
 * according to the stored "login" flag, and finishes the splash. A declined update, a failed
 * request, a parse error, a failed download or an APK that fails the package check each end in
 * loadMain.
 */
package com.valtaren.littledoctorb.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.valtaren.littledoctorb.MainActivity;
import com.valtaren.littledoctorb.R;
import com.valtaren.littledoctorb.base.MyBaseActivity;
import com.valtaren.littledoctorb.utils.ConnectionDetector;
import com.valtaren.littledoctorb.utils.ServerConfig;
import com.valtaren.littledoctorb.utils.ToastUtils;

import java.io.File;
import java.io.StringReader;
import java.util.Arrays;

import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class SplashActivity extends MyBaseActivity {
    /**
     * Message code the handler below treats as "open MainActivity and close the splash".
     */
    private static final int SKIP = 0;

    private JSONObject data1;


    private AlertDialog dialog;
    private long start;
    private long end;

    private static final String apkName = "android_littledoctorb";
    private static final String name = "正在更新";
    private ProgressDialog pd;
    private File file;
    /**
     * Installed app's version code, filled in by getUpdate before the request is sent. It keeps 0
     * if the package lookup throws, and parseXMLWithPull then compares the server value with the
     * string "0".
     */
    private int versionCode;


    @Override
    protected void loadView() {
        setContentView(R.layout.splash_item);
        // Only the connected branch checks for updates. The offline dialog's buttons open settings
        // or finish, and neither calls loadMain.
        if (ConnectionDetector.isNetworkConnected(getApplicationContext())) {
            start = System.currentTimeMillis();
            getUpdate();
        } else {
            showNoNetDialogshezhi();

        }
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void Process() {

    }

    @Override
    protected void setAllClick() {

    }


    @Override
    protected void onResume() {
        super.onResume();

    }


    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * On a message whose what is SKIP, starts MainActivity and finishes this activity; other
     * message codes are ignored.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == SKIP) {
                Intent intent = new Intent(SplashActivity.this, MainActivity.class);
                startActivity(intent);
                finish();
            }
        }
    };

    /**
     * The window content is replaced only after show(), because AlertDialog installs its own
     * layout when first shown and would overwrite an earlier setContentView.
     */
    private void showNoNetDialogshezhi() {
        dialog = new AlertDialog.Builder(this).create();
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(R.layout.layout_mydialog2);
        TextView title = (TextView) window.findViewById(R.id.dialog_title);
        title.setText("未检测到网络");
        TextView tvmessage = (TextView) window.findViewById(R.id.dialog_message);
        tvmessage.setText("网络错误，请设置网络");
        TextView tvbt1 = (TextView) window.findViewById(R.id.dialog_btn1);

        tvbt1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent;
// 判断手机系统的版本  即API大于10 就是3.0或以上版本
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
                    intent = new Intent(android.provider.Settings.ACTION_SETTINGS);
                } else {
                    // On API 10 and below, the wireless settings screen is targeted by explicit
                    // component name instead of the generic settings action.
                    intent = new Intent();
                    intent.setClassName(
                            "com.android.settings",
                            "com.android.settings.WirelessSettings");
                }

                startActivity(intent);
                // The splash stays open underneath the settings screen.
                dialog.dismiss();

            }
        });
        TextView tvbt2 = (TextView) window.findViewById(R.id.dialog_btn2);
        tvbt2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses the dialog before finishing, so its window is not left attached to a
                // finished activity.
                dialog.dismiss();
                finish();
            }
        });
    }

    private int flag = 1;


    /**
     * 获取最新版本号
     */
    private void getUpdate() {
        try {
            String pkName = this.getPackageName();
            // Flags 0 are enough because only versionCode is read. A failure here is swallowed and
            // the request still goes out.
            versionCode = this.getPackageManager().getPackageInfo(
                    pkName, 0).versionCode;
        } catch (Exception e) {

        }
        RequestParams params = new RequestParams();
        params.addBodyParameter("apkname", apkName);
        params.addBodyParameter("sort", String.valueOf(versionCode));
        // Any request failure goes straight to loadMain, so an unreachable update server only
        // costs the two-second wait.
        http.send(
                HttpRequest.HttpMethod.GET,
                ServerConfig.update("version_info.xml"),
                new RequestCallBack<String>() {

                    @Override
                    public void onFailure(HttpException e, String s) {
                        loadMain();
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        parseXMLWithPull(responseInfo.result, versionCode);
                    }
                });

    }

    /**
     * 解析xml获取更新
     */
    private void parseXMLWithPull(String XMLData, int versionCode) {
        // Collects the text of three elements as the pull parser walks the tags and acts when the
        // info element closes, so those elements must appear before </info>. Example: installed
        // versionCode 12 with <version_code_doctor>13</version_code_doctor> stores the URL under
        // "url" and shows the prompt, while 12 goes to loadMain.
        try {
            XmlPullParserFactory xmlPullParserFactory = XmlPullParserFactory.newInstance();
            XmlPullParser xmlPullParser = xmlPullParserFactory.newPullParser();
            xmlPullParser.setInput(new StringReader(XMLData));
            int eventType = xmlPullParser.getEventType();
            String url = "";
            String description = "";
            String newVersionCode = "";
            while (eventType != XmlPullParser.END_DOCUMENT) {
                // getName() is null for text and document events, which the literal-first equals
                // calls below tolerate.
                String nodeName = xmlPullParser.getName();
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        if ("apkurl_doctor".equals(nodeName)) {
                            // nextText() leaves the parser on the element's END_TAG, so the next()
                            // at the loop end moves on to whatever follows it.
                            url = xmlPullParser.nextText();
                            break;
                        }
                        if ("description_doctor".equals(nodeName)) {
                            description = xmlPullParser.nextText();
                            break;
                        }
                        if ("version_code_doctor".equals(nodeName)) {
                            newVersionCode = xmlPullParser.nextText();
                            break;
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        if ("info".equals(nodeName)) {
                            // This is string inequality, not numeric order. A lower server number,
                            // "012", or a missing version element (empty string) also triggers the
                            // prompt.
                            if (!String.valueOf(versionCode).equals(newVersionCode)) {
                                sp.putString("url", url);
                                showUpdateDialog(description, url);
                            } else {
                                end = System.currentTimeMillis();
                                loadMain();
                            }
                            // Returning here keeps the fall-through loadMain after the loop from
                            // running a second time.
                            return;
                        }
                        break;
                }
                eventType = xmlPullParser.next();
            }
            // 没有info节点（空的或不认识的xml）时照常进入
            loadMain();
        } catch (Exception e) {
            e.printStackTrace();
            System.out.println("failed");
            // Parse errors, including malformed or null XMLData, still lead into the app.
            loadMain();
        }
    }

    /**
     * 更新提示
     */
    private void showUpdateDialog(String data, final String url) {
        // This local dialog shadows the no-network dialog field; each button dismisses it before
        // moving on.
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        dialog.show();
        Window window = dialog.getWindow();
        // A ColorDrawable built with no color is fully transparent, removing the default dialog
        // frame behind the custom layout.
        window.setBackgroundDrawable(new ColorDrawable());
        window.setContentView(R.layout.layout_mydialog2);
        TextView title = (TextView) window.findViewById(R.id.dialog_title);
        title.setText("提示");
        TextView tvmessage = (TextView) window.findViewById(R.id.dialog_message);
        tvmessage.setText(data);
        TextView tvbt1 = (TextView) window.findViewById(R.id.dialog_btn1);
        tvbt1.setText("确定下载");
        tvbt1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                updateApk(url);
            }
        });
        TextView tvbt2 = (TextView) window.findViewById(R.id.dialog_btn2);
        tvbt2.setText("取消");
        tvbt2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                loadMain();
            }
        });
    }

    /**
     * 加载主界面
     */
    private void loadMain() {
        // The flag is read on the calling thread before the delay, so the choice reflects its
        // value at this moment.
        final boolean login = sp.getBoolean("login", false);
        new Thread() {

            @Override
            public void run() {
                try {
                    // Sleeps off the main thread, so the splash layout stays visible for two
                    // seconds without blocking the UI.
                    Thread.sleep(2000);
                    if (login) {
                        Intent intent = new Intent(SplashActivity.this, MainActivity.class);
                        startActivity(intent);
                    } else {
                        Intent intent2 = new Intent(SplashActivity.this, LoginActivity.class);
                        startActivity(intent2);
                    }

                    // Finishing removes the splash from the back stack. If the sleep is
                    // interrupted, nothing is started and the splash stays.
                    finish();
                } catch (InterruptedException e) {

                    e.printStackTrace();
                }
            }
        }.start();

    }

    /**
     * 下载apk文件
     */
    private void updateApk(String url) {
        // The APK always goes to the same fixed name in the external storage root, so a later
        // download overwrites the earlier file.
        File sdDir = Environment.getExternalStorageDirectory();
        file = new File(sdDir, "点点全科医护端" + ".apk");
        pd = new ProgressDialog(this);
        pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        pd.setTitle(name);
        pd.setCanceledOnTouchOutside(false);
        pd.show();
        http.download(url,
                file.getAbsolutePath(), new RequestCallBack<File>() {

                    @Override
                    public void onSuccess(ResponseInfo<File> responseInfo) {
                        // Installation is handed off before the progress dialog is dismissed; the
                        // splash itself is not finished here.
                        InstallApk(responseInfo);
                        pd.dismiss();
                    }

                    @Override
                    public void onLoading(long total, long current, boolean isUploading) {
                        super.onLoading(total, current, isUploading);
                        // Progress is tracked in bytes, and the int casts hold for files under 2
                        // GiB. The label converts to megabytes: total 5,242,880 and current
                        // 2,621,440 give "2.5MB/5.0MB".
                        pd.setMax((int) total);
                        pd.setProgress((int) current);
                        float max = (float) total / 1024 / 1024;
                        float now = (float) current / 1024 / 1024;
                        pd.setProgressNumberFormat(now + "MB/" + max + "MB");
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        // On download failure the app continues through loadMain with the
                        // installed version.
                        ToastUtils.showToast(SplashActivity.this, "网络不好哦~");
                        pd.dismiss();
                        loadMain();
                    }
                });

    }

    /**
     * 安装apk
     */
    private void InstallApk(ResponseInfo<File> responseInfo) {
        // An archive that is not this package signed with the same certificates is not offered for
        // install. The user sees the same network message and the app continues normally.
        if (!matchesInstalledPackage(responseInfo.result)) {
            ToastUtils.showToast(SplashActivity.this, "网络不好哦~");
            loadMain();
            return;
        }
        // 设置意图
        Intent intent = new Intent();
        // 设置动作
        intent.setAction("android.intent.action.VIEW");
        // 添加分类
        intent.addCategory("android.intent.category.DEFAULT");
        // 设置执行的数据
        intent.setDataAndType(Uri.fromFile(responseInfo.result),
                "application/vnd.android.package-archive");
        // 设置新的activity
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // 启动新的activity
        startActivity(intent);
    }

    /**
     * Returns true only when all of these hold: the downloaded file parses as a package, has this
     * app's package name and carries at least one signature. Its signature array must also equal
     * the installed one element by element, in order. Any exception, such as an unreadable file,
     * yields false.
     */
    private boolean matchesInstalledPackage(File apk) {
        try {
            PackageManager pm = getPackageManager();
            PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
            if (archive == null || !getPackageName().equals(archive.packageName)) {
                return false;
            }
            PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            return archive.signatures != null && archive.signatures.length > 0
                    && Arrays.equals(archive.signatures, installed.signatures);
        } catch (Exception e) {
            return false;
        }
    }
}
