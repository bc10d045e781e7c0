/*
 * Shows a Facebook interstitial ad and keeps per-day impression and click counts for it in
 * Firebase Realtime Database, and can switch to another ad ID when the click rate goes above 8
 * percent. loadFBInterstitialAds builds and loads the ad; on a load or an error with a request
 * pending, it calls getLastNode. getLastNode reads the newest date node under data and hands its
 * date, ad ID and counts to dateFromLastNode. That handler either notifies the AdLoaded callback,
 * shows the ad, closes the current ID and starts a fresh node for the next one, or reopens all IDs
 * for a new day. State is shared through fields of the singleton and static fields of
 * Constant_Class, and setAdLoadCallBack must run before any path that reaches adLoaded.
 */
package ash360.smart.man.fbadspackage.ads_class;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import ash360.smart.man.fbadspackage.constants.Constant_Class;
import ash360.smart.man.fbadspackage.interfaces.AdLoaded;
import ash360.smart.man.fbadspackage.interfaces.DateFromLastNode;
import ash360.smart.man.fbadspackage.modals.MyModal;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ServerValue;
import com.google.firebase.database.ValueEventListener;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class AdsManager {
    /**
     * One shared instance, returned by getInstance, so every caller works on the same fields and
     * the same ad.
     */
    private static AdsManager ourInstance = new AdsManager();
    public String TAG = "Ad_Callbacks";
    /**
     * Replaced by each loadFBInterstitialAds call and null until the first one;
     * showInterstitalsAds does nothing while it is null.
     */
    public InterstitialAd interstitialAd = null;
    FirebaseDatabase database;
    /**
     * Counts from the newest node read, each raised by one on every local impression or click.
     */
    float imp = 0.0f;
    float click = 0.0f;
    /**
     * The last rate in percent worked out in onDateReceived; putImp stores it as ctr.
     */
    float percentage = 0.0f;
    MyModal myModal = null;
    /**
     * Days from today to the newest stored date, as returned by calculateDateDifference; negative
     * means the stored date is before today.
     */
    long diff;
    /**
     * The last nonempty date key handed to onDateReceived; getInsertionDate returns it when that
     * date is ahead of today.
     */
    String dateFromFirebase = "";
    /**
     * Set when onDateReceived handles a nonempty date and cleared by showInterstitalsAds;
     * getLastNode's listener uses it to choose between the usual path and the first-time path.
     */
    boolean isAdRequested = false;
    /**
     * True until the first nonempty date is handled; on that pass onDateReceived only clears it
     * and notifies adLoaded.
     */
    boolean isFirstTime = true;
    /**
     * Same value as diff, stored by calculateDateDifference itself; getInsertionDate reads it, and
     * while it is still 0 writes go under today's date.
     */
    long daysDiff;
    /**
     * Set by setAdLoadCallBack; used when a requested read finishes, fails or finds no date.
     */
    AdLoaded adLoaded;
    /** The listener that getLastNode attached last; the next call removes it. */
    ValueEventListener lastNodeListener;


    /**
     * Key of the newest date node found by getLastNode, kept so showInterstitalsAds can reuse it.
     */
    final String[] key = {""};
    /**
     * Ad ID key under that date node, the last child read.
     */
    final String[] adIDkey = {""};
    /**
     * Decides what to do with the newest stored date: on the first nonempty date it only notifies;
     * later it shows the ad or rotates IDs when the date is today or ahead, and starts a new day
     * when the date is behind. The myModal parameter hides the field of the same name.
     */
    DateFromLastNode dateFromLastNode = new DateFromLastNode() {
        @Override
        public void onDateReceived(String date, Context context, MyModal myModal, String adIDAsKey, boolean isRequested) {
            if (!date.equals("")) {
                dateFromFirebase = date;

                // Stored date minus today in whole days, so 0 is today and -1 is yesterday.
                diff = calculateDateDifference(date, getDate());
                isAdRequested = true;

                if (!isFirstTime) {
                    if (diff >= 0) {
                        // The stored ID is the current one, so its counts apply as they are.
                        if (adIDAsKey.equals(Constant_Class.AdID)) {
                            if (myModal != null) {
                                // Click rate in percent from the stored counts; a rate of at most
                                // 8 keeps showing this ID.
                                percentage = (myModal.getClicks() / myModal.getImpressions()) * 100;
                                if (percentage <= 8) {
                                    // After show, a new ad is built and loaded for the next call
                                    // without a read, since isRequested is false.
                                    interstitialAd.show();
                                    Log.e("CTR UNDERFLOW", "CTR is : " + percentage);
                                    loadFBInterstitialAds(context, false);
                                } else if (Constant_Class.ad_ID_number < 3) {
                                    if (database == null) {
                                        database = FirebaseDatabase.getInstance();
                                    }
                                    DatabaseReference databaseReference = database.getReference().child("adIDs");
                                    databaseReference.child("id" + Constant_Class.ad_ID_number).child("status").setValue("closed");
                                    //[firstindex makes its status as closed and make 2nd index's status as open
                                    Constant_Class.AdID = Constant_Class.ad_iDs_modals.get((int) Constant_Class.ad_ID_number).getId();
                                    Constant_Class.ad_ID_number = Constant_Class.ad_iDs_modals.get((int) Constant_Class.ad_ID_number).getId_number();
                                    //New id and date will enter and all data will be zero(empty)
                                    putdata(getInsertionDate());


                                }
                            }

                        } else {
                            // A stored key longer than 10 characters becomes the current ID;
                            // otherwise the current ID stays. The loop then takes the number of
                            // the list entry with that ID: the last match if several match, and
                            // the number is left unchanged when none match.
                            if (adIDAsKey.length() > 10) {
                                Constant_Class.AdID = adIDAsKey;
                            }
                            for (int i = 0; i < Constant_Class.ad_iDs_modals.size(); i++) {
                                if (Constant_Class.ad_iDs_modals.get(i).getId().equals(Constant_Class.AdID)) {
                                    Constant_Class.ad_ID_number = Constant_Class.ad_iDs_modals.get(i).getId_number();
                                }
                            }
                            // From here the same rate check and rotation run as in the branch
                            // above.
                            if (myModal != null) {
                                percentage = (myModal.getClicks() / myModal.getImpressions()) * 100;
                                if (percentage <= 8) {
                                    interstitialAd.show();
                                    Log.e("CTR UNDERFLOW", "CTR is : " + percentage);
                                    loadFBInterstitialAds(context, false);
                                } else if (Constant_Class.ad_ID_number < 3) {
                                    if (database == null) {
                                        database = FirebaseDatabase.getInstance();
                                    }
                                    DatabaseReference databaseReference = database.getReference().child("adIDs");
                                    databaseReference.child("id" + Constant_Class.ad_ID_number).child("status").setValue("closed");
                                    //[firstindex makes its status as closed and make 2nd index's status as open
                                    Constant_Class.AdID = Constant_Class.ad_iDs_modals.get((int) Constant_Class.ad_ID_number).getId();


                                    Constant_Class.ad_ID_number = Constant_Class.ad_iDs_modals.get((int) Constant_Class.ad_ID_number).getId_number();
                                    //New id and date will enter and all data will be zero(empty)
                                    putdata(getInsertionDate());

                                }
                            }

                        }
                    }
                    // The stored date is before today, so all IDs are reopened and counting
                    // restarts from the first ID.
                    if (diff < 0) {
                        putDataWithNewDateAndID(getInsertionDate());
                    }
                } else {
                    // First nonempty date: nothing is shown, and the caller is only told the ad is
                    // ready when it asked.
                    isFirstTime = false;
                    if (isRequested) {
                        adLoaded.onAdLoaded(true);
                    }
                }

            } else {
                // No date stored yet, so nothing is shown or written.
                if (isRequested) {
                    adLoaded.onAdLoaded(true);
                }

            }
        }
    };

    /**
     * The context must implement AdLoaded or the cast throws ClassCastException; call this before
     * loading with isRequested true.
     */
    public void setAdLoadCallBack(Context context) {
        adLoaded = (AdLoaded) context;

    }

    public static AdsManager getInstance() {
        return ourInstance;
    }

    /**
     * Each call builds a new ad for the current Constant_Class.AdID, so a rotation takes effect on
     * the next load. With isRequested true, both a load and an error lead to getLastNode, so the
     * caller hears back through adLoaded either way.
     */
    public void loadFBInterstitialAds(Context context, final boolean isRequested) {
        interstitialAd = new InterstitialAd(context, Constant_Class.AdID);
        // Set a listener to get notified on changes or when the user complete the ad.
        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                // Each display counts one impression under the insertion date.
                putImp(getInsertionDate());
                // Interstitial ad displayed callback
                Log.e(TAG, "FB onInterstitialDisplayed");
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Interstitial dismissed callback
                Log.e(TAG, "FB onInterstitialDismissed");
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Ad error callback
                Log.e(TAG, "FB:: " + adError.getErrorMessage() + " = " + adError.getErrorCode());
                if (isRequested)
                    getLastNode(context, isRequested);
            }

            @Override
            public void onAdLoaded(Ad ad) {
                Log.e(TAG, "FB onAdLoaded");
                if (isRequested)
                    getLastNode(context, isRequested);
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Ad clicked callback
                Log.e(TAG, "FB onAdClicked");
                // Each click counts one click under the insertion date.
                putClicks(getInsertionDate());

            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Ad impression logged callback
                Log.e(TAG, "FB onLoggingImpression");
            }
        });

        interstitialAd.loadAd();


    }

    /**
     * Shows nothing when the ad is null; when the ad is not loaded yet, a new load starts without
     * a pending request.
     */
    public void showInterstitalsAds(Context context) {
        if (database == null) {
            database = FirebaseDatabase.getInstance();
        }
        if (interstitialAd != null) {

            if (interstitialAd.isAdLoaded()) {

                isAdRequested = false;

                // No date handled yet: the data is read first, and that pass with isRequested
                // false only clears isFirstTime, so no ad shows on this call.
                if(isFirstTime)
                {
                    getLastNode(context, false);

                }
                else {
                    // Otherwise the cached date key, ad ID and counts from the last read are
                    // reused without a new read, with isRequested false so adLoaded is not called.
                    if (!isAdRequested) {
                        if (key[0] != null) {
                            if (key[0].equals("") || TextUtils.isEmpty(key[0])) {
                                dateFromLastNode.onDateReceived("", context, myModal, adIDkey[0], false);
                            } else {
                                dateFromLastNode.onDateReceived(key[0], context, myModal, adIDkey[0], false);
                            }
                        } else {
                            dateFromLastNode.onDateReceived("", context, myModal, adIDkey[0], false);
                        }


                    }

                }

            } else {
                loadFBInterstitialAds(context, false);
            }


        }
    }


    /**
     * Returns d1 minus d2 in days, both as MM-dd-yyyy; a d1 two days after d2 gives 2, and one day
     * before gives -1. It also stores the result in daysDiff.
     */
    private long calculateDateDifference(String d1, String d2) {
        Date date1 = null;
        try {
            date1 = new SimpleDateFormat("MM-dd-yyyy").parse(d1);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        Date date2 = null;
        try {
            date2 = new SimpleDateFormat("MM-dd-yyyy").parse(d2);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // Milliseconds to seconds, then rounded to whole days, so a 23 or 25 hour day across a
        // daylight-saving change counts as one; for example 172,800,000 ms is 172,800 s, which is
        // 2 days.
        long seconds = (date1.getTime() - date2.getTime()) / 1000;
        //it will convert milisec to seconds   //converting to days
        long days = Math.round(seconds / 60.0 / 60 / 24);
        daysDiff = days;
        return days;
    }


    /**
     * Attaches a listener on data and passes the newest date node to dateFromLastNode; with
     * isRequested true, the caller is notified through adLoaded once the date is handled or the
     * read fails.
     */
    public void getLastNode(final Context context, final boolean isRequested) {
        if (database == null) {
            database = FirebaseDatabase.getInstance();
        }
        DatabaseReference databaseReference = database.getReference().child("data");
        // Keys are MM-dd-yyyy, which sort as strings by month before year, so every date node is
        // read and the latest one is picked below.
        Query lastQuery = databaseReference.orderByKey();
        // This listener stays attached and runs again on every change under data, including this
        // class's own writes. It takes the place of the one that an earlier call attached.
        if (lastNodeListener != null) {
            lastQuery.removeEventListener(lastNodeListener);
        }
        lastNodeListener = lastQuery.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // Only the latest date node is taken, compared with the year put first; if it
                // holds several ad IDs, the last one read wins.
                String latest = "";
                for (DataSnapshot dateNode : dataSnapshot.getChildren()) {
                    // Prepending the year part makes keys compare by year, then month, then day,
                    // since MM-dd-yyyy becomes yyyyMM-dd-yyyy. The empty start value means the
                    // first node is always taken.
                    String date = dateNode.getKey().substring(6) + dateNode.getKey();
                    if (date.compareTo(latest) < 0) {
                        continue;
                    }
                    latest = date;
                    key[0] = dateNode.getKey();
                    for (DataSnapshot adIDNode : dateNode.getChildren()) {
                        adIDkey[0] = adIDNode.getKey();
                        // When the newest date node has no children, adIDkey and myModal keep
                        // their earlier values.
                        myModal = adIDNode.getValue(MyModal.class);
                    }
                }
                // imp and click are brought back in line with the stored counts on every delivery.
                if (myModal != null) {
                    imp = myModal.getImpressions();
                    click = myModal.getClicks();
                }
                // Until a nonempty date is handled, isAdRequested is false and the data takes the
                // usual path; after that, later deliveries, such as those set off by this class's
                // own writes, take the else branch.
                if (!isAdRequested) {
                    if (key[0] != null) {
                        if (key[0].equals("") || TextUtils.isEmpty(key[0])) {
                            dateFromLastNode.onDateReceived("", context, myModal, adIDkey[0], isRequested);
                        } else {
                            dateFromLastNode.onDateReceived(key[0], context, myModal, adIDkey[0], isRequested);
                        }
                    } else {
                        dateFromLastNode.onDateReceived("", context, myModal, adIDkey[0], isRequested);
                    }


                }else{
                    // isFirstTime is set back to true so that, for a nonempty date, onDateReceived
                    // takes only its first-time path: it clears the flag and notifies adLoaded
                    // without showing the ad or switching IDs.
                    if(key[0]==null){
                        isFirstTime=true;
                        dateFromLastNode.onDateReceived("", context, myModal, adIDkey[0], true);

                    }else {
                        isFirstTime=true;
                        if (key[0].equals("") || TextUtils.isEmpty(key[0])) {
                            dateFromLastNode.onDateReceived("", context, myModal, adIDkey[0], true);
                        } else {
                            dateFromLastNode.onDateReceived(key[0], context, myModal, adIDkey[0], true);
                        }
                    }
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                // A failed read still reports the ad as loaded when one was requested.
                if (isRequested) {
                    adLoaded.onAdLoaded(true);
                }
            }
        });
    }


    /**
     * The stored count goes up by one where it is kept, so counts that other devices stored in
     * the meantime stay; the current rate is stored as ctr. The count in memory, from the last
     * node read, goes up by one too.
     */
    void putImp(String dateForDatabase) {
        imp = imp + 1;
        DatabaseReference databaseReference = database.getReference().child("data");
        databaseReference.child(dateForDatabase).child(Constant_Class.AdID).child("impressions").setValue(ServerValue.increment(1));
        // percentage was last worked out in onDateReceived before show, so it does not count this
        // impression.
        databaseReference.child(dateForDatabase).child(Constant_Class.AdID).child("ctr").setValue(percentage);


    }

    /**
     * As in putImp, the stored click count is raised on the server, so counts from other devices
     * are kept; the stored ctr is not touched here.
     */
    public void putClicks(String dateForDatabase) {
        click = click + 1;
        DatabaseReference databaseReference = database.getReference().child("data");
        databaseReference.child(dateForDatabase).child(Constant_Class.AdID).child("clicks").setValue(ServerValue.increment(1));


    }


    /**
     * Replaces any node for the current ID under that date with MyModal(0, 0, 1).
     */
    private void putdata(String dateForDatabase) {
        DatabaseReference databaseReference = database.getReference().child("data");
        databaseReference.child(dateForDatabase).child(Constant_Class.AdID).setValue(new MyModal(0, 0, 1));

    }

    private void putDataWithNewDateAndID(String dateForDatabase) {
        //making status of adIds in firebase
        DatabaseReference databaseReference = database.getReference().child("adIDs");
        // All three IDs are marked open again before the first list entry becomes current.
        databaseReference.child("id1").child("status").setValue("open");
        databaseReference.child("id2").child("status").setValue("open");
        databaseReference.child("id3").child("status").setValue("open");

        Constant_Class.AdID = Constant_Class.ad_iDs_modals.get(0).getId();
        Constant_Class.ad_ID_number = Constant_Class.ad_iDs_modals.get(0).getId_number();
        DatabaseReference dataReference = database.getReference().child("data");
        dataReference.child(dateForDatabase).child(Constant_Class.AdID
        ).setValue(new MyModal(0, 0, 1), new DatabaseReference.CompletionListener() {
            @Override
            public void onComplete(@Nullable DatabaseError databaseError, @NonNull DatabaseReference databaseReference) {
                // databaseError is null when the write succeeded, so a success logs null too.
                Log.e("AdsManager", "FB error:" + databaseError);
            }
        });

    }

    /**
     * Today's date in the device time zone as MM-dd-yyyy, the same form as the date keys.
     */
    public String getDate() {
        Calendar c = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("MM-dd-yyyy", Locale.ENGLISH);
        return sdf.format(c.getTime());
    }

    /**
     * Picks the date node that new counts go to: the stored date when it is ahead of today,
     * otherwise today. Before any date difference is worked out daysDiff is 0, so today is used.
     */
    public String getInsertionDate() {
        if (daysDiff == 0) {
            return getDate();
        } else if (daysDiff > 0) {
            return dateFromFirebase;
        } else if (daysDiff < 0) {
            return getDate();
        } else {
            return "";
        }
    }
}
