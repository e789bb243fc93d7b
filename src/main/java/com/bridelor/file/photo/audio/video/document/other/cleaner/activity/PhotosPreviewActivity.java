package com.bridelor.file.photo.audio.video.document.other.cleaner.activity;

import android.content.Context;
import android.content.Intent;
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

/**
 * Full-screen details view for one image entry passed in the "imageItem" extra; it implements the
 * callback interfaces with empty bodies, so scan and result events sent to it are ignored.
 */
public final class PhotosPreviewActivity extends AppCompatActivity
        implements ChangeCallback, ScanCallback, ResultCallback, View.OnClickListener {

    private final ImageLoader adController;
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
        ImageLoader n = AppState.getImageLoader();
        this.adController = n;
    }

    /**
     * Must run before initViews, which copies these fields into the text views. If the extras are
     * missing, imageItem stays null and the first getPath call throws, so the caller must always
     * supply "imageItem".
     */
    private final void loadItemDetails() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            this.imageItem = (AudioEntry) extras.getSerializable("imageItem");
        }
        AudioEntry audioEntry = this.imageItem;
        this.fileName = AppState.getFileName(audioEntry.getPath());
        AudioEntry audioEntry2 = this.imageItem;
        this.fileType = AppState.getFileExtension(audioEntry2.getPath());
        AudioEntry audioEntry3 = this.imageItem;
        this.fileSize = AppState.formatFileSize(audioEntry3.getSize());
        AudioEntry audioEntry4 = this.imageItem;
        this.resolution = readResolution(audioEntry4.getPath());
        // The pattern has no space after the comma and ends with a trailing space, e.g. "Mar
        // 05,2021 14:07:33 ". It uses the default locale and time zone.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MMM dd,yyyy HH:mm:ss ");
        AudioEntry audioEntry5 = this.imageItem;
        // getDateModified is used directly as epoch milliseconds; a value in seconds would show a
        // date in early 1970.
        Date date = new Date(audioEntry5.getModified());
        this.modifiedDateText = simpleDateFormat.format(date);
        AudioEntry audioEntry6 = this.imageItem;
        this.path = audioEntry6.getPath();
    }

    /** Marks this image alone for deletion and asks before deleting it. */
    private void confirmDelete() {
        AppState.markedImages.clear();
        AppState.markedImages.add(this.imageItem);
        new DialogHelper(this, this).showDialog(AppState.imageFileType, this, null, null, null, null);
    }

    /** The image's width x height in pixels, read from the file's header. */
    private static String readResolution(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        return options.outWidth > 0 ? options.outWidth + " x " + options.outHeight : "NA";
    }

    private final void setClickListeners() {
        ImageView imageView = this.backPressImage;
        imageView.setOnClickListener(this);
        findViewById(R.id.delete).setOnClickListener(view -> confirmDelete());
    }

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
        TextView textView = this.fileNameView;
        textView.setText(this.fileName);
        TextView textView2 = this.noPreviewView;
        // The no-preview label shows the file name rather than a fixed message.
        textView2.setText(this.fileName);
        TextView textView3 = this.fileTypeView;
        textView3.setText(this.fileType);
        TextView textView4 = this.fileSizeView;
        textView4.setText(this.fileSize);
        TextView textView5 = this.resolutionView;
        textView5.setText(this.resolution);
        TextView textView6 = this.modifiedDateView;
        textView6.setText(this.modifiedDateText);
        TextView textView7 = this.pathView;
        textView7.setText(this.path);
        ImageView imageView = this.zoomableImageView;
        imageView.setOnClickListener(new OpenImageClickListener());
        this.adController.displayImage(Uri.fromFile(new File(this.path)).toString(), imageView, AppState.getDisplayOptions());
    }

    /**
     * Value 1 is ActivityInfo.SCREEN_ORIENTATION_PORTRAIT; the lock applies only when the
     * portrait_only resource is true for the current configuration.
     */
    private final void lockPortraitIfNeeded() {
        if (getResources().getBoolean(R.bool.portrait_only)) {
            setRequestedOrientation(1);
        }
    }

    @Override
    public final void onStart() {
        super.onStart();

    }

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
    public final void onActivityResult(int i2, int i3, Intent intent) {
        super.onActivityResult(i2, i3, intent);
        // Only a successful document-tree pick (result -1, RESULT_OK) is handled; a cancelled pick
        // does nothing, and any other request code falls through to the super call alone.
        if (i2 == AppState.safRequestCode && i3 == -1) {
            Context context = this.appContext;
            Uri data = intent.getData();
            DocumentFile document = DocumentFile.fromTreeUri(this, data);
            // The tree URI is stored only if it points at the external storage root. Otherwise the
            // user sees a toast and the picker opens again, which repeats until a root is chosen
            // or the picker is cancelled.
            if (StorageUtils.isLastSegmentMatch(context, document.getName())) {
                PreferenceUtils.setSdCardUri(this.appContext, String.valueOf(intent.getData()));
                return;
            }
            Toast.makeText(this.appContext, "Please select parent external storage dir", 0).show();
            startActivityForResult(new Intent("android.intent.action.OPEN_DOCUMENT_TREE"), AppState.safRequestCode);
        }
    }

    @Override
    public final void onBackPressed() {
        // Sets the exit animation to slide back in from the left.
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
        // adController is captured when the activity is constructed, so it is whatever AppState
        // held at that moment.
        AppState.initImageLoader(this.adController, this);
        lockPortraitIfNeeded();
        // Order matters: the details must be loaded before initViews binds them, and the views
        // must exist before setClickListeners uses backPressImage.
        loadItemDetails();
        initViews();
        setClickListeners();
    }

    @Override
    protected final void onResume() {
        super.onResume();
    }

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
