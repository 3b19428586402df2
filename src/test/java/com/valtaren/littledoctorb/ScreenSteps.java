package com.valtaren.littledoctorb;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valtaren.littledoctorb.activity.PersonalActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Steps the screen tests share: open, click, read, the screens started, the app's dialogs and photos. */
public abstract class ScreenSteps extends AppTestBase {
    private Intent last;
    ActivityController<MainActivity> main;

    static <T extends Activity> T open(Class<T> c, Intent i) {
        return Robolectric.buildActivity(c, i).setup().get();
    }

    /** Home comes back to the front, as after another screen closes. */
    void backTo() {
        main.pause().stop().restart().start().resume();
    }

    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    static void type(Activity a, int id, String s) {
        ((TextView) a.findViewById(id)).setText(s);
    }

    static boolean shown(Activity a, int id) {
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** Clicks the first TextView under root showing the text; false when there is none. */
    static boolean clickText(View root, String s) {
        if (root instanceof TextView && s.equals(((TextView) root).getText().toString())) {
            return root.performClick();
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            if (clickText(((ViewGroup) root).getChildAt(i), s)) return true;
        }
        return false;
    }

    /** Clicks a view of the latest dialog (the app's dialogs set their layout on the window). */
    static void dialogClick(int id) {
        ShadowDialog.getLatestDialog().getWindow().findViewById(id).performClick();
    }

    /** Clicks and returns the toast it shows (null for none). */
    static String toastOf(Activity a, int id) {
        ShadowToast.reset();
        click(a, id);
        return toast();
    }

    /** Whether a screen of that class was started (the ones before it are dropped). */
    boolean started(Class<?> c) {
        for (Intent n; (n = shadowOf(app).getNextStartedActivity()) != null; ) {
            if (n.getComponent() != null && n.getComponent().getClassName().equals(c.getName())) {
                last = n;
                return true;
            }
        }
        return false;
    }

    Intent next(Class<?> c) throws Exception {
        waitFor(() -> started(c));
        return last;
    }

    <T extends Activity> T openNext(Class<T> c) throws Exception {
        return open(c, next(c));
    }

    PersonalActivity personal() throws Exception {
        PersonalActivity p = open(PersonalActivity.class, new Intent(app, PersonalActivity.class));
        waitFor(() -> !text(p, R.id.per_name).isEmpty());
        return p;
    }

    /** The square crop is uploaded square, at the crop's own size. */
    void assertSquare(String url) {
        byte[] jpg = server.upload(url);
        Bitmap b = BitmapFactory.decodeByteArray(jpg, 0, jpg.length);
        assertEquals("250x250", b.getWidth() + "x" + b.getHeight());
    }

    /** The photo dialog is up: gallery, pick, then the crop's bitmap, as the system answers. */
    static void pickPhoto(Activity a) {
        dialogClick(R.id.xiangce);
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888)));
    }
}
