package com.valtaren.littledoctorb;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.valtaren.littledoctorb.server.ApiServer;
import com.valtaren.littledoctorb.utils.ServerConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start example (README: mvn -B test -Dtest=AppStart), not a test of the normal run. It does the
 * host's part: starts the server stand-in on 127.0.0.1, points the app's setting at it, launches the
 * launcher activity under Robolectric, then each activity that it starts in turn, and prints what each
 * screen shows. It enters nothing: a screen that starts nothing by itself ends the run.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        ApiServer server = ApiServer.start();
        System.setProperty(ServerConfig.API_PROPERTY, server.apiBase());
        System.setProperty(ServerConfig.UPDATE_PROPERTY, server.updateBase());
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        while (intent != null && intent.getComponent() != null) {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
            idle(1000);
            System.out.println("== " + screen.getSimpleName() + ": " + shows(activity.getWindow().getDecorView()));
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing()) {
                System.out.println("   dialog: " + shows(dialog.getWindow().getDecorView()));
            }
            intent = null;
            for (int i = 0; i < 100 && intent == null; i++) {
                idle(50);
                intent = shadowOf(app).getNextStartedActivity();
            }
        }
        System.out.println("== the last screen started nothing by itself");
        server.stop();
    }

    private static void idle(long millis) throws InterruptedException {
        for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The texts (and the hints of empty fields) of the visible views, in layout order. */
    private static String shows(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            CharSequence s = text.getText().length() == 0 && text instanceof EditText ? "[" + text.getHint() + "]" : text.getText();
            if (s.length() > 0) {
                sb.append(s).append(" | ");
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                sb.append(shows(((ViewGroup) view).getChildAt(i)));
            }
        }
        return sb.toString();
    }
}
