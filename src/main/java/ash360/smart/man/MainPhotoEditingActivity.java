/*
 * Lets the user lay overlay images over a photo picked in MSelectImageActivity, bake them into the
 * photo, step back through earlier results, and save or share the picture as a JPEG. onCreate
 * takes the base image from MSelectImageActivity's static fields, looks up the views, registers
 * this activity as click listener for every thumbnail and control, and loads the drop animation.
 * After that, all behavior runs through onClick, which branches on the tapped view's id. A
 * thumbnail puts its image into editedImageView and clears overlayHidden; Done copies
 * editCanvasLayout's drawing cache into a bitmap, shows it in selectedImageView and appends it to
 * bitmapHistory, which change_back walks backwards. Save and share both capture editCanvasLayout
 * through takeScreenshot and write a file whose location is kept in savedFile for
 * createShareIntent, while some taps also show interstitial or full-screen ad dialogs.
 */
package ash360.smart.man;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import ash360.smart.man.fbadspackage.ads_class.AdsManager;
import ash360.smart.man.suit.MultiTouchListener;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.facebook.ads.NativeAdLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * The activity is its own View.OnClickListener: initialization passes this to every thumbnail, tab
 * and control, so a new button reacts only once it is registered there and has a case for its id
 * in onClick.
 */
public class MainPhotoEditingActivity extends Activity implements View.OnClickListener {


    //Hair Section
    ImageView hairButton1, hairButton2, hairButton3, hairButton4, hairButton5,
            hairButton6, hairButton7, hairButton8, hairButton9, hairButton10,
            hairButton11, hairButton12, hairButton13, hairButton14,
            hairButton15, hairButton16, hairButton17, hairButton18;

    // suit Dress sectiion
    ImageView suitDressButton1, suitDressButton2, suitDressButton3,
            suitDressButton4, suitDressButton5, suitDressButton6,
            suitDressButton7, suitDressButton8, suitDressButton9,
            suitDressButton10, suitDressButton11, suitDressButton12,
            suitDressButton13, suitDressButton14, suitDressButton15,
            suitDressButton16, suitDressButton17, suitDressButton18,
            suitDressButton19, suitDressButton20, suitDressButton21,
            suitDressButton22, suitDressButton23, suitDressButton24;


    // Glass Section
    ImageView glassButton1, glassButton2, glassButton3,
            glassButton4, glassButton5, glassButton6,
            glassButton7, glassButton8, glassButton9,
            glassButton10, glassButton11;


    // Brads Section
    ImageView bradsButton1, bradsButton2, bradsButton3, bradsButton4,
            bradsButton5, bradsButton6, bradsButton7, bradsButton8,
            bradsButton9, bradsButton10, bradsButton11, bradsButton12,
            bradsButton13, bradsButton14, bradsButton15, bradsButton16,
            bradsButton17, bradsButton18, bradsButton19, bradsButton20;

    //Controlers and Placemnets Tabs
    ImageView doneButton, saveButton, shareButton, changeBackButton;
    /**
     * Each tab button, image_1 to image_4, makes exactly one of framesLayout, hairLayout,
     * bradsLayout and glassLayout VISIBLE and the other three INVISIBLE, so hidden layouts keep
     * their space in the screen layout.
     */
    ImageView framesTabButton, hairTabButton,
            bradsTabButton, glassTabButton;
    //Layouts Sccrlable Editing Baars
    HorizontalScrollView suitDressScroll, hairScroll, bradsScroll,
            glassScroll;

    // Overlay Image View and Background/Selected Image View
    ImageView editedImageView, selectedImageView;

    //Layouts OF editing tabs for various apperels
    RelativeLayout framesLayout, hairLayout,
            bradsLayout, glassLayout;

    /**
     * The base image shown under the overlays. onCreate takes it from MSelectImageActivity.image,
     * and change_back replaces it with an earlier history entry or the original; Done does not
     * update it, since its composite goes only to selectedImageView and bitmapHistory.
     */
    Bitmap currentBitmap;

    /**
     * Holds one composite per Done tap, oldest first. change_back with the overlay hidden drops
     * the newest and shows the one now last; with one entry left it shows the original and empties
     * the list. Example: after three Done taps the size is 3, and three change_back taps show the
     * second composite, then the first, then the original image.
     */
    ArrayList<Bitmap> bitmapHistory = new ArrayList<Bitmap>();

    /**
     * False while a freshly chosen overlay is on screen, which every thumbnail case sets; true
     * after Done or after change_back has hidden the overlay. change_back reads it to choose
     * between hiding the overlay and stepping back in bitmapHistory, so the first press after a
     * pick only hides the overlay.
     */
    boolean overlayHidden = false;

    /**
     * Copied from MSelectImageActivity.imgUri; onCreate sets it into selectedImageView right after
     * currentBitmap, so the picture from this URI is what shows first, while change_back later
     * restores the bitmap rather than this URI.
     */
    Uri selectedImageUri;
    Matrix matrix = new Matrix();
    /**
     * Loaded once in onCreate with fillAfter set, so doneButton stays in the animation's end
     * state. Every thumbnail case starts it, and the check after onClick's switch reads
     * doneButton.getAnimation() to decide whether Done must be made visible.
     */
    Animation dropAnimation;
    /**
     * Counts confirmed answers to the save dialog. It is incremented before saveBitmap runs, so a
     * failed write still counts, and share then reaches createShareIntent, which shows its toast
     * because savedFile is null. The share dialog's own write never changes it, and nothing here
     * resets it.
     */
    int saveCount = 0;
    /**
     * Built and shown only by NativeAdDialog, each call replacing the previous instance.
     */
    Dialog customeAdDialog;
    /**
     * Built by CustomeAdDialog during onCreate and shown at that time; showFullAd re-shows this
     * same instance on tabs image_2 to image_4, so it must exist before any tab is tapped.
     */
    Dialog myFullScreenAdDialog;

    /**
     * The file last written by saveBitmap or by the share dialog. It is null until the first write
     * in this activity instance and after a write that failed, and createShareIntent shares nothing
     * while it is null.
     */
    File savedFile;

    /**
     * The container whose drawing cache Done and takeScreenshot read; whatever it draws at that
     * moment is what goes into bitmapHistory and into saved files. layoutInitial finds it, and
     * onClick relies on that having run.
     */
    RelativeLayout editCanvasLayout;
    float opacity = 0f;

    SharedPreferences sharedpreferences;

    /**
     * Shares savedFile as an image, together with a message made of the app name and a store link
     * built from this package name. The file goes out as a content:// URI of the manifest's
     * FileProvider, which the receiving app is allowed to read. Without a saved file it only shows
     * a toast; it never saves by itself.
     */
    private void createShareIntent() {

        // The store address in the text is built from getPackageName() at run time, so it follows
        // the package the app is actually installed under.
        String shareBody = getResources().getString(R.string.app_name) + "\nI am Recommending you this application\nhttps://play.google.com/store/apps/details?id="
                + MainPhotoEditingActivity.this.getPackageName();

        // This branch is taken whenever savedFile is set; both write paths clear it on any
        // exception, and the toast branch covers a session with no successful write yet.
        if (savedFile != null && savedFile.getAbsolutePath() != null) {
            // The authority must equal the one declared for the FileProvider in the manifest, and
            // savedFile must lie under a path that provider exposes; otherwise getUriForFile
            // throws IllegalArgumentException. From the share button that exception is not caught,
            // while from the share dialog it lands in that dialog's catch, which clears savedFile.
            Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", savedFile);
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("image/*");
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
            shareIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
            // createChooser shows the app picker on every share, titled "Share Image", rather than
            // going straight to a default app.
            startActivity(Intent.createChooser(shareIntent, "Share Image"));
        } else {
            Toast.makeText(this, "First save picture then click to share !", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Finds each thumbnail, tab and control by id and registers this activity as its click
     * listener. It must run after setContentView, because findViewById searches the current
     * layout, and after editedImageView is assigned, since its last step attaches a touch listener
     * to that view. An id missing from the layout gives null, and the setOnClickListener after it
     * then throws NullPointerException.
     */
    private void initialization() {
        // //////////////////////////////////////////////////
        //Suit Dress Section
        suitDressButton1 = findViewById(R.id.suit_dress_1);
        // These are the 24 suit thumbnails, suit_dress_1 to suit_dress_24; onClick maps each one
        // to the photo_suit drawable with the same number.
        suitDressButton1.setOnClickListener(this);
        suitDressButton2 = findViewById(R.id.suit_dress_2);
        suitDressButton2.setOnClickListener(this);
        suitDressButton3 = findViewById(R.id.suit_dress_3);
        suitDressButton3.setOnClickListener(this);
        suitDressButton4 = findViewById(R.id.suit_dress_4);
        suitDressButton4.setOnClickListener(this);
        suitDressButton5 = findViewById(R.id.suit_dress_5);
        suitDressButton5.setOnClickListener(this);
        suitDressButton6 = findViewById(R.id.suit_dress_6);
        suitDressButton6.setOnClickListener(this);
        suitDressButton7 = findViewById(R.id.suit_dress_7);
        suitDressButton7.setOnClickListener(this);
        suitDressButton8 = findViewById(R.id.suit_dress_8);
        suitDressButton8.setOnClickListener(this);
        suitDressButton9 = findViewById(R.id.suit_dress_9);
        suitDressButton9.setOnClickListener(this);
        suitDressButton10 = findViewById(R.id.suit_dress_10);
        suitDressButton10.setOnClickListener(this);
        suitDressButton11 = findViewById(R.id.suit_dress_11);
        suitDressButton11.setOnClickListener(this);
        suitDressButton12 = findViewById(R.id.suit_dress_12);
        suitDressButton12.setOnClickListener(this);
        suitDressButton13 = findViewById(R.id.suit_dress_13);
        suitDressButton13.setOnClickListener(this);
        suitDressButton14 = findViewById(R.id.suit_dress_14);
        suitDressButton14.setOnClickListener(this);
        suitDressButton15 = findViewById(R.id.suit_dress_15);
        suitDressButton15.setOnClickListener(this);
        suitDressButton16 = findViewById(R.id.suit_dress_16);
        suitDressButton16.setOnClickListener(this);
        suitDressButton17 = findViewById(R.id.suit_dress_17);
        suitDressButton17.setOnClickListener(this);
        suitDressButton18 = findViewById(R.id.suit_dress_18);
        suitDressButton18.setOnClickListener(this);
        suitDressButton19 = findViewById(R.id.suit_dress_19);
        suitDressButton19.setOnClickListener(this);
        suitDressButton20 = findViewById(R.id.suit_dress_20);
        suitDressButton20.setOnClickListener(this);
        suitDressButton21 = findViewById(R.id.suit_dress_21);
        suitDressButton21.setOnClickListener(this);
        suitDressButton22 = findViewById(R.id.suit_dress_22);
        suitDressButton22.setOnClickListener(this);
        suitDressButton23 = findViewById(R.id.suit_dress_23);
        suitDressButton23.setOnClickListener(this);
        suitDressButton24 = findViewById(R.id.suit_dress_24);
        suitDressButton24.setOnClickListener(this);


        // ///////////////////////////////////////////////////
        // Controls And Tabs Section
        doneButton = findViewById(R.id.done);
        doneButton.setOnClickListener(this);
        saveButton = findViewById(R.id.save);
        saveButton.setOnClickListener(this);
        shareButton = findViewById(R.id.share);
        shareButton.setOnClickListener(this);

        // change_back either hides a fresh overlay or steps back through bitmapHistory, depending
        // on overlayHidden.
        changeBackButton = findViewById(R.id.change_back);
        changeBackButton.setOnClickListener(this);

        // Tab ids image_1 to image_4 select framesLayout, hairLayout, bradsLayout and glassLayout
        // in that order; only image_2 to image_4 also show the full-screen ad dialog.
        framesTabButton = findViewById(R.id.image_1);
        framesTabButton.setOnClickListener(this);
        hairTabButton = findViewById(R.id.image_2);
        hairTabButton.setOnClickListener(this);
        bradsTabButton = findViewById(R.id.image_3);
        bradsTabButton.setOnClickListener(this);
        glassTabButton = findViewById(R.id.image_4);
        glassTabButton.setOnClickListener(this);

        // ///////////////////////////////////////////////////////////////
        //Layouts Tabs of Editing Controlls Section
        framesLayout = findViewById(R.id.frames);
        // The four tab layouts get no listeners; onClick only switches their visibility.
        hairLayout = findViewById(R.id.frames_hair);
        bradsLayout = findViewById(R.id.frames_brads);
        glassLayout = findViewById(R.id.frames_glass);

        // //////////////////////////////////////////////////
        // OnClick Event for Hair Section
        hairButton1 = findViewById(R.id.hair_1);
        // These are the 18 hair thumbnails; onClick maps hair_N to the drawable img_N.
        hairButton1.setOnClickListener(this);
        hairButton2 = findViewById(R.id.hair_2);
        hairButton2.setOnClickListener(this);
        hairButton3 = findViewById(R.id.hair_3);
        hairButton3.setOnClickListener(this);
        hairButton4 = findViewById(R.id.hair_4);
        hairButton4.setOnClickListener(this);
        hairButton5 = findViewById(R.id.hair_5);
        hairButton5.setOnClickListener(this);
        hairButton6 = findViewById(R.id.hair_6);
        hairButton6.setOnClickListener(this);
        hairButton7 = findViewById(R.id.hair_7);
        hairButton7.setOnClickListener(this);
        hairButton8 = findViewById(R.id.hair_8);
        hairButton8.setOnClickListener(this);
        hairButton9 = findViewById(R.id.hair_9);
        hairButton9.setOnClickListener(this);
        hairButton10 = findViewById(R.id.hair_10);
        hairButton10.setOnClickListener(this);
        hairButton11 = findViewById(R.id.hair_11);
        hairButton11.setOnClickListener(this);
        hairButton12 = findViewById(R.id.hair_12);
        hairButton12.setOnClickListener(this);
        hairButton13 = findViewById(R.id.hair_13);
        hairButton13.setOnClickListener(this);
        hairButton14 = findViewById(R.id.hair_14);
        hairButton14.setOnClickListener(this);
        hairButton15 = findViewById(R.id.hair_15);
        hairButton15.setOnClickListener(this);
        hairButton16 = findViewById(R.id.hair_16);
        hairButton16.setOnClickListener(this);
        hairButton17 = findViewById(R.id.hair_17);
        hairButton17.setOnClickListener(this);
        hairButton18 = findViewById(R.id.hair_18);
        hairButton18.setOnClickListener(this);

        // //////////////////////////////////////////////////
        // Brads Button Event
        bradsButton1 = findViewById(R.id.brads_1);
        // These are the 20 brads thumbnails; onClick maps brads_N to the drawable mustachi_N.
        bradsButton1.setOnClickListener(this);
        bradsButton2 = findViewById(R.id.brads_2);
        bradsButton2.setOnClickListener(this);
        bradsButton3 = findViewById(R.id.brads_3);
        bradsButton3.setOnClickListener(this);
        bradsButton4 = findViewById(R.id.brads_4);
        bradsButton4.setOnClickListener(this);
        bradsButton5 = findViewById(R.id.brads_5);
        bradsButton5.setOnClickListener(this);
        bradsButton6 = findViewById(R.id.brads_6);
        bradsButton6.setOnClickListener(this);
        bradsButton7 = findViewById(R.id.brads_7);
        bradsButton7.setOnClickListener(this);
        bradsButton8 = findViewById(R.id.brads_8);
        bradsButton8.setOnClickListener(this);
        bradsButton9 = findViewById(R.id.brads_9);
        bradsButton9.setOnClickListener(this);
        bradsButton10 = findViewById(R.id.brads_10);
        bradsButton10.setOnClickListener(this);
        bradsButton11 = findViewById(R.id.brads_11);
        bradsButton11.setOnClickListener(this);
        bradsButton12 = findViewById(R.id.brads_12);
        bradsButton12.setOnClickListener(this);
        bradsButton13 = findViewById(R.id.brads_13);
        bradsButton13.setOnClickListener(this);
        bradsButton14 = findViewById(R.id.brads_14);
        bradsButton14.setOnClickListener(this);
        bradsButton15 = findViewById(R.id.brads_15);
        bradsButton15.setOnClickListener(this);
        bradsButton16 = findViewById(R.id.brads_16);
        bradsButton16.setOnClickListener(this);
        bradsButton17 = findViewById(R.id.brads_17);
        bradsButton17.setOnClickListener(this);
        bradsButton18 = findViewById(R.id.brads_18);
        bradsButton18.setOnClickListener(this);
        bradsButton19 = findViewById(R.id.brads_19);
        bradsButton19.setOnClickListener(this);
        bradsButton20 = findViewById(R.id.brads_20);
        bradsButton20.setOnClickListener(this);

        // //////////////////////////////////////////////////
        // OnClick Event for Glass Section
        glassButton1 = findViewById(R.id.glass_1);
        // These are the 11 glass thumbnails; onClick maps glass_N to the drawable glass_N.
        glassButton1.setOnClickListener(this);
        glassButton2 = findViewById(R.id.glass_2);
        glassButton2.setOnClickListener(this);

        glassButton3 = findViewById(R.id.glass_3);
        glassButton3.setOnClickListener(this);
        glassButton4 = findViewById(R.id.glass_4);
        glassButton4.setOnClickListener(this);
        glassButton5 = findViewById(R.id.glass_5);
        glassButton5.setOnClickListener(this);
        glassButton6 = findViewById(R.id.glass_6);
        glassButton6.setOnClickListener(this);
        glassButton7 = findViewById(R.id.glass_7);
        glassButton7.setOnClickListener(this);
        glassButton8 = findViewById(R.id.glass_8);
        glassButton8.setOnClickListener(this);
        glassButton9 = findViewById(R.id.glass_9);
        glassButton9.setOnClickListener(this);
        glassButton10 = findViewById(R.id.glass_10);
        glassButton10.setOnClickListener(this);
        glassButton11 = findViewById(R.id.glass_11);
        glassButton11.setOnClickListener(this);

        // editedImageView gets no click listener here; its touch events go to a new
        // MultiTouchListener instance created for this activity.
        editedImageView.setOnTouchListener(new MultiTouchListener());


    }

    /**
     * Finds the four scroll bars and the capture canvas. onCreate calls it right after
     * initialization, and onClick needs suitDressScroll and editCanvasLayout, so both are found
     * before onCreate returns and before any tap can arrive.
     */
    private void layoutInitial() {

        suitDressScroll = findViewById(R.id.layout_suit_dress);
        hairScroll = findViewById(R.id.layout_hair);
        bradsScroll = findViewById(R.id.layout_brads);
        glassScroll = findViewById(R.id.layout_glass);

        // ral1 is the view captured by Done, save and share, so a view moved out of it in the
        // layout no longer appears in composites or saved pictures.
        editCanvasLayout = findViewById(R.id.ral1);
    }


    /**
     * Back only opens a confirmation dialog and does not call super.onBackPressed, so the activity
     * stays open unless Yes is tapped; No has a null listener and just closes the dialog.
     */
    @Override
    public void onBackPressed() {
        new AlertDialog.Builder(this)
                .setIcon(R.mipmap.ic_launcher)
                .setTitle("Closing Editor")
                .setMessage("Are you sure you want to close photo editor")
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        // finish ends this activity; the overlay, bitmapHistory and any composite
                        // not yet saved are lost, since nothing here stores them.
                        finish();
                    }

                }).setNegativeButton("No", null).show();
    }

    @Override
    public void onClick(View view) {
        // Every registered view ends up here; the case for its id performs the action, and the
        // check after the switch then adjusts Done's visibility.
        switch (view.getId()) {
            // //////////////////////////////////////////////
            case R.id.done:
                // Turning the cache on and building it with autoScale true makes getDrawingCache
                // return the canvas as it is currently drawn.
                editCanvasLayout.setDrawingCacheEnabled(true);
                editCanvasLayout.buildDrawingCache(true);
                // createBitmap copies the cache, so the composite keeps its own pixels after
                // setDrawingCacheEnabled(false) below releases the view's cache; holding the cache
                // bitmap itself would tie history to a bitmap the view manages.
                Bitmap b = Bitmap.createBitmap(editCanvasLayout
                        .getDrawingCache());
                // The composite replaces the base image on screen, so the next overlay is laid
                // over it and the next Done captures both.
                selectedImageView.setImageBitmap(b);
                editCanvasLayout.setDrawingCacheEnabled(false); // clear drawing cache

                // After clearAnimation, getAnimation() returns null, so the check after the switch
                // leaves Done GONE until a thumbnail starts the animation again.
                doneButton.clearAnimation();
                doneButton.setVisibility(View.GONE);
                // The overlay is hidden because its pixels now live in b; left visible, it would
                // still show in addition to the composite and be captured again by the next Done
                // or save.
                editedImageView.setVisibility(View.INVISIBLE);
                // The composite is appended after it is shown, so right after a Done the last
                // entry of bitmapHistory is the picture selectedImageView displays.
                bitmapHistory.add(b);
                // Setting the flag here makes the next change_back step back in history instead of
                // only hiding an overlay that is already invisible.
                overlayHidden = true;

                break;
            // //////////////////////////////////////////////
            case R.id.save:

                // show() returns at once, so the ad loading below runs while the question is still
                // open; the message names the target folder, app_name under the storage root.
                new AlertDialog.Builder(this)
                        .setIcon(R.mipmap.ic_launcher)
                        .setTitle("Save")
                        .setMessage("Are you sure you want to save it?\nSDCard/" + getString(R.string.app_name))
                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface arg0, int arg1) {
                                // The canvas is captured when Yes is tapped, not when save was
                                // pressed, so the file holds whatever editCanvasLayout shows at
                                // that moment. Only a save answered Yes counts for share.
                                saveCount++;
                                saveBitmap(takeScreenshot());
                                // showIntAdd runs only after saveBitmap has returned, so the file
                                // and its toast come before any interstitial.
                                showIntAdd();
                            }

                        }).setNegativeButton("No", null).show();
                // The result of getInstance is discarded and isNetworkAvailable is called on the
                // class. When a network is found, an interstitial starts loading while the dialog
                // is up, ahead of the showIntAdd that Yes triggers.
                AdsClass.getInstance();
                if (AdsClass.isNetworkAvailable(MainPhotoEditingActivity.this)) {
                    loadIntAdd();
                }
                break;
            // //////////////////////////////////////////////
            case R.id.share:
                // After a confirmed save, share sends the last saved file as it is; the canvas is
                // not captured again, so overlays added after that save are not in the shared
                // picture.
                if (saveCount > 0) {
                    createShareIntent();
                } else {
                    // Without a confirmed save, the user is offered save and share in one step;
                    // Cancel only closes the dialog.
                    new SweetAlertDialog(MainPhotoEditingActivity.this, SweetAlertDialog.WARNING_TYPE)
                            .setTitleText("Please save the picture first?")
                            .setContentText("Do Want to Save and share picture")
                            .setCancelText("Cancel!")
                            .setConfirmText("Yes!")
                            .showCancelButton(true)
                            .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sDialog) {
                                    sDialog.dismissWithAnimation();
                                }
                            })
                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sDialog) {
                                    sDialog.dismissWithAnimation();

                                    // takeScreenshot reads the canvas view's own drawing cache,
                                    // not the screen, so the dialog that is animating away does
                                    // not end up in the picture.
                                    Bitmap bitmapImage = takeScreenshot();

                                    // This repeats saveBitmap's folder and file naming, but ends
                                    // in createShareIntent instead of the "saved successfully"
                                    // toast.
                                    File file = new File(Environment.getExternalStorageDirectory().toString() + "/" + getString(R.string.app_name) + "/");
                                    // have the object build the directory structure, if needed.
                                    if (!file.exists()) {
                                        file.mkdirs();
                                    }

                                    // savedFile now points at this copy, so a later
                                    // createShareIntent would reuse it; saveCount stays 0, so the
                                    // next share tap opens this dialog again and writes another
                                    // file.
                                    savedFile = new File(file, "IMG_" + System.currentTimeMillis() + ".jpg");

                                    try {
                                        OutputStream fout = new FileOutputStream(savedFile);
                                        // JPEG at quality 100, the top of compress's 0 to 100
                                        // range; written is false when compress could not encode
                                        // or write the bitmap.
                                        boolean written = bitmapImage.compress(Bitmap.CompressFormat.JPEG, 100, fout);
                                        fout.flush();
                                        fout.close();
                                        // compress reports a failed write by returning false.
                                        if (!written) {
                                            throw new IOException("Could not write " + savedFile);
                                        }
                                        // Reached only when opening and writing the file finished
                                        // without an exception. On any exception the error is
                                        // printed, savedFile is cleared and nothing is shared.
                                        createShareIntent();
                                    } catch (Exception e) {
                                        // The exception may come from opening the file,
                                        // compressing a null bitmap, closing the stream, the
                                        // false-result check or createShareIntent itself; it is
                                        // only printed and the user gets no message.
                                        e.printStackTrace();
                                        savedFile = null;
                                    }
                                }
                            })
                            .show();
                    // This toast appears right away, together with the dialog, because show()
                    // above does not wait for an answer.
                    Toast.makeText(this, "First save picture then click to share !", Toast.LENGTH_SHORT).show();
                }

                break;
            // //////////////////////////////////////////////
            case R.id.change_back:

                // First press after picking an overlay: the overlay is removed with GONE and
                // nothing else changes; the base image and bitmapHistory stay as they were.
                if (!overlayHidden) {
                    editedImageView.setVisibility(View.GONE);
                    overlayHidden = true;
                } else {
                    // With more than one composite, the newest is dropped and the one before it is
                    // shown, so this branch always leaves at least one entry.
                    if (bitmapHistory.size() > 1) {
                        bitmapHistory.remove(bitmapHistory.size() - 1);
                        currentBitmap = bitmapHistory.get(bitmapHistory.size() - 1);
                        selectedImageView.setImageBitmap(currentBitmap);
                    } else {
                        // With one or no composites left, the original picked bitmap is shown
                        // again and history is emptied, so further presses keep showing the
                        // original.
                        currentBitmap = MSelectImageActivity.image;
                        selectedImageView.setImageBitmap(currentBitmap);
                        bitmapHistory.clear();
                    }
                }
                break;
            // //////////////////////////////////////////////
            case R.id.hair_1:
                // Each thumbnail case follows the same steps: make the overlay visible, load its
                // image, start Done's drop animation, show suitDressScroll and mark the overlay as
                // showing. Loading a new image replaces the previous overlay, so only one overlay
                // exists at a time, and earlier ones survive only if Done baked them in. No hair
                // case requests an ad.
                editedImageView.setVisibility(View.VISIBLE);
                editedImageView.setImageResource(R.drawable.img_1);
                doneButton.startAnimation(dropAnimation);

                suitDressScroll.setVisibility(View.VISIBLE);
                overlayHidden = false;
                break;
            // //////////////////////////////////////////////
            case R.id.hair_2:
                editedImageView.setVisibility(View.VISIBLE);
                editedImageView.setImageResource(R.drawable.img_2);

                doneButton.startAnimation(dropAnimation);
                suitDressScroll.setVisibility(View.VISIBLE);
                overlayHidden = false;
                break;
            // //////////////////////////////////////////////
            case R.id.hair_3:
                editedImageView.setVisibility(View.VISIBLE);
                editedImageView.setImageResource(R.drawable.img_3);

                doneButton.startAnimation(dropAnimation);
                suitDressScroll.setVisibility(View.VISIBLE);

                overlayHidden = false;
                break;
            // //////////////////////////////////////////////
            case R.id.hair_4:
                editedImageView.setVisibility(View.VISIBLE);
                editedImageView.setImageResource(R.drawable.img_4);

                doneButton.startAnimation(dropAnimation);

                suitDressScroll.setVisibility(View.VISIBLE);
                overlayHidden = false;
                break;
            // //////////////////////////////////////////////
            case R.id.hair_5:
                editedImageView.setVisibility(View.VISIBLE);
                editedImageView.setImageResource(R.drawable.img_5);
                doneButton.startAnimation(dropAnimation);

                suitDressScroll.setVisibility(View.VISIBLE);
                overlayHidden = false;
                break;
            // //////////////////////////////////////////////
            case R.id.hair_6:
                editedImageView.setVisibility(View.VISIBLE);
                editedImageView.setImageResource(R.drawable.img_6);
                doneButton.startAnimation(dropAnimation);

                suitDressScroll.setVisibility(View.VISIBLE);
                overlayHidden = false;
                break;
            // //////////////////////////////////////////////
            case R.id.hair_7:
                editedImageView.setVisibility(View.VISIBLE);
                editedImageView.setImageResource(R.drawable.img_7);

                doneButton.startAnimation(dropAnimation);
                suitDressScroll.setVisibility(View.VISIBLE);
                overlayHidden = false;
                break;
            // //////////////////////////////////////////////
            case R.id.hair_8:
                editedImageView.setVisibility(View.VISIBLE);
                editedImageView.setImageResource(R.drawable.img_8);

                doneButton.startAnimation(dropAnimation);

                suitDressScroll.setVisibility(View.VISIBLE);
                overlayHidden = false;
                break;
            // //////////////////////////////////////////////
            case R.id.hair_9:
                editedImageView.setVisibility(View.VISIBLE);
                editedImageView.setImageResource(R.drawable.img_9);
                doneButton.startAnimation(dropAnimation);

                suitDressScroll.setVisibility(View.VISIBLE);
                overlayHidden = false;
                break;
            // //////////////////////////////////////////////
            case R.id.hair_10:
                editedImageView.setVisibility(View.VISIBLE);
                editedImageView.setImageResource(R.drawable.img_10);
                doneButton.startAnimation(dropAnimation);

                suitDressScroll.setVisibility(View.VISIBLE);
                overlayHidden = false;
                break;
            // //////////////////////////////////////////////
            case R.id.hair_11:
                editedImageView.setVisibility(View.VISIBLE);
                editedImageView.setImageResource(R.drawable.img_11);
                doneButton.startAnimation(dropAnimation);

                suitDressScroll.setVisibility(View.VISIBLE);
                overlayHidden = false;
                break;
            // //////////////////////////////////////////////
            case R.id.hair_12:
                editedImageView.setVisibility(View.VISIBLE);
                editedImageView.setImageResource(R.drawable.img_12);
                doneButton.startAnimation(dropAnimation);

                suitDressScroll.setVisibility(View.VISIBLE);

                overlayHidden = false;
                break;
            // //////////////////////////////////////////////
            case R.id.hair_13:
                editedImageView.setVisibility(View.VISIBLE);
                editedImageView.setImageResource(R.drawable.img_13);
                doneButton.startAnimation(dropAnimation);

                suitDressScroll.setVisibility(View.VISIBLE);
                overlayHidden = false;
                break;
            // //////////////////////////////////////////////
            case R.id.hair_14:
                editedImageView.setVisibility(View.VISIBLE);
                editedImageView.setImageResource(R.drawable.img_14);
                doneButton.startAnimation(dropAnimation);

                suitDressScroll.setVisibility(View.VISIBLE);
                overlayHidden = false;
                break;
            // //////////////////////////////////////////////
            case R.id.hair_15:
                editedImageView.setVisibility(View.VISIBLE);
                editedImageView.setImageResource(R.drawable.img_15);

                doneButton.startAnimation(dropAnimation);
                suitDressScroll.setVisibility(View.VISIBLE);
                overlayHidden = false;
                break;
            // //////////////////////////////////////////////
            case R.id.hair_16:
                editedImageView.setVisibility(View.VISIBLE);
                editedImageView.setImageResource(R.drawable.img_16);

                doneButton.startAnimation(dropAnimation);
                suitDressScroll.setVisibility(View.VISIBLE);
                overlayHidden = false;
                break;
            // //////////////////////////////////////////////
            case R.id.hair_17:
                editedImageView.setVisibility(View.VISIBLE);
                editedImageView.setImageResource(R.drawable.img_17);
                doneButton.startAnimation(dropAnimation);

                suitDressScroll.setVisibility(View.VISIBLE);
                overlayHidden = false;
                break;
            // //////////////////////////////////////////////
            case R.id.hair_18:
                editedImageView.setVisibility(View.VISIBLE);
                editedImageView.setImageResource(R.drawable.img_18);
                doneButton.startAnimation(dropAnimation);

                suitDressScroll.setVisibility(View.VISIBLE);
                overlayHidden = false;
                break;
            // suit number wise
            // ////////////////////////////////////////////////////////////////
            case R.id.suit_dress_1:
                // Suit cases 1, 3, 7, 9, 12, 16, 18 and 20 first ask AdsManager to show an
                // interstitial; the overlay steps after it match the other cases.
                showIntAdd();
                editedImageView.setVisibility(View.VISIBLE);
                editedImageView.setImageResource(R.drawable.photo_suit_1);
                doneButton.startAnimation(dropAnimation);

                suitDressScroll.setVisibility(View.VISIBLE);
                overlayHidden = false;
                break;
            // //////////////////////////////////////////////
            case R.id.suit_dress_2:
                editedImageView.setVisibility(View.VISIBLE);
                editedImageView.setImageResource(R.drawable.photo_suit_2);
                doneButton.startAnimation(dropAnimation);

                suitDressScroll.setVisibility(View.VISIBLE);
                overlayHidden = false;
                break;
            // //////////////////////////////////////////////
            case R.id.suit_dress_3:
                showIntAdd();
                editedImageView.setVisibility(View.VISIBLE);
                editedImageView.setImageResource(R.drawable.photo_suit_3);
                doneButton.startAnimation(dropAnimation);

                suitDressScroll.setVisibility(View.VISIBLE);
                overlayHidden = false;
                break;
            // //////////////////////////////////////////////
            case R.id.suit_dress_4:
                editedImageView.setVisibility(View.VISIBLE);
                editedImageView.setImageResource(R.drawable.photo_suit_4);
                doneButton.startAnimation(dropAnimation);

                suitDressScroll.setVisibility(View.VISIBLE);
                overlayHidden = false;
                break;
            // //////////////////////////////////////////////
            case R.id.suit_dress_5:
                editedImageView.setVisibility(View.VISIBLE);
                editedImageView.setImageResource(R.drawable.photo_suit_5);
                doneButton.startAnimation(dropAnimation);

                suitDressScroll.setVisibility(View.VISIBLE);
                overlayHidden = false;
                break;
            // //////////////////////////////////////////////
            case R.id.suit_dress_6:
                editedImageView.setVisibility(View.VISIBLE);
                editedImageView.setImageResource(R.drawable.photo_suit_6);
                doneButton.startAnimation(dropAnimation);

                suitDressScroll.setVisibility(View.VISIBLE);
                overlayHidden = false;
                break;
            // //////////////////////////////////////////////
            case R.id.suit_dress_7:
                showIntAdd();
                editedImageView.setVisibility(View.VISIBLE);
                editedImageView.setImageResource(R.drawable.photo_suit_7);
                doneButton.startAnimation(dropAnimation);
                suitDressScroll.setVisibility(View.VISIBLE);
                overlayHidden = false;
                break;
            // //////////////////////////////////////////////
            case R.id.suit_dress_8:
                editedImageView.setVisibility(View.VISIBLE);
                editedImageView.setImageResource(R.drawable.photo_suit_8);
                doneButton.startAnimation(dropAnimation);
                suitDressScroll.setVisibility(View.VISIBLE);
                overlayHidden = false;
                break;
            // //////////////////////////////////////////////
            case R.id.suit_dress_9:
                showIntAdd();
                editedImageView.setVisibility(View.VISIBLE);
                editedImageView.setImageResource(R.drawable.photo_suit_9);
                doneButton.startAnimation(dropAnimation);

                suitDressScroll.setVisibility(View.VISIBLE);
                overlayHidden = false;
                break;
            // //////////////////////////////////////////////
            case R.id.suit_dress_10:
                editedImageView.setVisibility(View.VISIBLE);
                editedImageView.setImageResource(R.drawable.photo_suit_10);
                doneButton.startAnimation(dropAnimation);

                suitDressScroll.setVisibility(View.VISIBLE);
                overlayHidden = false;
                break;
            // //////////////////////////////////////////////
            case R.id.suit_dress_11:
                editedImageView.setVisibility(View.VISIBLE);
                editedImageView.setImageResource(R.drawable.photo_suit_11);
                doneButton.startAnimation(dropAnimation);
                suitDressScroll.setVisibility(View.VISIBLE);

                overlayHidden = false;
                break;
            // //////////////////////////////////////////////
            case R.id.suit_dress_12:
                showIntAdd();
                editedImageView.setVisibility(View.VISIBLE);
                editedImageView.setImageResource(R.drawable.photo_suit_12);
                doneButton.startAnimation(dropAnimation);

                suitDressScroll.setVisibility(View.VISIBLE);
                overlayHidden = false;
                break;
            // //////////////////////////////////////////////
            case R.id.suit_dress_13:
                editedImageView.setVisibility(View.VISIBLE);
                editedImageView.setImageResource(R.drawable.photo_suit_13);
                doneButton.startAnimation(dropAnimation);

                suitDressScroll.setVisibility(View.VISIBLE);
                overlayHidden = false;
                break;
            // //////////////////////////////////////////////
            case R.id.suit_dress_14:
                editedImageView.setVisibility(View.VISIBLE);
                editedImageView.setImageResource(R.drawable.photo_suit_14);
                doneButton.startAnimation(dropAnimation);

                suitDressScroll.setVisibility(View.VISIBLE);
                overlayHidden = false;
                break;
            // //////////////////////////////////////////////
            case R.id.suit_dress_15:
                editedImageView.setVisibility(View.VISIBLE);
                editedImageView.setImageResource(R.drawable.photo_suit_15);

                doneButton.startAnimation(dropAnimation);
                suitDressScroll.setVisibility(View.VISIBLE);
                overlayHidden = false;
                break;
            // //////////////////////////////////////////////
            case R.id.suit_dress_16:
                showIntAdd();
                editedImageView.setVisibility(View.VISIBLE);
                editedImageView.setImageResource(R.drawable.photo_suit_16);
                doneButton.startAnimation(dropAnimation);
                suitDressScroll.setVisibility(View.VISIBLE);

                overlayHidden = false;
                break;
            // //////////////////////////////////////////////
            case R.id.suit_dress_17:
                editedImageView.setVisibility(View.VISIBLE);
                editedImageView.setImageResource(R.drawable.photo_suit_17);

                doneButton.startAnimation(dropAnimation);
                suitDressScroll.setVisibility(View.VISIBLE);
                overlayHidden = false;
                break;
            // //////////////////////////////////////////////
            case R.id.suit_dress_18:
                showIntAdd();
                editedImageView.setVisibility(View.VISIBLE);
                editedImageView.setImageResource(R.drawable.photo_suit_18);
                doneButton.startAnimation(dropAnimation);
                suitDressScroll.setVisibility(View.VISIBLE);

                overlayHidden = false;
                break;
            // //////////////////////////////////////////////
            case R.id.suit_dress_19:
                editedImageView.setVisibility(View.VISIBLE);
                editedImageView.setImageResource(R.drawable.photo_suit_19);
                doneButton.startAnimation(dropAnimation);
                suitDressScroll.setVisibility(View.VISIBLE);
                overlayHidden = false;
                break;
            // //////////////////////////////////////////////
            case R.id.suit_dress_20:
                showIntAdd();
                editedImageView.setVisibility(View.VISIBLE);
                editedImageView.setImageResource(R.drawable.photo_suit_20);
                doneButton.startAnimation(dropAnimation);

                suitDressScroll.setVisibility(View.VISIBLE);
                overlayHidden = false;
                break;
            // //////////////////////////////////////////////
            case R.id.suit_dress_21:
                editedImageView.setVisibility(View.VISIBLE);
                editedImageView.setImageResource(R.drawable.photo_suit_21);
                doneButton.startAnimation(dropAnimation);

                suitDressScroll.setVisibility(View.VISIBLE);
                overlayHidden = false;
                break;
            // //////////////////////////////////////////////
            case R.id.suit_dress_22:
                editedImageView.setVisibility(View.VISIBLE);
                editedImageView.setImageResource(R.drawable.photo_suit_22);
                doneButton.startAnimation(dropAnimation);
                suitDressScroll.setVisibility(View.VISIBLE);
                overlayHidden = false;
                break;
            // //////////////////////////////////////////////
            case R.id.suit_dress_23:
                editedImageView.setVisibility(View.VISIBLE);
                editedImageView.setImageResource(R.drawable.photo_suit_23);
                doneButton.startAnimation(dropAnimation);
                suitDressScroll.setVisibility(View.VISIBLE);

                overlayHidden = false;
                break;
            // //////////////////////////////////////////////
            case R.id.suit_dress_24:
                editedImageView.setVisibility(View.VISIBLE);
                editedImageView.setImageResource(R.drawable.photo_suit_24);
                doneButton.startAnimation(dropAnimation);

                suitDressScroll.setVisibility(View.VISIBLE);
                overlayHidden = false;
                break;
            // //////////////////////////////////////////////
            case R.id.glass_1:
                // Among the glass cases, only 5, 7 and 9 call showIntAdd first; the others only
                // swap the overlay.
                editedImageView.setVisibility(View.VISIBLE);
                editedImageView.setImageResource(R.drawable.glass_1);

                doneButton.startAnimation(dropAnimation);
                suitDressScroll.setVisibility(View.VISIBLE);
                overlayHidden = false;
                break;
            // //////////////////////////////////////////////
            case R.id.glass_2:
                editedImageView.setVisibility(View.VISIBLE);
                editedImageView.setImageResource(R.drawable.glass_2);
                doneButton.startAnimation(dropAnimation);
                suitDressScroll.setVisibility(View.VISIBLE);
                overlayHidden = false;
                break;
            // //////////////////////////////////////////////
            case R.id.glass_3:
                editedImageView.setVisibility(View.VISIBLE);
                editedImageView.setImageResource(R.drawable.glass_3);

                doneButton.startAnimation(dropAnimation);
                suitDressScroll.setVisibility(View.VISIBLE);

                overlayHidden = false;
                break;
            // //////////////////////////////////////////////
            case R.id.glass_4:
                editedImageView.setVisibility(View.VISIBLE);
                editedImageView.setImageResource(R.drawable.glass_4);
                doneButton.startAnimation(dropAnimation);

                suitDressScroll.setVisibility(View.VISIBLE);
                overlayHidden = false;
                break;
            // //////////////////////////////////////////////
            case R.id.glass_5:
                showIntAdd();
                editedImageView.setVisibility(View.VISIBLE);
                editedImageView.setImageResource(R.drawable.glass_5);

                doneButton.startAnimation(dropAnimation);
                suitDressScroll.setVisibility(View.VISIBLE);
                overlayHidden = false;
                break;
            // //////////////////////////////////////////////
            case R.id.glass_6:
                editedImageView.setVisibility(View.VISIBLE);
                editedImageView.setImageResource(R.drawable.glass_6);

                doneButton.startAnimation(dropAnimation);
                suitDressScroll.setVisibility(View.VISIBLE);
                overlayHidden = false;
                break;
            // //////////////////////////////////////////////
            case R.id.glass_7:
                showIntAdd();
                editedImageView.setVisibility(View.VISIBLE);
                editedImageView.setImageResource(R.drawable.glass_7);
                doneButton.startAnimation(dropAnimation);

                suitDressScroll.setVisibility(View.VISIBLE);
                overlayHidden = false;
                break;
            // //////////////////////////////////////////////
            case R.id.glass_8:
                editedImageView.setVisibility(View.VISIBLE);
                editedImageView.setImageResource(R.drawable.glass_8);

                doneButton.startAnimation(dropAnimation);
                suitDressScroll.setVisibility(View.VISIBLE);
                overlayHidden = false;
                break;
            // //////////////////////////////////////////////
            case R.id.glass_9:
                showIntAdd();
                editedImageView.setVisibility(View.VISIBLE);
                editedImageView.setImageResource(R.drawable.glass_9);
                doneButton.startAnimation(dropAnimation);

                suitDressScroll.setVisibility(View.VISIBLE);
                overlayHidden = false;
                break;
            // //////////////////////////////////////////////
            case R.id.glass_10:
                editedImageView.setVisibility(View.VISIBLE);
                editedImageView.setImageResource(R.drawable.glass_10);
                doneButton.startAnimation(dropAnimation);

                suitDressScroll.setVisibility(View.VISIBLE);
                overlayHidden = false;
                break;
            // //////////////////////////////////////////////
            case R.id.glass_11:
                editedImageView.setVisibility(View.VISIBLE);
                editedImageView.setImageResource(R.drawable.glass_11);
                doneButton.startAnimation(dropAnimation);

                suitDressScroll.setVisibility(View.VISIBLE);
                overlayHidden = false;
                break;
            // //////////////////////////////////////////////
            case R.id.brads_1:
                // Brads cases 1, 3, 6, 9, 13, 16 and 19 request an interstitial first; each brads
                // case loads the mustachi drawable with its own number.
                showIntAdd();
                editedImageView.setVisibility(View.VISIBLE);
                editedImageView.setImageResource(R.drawable.mustachi_1);
                doneButton.startAnimation(dropAnimation);

                suitDressScroll.setVisibility(View.VISIBLE);
                overlayHidden = false;
                break;
            // //////////////////////////////////////////////
            case R.id.brads_2:
                editedImageView.setVisibility(View.VISIBLE);
                editedImageView.setImageResource(R.drawable.mustachi_2);
                doneButton.startAnimation(dropAnimation);
                suitDressScroll.setVisibility(View.VISIBLE);
                overlayHidden = false;
                break;
            // //////////////////////////////////////////////
            case R.id.brads_3:
                showIntAdd();
                editedImageView.setVisibility(View.VISIBLE);
                editedImageView.setImageResource(R.drawable.mustachi_3);
                doneButton.startAnimation(dropAnimation);

                suitDressScroll.setVisibility(View.VISIBLE);
                overlayHidden = false;
                break;
            // //////////////////////////////////////////////
            case R.id.brads_4:
                editedImageView.setVisibility(View.VISIBLE);
                editedImageView.setImageResource(R.drawable.mustachi_4);
                doneButton.startAnimation(dropAnimation);
                suitDressScroll.setVisibility(View.VISIBLE);

                overlayHidden = false;
                break;
            // //////////////////////////////////////////////
            case R.id.brads_5:
                editedImageView.setVisibility(View.VISIBLE);
                editedImageView.setImageResource(R.drawable.mustachi_5);
                doneButton.startAnimation(dropAnimation);

                suitDressScroll.setVisibility(View.VISIBLE);
                overlayHidden = false;
                break;
            // //////////////////////////////////////////////
            case R.id.brads_6:
                showIntAdd();
                editedImageView.setVisibility(View.VISIBLE);
                editedImageView.setImageResource(R.drawable.mustachi_6);
                doneButton.startAnimation(dropAnimation);

                suitDressScroll.setVisibility(View.VISIBLE);
                overlayHidden = false;
                break;
            // //////////////////////////////////////////////
            case R.id.brads_7:
                editedImageView.setVisibility(View.VISIBLE);
                editedImageView.setImageResource(R.drawable.mustachi_7);

                doneButton.startAnimation(dropAnimation);
                suitDressScroll.setVisibility(View.VISIBLE);

                overlayHidden = false;
                break;
            // //////////////////////////////////////////////
            case R.id.brads_8:
                editedImageView.setVisibility(View.VISIBLE);
                editedImageView.setImageResource(R.drawable.mustachi_8);

                doneButton.startAnimation(dropAnimation);
                suitDressScroll.setVisibility(View.VISIBLE);
                overlayHidden = false;
                break;
            // //////////////////////////////////////////////
            case R.id.brads_9:
                showIntAdd();
                editedImageView.setVisibility(View.VISIBLE);
                editedImageView.setImageResource(R.drawable.mustachi_9);
                doneButton.startAnimation(dropAnimation);

                suitDressScroll.setVisibility(View.VISIBLE);
                overlayHidden = false;
                break;
            // //////////////////////////////////////////////
            case R.id.brads_10:
                editedImageView.setVisibility(View.VISIBLE);
                editedImageView.setImageResource(R.drawable.mustachi_10);

                doneButton.startAnimation(dropAnimation);
                suitDressScroll.setVisibility(View.VISIBLE);
                overlayHidden = false;
                break;
            // //////////////////////////////////////////////
            case R.id.brads_11:
                editedImageView.setVisibility(View.VISIBLE);
                editedImageView.setImageResource(R.drawable.mustachi_11);

                doneButton.startAnimation(dropAnimation);
                suitDressScroll.setVisibility(View.VISIBLE);
                overlayHidden = false;
                break;
            // //////////////////////////////////////////////
            case R.id.brads_12:
                editedImageView.setVisibility(View.VISIBLE);
                editedImageView.setImageResource(R.drawable.mustachi_12);

                doneButton.startAnimation(dropAnimation);
                suitDressScroll.setVisibility(View.VISIBLE);
                overlayHidden = false;
                break;
            // //////////////////////////////////////////////
            case R.id.brads_13:
                showIntAdd();
                editedImageView.setVisibility(View.VISIBLE);
                editedImageView.setImageResource(R.drawable.mustachi_13);

                doneButton.startAnimation(dropAnimation);
                suitDressScroll.setVisibility(View.VISIBLE);
                overlayHidden = false;
                break;
            // //////////////////////////////////////////////
            case R.id.brads_14:
                editedImageView.setVisibility(View.VISIBLE);
                editedImageView.setImageResource(R.drawable.mustachi_14);

                doneButton.startAnimation(dropAnimation);
                suitDressScroll.setVisibility(View.VISIBLE);
                overlayHidden = false;
                break;
            // //////////////////////////////////////////////
            case R.id.brads_15:
                editedImageView.setVisibility(View.VISIBLE);
                editedImageView.setImageResource(R.drawable.mustachi_15);

                doneButton.startAnimation(dropAnimation);
                suitDressScroll.setVisibility(View.VISIBLE);
                overlayHidden = false;
                break;
            // //////////////////////////////////////////////
            case R.id.brads_16:
                showIntAdd();
                editedImageView.setVisibility(View.VISIBLE);
                editedImageView.setImageResource(R.drawable.mustachi_16);
                doneButton.startAnimation(dropAnimation);

                suitDressScroll.setVisibility(View.VISIBLE);
                overlayHidden = false;
                break;
            // //////////////////////////////////////////////
            case R.id.brads_17:
                editedImageView.setVisibility(View.VISIBLE);
                editedImageView.setImageResource(R.drawable.mustachi_17);
                doneButton.startAnimation(dropAnimation);

                suitDressScroll.setVisibility(View.VISIBLE);
                overlayHidden = false;
                break;
            // //////////////////////////////////////////////
            case R.id.brads_18:
                editedImageView.setVisibility(View.VISIBLE);
                editedImageView.setImageResource(R.drawable.mustachi_18);
                doneButton.startAnimation(dropAnimation);

                suitDressScroll.setVisibility(View.VISIBLE);
                overlayHidden = false;
                break;
            // //////////////////////////////////////////////
            case R.id.brads_19:
                showIntAdd();
                editedImageView.setVisibility(View.VISIBLE);
                editedImageView.setImageResource(R.drawable.mustachi_19);
                doneButton.startAnimation(dropAnimation);

                suitDressScroll.setVisibility(View.VISIBLE);
                overlayHidden = false;
                break;
            // //////////////////////////////////////////////
            case R.id.brads_20:
                editedImageView.setVisibility(View.VISIBLE);
                editedImageView.setImageResource(R.drawable.mustachi_20);
                doneButton.startAnimation(dropAnimation);

                suitDressScroll.setVisibility(View.VISIBLE);
                overlayHidden = false;
                break;
            // //////////////////////////////////////////////
            case R.id.image_1:
                // The frames tab is the only tab that switches without first showing the
                // full-screen ad dialog.
                framesLayout.setVisibility(View.VISIBLE);
                hairLayout.setVisibility(View.INVISIBLE);
                bradsLayout.setVisibility(View.INVISIBLE);
                glassLayout.setVisibility(View.INVISIBLE);
                // Each tab switch turns the canvas drawing cache on; Done and takeScreenshot
                // enable it themselves as well, so a capture does not depend on a tab having been
                // tapped.
                editCanvasLayout.setDrawingCacheEnabled(true);
                break;
            // //////////////////////////////////////////////
            case R.id.image_2:
                // showFullAd runs before the visibility changes, so the new tab is already in
                // place underneath when the ad dialog is drawn.
                showFullAd();
                framesLayout.setVisibility(View.INVISIBLE);
                hairLayout.setVisibility(View.VISIBLE);
                bradsLayout.setVisibility(View.INVISIBLE);
                glassLayout.setVisibility(View.INVISIBLE);
                editCanvasLayout.setDrawingCacheEnabled(true);
                break;
            // //////////////////////////////////////////////
            case R.id.image_3:
                showFullAd();
                framesLayout.setVisibility(View.INVISIBLE);
                hairLayout.setVisibility(View.INVISIBLE);
                bradsLayout.setVisibility(View.VISIBLE);
                glassLayout.setVisibility(View.INVISIBLE);
                editCanvasLayout.setDrawingCacheEnabled(true);
                break;
            // //////////////////////////////////////////////
            case R.id.image_4:
                showFullAd();
                framesLayout.setVisibility(View.INVISIBLE);
                hairLayout.setVisibility(View.INVISIBLE);
                bradsLayout.setVisibility(View.INVISIBLE);
                glassLayout.setVisibility(View.VISIBLE);
                editCanvasLayout.setDrawingCacheEnabled(true);
                break;

            // Every view registered in initialization has its own case, so default is reached only
            // by a view registered somewhere else.
            default:
                break;
        }
        // Every overlay pick starts the drop animation on Done, and only Done clears it, so Done is
        // shown again for a new overlay after an earlier Done has set it GONE.
        if (doneButton.getAnimation() != null) {
            doneButton.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Re-shows the single dialog built in onCreate instead of creating a new one, so its close
     * buttons and links stay wired; a call before CustomeAdDialog has run would throw
     * NullPointerException.
     */
    public void showFullAd() {
        myFullScreenAdDialog.show();
    }

    /**
     * The layout is set before any lookup, editedImageView is found before initialization attaches
     * its touch listener, and every view onClick uses is found before onCreate returns. Taps
     * therefore cannot reach a field that is still null.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // The preferences file "adsValuePref" is opened in private mode, so only this app can read
        // it.
        sharedpreferences = getSharedPreferences("adsValuePref", Context.MODE_PRIVATE);
        // Called first, so the full-screen ad dialog is built and shown as the editor opens.
        CustomeAdDialog();

        editedImageView = findViewById(R.id.setimagemalitry);

        selectedImageView = findViewById(R.id.selected_image);

        // The base image arrives through static fields of MSelectImageActivity, so that activity
        // must set them before this one starts.
        currentBitmap = MSelectImageActivity.image;
        selectedImageView.setImageBitmap(currentBitmap);

        selectedImageUri = MSelectImageActivity.imgUri;

        // setImageURI replaces the bitmap just set, so the picture loaded from the URI is the one
        // shown at start.
        selectedImageView.setImageURI(selectedImageUri);


        initialization();
        layoutInitial();

        dropAnimation = AnimationUtils.loadAnimation(this, R.anim.animation_drop_button_a);
        // One Animation object is prepared here, and every thumbnail case restarts that same
        // object on doneButton.
        dropAnimation.reset();
        dropAnimation.setFillAfter(true);

    }

    /**
     * Writes the bitmap into a folder named after app_name at the root of external storage. Each
     * call makes a new file named "IMG_" plus the current time in milliseconds, so two calls
     * within the same millisecond would use the same name. savedFile points at the new name before
     * the write starts. "saved successfully" shows only after a finished write; an error while
     * opening or writing is printed and clears savedFile, so share has no file to send.
     */
    public void saveBitmap(Bitmap bitmapImage) {
        // The folder is app_name directly under the external storage root. The result of mkdirs is
        // ignored, so a folder that cannot be made shows up as an exception from FileOutputStream,
        // which clears savedFile.
        File file = new File(Environment.getExternalStorageDirectory().toString() + "/" + getString(R.string.app_name) + "/");
        // have the object build the directory structure, if needed.
        if (!file.exists()) {
            file.mkdirs();
        }

        savedFile = new File(file, "IMG_" + System.currentTimeMillis() + ".jpg");

        try {

            OutputStream fout = new FileOutputStream(savedFile);

            // A null bitmap, such as a drawing cache that could not be built, throws
            // NullPointerException here and ends in the catch.
            boolean written = bitmapImage.compress(Bitmap.CompressFormat.JPEG, 100, fout);
            // Flush and close run before the result is checked, so the stream is also closed when
            // compress returns false.
            fout.flush();
            fout.close();
            // compress reports a failed write by returning false.
            if (!written) {
                throw new IOException("Could not write " + savedFile);
            }
            Toast.makeText(this, "saved successfully", Toast.LENGTH_SHORT).show();

        } catch (Exception e) {
            e.printStackTrace();
            savedFile = null;
        }
    }

    /**
     * Returns the view's drawing cache itself, not a copy like Done makes, and leaves the cache
     * enabled. The bitmap stays owned by the view, which may rebuild or release it, so both save
     * paths compress it immediately. getDrawingCache can return null when the cache cannot be
     * built, for example for a view with zero size.
     */
    public Bitmap takeScreenshot() {
        editCanvasLayout.setDrawingCacheEnabled(true);
        return editCanvasLayout.getDrawingCache();
    }


    /**
     * Loads an interstitial through the shared AdsManager; the save case calls it only when a
     * network is available.
     */
    private void loadIntAdd() {
        AdsManager.getInstance().loadFBInterstitialAds(this, false);
    }

    /**
     * Shows an interstitial through the same AdsManager instance; it is called after a confirmed
     * save and from some thumbnail cases.
     */
    private void showIntAdd() {
        AdsManager.getInstance().showInterstitalsAds(this);
    }

    /**
     * Builds a new title-less dialog on each call and shows it at once; the cross image, a tap
     * outside and back all close it.
     */
    private void NativeAdDialog() {
        customeAdDialog = new Dialog(MainPhotoEditingActivity.this);
        // requestWindowFeature must come before setContentView, because window features cannot be
        // requested once content has been added.
        customeAdDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        customeAdDialog.setContentView(R.layout.custome_adclass_dialog);
        // setLayout stretches the window over the whole screen, and the transparent background
        // lets the layout's own background show instead of the default dialog frame.
        customeAdDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        customeAdDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        customeAdDialog.setCanceledOnTouchOutside(true);
        customeAdDialog.setCancelable(true);

        ImageView cross = customeAdDialog.findViewById(R.id.crossN);
        NativeAdLayout nativeads = customeAdDialog.findViewById(R.id.native_ad_container);
        cross.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                customeAdDialog.dismiss();
            }
        });

        customeAdDialog.show();
    }

    /**
     * Builds the full-screen ad dialog once, stores it in myFullScreenAdDialog for showFullAd and
     * shows it immediately. The cross area and btnCloseAd dismiss it; the install button and the
     * main layout open a store page.
     */
    private void CustomeAdDialog() {
        myFullScreenAdDialog = new Dialog(MainPhotoEditingActivity.this);
        // As in NativeAdDialog, the no-title feature is requested before setContentView.
        myFullScreenAdDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        myFullScreenAdDialog.setContentView(R.layout.fullscreen_ad_dialog);
        myFullScreenAdDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        myFullScreenAdDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // With both flags set, a tap outside the content or the back key closes the dialog, in
        // addition to the two close views.
        myFullScreenAdDialog.setCanceledOnTouchOutside(true);
        myFullScreenAdDialog.setCancelable(true);

        // These lookups work only after setContentView above; each of the four ids must exist in
        // fullscreen_ad_dialog, or the listener setup below throws NullPointerException.
        RelativeLayout cross = myFullScreenAdDialog.findViewById(R.id.crossAd);
        Button installBtn = myFullScreenAdDialog.findViewById(R.id.installBtn);
        Button btnCloseAd = myFullScreenAdDialog.findViewById(R.id.btnCloseAd);
        RelativeLayout mainAdlayout = myFullScreenAdDialog.findViewById(R.id.mainAdlayout);
        cross.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myFullScreenAdDialog.dismiss();
            }
        });

        installBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_VIEW on a web address opens whichever app handles it; with no such app,
                // startActivity throws ActivityNotFoundException, which is not caught here.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.write.sms.by.voice.write.voicemessage.voicesms.text.sms")));
            }
        });

        mainAdlayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The whole ad layout opens the same page, while taps on its clickable children go
                // to their own listeners, so tapping a close view only dismisses the dialog.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.write.sms.by.voice.write.voicemessage.voicesms.text.sms")));
            }
        });

        btnCloseAd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myFullScreenAdDialog.dismiss();
            }
        });

        // Showing here, during onCreate, makes the ad appear as the editor opens; later displays
        // go through showFullAd.
        myFullScreenAdDialog.show();
    }
}
