/*
 * Checks how the ad system chooses an ad ID, counts impressions and clicks under a node per date,
 * closes an ID once its click rate rises above eight percent and reopens them all when the date
 * changes. Each test starts from AppHarness.reset, then starts the app or opens the editor through
 * the harness. It then reads database paths back with read and number, and checks
 * Constant_Class.AdID and ad_ID_number. Database writes made with ref(...).setValue reach the
 * app's listeners only after settle or click.
 */
package ash360.smart.man;

import android.app.Dialog;
import android.content.ContextWrapper;
import android.view.View;

import ash360.smart.man.fbadspackage.ads_class.AdsManager;
import ash360.smart.man.fbadspackage.constants.Constant_Class;
import ash360.smart.man.fbadspackage.interfaces.AdLoaded;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Map;

import static ash360.smart.man.AppHarness.TODAY;
import static ash360.smart.man.AppHarness.click;
import static ash360.smart.man.AppHarness.day;
import static ash360.smart.man.AppHarness.number;
import static ash360.smart.man.AppHarness.openEditor;
import static ash360.smart.man.AppHarness.read;
import static ash360.smart.man.AppHarness.ref;
import static ash360.smart.man.AppHarness.seedIds;
import static ash360.smart.man.AppHarness.settle;
import static ash360.smart.man.AppHarness.startApp;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The ad system as the app starts and the editor runs it: AdsManager and Initializer on the stand-ins. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AdSystemTest {
    /**
     * The three IDs that seedIds writes under adIDs/id1 to id3; the first test expects a fresh
     * start to store these same three.
     */
    static final String ID_1 = "YOUR_PLACEMENT_ID_1", ID_2 = "YOUR_PLACEMENT_ID_2", ID_3 = "YOUR_PLACEMENT_ID_3";

    @Before
    public void setUp() throws Exception {
        // Every test begins from a fresh database and cleared static fields, so no earlier test's
        // IDs, counts or AdsManager state leak in.
        AppHarness.reset();
    }

    @Test
    public void firstStartSeedsTheIdsChoosesOneAndLoadsItsAd() {
        assertEquals(MSelectImageActivity.class.getName(), AppHarness.launchIntent().getComponent().getClassName());
        MSelectImageActivity select = Robolectric.buildActivity(MSelectImageActivity.class, AppHarness.launchIntent()).setup().get();
        View selectPhoto = select.findViewById(R.id.select_photo);
        // The button stays off until the ad setup reports back. settle runs the background task,
        // and the button is then enabled by onAdLoaded, or by onAdIDsReceived when the list is
        // null.
        assertFalse(selectPhoto.isEnabled());
        settle();
        assertTrue(selectPhoto.isEnabled());

        String[] ids = {ID_1, ID_2, ID_3};
        // For each n from 1 to 3, the record adIDs/idn is expected to hold its ID, its number n as
        // a long and the status "open".
        for (int n = 1; n <= ids.length; n++) {
            assertEquals(ids[n - 1], read("adIDs/id" + n + "/id"));
            assertEquals((long) n, read("adIDs/id" + n + "/id_number"));
            assertEquals("open", read("adIDs/id" + n + "/status"));
        }
        // A fresh start is expected to leave one impression and no clicks for ID_1 under today's
        // date, with ID_1 chosen as number 1 and its interstitial loaded.
        assertEquals(1, number("data/" + TODAY + "/" + ID_1 + "/impressions"), 0);
        assertEquals(0, number("data/" + TODAY + "/" + ID_1 + "/clicks"), 0);
        assertEquals(ID_1, Constant_Class.AdID);
        assertEquals(1, Constant_Class.ad_ID_number);
        assertTrue(AdsManager.getInstance().interstitialAd.isAdLoaded());
    }

    @Test
    public void shownInterstitialStoresAnImpression() throws Exception {
        MainPhotoEditingActivity editor = openEditor();
        click(editor, R.id.suit_dress_1);
        // The suit tap shows the interstitial, so impressions go from the start's 1 to 2.
        shownAd();
        assertEquals(2, number("data/" + TODAY + "/" + ID_1 + "/impressions"), 0);
    }

    @Test
    public void tapOnTheShownAdStoresAClick() throws Exception {
        MainPhotoEditingActivity editor = openEditor();
        click(editor, R.id.suit_dress_1);
        // Tapping the view that reads "Ad" in the shown dialog counts a click; settle lets the
        // write reach the database.
        shownAd().performClick();
        settle();
        assertEquals(1, number("data/" + TODAY + "/" + ID_1 + "/clicks"), 0);
        // Another device's clicks land just before this device hears of them.
        ref("data/" + TODAY + "/" + ID_1 + "/clicks").setValue(3);
        // The second tap is expected to give 4, that is the stored 3 plus 1, not 1 + 1 = 2 from a
        // count kept on the device.
        shownAd().performClick();
        settle();
        assertEquals(4, number("data/" + TODAY + "/" + ID_1 + "/clicks"), 0);
    }

    /** The view of the interstitial on show: the latest dialog, holding the word "Ad". */
    private static View shownAd() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The latest dialog is taken as the interstitial, so it must still be showing.
        assertTrue(dialog.isShowing());
        ArrayList<View> ad = new ArrayList<>();
        dialog.getWindow().getDecorView().findViewsWithText(ad, "Ad", View.FIND_VIEWS_WITH_TEXT);
        // Exactly one view in the dialog may carry the text, so the tap goes to a single known
        // view.
        assertEquals(1, ad.size());
        return ad.get(0);
    }

    /** Sets the clicks of an ID's node under today's date, and lets AdsManager read them. */
    private static void clicks(String id, int clicks) {
        ref("data/" + TODAY + "/" + id + "/clicks").setValue(clicks);
        // settle lets AdsManager's database listener see the new count before the next tap.
        settle();
    }

    @Test
    public void ctrAtMostEightPercentShowsAboveMovesToTheNextIdUpToTheThird() throws Exception {
        MainPhotoEditingActivity editor = openEditor();
        // Trace: 25 impressions and 2 clicks give 2/25 = 8%, exactly at the limit, so the tap
        // still shows the ad and impressions become 26.
        ref("data/" + TODAY + "/" + ID_1 + "/impressions").setValue(25);
        clicks(ID_1, 2);
        click(editor, R.id.suit_dress_1);
        assertEquals(26, number("data/" + TODAY + "/" + ID_1 + "/impressions"), 0);

        // 3 clicks over 26 impressions is about 11.5%, above 8%. So the tap shows no ad on ID_1,
        // which stays at 26, closes id1 and moves to ID_2, whose first impression is counted.
        clicks(ID_1, 3);
        click(editor, R.id.suit_dress_1);
        assertEquals(26, number("data/" + TODAY + "/" + ID_1 + "/impressions"), 0);
        assertEquals("closed", read("adIDs/id1/status"));
        assertEquals(ID_2, Constant_Class.AdID);
        assertEquals(1, number("data/" + TODAY + "/" + ID_2 + "/impressions"), 0);

        // 1 click over ID_2's 1 impression is 100%, so ID_2 closes too and ID_3, number 3, takes
        // over.
        clicks(ID_2, 1);
        click(editor, R.id.suit_dress_1);
        assertEquals("closed", read("adIDs/id2/status"));
        assertEquals(ID_3, Constant_Class.AdID);
        assertEquals(3, Constant_Class.ad_ID_number);

        // ID_3 is the last ID, so even above the limit it stays open and current. Today's node
        // then holds exactly the three IDs.
        clicks(ID_3, 1);
        click(editor, R.id.suit_dress_1);
        assertEquals("open", read("adIDs/id3/status"));
        assertEquals(ID_3, Constant_Class.AdID);
        assertEquals(3, ((Map<?, ?>) read("data/" + TODAY)).size());
    }

    @Test
    public void lastNodeFromAnEarlierDayReopensAllIdsAndRestartsAtTheFirst() throws Exception {
        // Only id3 is open, and the only date node is yesterday's, so the start should treat today
        // as a new day: every ID reopens and ID_1 is chosen.
        seedIds("closed", "closed", "open");
        ref("data/" + day(-1) + "/" + ID_3 + "/impressions").setValue(1);
        MainPhotoEditingActivity editor = openEditor();
        assertEquals("open", read("adIDs/id1/status"));
        assertEquals("open", read("adIDs/id2/status"));
        assertEquals(ID_1, Constant_Class.AdID);

        // Both IDs are closed again before the tap. The test expects them reopened, ID_1 shown
        // with today's first impression, and yesterday's node left at 1.
        ref("adIDs/id1/status").setValue("closed");
        ref("adIDs/id2/status").setValue("closed");
        click(editor, R.id.suit_dress_1);
        assertEquals("open", read("adIDs/id1/status"));
        assertEquals("open", read("adIDs/id2/status"));
        assertEquals(1, number("data/" + TODAY + "/" + ID_1 + "/impressions"), 0);
        assertEquals(1, number("data/" + day(-1) + "/" + ID_3 + "/impressions"), 0);
        assertEquals(ID_1, Constant_Class.AdID);
        assertEquals(1, Constant_Class.ad_ID_number);
    }

    @Test
    public void theLatestDateIsTheLastNodeAcrossAYearChange() throws Exception {
        // As text, last year's December sorts after this year's dates.
        String lastYear = "12-31-" + (Calendar.getInstance().get(Calendar.YEAR) - 1);
        // Today's node records ID_2, so the start should keep id1 closed and choose ID_2. If last
        // year's node were taken as the latest, the date change would reopen id1 and pick ID_1.
        seedIds("closed", "open", "open");
        ref("data/" + lastYear + "/" + ID_1 + "/impressions").setValue(1);
        ref("data/" + TODAY + "/" + ID_2 + "/impressions").setValue(1);
        MainPhotoEditingActivity editor = openEditor();
        assertEquals(ID_2, Constant_Class.AdID);
        click(editor, R.id.suit_dress_1);
        assertEquals("closed", read("adIDs/id1/status"));
        assertEquals(2, number("data/" + TODAY + "/" + ID_2 + "/impressions"), 0);
    }

    @Test
    public void anotherStartReplacesTheLastNodeListenerInsteadOfAddingOne() {
        // Two starts in a row. If the second added a listener next to the first, the single click
        // write below would be reported twice.
        startApp();
        startApp();
        LoadCounter counter = new LoadCounter();
        // The counter replaces the activity as AdsManager's load callback, so only reports from
        // here on are counted.
        AdsManager.getInstance().setAdLoadCallBack(counter);
        ref("data/" + TODAY + "/" + ID_1 + "/clicks").setValue(1);
        settle();
        assertEquals(1, counter.calls);
    }

    /** Counts the AdLoaded reports that AdsManager's last-node listener makes. */
    static class LoadCounter extends ContextWrapper implements AdLoaded {
        int calls;

        LoadCounter() {
            super(RuntimeEnvironment.getApplication());
        }

        @Override
        public void onAdLoaded(boolean ad) {
            calls++;
        }
    }

    @Test
    public void firstOpenIdIsChosen() {
        // id1 is closed and today already has a node, so no reopening happens, and the first open
        // ID in number order, id2, is chosen.
        seedIds("closed", "open", "open");
        ref("data/" + TODAY + "/" + ID_1 + "/impressions").setValue(1);
        startApp();
        assertEquals(ID_2, Constant_Class.AdID);
        assertEquals(2, Constant_Class.ad_ID_number);
    }

    @Test
    public void insertionDateIsTheStoredOneOnlyWhenItLiesAhead() throws Exception {
        // Offsets -1, 0 and 1 put the only node yesterday, today or tomorrow. Only tomorrow's date
        // should be kept as the insertion date; the other two give TODAY.
        for (int offset = -1; offset <= 1; offset++) {
            // Each offset needs a fresh install, or the previous round's date node would still be
            // the latest.
            AppHarness.reset();
            ref("data/" + day(offset) + "/" + ID_1 + "/impressions").setValue(1);
            startApp();
            assertEquals(offset > 0 ? day(offset) : TODAY, AdsManager.getInstance().getInsertionDate());
        }
    }

    @Test
    public void noOpenIdLeavesThePlacementEmptySoTheLoadFailsAndSelectPhotoIsStillEnabled() {
        // All three IDs are closed and today's node exists, so nothing reopens and no ID can be
        // chosen. AdID stays empty, the load fails, and the button must still become usable.
        seedIds("closed", "closed", "closed");
        ref("data/" + TODAY + "/" + ID_1 + "/impressions").setValue(1);
        MSelectImageActivity select = startApp();
        assertEquals("", Constant_Class.AdID);
        assertFalse(AdsManager.getInstance().interstitialAd.isAdLoaded());
        assertTrue(select.findViewById(R.id.select_photo).isEnabled());
    }
}
