package ash360.smart.man;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.content.FileProvider;

import ash360.smart.man.fbadspackage.ads_class.AdsManager;
import ash360.smart.man.fbadspackage.constants.Constant_Class;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the program under Robolectric as Android joins it, and reads and seeds the in-memory ad
 * database. Shared by the tests.
 */
final class AppHarness {
    static final String TODAY = day(0);
    static PausedExecutorService background;

    private AppHarness() {
    }

    /**
     * Clears what the program keeps in static fields, so each test starts as a fresh install. The
     * FileProvider's cached roots go too, since each test has its own external storage folder.
     */
    static void reset() throws Exception {
        setStatic(FirebaseDatabase.class, "instance", null);
        setStatic(FileProvider.class, "sCache", new HashMap<>());
        setStatic(AdsManager.class, "ourInstance", new AdsManager());
        Constant_Class.AdID = "";
        Constant_Class.ad_ID_number = 0;
        Constant_Class.ad_iDs_modals = null;
        MSelectImageActivity.image = null;
        MSelectImageActivity.imgUri = null;
        background = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(background);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** Runs Initializer's background task, then everything posted to the main thread. */
    static void settle() {
        background.runAll();
        shadowOf(getMainLooper()).idle();
    }

    static String day(int offset) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, offset);
        return new SimpleDateFormat("MM-dd-yyyy", Locale.ENGLISH).format(calendar.getTime());
    }

    static Intent launchIntent() {
        return RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
    }

    /** The launcher, after its ad setup has run. */
    static MSelectImageActivity startApp() {
        MSelectImageActivity select = Robolectric.buildActivity(MSelectImageActivity.class, launchIntent()).setup().get();
        settle();
        return select;
    }

    /** Taps Select Photo and answers the gallery pick. */
    static void pick(MSelectImageActivity select, int resultCode, Uri picture) {
        select.findViewById(R.id.select_photo).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(select).getNextStartedActivityForResult();
        // The list of plain starts holds the same pick.
        shadowOf(select).getNextStartedActivity();
        shadowOf(select).receiveResult(pick.intent, resultCode, new Intent().setData(picture));
    }

    /** Starts the app, picks a photo and opens the editor that the select screen starts. */
    static MainPhotoEditingActivity openEditor() throws Exception {
        MSelectImageActivity select = startApp();
        pick(select, Activity.RESULT_OK, Uri.fromFile(photo()));
        Intent editor = shadowOf(select).getNextStartedActivity();
        assertEquals(MainPhotoEditingActivity.class.getName(), editor.getComponent().getClassName());
        MainPhotoEditingActivity activity = Robolectric.buildActivity(MainPhotoEditingActivity.class, editor).setup().get();
        settle();
        return activity;
    }

    /** A 120 x 160 picture file. */
    static File photo() throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(120, 160, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(255, 224, 178));
        File file = File.createTempFile("photo", ".png");
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** Where the editor saves: a folder named after the app at the root of external storage. */
    static File saveFolder() {
        return new File(Environment.getExternalStorageDirectory(), "Suit Editor");
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        settle();
    }

    static DatabaseReference ref(String path) {
        return FirebaseDatabase.getInstance().getReference().child(path);
    }

    /** Writes the ad ID records adIDs/id1.. with the placeholder IDs and the given statuses. */
    static void seedIds(String... statuses) {
        for (int n = 1; n <= statuses.length; n++) {
            ref("adIDs/id" + n + "/id").setValue("YOUR_PLACEMENT_ID_" + n);
            ref("adIDs/id" + n + "/id_number").setValue(n);
            ref("adIDs/id" + n + "/status").setValue(statuses[n - 1]);
        }
    }

    /** The stored value at path: a Map, String, Long, Double, or null. */
    static Object read(String path) {
        final Object[] value = new Object[1];
        ref(path).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                value[0] = dataSnapshot.getValue();
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
        shadowOf(getMainLooper()).idle();
        return value[0];
    }

    static double number(String path) {
        return ((Number) read(path)).doubleValue();
    }

    private static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }
}
