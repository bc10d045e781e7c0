package ash360.smart.man;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import ash360.smart.man.fbadspackage.ads_class.AdsManager;
import ash360.smart.man.fbadspackage.init.Initializer;
import ash360.smart.man.fbadspackage.interfaces.AdIDsReceived;
import ash360.smart.man.fbadspackage.interfaces.AdLoaded;
import ash360.smart.man.fbadspackage.modals.Ad_IDs_Modal;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * Select screen and launcher: picks a photo from the gallery and opens the editor with it. It also
 * starts the ad system: Initializer reports the ad IDs here, and AdsManager reports the first ad
 * load, which enables the Select Photo button.
 */
public class MSelectImageActivity extends Activity implements AdIDsReceived, AdLoaded {
    static final int PICK_IMAGE = 1;
    static final int STORAGE_PERMISSIONS = 2;

    /**
     * The picked photo and its Uri, read by MainPhotoEditingActivity when it is created.
     */
    public static Bitmap image;
    public static Uri imgUri;

    Button selectPhotoButton;
    Initializer initializer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_image);
        selectPhotoButton = findViewById(R.id.select_photo);
        selectPhotoButton.setEnabled(false);
        selectPhotoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), PICK_IMAGE);
            }
        });
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE}, STORAGE_PERMISSIONS);
        }
        AdsManager.getInstance().setAdLoadCallBack(this);
        initializer = new Initializer(this);
        initializer.startJob();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != PICK_IMAGE || resultCode != RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        Uri uri = data.getData();
        Bitmap bitmap = null;
        try (InputStream in = getContentResolver().openInputStream(uri)) {
            bitmap = BitmapFactory.decodeStream(in);
        } catch (IOException | SecurityException e) {
            e.printStackTrace();
        }
        if (bitmap == null) {
            Toast.makeText(this, "This picture cannot be opened", Toast.LENGTH_SHORT).show();
            return;
        }
        imgUri = uri;
        image = bitmap;
        startActivity(new Intent(this, MainPhotoEditingActivity.class));
    }

    /**
     * With the list, today's ID is chosen and its interstitial loaded, which ends in onAdLoaded.
     * Without it no ad will load, so the button is enabled at once.
     */
    @Override
    public void onAdIDsReceived(ArrayList<Ad_IDs_Modal> ad_iDs_modals) {
        if (ad_iDs_modals != null) {
            initializer.checkDateDifference();
        } else {
            selectPhotoButton.setEnabled(true);
        }
    }

    @Override
    public void onAdLoaded(boolean ad) {
        selectPhotoButton.setEnabled(true);
    }
}
