/*
 * Shows the details of one video passed in the intent as a serializable VideoEntry under
 * "videoItem", and lets the user delete it. In onCreate, loadVideoItem first turns the entry into
 * display strings (name, extension, formatted size, resolution, modification time, path), and
 * bindViews then copies those strings into views along with a small thumbnail. Delete puts the
 * entry alone in AppState.markedVideos and opens DialogHelper with this activity as the
 * ScanCallback. onActivityResult handles a storage-access folder pick and stores its URI only when
 * the folder name passes StorageUtils.isLastSegmentMatch; otherwise it asks again.
 */
package com.bridelor.file.photo.audio.video.document.other.cleaner.activity

import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.media.MediaMetadataRetriever
import android.media.ThumbnailUtils
import android.os.Bundle
import android.provider.MediaStore
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.documentfile.provider.DocumentFile
import com.bridelor.file.photo.audio.video.document.other.cleaner.R
import com.bridelor.file.photo.audio.video.document.other.cleaner.customviews.AutoScrollableTextView
import com.bridelor.file.photo.audio.video.document.other.cleaner.dialog.DialogHelper
import com.bridelor.file.photo.audio.video.document.other.cleaner.listener.ScanCallback
import com.bridelor.file.photo.audio.video.document.other.cleaner.model.VideoEntry
import com.bridelor.file.photo.audio.video.document.other.cleaner.storage.AppState
import com.bridelor.file.photo.audio.video.document.other.cleaner.storage.PreferenceUtils
import com.bridelor.file.photo.audio.video.document.other.cleaner.storage.StorageUtils
import java.text.SimpleDateFormat
import java.util.Date

class VideoPreviewActivity : AppCompatActivity(), ScanCallback, View.OnClickListener {

    /**
     * Set to applicationContext in onCreate and used for the placeholder drawable, the toast and
     * the preference and storage calls.
     */
    private var context: Context? = null
    private var filePath: String? = null
    private var modifiedDate: String? = null
    private var fileSize: String? = null
    private var fileType: String? = null
    private var fileName: String? = null
    private var fileNameView: TextView? = null
    private var fileTypeView: TextView? = null
    private var fileSizeView: TextView? = null
    private var resolutionView: TextView? = null
    private var modifiedDateView: TextView? = null
    private var pathView: AutoScrollableTextView? = null
    private var previewImage: ImageView? = null
    private var videoItem: VideoEntry? = null
    /**
     * Either "W x H" from the metadata or "NA"; bindViews uses "NA" to choose the placeholder
     * image.
     */
    private var resolution: String? = null
    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        setContentView(R.layout.activity_preview_video)
        context = applicationContext
        applyOrientation()
        // Must run before bindViews, which reads the strings set here; the intent must carry a
        // VideoEntry under "videoItem", since videoItem is dereferenced with !!.
        loadVideoItem()
        bindViews()
        findViewById<View>(R.id.backpress_home).setOnClickListener {
            finish()
        }
        findViewById<View>(R.id.delete).setOnClickListener { confirmDelete() }
    }

    /** Marks this video alone for deletion and asks before deleting it. */
    private fun confirmDelete() {
        // Clearing first drops entries left from other screens, so the dialog acts on exactly one
        // video.
        AppState.markedVideos.clear()
        AppState.markedVideos.add(videoItem!!)
        DialogHelper(this, this).showDialog(AppState.videoFileType, null, this, null, null, null)
    }

    private fun loadVideoItem() {
        val extras = intent.extras
        if (extras != null) {
            videoItem = extras.getSerializable("videoItem") as VideoEntry?
        }
        fileName = AppState.getFileName(videoItem!!.path)
        fileType = AppState.getFileExtension(videoItem!!.path)
        fileSize = AppState.formatFileSize(videoItem!!.size)
        resolution = readResolution(videoItem!!.path)
        // Uses the default locale and time zone on modified, read as epoch milliseconds; the
        // pattern has no space after the comma and keeps a trailing space.
        modifiedDate = SimpleDateFormat("MMM dd,yyyy HH:mm:ss ").format(Date(videoItem!!.modified))
        filePath = videoItem!!.path
    }

    private fun bindViews() {

        val backButton = findViewById<ImageView>(R.id.backpress_home)
        previewImage = findViewById(R.id.zoomableImageView)
        fileNameView = findViewById(R.id.fileName)
        fileTypeView = findViewById(R.id.fileType)
        fileSizeView = findViewById(R.id.fileSize)
        resolutionView = findViewById(R.id.imageResolution)
        modifiedDateView = findViewById(R.id.modifiedDate)
        pathView = findViewById(R.id.path)
        // The thumbnail is built before the resolution check but is shown only when readResolution
        // found both dimensions.
        val thumbnail = ThumbnailUtils.createVideoThumbnail(
            filePath!!, MediaStore.Images.Thumbnails.MICRO_KIND
        )
        fileNameView!!.setText(fileName)
        fileTypeView!!.setText(fileType)
        fileSizeView!!.setText(fileSize)
        resolutionView!!.setText(resolution)
        // "NA" means the width or height metadata was missing or setDataSource threw, so a fixed
        // placeholder replaces the thumbnail.
        if (resolution == "NA") {
            previewImage!!.setImageDrawable(
                ContextCompat.getDrawable(
                    context!!, R.drawable.img_no_preview
                )
            )
        } else {
            previewImage!!.setImageBitmap(thumbnail)
        }
        modifiedDateView!!.setText(modifiedDate)
        pathView!!.setText(filePath)
    }

    /** The video's width x height from its metadata, or "NA" when it can't be read. */
    private fun readResolution(path: String): String {
        val retriever = MediaMetadataRetriever()
        return try {
            // A path the retriever cannot open throws a RuntimeException, which yields "NA".
            // Metadata of "1920" and "1080" gives "1920 x 1080".
            retriever.setDataSource(path)
            val width = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH)
            val height = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT)
            if (width == null || height == null) "NA" else "$width x $height"
        } catch (e: RuntimeException) {
            "NA"
        } finally {
            // Release runs in finally, so the retriever is freed on both the result path and the
            // exception path.
            retriever.release()
        }
    }

    private fun applyOrientation() {
        // R.bool.portrait_only can differ by resource qualifier; where it is false, the default
        // orientation is kept.
        if (resources.getBoolean(R.bool.portrait_only)) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Other results, such as cancellation, are ignored.
        if (requestCode == AppState.safRequestCode && resultCode == RESULT_OK) {
            // With RESULT_OK, the result Intent and its tree URI are taken as present.
            val treeUri = data!!.data!!
            val pickedTree =
                DocumentFile.fromTreeUri(this, treeUri)
            // The picked folder is accepted only when its name passes isLastSegmentMatch; its URI
            // is then saved as a string.
            if (StorageUtils.isLastSegmentMatch(context, pickedTree!!.name)) {
                PreferenceUtils.setSdCardUri(context, "" + data.data)
                return
            }
            Toast.makeText(context, "Please select parent external storage dir", Toast.LENGTH_SHORT).show()
            // On a mismatch the picker opens again with the same request code, so this method runs
            // again until a matching folder is picked or the user cancels.
            startActivityForResult(
                Intent("android.intent.action.OPEN_DOCUMENT_TREE"), AppState.safRequestCode
            )
        }
    }

    override fun onBackPressed() {
        // Sets the slide transition used when leaving by the Back key.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right)
        super.onBackPressed()
    }

    override fun onResume() {
        super.onResume()
    }

    /**
     * Required by ScanCallback; this screen shows no counts or sizes, so these callbacks do
     * nothing.
     */
    override fun addCleanedCount(count: Int) {}
    override fun recountDuplicates(key: String, extra: String, value: Int, payload: Any) {}
    override fun showDuplicateCount(count: Int) {}
    override fun showSelectedSize() {}
    override fun onClick(v: View) {
        if (v.id == R.id.backpress_home) {
            finish()
        }
    }
}
