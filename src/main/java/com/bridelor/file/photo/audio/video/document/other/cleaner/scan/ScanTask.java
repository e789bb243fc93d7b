/*
 * Finds duplicate files by walking primary storage and at most one removable card on a background
 * thread, hashing each matching file with MD5 and storing its path, hash and extension through the
 * shared manager. onPreExecute first wipes the previous scan's tables, static AppState
 * collections, selection maps and counters. doInBackground then walks the storage and, unless
 * stopped, calls saveResults, which groups rows that share a hash and rebuilds the per-category
 * selection maps. Progress strings pass through publishProgress to the listener, and onPostExecute
 * calls onReset only for a scan that was not stopped. A stop flag kept in preferences is checked
 * at every step, so stopScan can end the walk from another thread.
 */
package com.bridelor.file.photo.audio.video.document.other.cleaner.scan;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;

import androidx.core.os.EnvironmentCompat;

import com.bridelor.file.photo.audio.video.document.other.cleaner.activity.AudiosDuplicateActivity;
import com.bridelor.file.photo.audio.video.document.other.cleaner.activity.DocumentsDuplicateActivity;
import com.bridelor.file.photo.audio.video.document.other.cleaner.activity.ImageDuplicateActivity;
import com.bridelor.file.photo.audio.video.document.other.cleaner.activity.OthersDuplicateActivity;
import com.bridelor.file.photo.audio.video.document.other.cleaner.activity.VideosDuplicateActivity;
import com.bridelor.file.photo.audio.video.document.other.cleaner.listener.LogCallback;
import com.bridelor.file.photo.audio.video.document.other.cleaner.model.AppSettings;
import com.bridelor.file.photo.audio.video.document.other.cleaner.model.FileRecord;
import com.bridelor.file.photo.audio.video.document.other.cleaner.model.ManagerHolder;
import com.bridelor.file.photo.audio.video.document.other.cleaner.service.Md5Hasher;
import com.bridelor.file.photo.audio.video.document.other.cleaner.storage.AppState;
import com.bridelor.file.photo.audio.video.document.other.cleaner.storage.PreferenceUtils;
import com.bridelor.file.photo.audio.video.document.other.cleaner.storage.StorageUtils;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class ScanTask extends AsyncTask<Void, String, Void> {

    LogCallback listener;
    Context context;

    /**
     * Counts matched files for the "Scanning" progress message. It is never reset, so each scan
     * needs a new instance, which fits AsyncTask's single execute per instance.
     */
    int scanCount = 0;

    /**
     * Fixed card mount points. doInBackground tries them in this order and walks only the first
     * that exists.
     */
    File extCardDir = new File("/ext_card/");
    File mntSdcardExternalDir = new File("/mnt/sdcard/external_sd/");
    File storageExtSdCardDir = new File("/storage/extSdCard/");
    File mntExtSdCardDir = new File("/mnt/extSdCard/");
    File mntExternalSdDir = new File("/mnt/external_sd/");
    File storageSdcard1Dir = new File("/storage/sdcard1/");

    /**
     * Shared by the walk and saveResults: it holds the progress array most recently handed to
     * publishProgress.
     */
    String[] progress;

    public ScanTask(Context context, LogCallback listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * Writes one row per matched file, so files with the same content produce several rows with
     * one md5.
     */
    private void saveRecord(FileRecord record) {
        new ManagerHolder(context);
        ManagerHolder.getManager().insertFile(record);
    }

    /**
     * These static selection maps live on the result activities, so a new scan would otherwise
     * keep the keys ticked in the last one.
     */
    private void clearSelectionMaps(){
        AudiosDuplicateActivity.selectedKeys.clear();
        ImageDuplicateActivity.selectedKeys.clear();
        VideosDuplicateActivity.selectedKeys.clear();
        DocumentsDuplicateActivity.selectedKeys.clear();
        OthersDuplicateActivity.checkedKeys.clear();
    }

    /**
     * Lists removable volume roots. It first asks the platform for app storage directories, then
     * falls back to parsing mount output, and finally filters both sources by a path pattern that
     * depends on the API level.
     */
    public static String[] findExtSdCardPaths(Context context) {

        List<String> paths = new ArrayList<>();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            try {
                // getExternalFilesDirs can hold null entries for unavailable volumes; they are
                // skipped.
                for (File file : context.getExternalFilesDirs(null)) {
                    if (file == null) continue;
                    String path = file.getPath();
                    // Cuts off the app-specific suffix, e.g.
                    // "/storage/1A2B-3C4D/Android/data/x/files" gives "/storage/1A2B-3C4D".
                    String[] parts = path.split("/Android");
                    path = parts[0];
                    // On Lollipop and later only removable volumes count, so the built-in emulated
                    // storage is dropped. Earlier versions accept any mounted volume.
                    boolean addPath = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ?
                            Environment.isExternalStorageRemovable(file) :
                            Environment.MEDIA_MOUNTED.equals(EnvironmentCompat.getStorageState(file));
                    if (addPath) {
                        paths.add(path);
                    }
                }
            } catch (Exception e) {
            }
        }

        // Fall back to the vold mount points
        if (paths.isEmpty()) {

            String output = "";
            try {
                final Process process = new ProcessBuilder().command("sh", "-c", "mount | grep /dev/block/vold")
                        .redirectErrorStream(true).start();
                // The output is read only after the shell exits, and stderr is merged into it. If
                // anything fails, output stays empty and nothing is added.
                process.waitFor();
                final InputStream is = process.getInputStream();
                final byte[] buffer = new byte[1024];
                // Only the bytes each read returns are appended.
                int read;
                while ((read = is.read(buffer)) != -1) {
                    output = output + new String(buffer, 0, read);
                }
                is.close();
            } catch (final Exception e) {
                e.printStackTrace();
            }

            if (!output.trim().isEmpty()) {
                String[] lines = output.split("\n");
                for (String line : lines) {
                    // Each mount line is split on single spaces and the third field is taken as
                    // the mount point; a line with fewer than three fields is skipped.
                    String[] fields = line.split(" ");
                    if (fields.length > 2) paths.add(fields[2]);
                }
            }

        }


        // On Marshmallow and later, a path is kept only if it ends in a hex pair such as
        // "1a2b-3c4d". "/storage/1A2B-3C4D" passes, while "/storage/emulated/0" is removed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            for (int i = 0; i < paths.size(); i++) {
                String path = paths.get(i);
                if (!path.toLowerCase().matches(".*[0-9a-f]{4}[-][0-9a-f]{4}")) {
                    // After a removal, i is decremented so the element that shifted into slot i is
                    // still checked.
                    paths.remove(i--);
                }
            }
        } else {
            for (int i = 0; i < paths.size(); i++) {
                String path = paths.get(i);
                // Before Marshmallow, a path survives only if it contains "ext" or "sdcard" in any
                // case.
                if (!path.toLowerCase().contains("ext") && !path.toLowerCase().contains("sdcard")) {
                    paths.remove(i--);
                }
            }
        }

        String[] result = new String[paths.size()];
        for (int i = 0; i < paths.size(); i++) {
            result[i] = paths.get(i);
        }

        return result;
    }


    /**
     * Returns the first detected volume with a trailing slash, or null when none is found, so
     * callers must check for null.
     */
    public static String findExtSdCardPath(Context context) {
        String[] paths = findExtSdCardPaths(context);
        if(paths.length == 0) return null;
        return paths[0] + "/";
    }


    /**
     * Runs on the worker thread; publishProgress hands the "Sorting" values to the listener on the
     * UI thread.
     */
    private void saveResults() {
        publishProgress(progress);

        // scannedFileHashes keeps one entry per distinct hash. Each entry is passed to
        // classifyByExtension together with a query built from that hash and its extension.
        for (Map.Entry<String, String> entry : AppState.scannedFileHashes.entrySet()) {
            if (!PreferenceUtils.isScanStopped(context)) {
                new ManagerHolder(context);
                ManagerHolder.getManager()
                        .classifyByExtension(context, AppState.buildDuplicateQuery(entry.getKey(), entry.getValue(), "allFilesInfoTable"), entry.getKey(), entry.getValue());
            }
        }

        // The selection maps are cleared and refilled only after the loop above has run, so every
        // extension found starts out unselected.
        AppState.videoSelection.clear();
        AppState.documentSelection.clear();
        AppState.imageSelection.clear();
        AppState.audioSelection.clear();
        AppState.otherSelection.clear();

        for (String key : AppState.foundVideoExtensions) {
            // Checking the stop flag on each key means a stop part way through leaves the map
            // partly filled.
            if (!PreferenceUtils.isScanStopped(context)) {
                AppState.videoSelection.put(key, false);
            }
        }

        for (String key : AppState.foundDocumentExtensions) {
            if (!PreferenceUtils.isScanStopped(context)) {
                AppState.documentSelection.put(key, false);
            }
        }

        for (String key : AppState.foundPhotoExtensions) {
            if (!PreferenceUtils.isScanStopped(context)) {
                AppState.imageSelection.put(key, false);
            }
        }

        for (String key : AppState.foundAudioExtensions) {
            if (!PreferenceUtils.isScanStopped(context)) {
                AppState.audioSelection.put(key, false);
            }
        }

        for (Map.Entry<String, String> entry : AppState.unknownExtensionsByKey.entrySet()) {
            if (!PreferenceUtils.isScanStopped(context)) {
                StorageUtils.logDebug("In others: " + entry.getKey() + "ext: " + entry.getValue());

                // Single quotes in the key and extension are doubled so they stay inside the SQL
                // literals. For example, an extension a'b becomes 'a''b'.
                String query = "select path,extension from allFilesInfoTable where md5 = '"
                        + String.valueOf(entry.getKey()).replace("'", "''")
                        + "' and extension = '" + String.valueOf(entry.getValue()).replace("'", "''") + "'";
                new ManagerHolder(context);
                ManagerHolder.getManager().addDuplicateGroup(context, query , "others", entry.getValue(), entry.getKey());
            }
        }

        StorageUtils.logDebug("Others File extensions: " + AppState.foundOtherExtensions);

        for (String key : AppState.foundOtherExtensions) {
            if (!PreferenceUtils.isScanStopped(context)) {
                AppState.otherSelection.put(key, false);
            }
        }
    }

    /**
     * Runs on the UI thread before the walk starts. Clearing the stop flag first keeps a stop from
     * an earlier scan from ending this one straight away.
     */
    private void resetScanState(){
        PreferenceUtils.setScanStopped(context, false);
        PreferenceUtils.setScanMode(context, AppState.defaultScanMode);
        PreferenceUtils.setImageRefreshNeeded(context, true);
        PreferenceUtils.setVideoRefreshNeeded(context, true);
        PreferenceUtils.setAudioRefreshNeeded(context, true);
        PreferenceUtils.setDocumentRefreshNeeded(context, true);
        PreferenceUtils.setOtherRefreshNeeded(context, true);

        clearSelectionMaps();

        new ManagerHolder(context);
        // Clears the stored file rows, so results from the last scan never mix with this scan's
        // records.
        ManagerHolder.getManager().clearFilesTable();
        AppState.clearScanResults();
        // Duplicate sizes go back to an empty string and counts to zero, so any screen that reads
        // them shows no results from the previous scan.
        AppSettings.setImageDuplicateSize("");
        AppSettings.setVideoDuplicateSize("");
        AppSettings.setAudioDuplicateSize("");
        AppSettings.setDocumentDuplicateSize("");
        AppSettings.setOtherDuplicateSize("");
        AppSettings.setImageDuplicateCount(0);
        AppSettings.setVideoDuplicateCount(0);
        AppSettings.setAudioDuplicateCount(0);
        AppSettings.setDocumentDuplicateCount(0);
        AppSettings.setOtherDuplicateCount(0);


        new ManagerHolder(context);
        ManagerHolder.getManager().videoCount = 0;
        new ManagerHolder(context);
        ManagerHolder.getManager().documentCount = 0;
        new ManagerHolder(context);
        ManagerHolder.getManager().photoCount = 0;
        new ManagerHolder(context);
        ManagerHolder.getManager().audioCount = 0;
        new ManagerHolder(context);
        ManagerHolder.getManager().otherCount = 0;


        AppState.videoDuplicateGroups.clear();
        AppState.documentDuplicateGroups.clear();


        AppState.imageDuplicateGroups.clear();
        AppState.audioDuplicateGroups.clear();
        AppState.otherDuplicateGroups.clear();


        // These are the hash and extension collections that the walk and saveResults fill, cleared
        // so the next walk starts empty.
        AppState.scannedFileHashes.clear();
        AppState.scannedExtensions.clear();
        AppState.unknownExtensionsByKey.clear();
        AppState.savedExtensionsByKey.clear();
        AppState.foundPhotoExtensions.clear();
        AppState.foundAudioExtensions.clear();
        AppState.foundVideoExtensions.clear();
        AppState.foundDocumentExtensions.clear();
        AppState.foundOtherExtensions.clear();
        AppState.unknownExtensions.clear();
    }

    @Override
    protected Void doInBackground(Void... params) {

        // Primary storage is always walked first. After it, at most one card location is walked.
        walkDirectory(Environment.getExternalStorageDirectory());

        if (extCardDir.exists()) {
            walkDirectory(extCardDir);
        } else if(mntSdcardExternalDir.exists()) {
            walkDirectory(mntSdcardExternalDir);
        } else if (storageExtSdCardDir.exists()) {
            walkDirectory(storageExtSdCardDir);
        }else if (mntExtSdCardDir.exists()) {
            walkDirectory(mntExtSdCardDir);
        }else if (mntExternalSdDir.exists()) {
            walkDirectory(mntExternalSdDir);
        }else if (storageSdcard1Dir.exists()) {
            walkDirectory(storageSdcard1Dir);
        }else {
            // Only when no fixed candidate exists does it fall back to detecting a card path,
            // which may be null.
            String sdCardPath = findExtSdCardPath(context);
            if (sdCardPath != null) walkDirectory(new File(sdCardPath));
        }


        // A stopped walk skips sorting entirely, so no duplicate groups or selection maps are
        // built.
        if (!PreferenceUtils.isScanStopped(context)) {
            progress = new String[]{"Sorting","Please Wait   "};
            saveResults();
        }
        return null;
    }


    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);

        // After a stop, onReset is skipped, so the listener is not told to move on from an
        // incomplete scan.
        if (!PreferenceUtils.isScanStopped(context)) {
            listener.onReset();
        }
    }

    @Override
    protected void onProgressUpdate(String... values) {
        super.onProgressUpdate(values);
        // Runs on the UI thread. It passes along either {"Scanning", count} or {"Sorting", "Please
        // Wait   "}.
        listener.onLog(values);
    }

    /**
     * Constructs a ScanStopper and then sets the stop flag. The worker sees the flag at its next
     * check, so the walk, sorting and onReset all stop or are skipped.
     */
    public void stopScan() {
        new ScanStopper(context, listener);
        StorageUtils.logDebug("Scanning is stopped!!!!!!!!");
        PreferenceUtils.setScanStopped(context, true);
    }

    /**
     * Walks directories depth first, recursing into subdirectories before moving on to later
     * siblings. listFiles returns null for a path it cannot read, and that directory is then
     * skipped.
     */
    public void walkDirectory(File dir) {
        File[] files = dir.listFiles();

        if (files != null && !PreferenceUtils.isScanStopped(context)) {

            for (int i = 0; i < files.length; i++) {

                if (!PreferenceUtils.isScanStopped(context)) {

                    if (files[i].isDirectory()) {
                        // Skips directories named Android, system, LOST.DIR or cache in any case,
                        // along with hidden directories whose names start with a dot.
                        if ((!files[i].getName().equalsIgnoreCase("Android")) &&
                                (!files[i].getName().equalsIgnoreCase("system")) &&
                                (!files[i].getName().equalsIgnoreCase("LOST.DIR")) &&
                                !(files[i].getName().startsWith(".")) &&
                                !(files[i].getName().toLowerCase().equalsIgnoreCase("cache"))) {

                            walkDirectory(files[i]);
                        }

                    } else {

                        String path = files[i].getAbsolutePath();

                        if (!PreferenceUtils.isScanStopped(context)) {

                            // Extensions are matched without case, so a file named REPORT.PDF
                            // is picked up too.
                            String name = AppState.getFileName(path).toLowerCase(Locale.ROOT);
                            if (matches(path, name.endsWith(".doc")
                                    || name.endsWith(".docx")
                                    || name.endsWith(".txt")
                                    || name.endsWith(".pdf")
                                    || name.endsWith(".xls")
                                    || name.endsWith(".xlsx")
                                    || name.endsWith(".ppt")
                                    || name.endsWith(".pptx")
                                    || name.endsWith(".csv")
                                    || name.endsWith(".xlt")
                                    || name.endsWith(".xltx")
                                    || name.endsWith(".rtf")
                                    || name.endsWith(".chm")
                            )) {

                                // Only files accepted by matches are counted, and each one
                                // publishes its own progress update.
                                scanCount += 1;

                                progress = new String[]{"Scanning", scanCount + ""};

                                publishProgress(progress);

                                // The hash is computed on the worker thread, one file at a time.
                                String md5 = new Md5Hasher().computeMd5(path, context);

                                FileRecord record = new FileRecord();
                                record.setMd5(md5);
                                record.setPath(path);
                                record.setExtension("." + AppState.getFileExtension(path));

                                // A later file with the same hash overwrites the earlier entry, so
                                // the map keeps one extension per hash while the table keeps every
                                // path.
                                AppState.scannedFileHashes.put(md5, "." + AppState.getFileExtension(path));
                                AppState.scannedExtensions.add("." + AppState.getFileExtension(path));
                                saveRecord(record);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Whether the walk records this file; this scan takes documents, and the image and other-files
     * scans override it.
     */
    protected boolean matches(String path, boolean isDocument) {
        // Returns the document test unchanged, so only files with one of the listed extensions are
        // recorded. Because the method is protected, a subclass can widen or narrow that set.
        return isDocument;
    }

    @Override
    protected void onPreExecute() {
        // Reset runs here, before doInBackground, so the walk fills freshly cleared collections.
        super.onPreExecute();
        resetScanState();
    }
}
