/*
 * Walks the app through user slips under Robolectric and checks that each one leaves the app where
 * it started. The slips are a cancelled or unreadable image pick, a save answered No, a save that
 * cannot write, a share cancelled before any save, and a save with no network. Each test opens a
 * screen through AppHarness and acts by clicking views or dialog buttons. It then checks started
 * activities, the latest toast, the save folder on disk, or the ad manager's interstitial.
 */
package ash360.smart.man;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.Uri;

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
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static ash360.smart.man.AppHarness.click;
import static ash360.smart.man.AppHarness.openEditor;
import static ash360.smart.man.AppHarness.pick;
import static ash360.smart.man.AppHarness.saveFolder;
import static ash360.smart.man.AppHarness.settle;
import static ash360.smart.man.AppHarness.startApp;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Mistakes the code checks for, each ending where it began. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HarmlessMistakesTest {

    /**
     * Runs before each test, because the static MSelectImageActivity.imgUri and the AdsManager
     * instance read below live for the whole process rather than one test.
     */
    @Before
    public void setUp() throws Exception {
        AppHarness.reset();
    }

    @Test
    public void cancelledOrUnreadablePickStaysOnTheSelectScreen() {
        MSelectImageActivity select = startApp();
        // A cancelled result with a null Uri must start nothing.
        pick(select, Activity.RESULT_CANCELED, null);
        assertNull(shadowOf(select).getNextStartedActivity());
        // An OK result naming a file that does not exist must also start nothing, show the toast
        // and leave imgUri null.
        pick(select, Activity.RESULT_OK, Uri.fromFile(new File("/no/such/picture.png")));
        assertNull(shadowOf(select).getNextStartedActivity());
        assertEquals("This picture cannot be opened", ShadowToast.getTextOfLatestToast());
        assertNull(MSelectImageActivity.imgUri);
        // The select screen must stay open after both failed picks.
        assertFalse(select.isFinishing());
    }

    @Test
    public void saveAnsweredNoWritesNothing() throws Exception {
        MainPhotoEditingActivity editor = openEditor();
        click(editor, R.id.save);
        // Answers No on the save confirmation, so the save folder must never be created.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        settle();
        assertFalse(saveFolder().exists());
    }

    @Test
    public void saveThatCannotWriteLeavesNothingToShare() throws Exception {
        MainPhotoEditingActivity editor = openEditor();
        // A plain file where the save folder belongs, so no picture can be written into it.
        assertTrue(saveFolder().createNewFile());
        click(editor, R.id.save);
        // Answers Yes, so a write is attempted into the plain file and fails; share must then show
        // its toast instead of starting an activity.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        click(editor, R.id.share);
        assertNull(shadowOf(editor).getNextStartedActivity());
        assertEquals("First save picture then click to share !", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareBeforeSaveCancelledWritesAndSharesNothing() throws Exception {
        MainPhotoEditingActivity editor = openEditor();
        // Sharing before any save brings up a SweetAlertDialog; cancelling it must write no folder
        // and start no activity.
        click(editor, R.id.share);
        ((SweetAlertDialog) ShadowDialog.getLatestDialog()).getButton(SweetAlertDialog.BUTTON_CANCEL).performClick();
        settle();
        assertFalse(saveFolder().exists());
        assertNull(shadowOf(editor).getNextStartedActivity());
    }

    @Test
    public void saveWithoutNetworkLoadsNoAd() throws Exception {
        MainPhotoEditingActivity editor = openEditor();
        ConnectivityManager connectivity = (ConnectivityManager) editor.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the device look offline to the code under test.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        InterstitialAd before = AdsManager.getInstance().interstitialAd;
        click(editor, R.id.save);
        // assertSame compares by identity, so a newly built ad fails the test even if it equals
        // the old one.
        assertSame(before, AdsManager.getInstance().interstitialAd);
    }
}
