/*
 * Shows the details of a file outside the audio and document groups, lets the user open it in
 * another app, and lets them delete it. onCreate clears the StrictMode VM policy, then
 * loadFileInfo reads the MusicEntry under the "otherFiles" extra into lateinit strings. bindViews
 * displays those strings and wires the back, delete and preview taps. Delete leaves only this
 * entry in the shared AppState.markedOthers list and opens a DialogHelper with the activity as its
 * ProgressCallback. A storage-tree picker result carrying AppState.safRequestCode either stores
 * that tree and reopens the dialog, or reopens the picker.
 */
package com.bridelor.file.photo.audio.video.document.other.cleaner.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.net.Uri
import android.os.Bundle
import android.os.StrictMode
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.documentfile.provider.DocumentFile

import com.bridelor.file.photo.audio.video.document.other.cleaner.R
import com.bridelor.file.photo.audio.video.document.other.cleaner.customviews.AutoScrollableTextView
import com.bridelor.file.photo.audio.video.document.other.cleaner.dialog.DialogHelper
import com.bridelor.file.photo.audio.video.document.other.cleaner.listener.ProgressCallback
import com.bridelor.file.photo.audio.video.document.other.cleaner.model.MusicEntry
import com.bridelor.file.photo.audio.video.document.other.cleaner.storage.AppState
import com.bridelor.file.photo.audio.video.document.other.cleaner.storage.PreferenceUtils
import com.bridelor.file.photo.audio.video.document.other.cleaner.storage.StorageUtils

import java.io.File
import java.text.SimpleDateFormat
import java.util.Date

class OthersPreviewActivity : AppCompatActivity(), ProgressCallback, View.OnClickListener {
    private lateinit var previewImage: ImageView
    private lateinit var backButton: ImageView
    private lateinit var fileNameTitleView: TextView
    private lateinit var fileNameView: TextView
    private lateinit var fileTypeView: TextView
    private lateinit var fileSizeView: TextView
    private lateinit var modifiedDateView: TextView
    private lateinit var pathView: AutoScrollableTextView
    /**
     * Holds this activity for showActionDialog. It is set in bindViews, so the delete dialog
     * depends on bindViews having run.
     */
    private lateinit var actionListener: ProgressCallback
    private lateinit var appContext: Context
    /**
     * Remains null if the intent has no extras or no "otherFiles" value; the !! reads in
     * loadFileInfo then throw NullPointerException.
     */
    private var otherFile: MusicEntry? = null
    private lateinit var fileName: String
    private lateinit var fileType: String
    private lateinit var modifiedDate: String
    private lateinit var filePath: String
    private lateinit var fileSize: String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_preview_other)
        StrictMode.setVmPolicy(StrictMode.VmPolicy.Builder().build())

        StorageUtils.logDebug("preview Others Activity!!!")
        appContext = applicationContext
        lockOrientation();
        // bindViews depends on the strings filled here. Calling it first throws
        // UninitializedPropertyAccessException on the first lateinit read.
        loadFileInfo()
        bindViews()
    }

    override fun onResume() {
        super.onResume()
    }

    private fun loadFileInfo() {
        val bundle = intent.extras
        if (bundle != null) {
            // The cast fails with ClassCastException when the extra is some other Serializable
            // type.
            otherFile = bundle.getSerializable("otherFiles") as MusicEntry?
        }
        fileName = AppState.getFileName(otherFile!!.path) // Get the full name for files
        fileType = AppState.getFileExtension(otherFile!!.path) // Get the extension for files
        fileSize = AppState.formatFileSize(otherFile!!.size) // Get the file size of files

        // For example, the pattern yields a three-letter month in English locales, then day,
        // comma, year and HH:mm:ss with a trailing space. It uses the default time zone on an
        // epoch-millisecond value.
        val date = SimpleDateFormat("MMM dd,yyyy HH:mm:ss ")
        modifiedDate = date.format(Date(otherFile!!.modified))
        filePath =otherFile!!.path

    }

    private fun bindViews() {
        backButton = findViewById(R.id.backpress_audio)
        previewImage = findViewById(R.id.zoomableImageView)
        fileNameView = findViewById(R.id.fileName)
        fileSizeView = findViewById(R.id.fileSize)
        fileNameTitleView = findViewById(R.id.fileName1)
        fileTypeView = findViewById(R.id.fileType)
        modifiedDateView = findViewById(R.id.modifiedDate)
        pathView = findViewById(R.id.path)

        // Display the extracted data
        fileNameTitleView.text = fileName
        fileNameView.text = fileName
        fileTypeView.text = fileType
        fileSizeView.text = fileSize
        modifiedDateView.text = modifiedDate
        pathView.text = filePath

        actionListener = this

        // The back icon goes through onClick, delete goes through a lambda to showActionDialog,
        // and the preview view opens the file.
        backButton.setOnClickListener(this)
        findViewById<View>(R.id.delete).setOnClickListener { showActionDialog() }
        previewImage.setOnClickListener(OpenFileClickListener())
    }

    private fun lockOrientation() {
        // The portrait lock is applied only where R.bool.portrait_only resolves to true.
        val portraitOnly = resources.getBoolean(R.bool.portrait_only)
        if (portraitOnly) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
    }

    /**
     * Marks this file alone for deletion and asks before deleting it.
     */
    private fun showActionDialog() {
        // markedOthers is shared between screens, so this clear also drops any entries selected
        // elsewhere.
        AppState.markedOthers.clear()
        AppState.markedOthers.add(otherFile)
        val actionDialog = DialogHelper(appContext, this)
        // The callback is passed in the sixth argument together with AppState.otherFileType; the
        // other optional arguments are null.
        actionDialog.showDialog(AppState.otherFileType, null, null, null, null, actionListener)
    }

    /**
     * These ProgressCallback methods are empty, so callbacks to this screen have no visible
     * effect.
     */
    override fun addCleanedCount(count: Int) {}
    override fun showDuplicateCount(count: Int) {}
    override fun recountDuplicates(key: String, extra: String, value: Int, payload: Any) {}
    override fun showSelectedSize() {}

    inner class OpenFileClickListener : View.OnClickListener {
        override fun onClick(v: View) {
            val intent = Intent()
            intent.action = Intent.ACTION_VIEW
            val uri = Uri.fromFile(File(getFilePath()))
            intent.setDataAndType(uri, "*/*")
            startActivity(intent)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        // Only a successful result for AppState.safRequestCode proceeds; anything else is ignored.
        if (requestCode == AppState.safRequestCode) {
            if (resultCode == Activity.RESULT_OK) {
                val treeUri = intent!!.data
                val pickedTree = DocumentFile.fromTreeUri(this, treeUri!!)
                // When StorageUtils.isLastSegmentMatch accepts the tree's name, the URI is
                // persisted through PreferenceUtils and the dialog is reopened for the same entry.
                if (StorageUtils.isLastSegmentMatch(appContext, pickedTree!!.name)) {
                    PreferenceUtils.setSdCardUri(appContext,intent.data.toString())
                    showActionDialog()
                } else {
                    Toast.makeText(appContext, "Please select parent external storage dir", Toast.LENGTH_SHORT).show()
                    // A rejected tree restarts the picker with the same request code, so this
                    // method runs again until a match or a cancel.
                    val pickerIntent = Intent(Intent.ACTION_OPEN_DOCUMENT_TREE)
                    startActivityForResult(pickerIntent, AppState.safRequestCode)
                }
            }
        }
    }

    override fun onBackPressed() {
        // The slide transition is requested ahead of super.onBackPressed, which finishes the
        // activity. The back icon path through finish() skips it.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        super.onBackPressed()

    }

    override fun onClick(v: View) {
        // Only the backpress_audio id is handled; any other id falls through the when with no
        // action.
        when (v.id) {
            R.id.backpress_audio -> {
                finish()
            }
        }
    }

    /**
     * Used by OpenFileClickListener to read the lateinit path. It is valid only after loadFileInfo
     * has run.
     */
    fun getFilePath(): String = filePath
}
