/*
 * Runs the bundled library's HTTP, image, date and exception calls against a local JDK HttpServer
 * and prints what each returns. It also fills the overlays returned by a.b() and b.b() with points
 * and prints their markers. library() starts the server on a free port and builds every URL from
 * that port. It stops the server once the image has loaded, since the date and exception calls
 * that follow make no request. walkNaviMarkers() calls a.b(), then b.b(), then a.b().c(), printing
 * after each step. Neither method asserts anything, so both only show output.
 */
package com.valtaren.littledoctorb;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Looper;

import com.baidu.mapapi.bikenavi.model.RouteGuideKind;
import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.baidu.platform.comapi.walknavi.f.a.c;
import com.baidu.platform.comapi.wnplatform.g.a;
import com.baidu.platform.comapi.wnplatform.g.b;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpServer;
import com.telbelio.library.AppException;
import com.telbelio.library.AsyncImageTask;
import com.telbelio.library.MyDateUtils;
import com.telbelio.library.MyHttpRequest;
import com.telbelio.library.SendRequestForHttp;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Examples (README: mvn -B test -Dtest=LibraryExamples#library, -Dtest=LibraryExamples#walkNaviMarkers),
 * not tests of the normal run. library: the bundled library's calls that the app doesn't make, against
 * the JDK's HttpServer, which answers each request with what it got (a PNG at /img.png); prints what
 * each call returns. walkNaviMarkers: the walk-navigation SDK's part, which loads g.a and g.b; prints the
 * markers that result.
 */
@RunWith(RobolectricTestRunner.class)
public class LibraryExamples {

    @Test
    public void library() throws Exception {
        // The path is relative, so the example must run from the module root; these bytes are what
        // /img.png answers with.
        byte[] png = Files.readAllBytes(Paths.get("src/main/res/mipmap-mdpi/dianhua.png"));
        // Port 0 makes the system pick a free port, and backlog 0 takes the default; the real port
        // is read back through getAddress() when base is built.
        HttpServer echo = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // A single handler serves every path: it echoes the method, URI, Content-Type and body as
        // JSON, except for /img.png, which gets the PNG bytes.
        echo.createContext("/", ex -> {
            // LinkedHashMap keeps insertion order, so the echoed JSON always lists method, uri,
            // type and body in that order.
            Map<String, String> got = new LinkedHashMap<>();
            got.put("method", ex.getRequestMethod());
            got.put("uri", ex.getRequestURI().toString());
            got.put("type", ex.getRequestHeaders().getFirst("Content-Type"));
            got.put("body", new String(read(ex.getRequestBody()), StandardCharsets.UTF_8));
            boolean image = ex.getRequestURI().getPath().equals("/img.png");
            // disableHtmlEscaping keeps characters such as =, &, < and > literal in the echoed URI
            // and body instead of Gson's default unicode escapes.
            byte[] out = image ? png : new GsonBuilder().disableHtmlEscaping().create().toJson(got).getBytes(StandardCharsets.UTF_8);
            // The image is sent as octet-stream too, like the image server in LibraryTest.
            ex.getResponseHeaders().set("Content-Type", image ? "application/octet-stream" : "application/json");
            // The exact byte length is sent, so the reply has a fixed length rather than chunked
            // encoding.
            ex.sendResponseHeaders(200, out.length);
            ex.getResponseBody().write(out);
            // Closing the exchange ends the response; otherwise the client would keep waiting for
            // the rest of the body.
            ex.close();
        });
        echo.start();
        String base = "http://127.0.0.1:" + echo.getAddress().getPort();
        // A set-up Activity gives the library a Context for its loading dialog, toasts and network
        // check.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        // In LibraryTest getHttp returns null when there is no active network, and getResult()
        // would then throw here.
        System.out.println("SendRequestForHttp.getHttp: " + SendRequestForHttp.getHttp(activity, base + "/get?page=1").getResult());
        MyHttpRequest http = new MyHttpRequest(activity);
        System.out.println("MyHttpRequest.doGet: " + http.doGet(base + "/get?id=7"));
        // The non-ASCII value shows how the form body is encoded, since the server echoes that
        // body back.
        System.out.println("MyHttpRequest.doPost(Map): " + http.doPost(base + "/form", Collections.singletonMap("name", "李华")));
        System.out.println("MyHttpRequest.doPost(JSONObject): " + http.doPost(base + "/form", new JSONObject().put("age", 42)));
        // The file holds plain text, and the upload is sent all the same.
        File file = File.createTempFile("photo", ".txt");
        Files.write(file.toPath(), "photo bytes".getBytes(StandardCharsets.UTF_8));
        System.out.println("MyHttpRequest.uploadImage: " + MyHttpRequest.uploadImage(file.getPath(), base + "/upload", "photo.jpg"));

        AsyncImageTask images = new AsyncImageTask();
        Drawable[] loaded = new Drawable[1];
        // As LibraryTest asserts, this first call prints null; the drawable arrives later through
        // the callback.
        System.out.println("AsyncImageTask.loadImage, first: " + images.loadImage(1, base + "/img.png", (d, id) -> loaded[0] = d));
        // Polls up to 500 times at 20 ms each, about 10 s. Each round idles the main Looper so
        // that a callback posted to it can run. If nothing arrives, loaded[0] stays null and the
        // next line throws.
        for (int i = 0; i < 500 && loaded[0] == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        System.out.println("  callback: " + loaded[0].getIntrinsicWidth() + "x" + loaded[0].getIntrinsicHeight());
        // The same id and URL come back from the cache as the same object, so no callback is
        // passed.
        System.out.println("AsyncImageTask.loadImage, again (cache): same drawable " + (images.loadImage(1, base + "/img.png", null) == loaded[0]));
        // The server is stopped here because none of the calls below make a request.
        echo.stop(0);

        // The first call steps back across a month end and the second steps forward across a year
        // end.
        System.out.println("MyDateUtils: 2 days before 2026-03-01 " + MyDateUtils.getDateBeforeSomeDays("2026-03-01", 2)
                + ", 2 days after 2026-12-31 " + MyDateUtils.getDateAfterSomeDays("2026-12-31", 2) + ", now " + MyDateUtils.getNowDateString());
        // A single cause is wrapped by each factory to show the message its kind maps to.
        Throwable cause = new RuntimeException("boom");
        System.out.println("AppException: " + AppException.noConnection(cause).getAppExceptionMsg(activity) + " / "
                + AppException.timeout(cause).getAppExceptionMsg(activity) + " / " + AppException.code(500, cause).getAppExceptionMsg(activity)
                + " / " + AppException.json(cause).getAppExceptionMsg(activity));
        // Under Robolectric the process kill inside the handler is only recorded, so the example
        // keeps running and can read the toast afterwards.
        AppException.getUncaughtExceptionHandler(activity).uncaughtException(Thread.currentThread(), cause);
        // The toast text is read from Robolectric's shadow, since no window displays it.
        System.out.println("crash handler: " + ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void walkNaviMarkers() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // These are parallel arrays with one slot per point; MarkerTest's assertions read the
        // first as longitude and the second as latitude.
        a.b().a(activity, new int[]{116, 117}, new int[]{39, 40}, new int[]{0, 1});
        // The first two ints that c.a returns for the third RouteGuideKind go into the Bundle as
        // upResId and downResId.
        int[] resIds = c.a(RouteGuideKind.values()[2]);
        Bundle point = new Bundle();
        point.putDouble("x", 118);
        point.putDouble("y", 41);
        point.putInt("upResId", resIds[0]);
        point.putInt("downResId", resIds[1]);
        a.b().a(activity, point);
        // print expects a.b() to hold only Markers.
        print("g.a guide markers", a.b());
        b.b().a(activity, new int[]{120, 121}, new int[]{30, 31}, new int[]{1, 2});
        print("g.b index markers", b.b());
        // Printed again after c() so the count can be compared; MarkerTest expects no markers at
        // this point.
        a.b().c();
        print("g.a after c()", a.b());
    }

    /**
     * Every item is cast to Marker, so any other Overlay in the list throws ClassCastException.
     * Latitude is printed before longitude, then the icon's bitmap size.
     */
    private static void print(String name, ItemizedOverlay overlay) {
        System.out.println(name + ": " + overlay.getItems().size());
        for (Overlay item : overlay.getItems()) {
            Marker m = (Marker) item;
            System.out.println("  (" + m.getPosition().latitude + ", " + m.getPosition().longitude + ") icon "
                    + m.getIcon().getBitmap().getWidth() + "x" + m.getIcon().getBitmap().getHeight());
        }
    }

    private static byte[] read(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        // read blocks until at least one byte is available or the stream ends (then -1), so >0
        // stops at end of stream. Only the n bytes filled on each pass are copied from the reused
        // 4 KB buffer.
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        return out.toByteArray();
    }
}
