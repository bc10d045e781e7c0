package ash360.smart.man.fbadspackage.init;

import android.content.Context;
import android.os.AsyncTask;
import android.support.annotation.NonNull;
import android.widget.Toast;

import ash360.smart.man.fbadspackage.ads_class.AdsManager;
import ash360.smart.man.fbadspackage.constants.Constant_Class;
import ash360.smart.man.fbadspackage.interfaces.AdIDsReceived;
import ash360.smart.man.fbadspackage.modals.Ad_IDs_Modal;
import ash360.smart.man.fbadspackage.modals.MyModal;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Call startJob first; checkDateDifference needs the ID list that fetchIDs stores in
 * Constant_Class.
 */
public class Initializer {
    Context context;
    ArrayList<Ad_IDs_Modal> ad_iDs_modals;
    AdIDsReceived adIDsReceived;
    boolean isIDOpen = false;
    FirebaseDatabase database;
    /**
     * Only indices 1 to 3 are written, as id1 to id3 with id_number 1 to 3.
     */
    String[] ids = new String[]{"sss", "YOUR_PLACEMENT_ID_1","YOUR_PLACEMENT_ID_2","YOUR_PLACEMENT_ID_3"};
    public Initializer(Context context) {
        this.context = context;
        // Throws ClassCastException unless the context implements AdIDsReceived.
        adIDsReceived = (AdIDsReceived) context;
        database = FirebaseDatabase.getInstance();
    }
    //To check the date difference
    public void checkDateDifference(){
        final DatabaseReference databaseReference = database.getReference();
        databaseReference.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                // On first run, reopens all three IDs and seeds today's node under the first ID,
                // with 1 impression and 0 clicks.
                if (!dataSnapshot.hasChild("data")){
                    databaseReference.child("adIDs").child("id1").child("status").setValue("open");
                    databaseReference.child("adIDs").child("id2").child("status").setValue("open");
                    databaseReference.child("adIDs").child("id3").child("status").setValue("open");
                    // Throws NullPointerException if the ID list has not been fetched yet.
                    databaseReference.child("data").child(getDate()).child(Constant_Class.ad_iDs_modals.get(0)
                            .getId()).setValue(new MyModal(0,0,1));
                    //now call the date method to fetch the last nodes date
                    fetchLastNodeDate(databaseReference);
                }
                else{
                    fetchLastNodeDate(databaseReference);
                }
            }
            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                // Without a date no ID is chosen and no ad loads, as when adIDs is missing.
                adIDsReceived.onAdIDsReceived(null);
            }
        });
    }

    //To set id for ads
    private void setIdForAds(long daysDifference){
        // The difference is last node date minus today, so an earlier date gives a negative value
        // and every ID is reopened.
        if (daysDifference >= 0){
            for (int i =0; i < Constant_Class.ad_iDs_modals.size(); i++){ //pick the first open id from the list
                // isIDOpen is never reset, so an instance keeps the first open ID it found on
                // every later call.
                if (Constant_Class.ad_iDs_modals.get(i).getStatus().equals("open") && !isIDOpen){
                    // Reads the instance list, which fetchIDs made the same object as
                    // Constant_Class.ad_iDs_modals.
                    Constant_Class.ad_ID_number = ad_iDs_modals.get(i).getId_number();
                    Constant_Class.AdID = ad_iDs_modals.get(i).getId();
                    isIDOpen = true;
                }
            }
            AdsManager.getInstance().loadFBInterstitialAds(context,true);
        }
        if (daysDifference < 0){
            DatabaseReference myRef = database.getReference().child("adIDs");
            myRef.child("id1").child("status").setValue("open");
            myRef.child("id2").child("status").setValue("open");
            myRef.child("id3").child("status").setValue("open");
            Constant_Class.AdID = Constant_Class.ad_iDs_modals.get(0).getId();
            Constant_Class.ad_ID_number = Constant_Class.ad_iDs_modals.get(0).getId_number();
            AdsManager.getInstance().loadFBInterstitialAds(context,true);
        }
    }

    //To get days difference in dates old and new date
    private void calculateDateDifference(String oldDate, String newDate){
        Date oldDatee = null, newDatee = null;
        try {
            oldDatee = new SimpleDateFormat("MM-dd-yyyy").parse(oldDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        try {
            newDatee = new SimpleDateFormat("MM-dd-yyyy").parse(newDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // A failed parse leaves its Date null, so this line then throws NullPointerException.
        long difference = oldDatee.getTime() - newDatee.getTime(); //get the difference in milli seconds
        // Rounded to whole days, so a 23 or 25 hour day across a daylight-saving change counts as
        // one: -172,800,000 ms gives -2.
        long differenceDays = Math.round(difference / 1000.0 / 60 / 60 /24); //get the difference of two dates in days form
        setIdForAds(differenceDays);
    }

    //Get new date when app opens
    public String getDate(){
        Calendar c = Calendar.getInstance();
        // Keys must keep this MM-dd-yyyy form, because calculateDateDifference parses them with
        // the same pattern.
        SimpleDateFormat sdf = new SimpleDateFormat("MM-dd-yyyy", Locale.ENGLISH);
        return sdf.format(c.getTime());
    }

    //start all the firebase work
    private void doFirebaseWork(){
        // Each run starts a fresh list, so IDs from an earlier run are not kept.
        ad_iDs_modals= new ArrayList<>();
        if (database == null)
            database = FirebaseDatabase.getInstance();
        final DatabaseReference databaseReference = database.getReference();
        databaseReference.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                // First run seeds three placeholder IDs, all open, before reading them back.
                if (!dataSnapshot.hasChild("adIDs")) {
                    //Add keys to the data base
                    for (int i =1; i< ids.length; i++){
                        databaseReference.child("adIDs").child("id"+i).child("id").setValue(ids[i]);
                        databaseReference.child("adIDs").child("id"+i).child("id_number").setValue(i);
                        databaseReference.child("adIDs").child("id"+i).child("status").setValue("open");
                    }
                    fetchIDs(databaseReference);
                }
                else {
                    fetchIDs(databaseReference);
                }
            }
            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                adIDsReceived.onAdIDsReceived(null);
            }
        });
    }

    // fetch the last node's key (a date) from the data tree
    private String key;
    private void fetchLastNodeDate(DatabaseReference db){
        // Keys are ordered as strings, so with MM-dd-yyyy the month sorts before the year; all date
        // nodes are read and the latest is picked below.
        Query getLastReference = db.child("data").orderByKey();
        getLastReference.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // Leaves key at the latest date, compared with the year put first; with no
                // children it keeps its previous value.
                for(DataSnapshot child: dataSnapshot.getChildren()){
                    if (key == null || (child.getKey().substring(6) + child.getKey()).compareTo(key.substring(6) + key) > 0) {
                        key = child.getKey();
                    }
                }
                calculateDateDifference(key, getDate());
            }
            @Override
            public void onCancelled(DatabaseError databaseError) {
                Toast.makeText(context,"No Table",Toast.LENGTH_SHORT).show();
                adIDsReceived.onAdIDsReceived(null);
            }
        });
    }

    //Fetch id's from the tree
    private void fetchIDs(DatabaseReference db){
        Query adIDsReference = db.child("adIDs");
        adIDsReference.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if (dataSnapshot.getValue() != null){
                    for(DataSnapshot child: dataSnapshot.getChildren()){
                        Ad_IDs_Modal idModal = child.getValue(Ad_IDs_Modal.class);
                        ad_iDs_modals.add(idModal);
                    }
                    if(ad_iDs_modals!=null){
                        Constant_Class.ad_iDs_modals = ad_iDs_modals;
                        adIDsReceived.onAdIDsReceived(ad_iDs_modals);
                    }
                }else {
                    // Null tells the receiver that the adIDs node is missing.
                    adIDsReceived.onAdIDsReceived(null);
                }

            }
            @Override
            public void onCancelled(DatabaseError databaseError) {
                adIDsReceived.onAdIDsReceived(null);
            }
        });
    }

    //Firebase work
    private class Do_Firebase_Work extends AsyncTask<Void,Void,Void>{
        @Override
        protected Void doInBackground(Void... voids) {
            // Only registers a listener, so the task ends before any data arrives.
            doFirebaseWork();
            return null;
        }
    }

    //start the job
    public void startJob(){
        new Do_Firebase_Work().execute();
    }

}
