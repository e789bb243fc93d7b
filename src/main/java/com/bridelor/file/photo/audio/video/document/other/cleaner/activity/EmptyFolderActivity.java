/*
 * Finds and deletes empty directories under external storage. onCreate binds the views, asks for
 * write access and starts ScanFoldersTask. Its background step calls collectEmptyFolders on the
 * storage root, which recurses and appends each directory with no entries to emptyFolders.
 * onPostExecute then hands that list to a CleanerAdapter and shows its size, or shows the
 * no-result layout. The delete button deletes every listed path and swaps the layouts after short
 * delays, and the scan thread and UI thread share the list, keepScanning and lastFoundPath.
 */
package com.bridelor.file.photo.audio.video.document.other.cleaner.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bridelor.file.photo.audio.video.document.other.cleaner.R;
import com.bridelor.file.photo.audio.video.document.other.cleaner.adapter.CleanerAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class EmptyFolderActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Most recently recorded empty directory path; startScan resets it to "" before each scan.
     */
    String lastFoundPath;
    ImageView backButton;
    ImageView deleteButton;
    TextView dupesFound;
    private Animation slideUpAnimation;
    String storagePath;
    private ConstraintLayout exceptionFrame;
    private ConstraintLayout emptyLayout;
    private ConstraintLayout noDuplicateLayout;
    /**
     * Set true before each walk and set false by every branch of collectEmptyFolders, so it is
     * false once a walk returns.
     */
    boolean keepScanning = false;
    /**
     * Filled on the background thread; AsyncTask makes those writes visible in onPostExecute, the
     * first place the UI thread reads them.
     */
    List<String> emptyFolders = new ArrayList<>();
    private RecyclerView folderList;
    private CleanerAdapter adapter;

    @SuppressLint("WrongConstant")
    private void initAction() {
        // requestPermissions only asks and returns at once, so the scan below starts before any
        // answer; it walks with whatever access the app has at that moment, and an unreadable root
        // gives an empty list.
        if (Build.VERSION.SDK_INT >= 23 && checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1000);
        }
        // Kept as a string because collectEmptyFolders compares each directory's getPath with it
        // to keep from recording the root itself.
        this.storagePath = Environment.getExternalStorageDirectory().getAbsolutePath();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL,
                false);
        this.folderList.setLayoutManager(linearLayoutManager);
        startScan();
    }

    private void initViews() {
        this.dupesFound = findViewById(R.id.dupes_found);
        this.emptyLayout = findViewById(R.id.cl_empty);
        this.noDuplicateLayout = findViewById(R.id.ll_no_duplicate);
        this.deleteButton = findViewById(R.id.delete);
        this.exceptionFrame = findViewById(R.id.delete_exception_frame_layout);
        this.exceptionFrame.setVisibility(View.GONE);
        this.backButton = findViewById(R.id.btn_back_empty);
        this.folderList = findViewById(R.id.rv_cleaner);
        this.backButton.setOnClickListener(this);
        this.deleteButton.setOnClickListener(this);
        // Played on the list when deleting hides it.
        this.slideUpAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up_anim);
        AnimationUtils.loadAnimation(getApplicationContext(),
                R.anim.slide_down_anim);
    }

    /**
     * Deletes every listed path, shows the count, then after 500 ms hides the list and after 1500
     * ms swaps to the no-result layout.
     */
    private void deleteEmptyFolders() {
        if (this.emptyFolders.isEmpty()) {
            return;
        }
        for (String path : this.emptyFolders) {
            // File.delete removes a directory only when it has no entries, and its result is
            // ignored, so a folder that gained a file since the scan stays without notice.
            new File(path).delete();
        }
        this.exceptionFrame.setVisibility(View.VISIBLE);
        // The list is not cleared, so this count is the number of paths tried, not the number
        // removed, and a second tap repeats the deletes on the same paths.
        this.dupesFound.setText("Total Duplicate File (" + this.emptyFolders.size() + ")");
        this.dupesFound.setVisibility(View.VISIBLE);
        // A Handler built without a Looper posts to the current thread's looper, here the UI
        // thread, so these delayed runnables may touch views.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                EmptyFolderActivity.this.folderList.setVisibility(View.GONE);
                EmptyFolderActivity.this.folderList.startAnimation(EmptyFolderActivity.this.slideUpAnimation);
            }
        }, 500);
        if (this.emptyFolders.size() == 0) {
            this.dupesFound.setText(getResources().getString(R.string.text_no_folder));
            this.dupesFound.setVisibility(View.VISIBLE);
        }
        new Handler().postDelayed(new Runnable() {
            public void run() {
                EmptyFolderActivity.this.emptyLayout.setVisibility(View.GONE);
                EmptyFolderActivity.this.noDuplicateLayout.setVisibility(View.VISIBLE);
            }
        }, 1500);
    }

    /**
     * If the root does not exist, no task runs and the screen keeps its initial layout.
     */
    private void startScan() {
        this.lastFoundPath = "";
        if (new File(this.storagePath).exists()) {
            new ScanFoldersTask().execute(new Void[0]);
        }
    }

    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Back goes through onBackPressed, delete runs deleteEmptyFolders, and any other id does
     * nothing.
     */
    public void onClick(View view) {
        int id = view.getId();
        if (id != R.id.btn_back_empty) {
            if (id == R.id.delete) {
                deleteEmptyFolders();
            }
        } else {
            onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_empty_folder);
        initViews();
        initAction();
    }

    protected void onResume() {
        super.onResume();
    }

    class ScanFoldersTask extends AsyncTask<Void, Void, Void> {
        ScanFoldersTask() {
        }

        public final void onPreExecute() {
        }

        public Void doInBackground(Void... voids) {
            // The full walk repeats as long as the most recent collectEmptyFolders call leaves
            // keepScanning true. Every call, an unreadable or empty root's too, sets it back to
            // false.
            do {
                EmptyFolderActivity.this.keepScanning = true;
                EmptyFolderActivity.this.collectEmptyFolders(new File(EmptyFolderActivity.this.storagePath));
            } while (EmptyFolderActivity.this.keepScanning);
            return null;
        }

        @SuppressLint({"SetTextI18n"})
        public void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (EmptyFolderActivity.this.keepScanning && EmptyFolderActivity.this.lastFoundPath.equals("")) {
                return;
            }
            // For example, with /sdcard/DCIM/Camera empty and /sdcard/Tmp holding only the empty
            // folder Empty1, the list has those two leaf paths and the label reads "Total
            // Duplicate File (2)"; Tmp is not listed because it has one entry.
            if (EmptyFolderActivity.this.emptyFolders.size() != 0) {
                EmptyFolderActivity.this.adapter = new CleanerAdapter(EmptyFolderActivity.this.emptyFolders, EmptyFolderActivity.this);
                EmptyFolderActivity.this.folderList.setAdapter(EmptyFolderActivity.this.adapter);
                EmptyFolderActivity.this.exceptionFrame.setVisibility(View.VISIBLE);
                EmptyFolderActivity.this.dupesFound.setText("Total Duplicate File (" + EmptyFolderActivity.this.emptyFolders.size() + ")");
                EmptyFolderActivity.this.dupesFound.setVisibility(View.VISIBLE);
                EmptyFolderActivity.this.emptyLayout.setVisibility(View.VISIBLE);
            } else {
                EmptyFolderActivity.this.emptyLayout.setVisibility(View.GONE);
                EmptyFolderActivity.this.noDuplicateLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    // Walks the directory tree and records every directory that has no entries.
    public void collectEmptyFolders(File file) {
        // listFiles returns null when the path is not a readable directory, and an empty array for
        // a directory with no entries.
        File[] listFiles = new File(String.valueOf(file)).listFiles();
        if (listFiles != null) {
            if (listFiles.length != 0) {
                for (File child : listFiles) {
                    // Only directories are descended into; a file just makes its parent non-empty,
                    // so a folder holding only empty folders is not itself recorded.
                    if (child.isDirectory()) {
                        collectEmptyFolders(new File(child.getAbsolutePath()));
                    }
                }
                this.keepScanning = false;
            } else if (!file.getPath().equals(this.storagePath)) {
                String path = file.toString();
                this.lastFoundPath = path;
                this.emptyFolders.add(path);
                this.keepScanning = false;
            } else {
                this.keepScanning = false;
            }
        } else {
            this.keepScanning = false;
            // EmptyRunnable's run body is empty, so this post changes nothing on screen.
            runOnUiThread(new EmptyRunnable());
        }
    }

    class EmptyRunnable implements Runnable {
        public final void run() {
        }
    }
}
