/*
 * Shows one image from storage full-screen with its name, type, size, pixel size, modified date
 * and path, and lets the user delete it or open it in another app. onCreate runs the steps in a
 * fixed order: loadItemDetails reads the AudioEntry passed in the intent and works out the text
 * values, then initViews puts those values on screen, then setClickListeners wires the buttons.
 * Delete goes through the shared AppState.markedImages list and DialogHelper. onActivityResult
 * takes a storage-tree grant, checks it, and stores it through PreferenceUtils.
 */
package com.bridelor.file.photo.audio.video.document.other.cleaner.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.documentfile.provider.DocumentFile;

import com.bridelor.file.photo.audio.video.document.other.cleaner.R;
import com.bridelor.file.photo.audio.video.document.other.cleaner.customviews.AutoScrollableTextView;
import com.bridelor.file.photo.audio.video.document.other.cleaner.dialog.DialogHelper;
import com.bridelor.file.photo.audio.video.document.other.cleaner.listener.ChangeCallback;
import com.bridelor.file.photo.audio.video.document.other.cleaner.listener.ResultCallback;
import com.bridelor.file.photo.audio.video.document.other.cleaner.listener.ScanCallback;
import com.bridelor.file.photo.audio.video.document.other.cleaner.model.AudioEntry;
import com.bridelor.file.photo.audio.video.document.other.cleaner.storage.AppState;
import com.bridelor.file.photo.audio.video.document.other.cleaner.storage.PreferenceUtils;
import com.bridelor.file.photo.audio.video.document.other.cleaner.storage.StorageUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public final class PhotosPreviewActivity extends AppCompatActivity
        implements ChangeCallback, ScanCallback, ResultCallback, View.OnClickListener {

    private final ImageLoader imageLoader;
    private TextView noPreviewView;
    private ImageView backPressImage;
    private AudioEntry imageItem;
    private String fileName;
    private String fileType;
    private String fileSize;
    private String resolution;
    private Context appContext;
    private String modifiedDateText;
    private String path;
    private ImageView zoomableImageView;
    private TextView resolutionView;
    private TextView fileNameView;
    private TextView fileTypeView;
    private TextView fileSizeView;
    private TextView modifiedDateView;
    private AutoScrollableTextView pathView;

    public PhotosPreviewActivity() {
        this.imageLoader = AppState.getImageLoader();
    }

    /**
     * Precondition: the launching intent must carry a Serializable AudioEntry under "imageItem".
     * If there are no extras, imageItem stays null and the path lookups below fail.
     */
    private final void loadItemDetails() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            this.imageItem = (AudioEntry) extras.getSerializable("imageItem");
        }
        this.fileName = AppState.getFileName(this.imageItem.getPath());
        this.fileType = AppState.getFileExtension(this.imageItem.getPath());
        this.fileSize = AppState.formatFileSize(this.imageItem.getSize());
        this.resolution = readResolution(this.imageItem.getPath());
        // The pattern gives an abbreviated month, a two-digit day, a comma with no following
        // space, the year and a 24-hour time, with a trailing space. It is formatted in the
        // default locale and time zone.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MMM dd,yyyy HH:mm:ss ");
        // getModified is used directly as epoch milliseconds; a value in seconds would show a
        // date in early 1970.
        Date date = new Date(this.imageItem.getModified());
        this.modifiedDateText = simpleDateFormat.format(date);
        this.path = this.imageItem.getPath();
    }

    /** Marks this image alone for deletion and asks before deleting it. */
    private void confirmDelete() {
        // markedImages is shared app state, so it is cleared first. The dialog then acts on this
        // one image, not on selections left over from other screens.
        AppState.markedImages.clear();
        AppState.markedImages.add(this.imageItem);
        new DialogHelper(this, this).showDialog(AppState.imageFileType, this, null, null, null, null);
    }

    /** The image's width x height in pixels, read from the file's header. */
    private static String readResolution(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // With inJustDecodeBounds set, decodeFile only reads the header and fills outWidth and
        // outHeight; no bitmap is allocated.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // A file that cannot be decoded leaves outWidth at or below zero, which gives "NA". A 4000
        // by 3000 photo gives "4000 x 3000".
        return options.outWidth > 0 ? options.outWidth + " x " + options.outHeight : "NA";
    }

    private final void setClickListeners() {
        this.backPressImage.setOnClickListener(this);
        findViewById(R.id.delete).setOnClickListener(view -> confirmDelete());
    }

    /**
     * Reads the fields filled by loadItemDetails, so it must run after it. The no-preview label
     * also shows the file name.
     */
    private final void initViews() {
        this.backPressImage = findViewById(R.id.backpress_image);
        this.noPreviewView = findViewById(R.id.tv_no_preview);
        this.zoomableImageView = findViewById(R.id.zoomableImageView);
        this.fileNameView = findViewById(R.id.fileName);
        this.fileTypeView = findViewById(R.id.fileType);
        this.fileSizeView = findViewById(R.id.fileSize);
        this.resolutionView = findViewById(R.id.imageResolution);
        this.modifiedDateView = findViewById(R.id.modifiedDate);
        this.pathView = findViewById(R.id.path);
        this.fileNameView.setText(this.fileName);
        this.noPreviewView.setText(this.fileName);
        this.fileTypeView.setText(this.fileType);
        this.fileSizeView.setText(this.fileSize);
        this.resolutionView.setText(this.resolution);
        this.modifiedDateView.setText(this.modifiedDateText);
        this.pathView.setText(this.path);
        this.zoomableImageView.setOnClickListener(new OpenImageClickListener());
        this.imageLoader.displayImage(Uri.fromFile(new File(this.path)).toString(), this.zoomableImageView, AppState.getDisplayOptions());
    }

    /**
     * The portrait lock applies only when the portrait_only resource is true for the current
     * configuration.
     */
    private final void lockPortraitIfNeeded() {
        if (getResources().getBoolean(R.bool.portrait_only)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    @Override
    public final void onStart() {
        super.onStart();

    }

    /**
     * ChangeCallback, ScanCallback and ResultCallback methods have no work on this screen, so
     * these bodies are empty.
     */
    @Override
    public final void showDuplicateCount(final int count) {
    }

    @Override
    public final void addCleanedCount(final int count) {
    }

    @Override
    public final void showSelectedSize() {

    }

    @Override
    public final void recountDuplicates(String key, String extra, int value, Object payload) {
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only a successful document-tree pick is handled; a cancelled pick does nothing, and any
        // other request code falls through to the super call alone.
        if (requestCode == AppState.safRequestCode && resultCode == RESULT_OK) {
            Uri data = intent.getData();
            DocumentFile document = DocumentFile.fromTreeUri(this, data);
            // The tree is accepted only when StorageUtils matches its last path segment. Only then
            // is the grant saved as the SD card URI.
            if (StorageUtils.isLastSegmentMatch(this.appContext, document.getName())) {
                PreferenceUtils.setSdCardUri(this.appContext, String.valueOf(intent.getData()));
                return;
            }
            Toast.makeText(this.appContext, "Please select parent external storage dir", Toast.LENGTH_SHORT).show();
            // A wrong folder brings back the picker with the same request code. The loop ends when
            // the user picks a matching tree or cancels.
            startActivityForResult(new Intent("android.intent.action.OPEN_DOCUMENT_TREE"), AppState.safRequestCode);
        }
    }

    @Override
    public final void onBackPressed() {
        // Sets the slide-out animation for leaving this screen before the base class finishes the
        // activity.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.backpress_image:
                finish();
        }
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview);
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
        StorageUtils.logDebug("preview Activity!!!");
        this.appContext = this.getApplicationContext();
        // imageLoader is captured when the activity is constructed, so it is whatever AppState
        // held at that moment.
        AppState.initImageLoader(this.imageLoader, this);
        lockPortraitIfNeeded();
        loadItemDetails();
        initViews();
        setClickListeners();
    }

    @Override
    protected final void onResume() {
        super.onResume();
    }

    /**
     * Lets the inner click listener read the path set by loadItemDetails.
     */
    public final String getPath() {
        return this.path;
    }

    public final class OpenImageClickListener implements View.OnClickListener {

        public OpenImageClickListener() {
        }

        @Override
        public void onClick(View view) {
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            intent.setDataAndType(Uri.fromFile(new File(PhotosPreviewActivity.this.getPath())), "image/*");
            PhotosPreviewActivity.this.startActivity(intent);
        }
    }
}
