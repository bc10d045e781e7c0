/*
 * Runs the app from launch to the editor under Robolectric without naming its classes: the
 * launcher comes from the package's launch intent, and the editor from the intent the select
 * screen starts. Both are loaded by class name. AsyncTask work goes to a paused executor that only
 * runs when settle is called, so every step happens in a fixed order. Each screen is captured by
 * drawing the window's decor view into a bitmap, which write stores as a PNG.
 */
import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app under Robolectric, its host here, as Android would: the package's launch intent
 * opens the launcher activity, its Select Photo button is tapped and the gallery pick is answered
 * with a picture (-Dphoto=PATH, or one written here). Each screen reached is written as a PNG under
 * target/. Run: mvn -B test -Dtest=StartApp [-Dphoto=PATH]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        // AsyncTask work is held here until runAll, so background jobs started in onCreate run
        // only when settle is called.
        PausedExecutorService background = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(background);
        Application app = RuntimeEnvironment.getApplication();
        // With WRITE_EXTERNAL_STORAGE already granted, MSelectImageActivity's onCreate skips its
        // permission request.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The launcher class is found by name from the launch intent's component, so the test
        // starts whatever activity the package declares as its launcher.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity select = Robolectric.buildActivity(launcher, launch).setup().get();
        // Settling before the screenshot lets the ad setup's background task and its main-thread
        // callbacks finish.
        settle(background);
        screenshot(select, "select-screen");

        // The button id is looked up by its resource name, since this class has no R of its own to
        // refer to.
        select.findViewById(app.getResources().getIdentifier("select_photo", "id", app.getPackageName())).performClick();
        ShadowActivity shadowSelect = shadowOf(select);
        ShadowActivity.IntentForResult pick = shadowSelect.getNextStartedActivityForResult();
        // Answering the recorded pick with RESULT_OK and a file Uri runs the select screen's
        // onActivityResult, which decodes the file, fills MSelectImageActivity.image and imgUri,
        // and starts the editor.
        shadowSelect.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo())));
        Intent editorIntent = shadowSelect.getNextStartedActivity();
        Activity editor = Robolectric.buildActivity(Class.forName(editorIntent.getComponent().getClassName())
                .asSubclass(Activity.class), editorIntent).setup().get();
        settle(background);
        screenshot(editor, "editor");
    }

    private static void settle(PausedExecutorService background) {
        // Background tasks run first, then the main looper, because tasks post their results to
        // the main thread.
        background.runAll();
        shadowOf(getMainLooper()).idle();
    }

    /** The picture the gallery answers with: the given one, or a plain one written here. */
    private static File photo() throws Exception {
        String given = System.getProperty("photo");
        if (given != null && !given.isEmpty()) {
            return new File(given).getAbsoluteFile();
        }
        // A 480 by 640 picture with a circle on a flat background, enough for the decoder and the
        // editor to work on.
        Bitmap bitmap = Bitmap.createBitmap(480, 640, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.rgb(255, 224, 178));
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.rgb(141, 85, 36));
        canvas.drawCircle(240, 260, 140, paint);
        return write(bitmap, "target/photo.png");
    }

    private static void screenshot(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        // The size comes from the laid-out window that setup and settle produced; a zero width or
        // height would make createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        System.out.println("Screen " + name + ": " + write(bitmap, "target/" + name + ".png"));
    }

    private static File write(Bitmap bitmap, String path) throws Exception {
        // The path is relative to the working directory, so target/ must already exist there, as
        // it does in a Maven build.
        File file = new File(path).getAbsoluteFile();
        try (OutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
