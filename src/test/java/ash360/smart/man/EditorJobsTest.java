/*
 * Tests the photo editor on a 120 by 160 photo picked through AppHarness.openEditor. It covers the
 * house ad dialog, overlays picked from the four category tabs, dragging, scaling and turning an
 * overlay by touch, and committing the canvas with Done. It also covers stepping back through that
 * history, saving a JPEG, sharing it through a content Uri, the back prompt and reloading the
 * interstitial. Tests read editor fields such as editedImageView and bitmapHistory directly.
 * Dialogs are found through Robolectric's ShadowDialog and ShadowAlertDialog, and started intents
 * through the activity's shadow.
 */
package ash360.smart.man;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import ash360.smart.man.fbadspackage.ads_class.AdsManager;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.facebook.ads.InterstitialAd;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.file.Files;

import static ash360.smart.man.AppHarness.click;
import static ash360.smart.man.AppHarness.openEditor;
import static ash360.smart.man.AppHarness.saveFolder;
import static ash360.smart.man.AppHarness.settle;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The editor's jobs, from a photo picked on the select screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorJobsTest {
    MainPhotoEditingActivity editor;

    @Before
    public void setUp() throws Exception {
        AppHarness.reset();
        // Each test gets a fresh install and an editor that has already been created, resumed and
        // settled.
        editor = openEditor();
    }

    @Test
    public void pickedPhotoOpensInTheEditor() {
        // The picked picture is AppHarness.photo's 120 by 160 file, so the editor's image must
        // have those sizes too.
        assertNotNull(MSelectImageActivity.imgUri);
        assertEquals(120, MSelectImageActivity.image.getWidth());
        ImageView photo = editor.findViewById(R.id.selected_image);
        assertEquals(120, photo.getDrawable().getIntrinsicWidth());
        assertEquals(160, photo.getDrawable().getIntrinsicHeight());
    }

    @Test
    public void houseAdDialogOpensTheStorePageAndCloses() {
        // Right after the editor opens, the latest dialog is expected to be the house ad with its
        // install, layout, close and cross controls.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The install button and the ad's layout are both expected to open the store page.
        dialog.findViewById(R.id.installBtn).performClick();
        assertStorePage(shadowOf(editor).getNextStartedActivity());
        dialog.findViewById(R.id.mainAdlayout).performClick();
        assertStorePage(shadowOf(editor).getNextStartedActivity());
        dialog.findViewById(R.id.btnCloseAd).performClick();
        assertFalse(dialog.isShowing());
        // showFullAd brings the same dialog back, so the cross button can be checked after the
        // close button.
        editor.showFullAd();
        dialog.findViewById(R.id.crossAd).performClick();
        assertFalse(dialog.isShowing());
    }

    private static void assertStorePage(Intent intent) {
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        // Only the prefix of the store details link is checked, so any package id after id=
        // passes.
        assertTrue(intent.getDataString().startsWith("https://play.google.com/store/apps/details?id="));
    }

    @Test
    public void pickedOverlayShowsInTheOverlayView() {
        // Each pair is a picker button and the drawable its overlay should show, one from each of
        // the four categories.
        int[][] picks = {{R.id.suit_dress_2, R.drawable.photo_suit_2}, {R.id.hair_1, R.drawable.img_1},
                {R.id.brads_2, R.drawable.mustachi_2}, {R.id.glass_1, R.drawable.glass_1}};
        for (int[] pick : picks) {
            click(editor, pick[0]);
            assertEquals(View.VISIBLE, editor.editedImageView.getVisibility());
            Bitmap shown = ((BitmapDrawable) editor.editedImageView.getDrawable()).getBitmap();
            // sameAs compares pixels with a fresh decode of the resource, since the shown bitmap
            // is a different object.
            assertTrue(shown.sameAs(BitmapFactory.decodeResource(editor.getResources(), pick[1])));
        }
    }

    @Test
    public void oneFingerDragsTheOverlayAndTwoScaleAndTurnIt() {
        click(editor, R.id.suit_dress_2);
        ImageView overlay = editor.editedImageView;
        // Trace: down at (10, 10), then move to (40, 30). The drag moves the overlay by 30 and 20,
        // starting from a translation of 0.
        overlay.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 10, 10));
        overlay.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 40, 30));
        assertEquals(30, overlay.getTranslationX(), 0.01);
        assertEquals(20, overlay.getTranslationY(), 0.01);

        // Second finger down at (20, 10): the span is 10 at scale 1 and the angle is atan2(0, 10)
        // = 0 degrees at rotation 0.
        overlay.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT,
                10, 10, 20, 10));
        // The fingers move to (10, 10) and (10, 30). The span becomes 20, so the scale is 1 × 20 /
        // 10 = 2. The angle is atan2(20, 0) = 90, so the rotation is 0 + 90 − 0 = 90. With two
        // pointers the drag branch is skipped and the translation stays 30.
        overlay.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 10, 10, 10, 30));
        assertEquals(2, overlay.getScaleX(), 0.01);
        assertEquals(2, overlay.getScaleY(), 0.01);
        assertEquals(90, overlay.getRotation(), 0.01);
        assertEquals(30, overlay.getTranslationX(), 0.01);
    }

    /** A touch event with one pointer per x, y pair. */
    private static MotionEvent touch(int action, float... xy) {
        // One pointer for each x, y pair, with ids 0, 1, … in order; a lone trailing value is
        // ignored.
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        long now = SystemClock.uptimeMillis();
        // Down and event times are both now, at x and y precision 1, with meta state, buttons,
        // device, edge flags, source and flags all 0.
        return MotionEvent.obtain(now, now, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void tabsShowTheirCategoryAndTheLaterOnesTheFullAd() {
        // The house ad dialog shown at start, reused to see which tab taps bring it back.
        Dialog fullAd = ShadowDialog.getLatestDialog();
        int[] tabs = {R.id.image_1, R.id.image_2, R.id.image_3, R.id.image_4};
        int[] frames = {R.id.frames, R.id.frames_hair, R.id.frames_brads, R.id.frames_glass};
        for (int tab = 0; tab < tabs.length; tab++) {
            // Dismissing before each tap means isShowing afterwards reflects only that tab's
            // click.
            fullAd.dismiss();
            click(editor, tabs[tab]);
            for (int frame = 0; frame < frames.length; frame++) {
                // Only the tapped tab's frame is visible; the other three are INVISIBLE rather
                // than GONE.
                assertEquals(frame == tab ? View.VISIBLE : View.INVISIBLE, editor.findViewById(frames[frame]).getVisibility());
            }
            // The first tab does not show the full ad; the second, third and fourth do.
            assertEquals(tab > 0, fullAd.isShowing());
        }
    }

    @Test
    public void doneCommitsTheCanvasIntoThePhoto() {
        click(editor, R.id.suit_dress_2);
        click(editor, R.id.done);
        // Done stores one snapshot and shows it as the photo, the same bitmap object.
        assertEquals(1, editor.bitmapHistory.size());
        ImageView photo = editor.findViewById(R.id.selected_image);
        assertSame(editor.bitmapHistory.get(0), ((BitmapDrawable) photo.getDrawable()).getBitmap());
        View canvas = editor.findViewById(R.id.ral1);
        // The snapshot is as wide as the ral1 canvas view, so it is a picture of the whole canvas
        // and not just the photo.
        assertEquals(canvas.getWidth(), editor.bitmapHistory.get(0).getWidth());
        assertEquals(View.INVISIBLE, editor.editedImageView.getVisibility());
        // After Done, the overlay is hidden and the Done button is GONE until a new overlay is
        // picked.
        assertEquals(View.GONE, editor.findViewById(R.id.done).getVisibility());
        click(editor, R.id.hair_1);
        assertEquals(View.VISIBLE, editor.findViewById(R.id.done).getVisibility());
    }

    @Test
    public void undoHidesALiveOverlayThenStepsBackThroughDone() {
        click(editor, R.id.suit_dress_2);
        click(editor, R.id.done);
        click(editor, R.id.hair_1);
        click(editor, R.id.done);
        // Trace: two Done taps leave two snapshots; index 0 is the one made after the suit.
        Bitmap first = editor.bitmapHistory.get(0);
        click(editor, R.id.glass_1);
        // The first back tap only hides the live glasses overlay and leaves both snapshots.
        click(editor, R.id.change_back);
        assertEquals(View.GONE, editor.editedImageView.getVisibility());
        assertEquals(2, editor.bitmapHistory.size());

        ImageView photo = editor.findViewById(R.id.selected_image);
        // Each further back tap drops the latest snapshot and shows the one before it. Once the
        // history is empty, the photo picked on the select screen is shown again.
        click(editor, R.id.change_back);
        assertEquals(1, editor.bitmapHistory.size());
        assertSame(first, ((BitmapDrawable) photo.getDrawable()).getBitmap());
        click(editor, R.id.change_back);
        assertTrue(editor.bitmapHistory.isEmpty());
        assertSame(MSelectImageActivity.image, ((BitmapDrawable) photo.getDrawable()).getBitmap());
    }

    @Test
    public void saveWritesAJpegOfTheCanvas() throws Exception {
        File saved = save();
        // The name must be IMG_ followed by digits and .jpg, and the file must sit directly in the
        // save folder.
        assertTrue(saved.getName().matches("IMG_\\d+\\.jpg"));
        assertEquals(saveFolder(), saved.getParentFile());
        try (InputStream in = new FileInputStream(saved)) {
            // 0xFF 0xD8 is the JPEG start-of-image marker, so the file really is a JPEG and not
            // just named like one.
            assertEquals(0xFF, in.read());
            assertEquals(0xD8, in.read());
        }
        Bitmap picture = BitmapFactory.decodeFile(saved.getPath());
        // The saved picture is as wide as the ral1 canvas view.
        assertEquals(editor.findViewById(R.id.ral1).getWidth(), picture.getWidth());
    }

    /** Save, answered Yes; returns the one file written. */
    private File save() {
        click(editor, R.id.save);
        // Yes on the save prompt; settle then runs the save's background work and its posts to the
        // main thread.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        return onlySavedFile();
    }

    /** The one file in the save folder. */
    private static File onlySavedFile() {
        File[] files = saveFolder().listFiles();
        // Exactly one file is allowed, since each test starts with its own empty external storage.
        assertEquals(1, files.length);
        return files[0];
    }

    @Test
    public void shareAfterSaveSendsTheSavedFile() throws Exception {
        File saved = save();
        // After a save, Share sends the saved file straight away, with no prompt.
        click(editor, R.id.share);
        assertSharing(saved);
    }

    @Test
    public void shareBeforeSaveAsksThenSavesAndShares() throws Exception {
        click(editor, R.id.share);
        // Sharing before any save first shows a warning dialog; confirming saves the picture and
        // then shares that file.
        SweetAlertDialog ask = (SweetAlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(SweetAlertDialog.WARNING_TYPE, ask.getAlertType());
        ask.getButton(SweetAlertDialog.BUTTON_CONFIRM).performClick();
        settle();
        assertSharing(onlySavedFile());
    }

    /** The chooser offers a stream that a receiving app is allowed to read, holding the file's bytes. */
    private void assertSharing(File file) throws Exception {
        Intent chooser = shadowOf(editor).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/*", send.getType());
        // Without the read grant, the receiving app could not open the content Uri.
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // Reading the Uri through the content resolver checks that it leads to exactly the saved
        // file's bytes.
        try (InputStream in = editor.getContentResolver().openInputStream(stream)) {
            assertArrayEquals(Files.readAllBytes(file.toPath()), in.readAllBytes());
        }
    }

    @Test
    public void backAsksBeforeClosingTheEditor() {
        editor.onBackPressed();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        // The negative answer keeps the editor open; the positive one, after a second back press,
        // finishes it.
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        settle();
        assertFalse(editor.isFinishing());
        editor.onBackPressed();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertTrue(editor.isFinishing());
    }

    @Test
    public void saveWithNetworkLoadsANewAd() {
        InterstitialAd before = AdsManager.getInstance().interstitialAd;
        click(editor, R.id.save);
        InterstitialAd after = AdsManager.getInstance().interstitialAd;
        // A save is expected to replace AdsManager's interstitial with a new object that has
        // already loaded.
        assertNotSame(before, after);
        assertTrue(after.isAdLoaded());
    }
}
