/*
 * Shows one document entry's name, extension, size, modified time and path, picks an icon by
 * extension, and offers to open or delete the file. onCreate first replaces the StrictMode VM
 * policy, then loadFileInfo reads the PhotoEntry under the "documentFile" extra into lateinit
 * strings. bindViews shows those strings and wires the taps. Tapping the icon sends an ACTION_VIEW
 * intent with a file URI of the path. Tapping delete places the entry alone in
 * AppState.markedDocuments and opens a DialogHelper, which a matching storage-tree picker result
 * can reopen.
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
import androidx.core.content.ContextCompat

import com.bridelor.file.photo.audio.video.document.other.cleaner.R
import com.bridelor.file.photo.audio.video.document.other.cleaner.customviews.AutoScrollableTextView
import com.bridelor.file.photo.audio.video.document.other.cleaner.dialog.DialogHelper
import com.bridelor.file.photo.audio.video.document.other.cleaner.listener.StatusCallback
import com.bridelor.file.photo.audio.video.document.other.cleaner.model.PhotoEntry
import com.bridelor.file.photo.audio.video.document.other.cleaner.storage.AppState
import com.bridelor.file.photo.audio.video.document.other.cleaner.storage.PreferenceUtils
import com.bridelor.file.photo.audio.video.document.other.cleaner.storage.StorageUtils

import java.io.File
import java.text.SimpleDateFormat
import java.util.Date

class DocumentPreviewActivity : AppCompatActivity(), StatusCallback, View.OnClickListener {
    private lateinit var previewImage: ImageView
    private lateinit var backButton: ImageView
    private lateinit var fileNameTitleView: TextView
    private lateinit var fileNameView: TextView
    private lateinit var fileTypeView: TextView
    private lateinit var fileSizeView: TextView
    private lateinit var modifiedDateView: TextView
    private lateinit var pathView: AutoScrollableTextView
    private lateinit var callback: StatusCallback
    private lateinit var appContext: Context
    /**
     * Null until loadFileInfo runs. Every !! read there throws NullPointerException when the
     * intent lacks extras or the "documentFile" entry.
     */
    private var documentFile: PhotoEntry? = null
    private lateinit var fileName: String
    private lateinit var fileType: String
    private lateinit var modifiedDate: String
    private lateinit var filePath: String
    private lateinit var fileSize: String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_preview_document)
        StrictMode.setVmPolicy(StrictMode.VmPolicy.Builder().build())

        StorageUtils.logDebug("preview Document Activity!!!");
        appContext = applicationContext
        lockOrientation();
        // bindViews reads every string that loadFileInfo assigns, so this order is required.
        // Reversed, it throws UninitializedPropertyAccessException.
        loadFileInfo()
        bindViews()
    }

    override fun onResume() {
        super.onResume()
    }

    private fun loadFileInfo() {
        val bundle = intent.extras
        if (bundle != null) {
            // A value of another Serializable type under this key makes the cast throw
            // ClassCastException. An absent key leaves documentFile null.
            documentFile = bundle.getSerializable("documentFile") as PhotoEntry?
        }
        fileName = AppState.getFileName(documentFile!!.path) // Get the full name for files
        fileType = AppState.getFileExtension(documentFile!!.path) // Get the extension for files
        fileSize = AppState.formatFileSize(documentFile!!.size) // Get the file size of files

        // The output has a trailing space and no space after the comma. Month names follow the
        // default locale, the hour runs 00 to 23, and modified is taken as epoch milliseconds in
        // the default time zone.
        val date = SimpleDateFormat("MMM dd,yyyy HH:mm:ss ")
        modifiedDate = date.format(Date(documentFile!!.modified))
        filePath =documentFile!!.path

    }

    private fun bindViews() {
        backButton = findViewById(R.id.backpress_audio)
        previewImage = findViewById(R.id.zoomableImageView)
        fileNameView = findViewById(R.id.fileName)
        fileTypeView = findViewById(R.id.fileType)
        fileSizeView = findViewById(R.id.fileSize)
        modifiedDateView = findViewById(R.id.modifiedDate)
        pathView = findViewById(R.id.path)
        fileNameTitleView = findViewById(R.id.fileName1)

        // Display the extracted data
        fileNameTitleView.text = fileName
        fileNameView.text = fileName
        fileTypeView.text = fileType
        fileSizeView.text = fileSize
        modifiedDateView.text = modifiedDate
        pathView.text = filePath

        // showActionDialog passes this field to DialogHelper as the StatusCallback. It is assigned
        // only here, so the dialog cannot open before bindViews.
        callback = this

        // On this screen the preview view is the open-file button rather than an image viewer.
        previewImage.setOnClickListener(OpenFileClickListener())
        backButton.setOnClickListener(this)
        findViewById<View>(R.id.delete).setOnClickListener { showActionDialog() }

        // Set icon based on file type
        if (fileType.equals("pdf", ignoreCase = true)) {
            previewImage.setImageDrawable(ContextCompat.getDrawable(this,R.drawable.ic_document_pdf))
        } else if (fileType.equals("txt", ignoreCase = true)) {
            previewImage.setImageDrawable(ContextCompat.getDrawable(this,R.drawable.ic_document_txt))
        } else if (fileType.equals("xls", ignoreCase = true)) {
            previewImage.setImageDrawable(ContextCompat.getDrawable(this,R.drawable.ic_document_xls))
        } else {
            previewImage.setImageDrawable(ContextCompat.getDrawable(this,R.drawable.ic_document_other)) // Placeholder icon
        }
    }

    private fun lockOrientation() {
        // The lock applies only when the boolean resource is true; otherwise the orientation is
        // not touched.
        val portraitOnly = resources.getBoolean(R.bool.portrait_only)
        if (portraitOnly) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
    }

    private fun showActionDialog() {
        // markedDocuments is shared app state. Clearing it before the add leaves exactly this
        // entry for the dialog and discards any selection made on another screen.
        AppState.markedDocuments.clear()
        AppState.markedDocuments.add(documentFile)
        val actionDialog = DialogHelper(appContext, this)
        // AppState.documentFileType goes with the callback in the fifth argument; the other
        // optional arguments are null.
        actionDialog.showDialog(AppState.documentFileType, null, null, null, callback, null)
    }

    /**
     * These StatusCallback methods have empty bodies, so calls through callback change nothing
     * here.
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
        // Results with other request codes, or with any result code besides RESULT_OK, fall
        // through untouched.
        if (requestCode == AppState.safRequestCode) {
            if (resultCode == Activity.RESULT_OK) {
                val treeUri = intent!!.data
                val pickedTree = DocumentFile.fromTreeUri(this, treeUri!!)
                // The picked tree's name is checked by StorageUtils.isLastSegmentMatch. Only when
                // it matches is the tree URI saved through PreferenceUtils and the delete dialog
                // shown again.
                if (StorageUtils.isLastSegmentMatch(appContext, pickedTree!!.name)) {
                    PreferenceUtils.setSdCardUri(appContext,intent.data.toString())
                    showActionDialog()
                } else {
                    Toast.makeText(appContext, "Please select parent external storage dir", Toast.LENGTH_SHORT).show()
                    // A non-matching tree relaunches the picker under the same request code. The
                    // loop ends only on a match or a cancel.
                    val pickerIntent = Intent(Intent.ACTION_OPEN_DOCUMENT_TREE)
                    startActivityForResult(pickerIntent, AppState.safRequestCode)
                }
            }
        }
    }

    override fun onBackPressed() {
        // The animation request comes before super.onBackPressed finishes the activity. The
        // on-screen back icon uses finish() and gets no such transition.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        super.onBackPressed()

    }

    override fun onClick(v: View) {
        // The back icon reuses the backpress_audio id from the audio layout. No other id has a
        // branch here.
        when (v.id) {
            R.id.backpress_audio -> {
                finish()
            }
        }
    }

    /**
     * OpenFileClickListener reads the path through this accessor. Calling it before loadFileInfo
     * throws UninitializedPropertyAccessException.
     */
    fun getFilePath(): String = filePath
}
