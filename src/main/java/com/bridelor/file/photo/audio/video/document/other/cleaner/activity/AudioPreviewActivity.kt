/*
 * Shows the details of one audio entry passed in the launching intent and lets the user delete it.
 * onCreate calls loadFileInfo, which reads the FileEntry under the "audioFile" extra into lateinit
 * strings. bindViews then copies those strings into the layout and wires the back, preview and
 * delete taps. Delete puts the entry into the shared AppState.markedAudios list and opens a
 * DialogHelper with this activity as callback. A storage-tree picker result carrying
 * AppState.safRequestCode either saves the chosen tree URI and reopens that dialog, or starts the
 * picker again.
 */
package com.bridelor.file.photo.audio.video.document.other.cleaner.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.documentfile.provider.DocumentFile

import com.bridelor.file.photo.audio.video.document.other.cleaner.R
import com.bridelor.file.photo.audio.video.document.other.cleaner.customviews.AutoScrollableTextView
import com.bridelor.file.photo.audio.video.document.other.cleaner.dialog.DialogHelper
import com.bridelor.file.photo.audio.video.document.other.cleaner.listener.ResultCallback
import com.bridelor.file.photo.audio.video.document.other.cleaner.model.FileEntry
import com.bridelor.file.photo.audio.video.document.other.cleaner.storage.AppState
import com.bridelor.file.photo.audio.video.document.other.cleaner.storage.PreferenceUtils
import com.bridelor.file.photo.audio.video.document.other.cleaner.storage.StorageUtils

import java.text.SimpleDateFormat
import java.util.Date

/**
 * The ResultCallback methods are all empty here, so only the dialog and picker flow act on the
 * entry.
 */
class AudioPreviewActivity : AppCompatActivity(), ResultCallback, View.OnClickListener {
    private lateinit var previewImage: ImageView
    private lateinit var backButton: ImageView
    private lateinit var fileNameTitleView: TextView
    private lateinit var fileNameView: TextView
    private lateinit var fileTypeView: TextView
    private lateinit var fileSizeView: TextView
    private lateinit var resolutionView: TextView
    private lateinit var modifiedDateView: TextView
    private lateinit var pathView: AutoScrollableTextView
    private lateinit var callback: ResultCallback
    private lateinit var appContext: Context
    /**
     * Stays null until loadFileInfo runs. The later !! reads throw NullPointerException if the
     * intent has no extras or nothing under "audioFile".
     */
    private var fileEntry: FileEntry? = null
    private lateinit var filePath: String
    private lateinit var title: String
    private lateinit var fileName: String
    private lateinit var fileType: String
    private lateinit var modifiedDate: String
    private lateinit var fileSize: String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_preview_audio)


        StorageUtils.logDebug("preview Audio Activity!!!");
        appContext = applicationContext
        lockOrientation();
        // loadFileInfo must run before bindViews, which reads the lateinit strings it fills. In
        // the other order, the first read throws UninitializedPropertyAccessException.
        loadFileInfo()
        bindViews()
    }

    override fun onResume() {
        super.onResume()
    }

    private fun loadFileInfo() {
        val bundle = intent.extras
        if (bundle != null) {
            // The cast throws ClassCastException if the extra holds some other Serializable type.
            // A missing key yields null instead.
            fileEntry = bundle.getSerializable("audioFile") as FileEntry?
        }
        fileName = AppState.getFileName(fileEntry!!.path) // Get the full name for files
        fileType = AppState.getFileExtension(fileEntry!!.path) // Get the extension for files
        fileSize = AppState.formatFileSize(fileEntry!!.size) // Get the file size of files
        title = fileEntry!!.title
        // The pattern gives a month abbreviation, a two-digit day, a comma with no space, a
        // four-digit year and 24-hour time, then a trailing space. It uses the default locale and
        // time zone, and modified is read as epoch milliseconds.
        val date = SimpleDateFormat("MMM dd,yyyy HH:mm:ss ")
        modifiedDate = date.format(Date(fileEntry!!.modified))
        filePath =fileEntry!!.path

    }

    private fun bindViews() {
        backButton = findViewById(R.id.backpress_audio)
        previewImage = findViewById(R.id.zoomableImageView)
        fileNameView = findViewById(R.id.fileName)
        fileTypeView = findViewById(R.id.fileType)
        fileSizeView = findViewById(R.id.fileSize)
        resolutionView = findViewById(R.id.imageResolution)
        modifiedDateView = findViewById(R.id.modifiedDate)
        pathView = findViewById(R.id.path)
        fileNameTitleView = findViewById(R.id.fileName1)

        // Display the extracted data
        fileNameTitleView.text = fileName
        fileNameView.text = fileName
        fileTypeView.text = fileType
        fileSizeView.text = fileSize
        // On this screen the view with id imageResolution shows the entry's title.
        resolutionView.text = title
        modifiedDateView.text = modifiedDate
        pathView.text = filePath

        // Kept in a field so showActionDialog can hand the activity to DialogHelper. Because it is
        // set here, the delete dialog can only be opened after bindViews has run.
        callback = this

        previewImage.setOnClickListener(ImageClickListener())
        backButton.setOnClickListener(this)
        findViewById<View>(R.id.delete).setOnClickListener { showActionDialog() }
    }

    private fun lockOrientation() {
        // Portrait is locked only when this resource is true; otherwise the requested orientation
        // is left unchanged.
        val portraitOnly = resources.getBoolean(R.bool.portrait_only)
        if (portraitOnly) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
    }

    /**
     * Marks this file alone for deletion and asks before deleting it.
     */
    private fun showActionDialog() {
        // markedAudios is shared app state, so clearing it also drops any selection built up on
        // another screen.
        AppState.markedAudios.clear()
        AppState.markedAudios.add(fileEntry)
        val actionDialog = DialogHelper(appContext, this)
        // Passes AppState.audioFileType, with the callback in the fourth argument and null in
        // every other optional slot.
        actionDialog.showDialog(AppState.audioFileType, null, null, callback, null, null)
    }

    /**
     * Any call to these methods through callback does nothing on this screen.
     */
    override fun recountDuplicates(key: String, extra: String, value: Int, payload: Any) {}
    override fun showDuplicateCount(count: Int) {}
    public override fun onStart() {
        super.onStart()
    }
    override fun showSelectedSize() {}
    override fun addCleanedCount(count: Int) {}

    inner class ImageClickListener : View.OnClickListener {
        override fun onClick(v: View) {
            // Tapping the audio preview does nothing
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        // Only a picker result with AppState.safRequestCode and RESULT_OK is handled; other
        // request codes and cancelled results are ignored.
        if (requestCode == AppState.safRequestCode) {
            if (resultCode == Activity.RESULT_OK) {
                val treeUri = intent!!.data
                val pickedTree = DocumentFile.fromTreeUri(this, treeUri!!)
                // StorageUtils.isLastSegmentMatch judges the picked tree by its name. Only on a
                // match is the tree URI stored and the delete dialog reopened for the same entry.
                if (StorageUtils.isLastSegmentMatch(appContext, pickedTree!!.name)) {
                    PreferenceUtils.setSdCardUri(appContext,intent.data.toString())
                    showActionDialog()
                } else {
                    Toast.makeText(appContext, "Please select parent external storage dir", Toast.LENGTH_SHORT).show()
                    // On a mismatch the picker starts again with the same request code. This
                    // method then repeats until a matching tree is picked or the user cancels.
                    val pickerIntent = Intent(Intent.ACTION_OPEN_DOCUMENT_TREE)
                    startActivityForResult(pickerIntent, AppState.safRequestCode)
                }
            }
        }
    }

    override fun onBackPressed() {
        // The slide animations are requested before super.onBackPressed finishes the activity. The
        // back icon calls finish() directly and does not request them.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        super.onBackPressed()

    }

    override fun onClick(v: View) {
        // Only the back icon registers this listener. Any other view id falls through the when
        // with no action.
        when (v.id) {
            R.id.backpress_audio -> {
                finish()
            }
        }
    }
}
