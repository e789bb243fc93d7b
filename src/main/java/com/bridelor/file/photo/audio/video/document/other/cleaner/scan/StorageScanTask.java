/*
 * Walks device storage on a background thread, hashes each video file it finds and records its
 * path, MD5 and extension through the shared manager, then groups the results by hash and
 * extension. onPreExecute first resets the static AppState collections, AppSettings values and
 * preference flags that the walk and the result screens share. The scan-stopped preference is
 * polled throughout, so stopScan halts the walk between files, skips sorting and suppresses
 * onReset. Progress arrays travel from publishProgress through onProgressUpdate to the
 * LogCallback. The static getExternalStorageDirs finds removable volume roots and is the last
 * fallback for the secondary storage root.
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
import java.util.Map;

public class StorageScanTask extends AsyncTask<Void, String, Void> {
    Context context;
    LogCallback listener;
    /**
     * Counts matched video files for the progress message; it starts at zero per instance, and
     * resetScanState does not reset it.
     */
    int scannedCount = 0;

    /**
     * Candidate secondary storage roots; doInBackground walks only the first of these that exists,
     * in the order of its if chain.
     */
    File extCardDir = new File("/ext_card/");
    File externalSdDir = new File("/mnt/sdcard/external_sd/");
    File extSdCardDir = new File("/storage/extSdCard/");
    File mntExtSdCardDir = new File("/mnt/extSdCard/");
    File mntExternalSdDir = new File("/mnt/external_sd/");
    File sdcard1Dir = new File("/storage/sdcard1/");

    /**
     * Holds the array last passed to publishProgress: walkDirectory overwrites it with "Scanning"
     * values, and doInBackground sets the "Sorting" values just before saveScanResults publishes
     * them.
     */
    String[] progressValues;

    public StorageScanTask(Context context, LogCallback logCallback) {
        this.context = context;
        this.listener = logCallback;
    }


    private void saveFileInfo(FileRecord fileRecord) {
        // Every manager call in this class is preceded by this same construct-then-getManager
        // pair.
        new ManagerHolder(context);
        ManagerHolder.getManager().insertFile(fileRecord);
    }

    /**
     * Empties the selection collections that the five duplicate screens hold as static fields, so
     * keys chosen after an earlier scan are not still selected.
     */
    private void clearDuplicateMaps() {
        AudiosDuplicateActivity.selectedKeys.clear();
        ImageDuplicateActivity.selectedKeys.clear();
        VideosDuplicateActivity.selectedKeys.clear();
        DocumentsDuplicateActivity.selectedKeys.clear();
        OthersDuplicateActivity.checkedKeys.clear();
    }

    /**
     * Returns root paths of removable volumes, or an empty array when none pass the filters below.
     */
    public static String[] getExternalStorageDirs(Context context) {
        List<String> dirs = new ArrayList<>();

        if (Build.VERSION.SDK_INT >= 19) {
            try {
                // getExternalFilesDirs can hold null entries for unavailable volumes; they are
                // skipped.
                for (File file : context.getExternalFilesDirs(null)) {
                    if (file == null) continue;
                    // Keeps the text before the first "/Android", e.g.
                    // "/storage/1A2B-3C4D/Android/data/pkg/files" becomes "/storage/1A2B-3C4D".
                    String path = file.getPath().split("/Android")[0];
                    boolean addPath = false;
                    if (Build.VERSION.SDK_INT >= 21) {
                        // From API 21 only removable volumes are added, so primary emulated
                        // storage is excluded; below 21 any mounted volume, primary included, is
                        // added.
                        addPath = Environment.isExternalStorageRemovable(file);
                    } else {
                        if (Environment.MEDIA_MOUNTED.equals(EnvironmentCompat.getStorageState(file))) {
                            addPath = true;
                        }
                    }
                    if (addPath) {
                        dirs.add(path);
                    }
                }
            } catch (Exception e) {
            }


        }
        // Fall back to the mount table when no removable volume was reported
        if (dirs.isEmpty()) {
            String output = "";
            try {

                Process process = new ProcessBuilder()
                        .command("sh", "-c", "mount | grep /dev/block/vold")
                        .redirectErrorStream(true)
                        .start();

                // The command's output is read only after the process has exited.
                process.waitFor();
                InputStream in = process.getInputStream();
                byte[] buffer = new byte[1024];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    // Each chunk is decoded as the bytes this read returned.
                    output = output + new String(buffer, 0, read);
                }
                in.close();

            } catch (Exception ex) {
                ex.printStackTrace();
            }

            // If the command failed or printed nothing, dirs stays empty and an empty array is
            // returned.
            if (!output.trim().isEmpty()) {
                String[] lines = output.split("\n");
                for (String line : lines) {
                    // Field 2 (zero-based) of a space-separated mount line is taken as the mount
                    // point; a line with fewer than three fields is skipped.
                    String[] fields = line.split(" ");
                    if (fields.length > 2) dirs.add(fields[2]);
                }
            }
        }

        // Keep only paths that look like an SD card volume (XXXX-XXXX id on newer versions)
        if (Build.VERSION.SDK_INT >= 23)
            for (int y = 0; y < dirs.size(); y++) {
                // matches() must cover the whole string, so the path has to end in four hex
                // digits, a dash and four hex digits: "/storage/1a2b-3c4d" is kept,
                // "/storage/emulated/0" is removed. remove(y--) steps back so the element that
                // shifts into slot y is checked next.
                if (!dirs.get(y).toLowerCase().matches(".*[0-9a-f]{4}[-][0-9a-f]{4}")) {
                    dirs.remove(y--);
                }

            }
        else for (int y = 0; y < dirs.size(); y++) {
            // Below API 23 a path stays only if its lowercase form contains "ext" or "sdcard".
            if (!dirs.get(y).toLowerCase().contains("ext") && !dirs.get(y).toLowerCase().contains("sdcard")) {
                dirs.remove(y--);
            }

        }

        String[] result = new String[dirs.size()];
        for (int i = 0; i < dirs.size(); i++) {
            result[i] = dirs.get(i);
        }

        return result;
    }

    public static String getFirstExternalStorageDir(Context context) {
        String[] externalStorageDirs = getExternalStorageDirs(context);
        if (externalStorageDirs.length == 0) {
            return null;
        }
        // Adds a trailing slash to the first root, or returns null when no volume was found.
        return externalStorageDirs[0] + "/";
    }

    private void saveScanResults() {
        // Runs on the background thread; publishProgress hands the "Sorting" values to the
        // listener on the UI thread.
        publishProgress(progressValues);
        // scannedFileHashes is keyed by MD5, so each distinct hash is classified once with the
        // last extension stored for it.
        for (Map.Entry<String, String> entry : AppState.scannedFileHashes.entrySet()) {
            if (!PreferenceUtils.isScanStopped(context)) {
                new ManagerHolder(context);
                ManagerHolder.getManager().classifyByExtension(context, AppState.buildDuplicateQuery(entry.getKey(), entry.getValue(), "allFilesInfoTable"), entry.getKey(), entry.getValue());
            }
        }
        // Each selection map is emptied and then refilled so that every extension found during
        // this scan starts unselected (FALSE); once the stop flag is set, the loops add nothing
        // more.
        AppState.audioSelection.clear();
        AppState.imageSelection.clear();
        AppState.videoSelection.clear();
        AppState.documentSelection.clear();
        AppState.otherSelection.clear();
        for (String extension : AppState.foundAudioExtensions) {
            if (!PreferenceUtils.isScanStopped(context)) {
                AppState.audioSelection.put(extension, Boolean.FALSE);
            }
        }
        for (String extension : AppState.foundPhotoExtensions) {
            if (!PreferenceUtils.isScanStopped(context)) {
                AppState.imageSelection.put(extension, Boolean.FALSE);
            }
        }
        for (String extension : AppState.foundVideoExtensions) {
            if (!PreferenceUtils.isScanStopped(context)) {
                AppState.videoSelection.put(extension, Boolean.FALSE);
            }
        }
        for (String extension : AppState.foundDocumentExtensions) {
            if (!PreferenceUtils.isScanStopped(context)) {
                AppState.documentSelection.put(extension, Boolean.FALSE);
            }
        }

        // unknownExtensionsByKey is not filled by walkDirectory, so this loop only sees entries added
        // elsewhere.
        for (Map.Entry<String, String> entry : AppState.unknownExtensionsByKey.entrySet()) {
            if (!PreferenceUtils.isScanStopped(context)) {
                StorageUtils.logDebug("In others: " + entry.getKey() + "ext: " + entry.getValue());
                // Single quotes in the key and extension are doubled before being placed in the
                // SQL literal, e.g. it's becomes it''s.
                String query = "select path,extension from allFilesInfoTable where md5 = '" + entry.getKey().replace("'", "''") + "' and extension = '" + entry.getValue().replace("'", "''") + "'";
                new ManagerHolder(context);
                ManagerHolder.getManager().addDuplicateGroup(context, query, "others", entry.getValue(), entry.getKey());
            }
        }

        StorageUtils.logDebug("Others File extensions: " + AppState.foundOtherExtensions);
        for (String extension : AppState.foundOtherExtensions) {
            if (!PreferenceUtils.isScanStopped(context)) {
                AppState.otherSelection.put(extension, Boolean.FALSE);
            }
        }

    }

    private void resetScanState() {
        // The stop flag is cleared first; otherwise a flag left over from a stopped scan would
        // make walkDirectory return at once.
        PreferenceUtils.setScanStopped(context, false);
        PreferenceUtils.setScanMode(context, AppState.defaultScanMode);
        PreferenceUtils.setAudioRefreshNeeded(context, true);
        PreferenceUtils.setImageRefreshNeeded(context, true);
        PreferenceUtils.setVideoRefreshNeeded(context, true);
        PreferenceUtils.setDocumentRefreshNeeded(context, true);
        PreferenceUtils.setOtherRefreshNeeded(context, true);
        clearDuplicateMaps();

        new ManagerHolder(context);
        // The files table is emptied before the walk, so every record inserted by saveFileInfo
        // belongs to this scan.
        ManagerHolder.getManager().clearFilesTable();

        AppState.clearScanResults();
        AppSettings.setVideoDuplicateSize("");
        AppSettings.setImageDuplicateSize("");
        AppSettings.setAudioDuplicateSize("");
        AppSettings.setDocumentDuplicateSize("");
        AppSettings.setOtherDuplicateSize("");

        AppSettings.setImageDuplicateCount(0);
        AppSettings.setVideoDuplicateCount(0);
        AppSettings.setAudioDuplicateCount(0);
        AppSettings.setDocumentDuplicateCount(0);
        AppSettings.setOtherDuplicateCount(0);


        new ManagerHolder(context);
        // The five per-category counters on the manager are zeroed one at a time.
        ManagerHolder.getManager().audioCount = 0;

        new ManagerHolder(context);
        ManagerHolder.getManager().photoCount = 0;

        new ManagerHolder(context);
        ManagerHolder.getManager().videoCount = 0;

        new ManagerHolder(context);
        ManagerHolder.getManager().documentCount = 0;

        new ManagerHolder(context);
        ManagerHolder.getManager().otherCount = 0;

        // The duplicate groups, hash map and extension collections are cleared so that
        // saveScanResults sees only data collected by this walk.
        AppState.audioDuplicateGroups.clear();
        AppState.imageDuplicateGroups.clear();
        AppState.videoDuplicateGroups.clear();
        AppState.documentDuplicateGroups.clear();
        AppState.otherDuplicateGroups.clear();
        AppState.scannedFileHashes.clear();
        AppState.scannedExtensions.clear();
        AppState.unknownExtensionsByKey.clear();

        AppState.savedExtensionsByKey.clear();
        AppState.foundVideoExtensions.clear();
        AppState.foundDocumentExtensions.clear();
        AppState.foundAudioExtensions.clear();
        AppState.foundPhotoExtensions.clear();
        AppState.foundOtherExtensions.clear();
        AppState.unknownExtensions.clear();
    }


    @Override
    protected Void doInBackground(Void... voids) {

        // Primary storage is always walked first; afterwards at most one secondary root is walked.
        walkDirectory(Environment.getExternalStorageDirectory());
        if (extCardDir.exists()) {
            walkDirectory(extCardDir);

        } else if (externalSdDir.exists()) {
            walkDirectory(externalSdDir);
        } else if (extSdCardDir.exists()) {
            walkDirectory(extSdCardDir);

        } else if (mntExtSdCardDir.exists()) {
            walkDirectory(mntExtSdCardDir);

        } else if (mntExternalSdDir.exists()) {
            walkDirectory(mntExternalSdDir);

        } else if (sdcard1Dir.exists()) {
            walkDirectory(sdcard1Dir);

        } else {
            // Only when no hard-coded root exists is the first removable volume from
            // getExternalStorageDirs used; a null result means nothing more is walked.
            String root = getFirstExternalStorageDir(context);
            if (root != null) {
                walkDirectory(new File(root));
            }

        }

        // A stopped scan skips grouping, so the selection maps stay as resetScanState left them.
        if (!PreferenceUtils.isScanStopped(context)) {
            progressValues = new String[]{"Sorting", "Please Wait   "};
            saveScanResults();
        }
        return null;
    }


    /**
     * Runs on the UI thread after doInBackground; the listener is told to reset only when the scan
     * was not stopped.
     */
    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);
        if (!PreferenceUtils.isScanStopped(context)) {
            listener.onReset();
        }
    }

    @Override
    protected void onProgressUpdate(String... values) {
        super.onProgressUpdate(values);
        // values is either {"Scanning", count} from walkDirectory or {"Sorting", "Please Wait   "}
        // from saveScanResults.
        listener.onLog(values);
    }

    /**
     * Ends the scan by setting the shared preference flag rather than cancelling the task; a
     * ScanStopper is built with the context and listener just before the flag is set.
     */
    public void stopScan() {
        new ScanStopper(context, listener);
        StorageUtils.logDebug("Scanning is stopped!!!!!!!!");
        PreferenceUtils.setScanStopped(context, true);
    }

    /**
     * Depth-first recursive walk in which recursion depth equals directory depth. listFiles
     * returns null for a non-directory or an unreadable directory, and the walk then does nothing.
     */
    public void walkDirectory(File file) {
        File[] listFiles = file.listFiles();

        if (listFiles != null) {
            if (PreferenceUtils.isScanStopped(context)) {
                return;
            }
            for (int i = 0; i < listFiles.length; i++) {
                // The stop flag is checked before every entry, so a stop takes effect between
                // files, not during a hash.
                if (!PreferenceUtils.isScanStopped(context)) {

                    if (!listFiles[i].isDirectory()) {
                        String path = listFiles[i].getAbsolutePath();

                        if (!PreferenceUtils.isScanStopped(context)) {
                            // Only these nine video suffixes are recorded; every other file is
                            // passed over without being hashed.
                            if (AppState.getLowerCasePath(path).endsWith(".mp4") || AppState.getLowerCasePath(path).endsWith(".wmv") || AppState.getLowerCasePath(path).endsWith(".xvid") ||
                                    AppState.getLowerCasePath(path).endsWith(".divx") || AppState.getLowerCasePath(path).endsWith(".asf") || AppState.getLowerCasePath(path).endsWith(".3gp") ||
                                    AppState.getLowerCasePath(path).endsWith(".m4v") || AppState.getLowerCasePath(path).endsWith(".mov") || AppState.getLowerCasePath(path).endsWith(".avi")) {
                                scannedCount++;
                                publishProgress(progressValues = new String[]{"Scanning", "" + scannedCount});
                                FileRecord fileRecord = new FileRecord();
                                // Each file gets its own record through saveFileInfo, but files
                                // with equal hashes share one entry in scannedFileHashes.
                                String md5 = new Md5Hasher().computeMd5(path, context);
                                fileRecord.setMd5(md5);
                                fileRecord.setPath(path);
                                // The extension is stored with a leading dot, the same form used
                                // as the map value and in scannedExtensions.
                                fileRecord.setExtension("." + AppState.getFileExtension(path));
                                AppState.scannedFileHashes.put(md5, "." + AppState.getFileExtension(path));
                                AppState.scannedExtensions.add("." + AppState.getFileExtension(path));
                                saveFileInfo(fileRecord);

                            }


                        }
                    } else if (!listFiles[i].getName().equalsIgnoreCase("Android") && !listFiles[i].getName().equalsIgnoreCase("system") &&
                            !listFiles[i].getName().equalsIgnoreCase("LOST.DIR") && !listFiles[i].getName().startsWith(".") &&
                            !listFiles[i].getName().toLowerCase().equalsIgnoreCase("cache")) {

                        // Directories named Android, system, LOST.DIR or cache (ignoring case) are
                        // not descended into, nor is any directory whose name starts with ".".
                        walkDirectory(listFiles[i]);
                    }
                }
            }
        }
    }


    /**
     * Runs on the UI thread before doInBackground, so all shared state is reset before the walk
     * begins.
     */
    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        resetScanState();

    }
}
