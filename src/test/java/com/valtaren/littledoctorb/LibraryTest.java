/*
 * Checks the bundled library against the app's test server under Robolectric. It covers the HTTP
 * helpers with their loading dialog and no-network path, image loading and its cache, file
 * helpers, JSON defaults, date arithmetic, the WebView user agent, toasts, and AppException
 * messages with the crash handler. Requests go to ServerConfig.api URLs, and results are checked
 * against the inherited server's state. The test that changes the default time zone restores it in
 * finally, so later tests run in the old zone.
 */
package com.valtaren.littledoctorb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.os.Process;
import android.webkit.WebView;
import android.widget.Toast;

import com.sun.net.httpserver.HttpServer;
import com.telbelio.library.AppException;
import com.telbelio.library.AsyncImageTask;
import com.telbelio.library.FileUtils;
import com.telbelio.library.JsonIsNull;
import com.telbelio.library.MyDateUtils;
import com.telbelio.library.MyHttpRequest;
import com.telbelio.library.SendRequestForHttp;
import com.telbelio.library.ToastUtils;
import com.telbelio.library.async.AsyncTaskResult;
import com.telbelio.library.async.MyAsyncTask;
import com.valtaren.littledoctorb.activity.WithdrawActivity;
import com.valtaren.littledoctorb.server.ApiServer;
import com.valtaren.littledoctorb.utils.ServerConfig;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.TimeZone;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

public class LibraryTest extends AppTestBase {
    /**
     * Login mobile; responses are checked by comparing the mobile they return with this value.
     */
    private static final String MOBILE = "13800000001";

    /**
     * A fresh set-up Activity, for calls that take an Activity rather than the application
     * context.
     */
    private Activity activity() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    private static JSONObject data(String json) throws Exception {
        // Each server reply wraps its payload in "data"; getJSONObject throws if it is missing.
        return new JSONObject(json).getJSONObject("data");
    }

    @Test
    public void getHttpParsesJsonWithLoadingAndNeedsNetwork() throws Exception {
        Activity a = activity();
        // The password is sent as WithdrawActivity.md5 of the server's password, the same value
        // the form login below uses.
        AsyncTaskResult<JSONObject> r = SendRequestForHttp.getHttp(a, ServerConfig.api("login") + "&mobile=" + MOBILE
                + "&password=" + WithdrawActivity.md5(ApiServer.PASSWORD));
        assertEquals(MOBILE, r.getResult().getJSONObject("data").getJSONObject("result").getString("mobile"));
        // The loading dialog is read before settle(), while it is still the latest dialog, so its
        // message can be checked.
        ProgressDialog loading = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertEquals("正在加载数据...", shadowOf(loading).getMessage().toString());
        settle();
        assertFalse(loading.isShowing());
        // With no active network, getHttp sends nothing, returns null and toasts instead.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertNull(SendRequestForHttp.getHttp(a, ServerConfig.api("login")));
        assertEquals("请检查网络连接", toast());
        // A bare MyAsyncTask run without a network toasts its own no-connection message on
        // execute, and its loading dialog ends up not showing.
        new MyAsyncTask(a) {
            protected void doWhatPreExecute() {
                showLoadingDialog("正在加载数据...");
            }

            protected AsyncTaskResult<JSONObject> doWhatInBackground(Object... params) {
                return null;
            }

            protected void handleResult(AsyncTaskResult<JSONObject> result) {
            }

            protected void handleCancel() {
            }
        }.execute();
        assertEquals("无可用连接", toast());
        settle();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void myHttpRequestGetsPostsAndUploads() throws Exception {
        MyHttpRequest http = new MyHttpRequest(app);
        String md5 = WithdrawActivity.md5(ApiServer.PASSWORD);
        // doGet returns the body as a string when the path exists and null for a missing one.
        assertTrue(http.doGet(server.updateBase() + "version_info.xml").contains("<version_code_doctor>1<"));
        assertNull(http.doGet(server.updateBase() + "missing"));
        // Without a password, login gives a refusal reason inside data.
        JSONObject refused = data(http.doPost(ServerConfig.api("login"), Collections.singletonMap("mobile", MOBILE)));
        assertEquals("手机号或密码错误", refused.getString("reason"));
        // The JSONObject overload posts the same fields; on success the returned sessionId is one
        // the server counts as logged in.
        JSONObject form = new JSONObject().put("mobile", MOBILE).put("password", md5);
        String sessionId = data(http.doPost(ServerConfig.api("login"), form)).getJSONObject("result").getString("sessionId");
        assertTrue(server.loggedIn(sessionId));
        File img = File.createTempFile("img", ".png");
        Files.write(img.toPath(), new byte[]{1, 2, 3});
        String avatar = server.user(ApiServer.DOCTOR).avatar;
        JSONObject up = data(MyHttpRequest.uploadImage(img.getPath(),
                ServerConfig.api("updateFile") + "&userId=2&sessionId=" + sessionId, "a.png"));
        // the part is named "image", not the "file" updateFile takes: a refusal, and no change
        assertEquals("请选择头像图片", up.getString("reason"));
        // The stored avatar is unchanged, so the refused upload left the user's avatar as it was.
        assertEquals(avatar, server.user(ApiServer.DOCTOR).avatar);
    }

    @Test
    public void asyncImageTaskLoadsThenCaches() throws Exception {
        AsyncImageTask task = new AsyncImageTask();
        // served as octet-stream: the JVM's URL.getContent() turns image/* into an ImageProducer (Android's gives the stream)
        byte[] png = server.upload(server.user(ApiServer.DOCTOR).avatar);
        HttpServer images = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        images.createContext("/", ex -> {
            ex.getResponseHeaders().set("Content-Type", "application/octet-stream");
            ex.sendResponseHeaders(200, png.length);
            ex.getResponseBody().write(png);
            ex.close();
        });
        images.start();
        String url = "http://127.0.0.1:" + images.getAddress().getPort() + "/a";
        // One-slot arrays let the lambda store results that the test then reads.
        final Drawable[] got = new Drawable[1];
        final int[] calls = new int[1];
        AsyncImageTask.ImageCallback cb = (d, id) -> {
            got[0] = d;
            // The callback adds id instead of counting, so a single run with id 7 leaves exactly 7
            // and a second run would leave 14.
            calls[0] += id;
        };
        // The first load returns null and fetches in the background.
        assertNull(task.loadImage(7, url, cb));
        waitFor(() -> got[0] != null);
        assertEquals(7, calls[0]);
        // The second load returns the cached Drawable itself; calls still at 7 after settle()
        // shows that the callback did not run again.
        assertSame(got[0], task.loadImage(7, url, cb));
        settle();
        assertEquals(7, calls[0]);
        images.stop(0);
    }

    @Test
    public void fileUtilsMakesAndWritesFiles() throws Exception {
        FileUtils files = new FileUtils();
        // Paths are relative to the SD root; createDir returns the directory it made.
        assertTrue(FileUtils.createDir("lib/").isDirectory());
        assertFalse(FileUtils.isExist("lib/a.txt"));
        assertTrue(FileUtils.createFile("lib/a.txt").isFile());
        assertTrue(FileUtils.isExist("lib/a.txt"));
        // Writes the stream into a nested directory and returns the file at getSDPATH() + dir +
        // name.
        File b = files.writeToSDPATHFromInput("lib/x/", "b.txt", new ByteArrayInputStream("abc".getBytes()));
        assertEquals(new File(files.getSDPATH() + "lib/x/b.txt"), b);
        assertEquals("abc", new String(Files.readAllBytes(b.toPath())));
        // The name is IMG_ plus eight date digits, _ plus six time digits, and .jpg.
        assertTrue(FileUtils.createFileName().matches("IMG_\\d{8}_\\d{6}\\.jpg"));
    }

    @Test
    public void jsonDatesWebViewAndToasts() throws Exception {
        // The fields are a string, a JSON null, an int and a double; "missing" is absent.
        JSONObject json = new JSONObject("{\"s\":\"x\",\"n\":null,\"i\":5,\"d\":2.5}");
        // isNull gives the string, or "" for null or missing; isNull__ gives an int and isNull_ a
        // double, each defaulting to 0.
        assertEquals("x", JsonIsNull.isNull("s", json));
        assertEquals("", JsonIsNull.isNull("n", json));
        assertEquals("", JsonIsNull.isNull("missing", json));
        assertEquals(5, JsonIsNull.isNull__("i", json));
        assertEquals(0, JsonIsNull.isNull__("n", json));
        assertEquals(2.5, JsonIsNull.isNull_("d", json), 0);
        assertEquals(0, JsonIsNull.isNull_("missing", json), 0);
        // These step back across a leap-year February and forward across a year end.
        assertEquals("2024-02-28", MyDateUtils.getDateBeforeSomeDays("2024-03-01", 2));
        assertEquals("2025-01-02", MyDateUtils.getDateAfterSomeDays("2024-12-31", 2));
        TimeZone zone = TimeZone.getDefault();
        // New York has daylight-saving shifts, so one of its days can last 23 or 25 hours; the
        // expected results show the steps are whole calendar days.
        TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
        try { // across the clock changes of 8 March and 1 November 2026
            assertEquals("2026-03-08", MyDateUtils.getDateBeforeSomeDays("2026-03-09", 1));
            assertEquals("2026-11-02", MyDateUtils.getDateAfterSomeDays("2026-11-01", 1));
        } finally {
            TimeZone.setDefault(zone);
        }
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), MyDateUtils.getNowDateString());
        WebView web = new WebView(activity());
        // The original user agent is read first so the expected value can be built from it: Web
        // puts a fixed prefix and two spaces in front.
        String ua = web.getSettings().getUserAgentString();
        com.telbelio.library.WebViewUtil.Web(web);
        assertEquals("exampleapp  " + ua, web.getSettings().getUserAgentString());
        // A resource id is shown as its string in a long toast; toastInt shows the number as text.
        ToastUtils.toast(app, R.string.app_name);
        assertEquals(app.getString(R.string.app_name), toast());
        assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().getDuration());
        ToastUtils.toastInt(app, 12);
        assertEquals("12", toast());
    }

    @Test
    public void appExceptionMessagesToastAndCrashHandler() throws Exception {
        Throwable cause = new RuntimeException("boom");
        // Each factory sets a kind that getAppExceptionMsg maps to a fixed message; code also puts
        // the status number into its message.
        assertEquals("无可用连接", AppException.noConnection(cause).getAppExceptionMsg(app));
        assertEquals("连接超时，请稍后重试", AppException.timeout(cause).getAppExceptionMsg(app));
        assertEquals("数据处理错误，请联系管理员", AppException.json(cause).getAppExceptionMsg(app));
        AppException code = AppException.code(500, cause);
        assertEquals("访问服务器出错，错误代码: 500", code.getAppExceptionMsg(app));
        assertSame(cause, code.getAppExcptionThrowable());
        // The toast text of code has no space after the colon, unlike getAppExceptionMsg.
        code.toast(app);
        assertEquals("访问服务器出错，错误代码:500", toast());
        // The handler toasts a fixed message and kills the process; ShadowProcess records the kill
        // rather than ending the JVM.
        AppException.getUncaughtExceptionHandler(app).uncaughtException(Thread.currentThread(), cause);
        assertEquals("系统发生未知错误，马上要意外关闭", toast());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }
}
