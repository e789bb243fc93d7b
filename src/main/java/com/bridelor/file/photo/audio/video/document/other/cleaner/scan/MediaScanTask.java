/*
 * Scans device storage in the background for audio files, hashes each one with MD5, stores one
 * database record per file and then groups the hashes into duplicate sets by extension.
 * onPreExecute calls resetState on the main thread, which clears the stop flag, the files table
 * and the shared static AppState and AppSettings results. doInBackground then walks the primary
 * external storage plus at most one secondary root and, unless stopped, calls flushResults.
 * Progress strings reach the listener's onLog through publishProgress, and stopScan sets the stop
 * flag that the walk and sorting loops poll.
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

public class MediaScanTask extends AsyncTask<Void, String, Void> {
    /**
     * Fixed candidate mount points for a secondary card, checked in this order by doInBackground;
     * only the first one that exists is walked.
     */
    File extCardDir;
    File externalSdDir;
    File storageExtSdCardDir;
    File mntExtSdCardDir;
    File mntExternalSdDir;
    File storageSdcard1Dir;
    Context context;
    LogCallback listener;
    /**
     * Counts matching audio files across every walked root; it is published as the second progress
     * value while scanning.
     */
    int scannedCount;
    /**
     * Holds the last progress pair published; walkDir and doInBackground overwrite it before each
     * publishProgress.
     */
    String[] progressText;

    public MediaScanTask(Context context, LogCallback logCallback) {
        this.scannedCount = 0;
        this.extCardDir = new File("/ext_card/");
        this.externalSdDir = new File("/mnt/sdcard/external_sd/");
        this.storageExtSdCardDir = new File("/storage/extSdCard/");
        this.mntExtSdCardDir = new File("/mnt/extSdCard/");
        this.mntExternalSdDir = new File("/mnt/external_sd/");
        this.storageSdcard1Dir = new File("/storage/sdcard1/");
        this.context = context;
        this.listener = logCallback;
    }

    private void saveFileRecord(FileRecord fileRecord) {
        // A ManagerHolder is built with the context before each static getManager call, the same
        // pattern used throughout this class.
        new ManagerHolder(this.context);
        ManagerHolder.getManager().insertFile(fileRecord);
    }

    private void clearStaticResults() {
        // Empties the static selection sets of the five duplicate screens, so keys chosen in an
        // earlier scan are gone before new results are built.
        AudiosDuplicateActivity.selectedKeys.clear();
        ImageDuplicateActivity.selectedKeys.clear();
        VideosDuplicateActivity.selectedKeys.clear();
        DocumentsDuplicateActivity.selectedKeys.clear();
        OthersDuplicateActivity.checkedKeys.clear();
    }

    /**
     * Returns candidate secondary storage roots. Volumes reported by the platform come first, with
     * the mount table as a fallback, and the list is then filtered by a name rule that depends on
     * the API level. The result is empty when nothing passes.
     */
    public static String[] getExternalStorageRoots(Context context) {
        boolean keep;
        List<String> roots = new ArrayList<>();
        if (Build.VERSION.SDK_INT >= 19) {
            try {
                // A null entry for an unavailable volume is skipped; any other exception leaves the
                // list as collected so far, and the mount-table fallback runs only if that list is
                // empty.
                File[] filesDirs = context.getExternalFilesDirs(null);
                int length = filesDirs.length;
                int i = 0;
                while (i < length) {
                    if (filesDirs[i] == null) { i++; continue; }
                    // Keeps the part before "/Android", e.g.
                    // "/storage/1A2B-3C4D/Android/data/x/files" gives "/storage/1A2B-3C4D" as
                    // split[0].
                    String[] split = filesDirs[i].getPath().split("/Android");
                    if (Build.VERSION.SDK_INT >= 21) {
                        // On API 21 and up, only volumes reported as removable are kept.
                        keep = Environment.isExternalStorageRemovable(filesDirs[i]);
                    } else {
                        // On API 19 and 20, any mounted volume is kept, so the primary storage can
                        // pass here and must be dropped by the name filter below.
                        keep = Environment.MEDIA_MOUNTED.equals(EnvironmentCompat.getStorageState(filesDirs[i]));
                    }
                    if (keep) {
                        roots.add(split[0]);
                    }
                    i++;
                }
            } catch (Exception e) {
            }
        }
        // Fall back to the mount table when no removable storage was reported
        if (roots.isEmpty()) {
            String output = "";
            try {
                // Runs the shell mount command filtered to vold block devices; stderr is merged
                // into the same stream, and any failure leaves output empty.
                Process process = new ProcessBuilder().command("sh", "-c", "mount | grep /dev/block/vold").redirectErrorStream(true).start();
                // Waits for the command to finish before reading its whole output.
                process.waitFor();
                InputStream inputStream = process.getInputStream();
                byte[] buffer = new byte[1024];
                int read;
                while ((read = inputStream.read(buffer)) != -1) {
                    // Appends only the bytes this read returned.
                    output = output + new String(buffer, 0, read);
                }
                inputStream.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (!output.trim().isEmpty()) {
                for (String line : output.split("\n")) {
                    // Takes the third space-separated field of each mount line; a line with fewer
                    // than three fields is skipped.
                    String[] fields = line.split(" ");
                    if (fields.length > 2) roots.add(fields[2]);
                }
            }
        }
        if (Build.VERSION.SDK_INT >= 23) {
            for (int i = 0; i < roots.size(); i++) {
                // The pattern must match the whole lowercased path, so "/storage/1a2b-3c4d" is
                // kept while "/storage/emulated/0" is removed.
                if (!roots.get(i).toLowerCase().matches(".*[0-9a-f]{4}[-][0-9a-f]{4}")) {
                    roots.remove(i);
                    // Steps back one index because remove shifted the next element into slot i,
                    // which must still be checked.
                    i--;
                }
            }
        } else {
            for (int i = 0; i < roots.size(); i++) {
                // Below API 23, a root is kept only if its lowercased path contains "ext" or
                // "sdcard"; "/mnt/media_rw/usb" would be removed.
                if (!roots.get(i).toLowerCase().contains("ext") && !roots.get(i).toLowerCase().contains("sdcard")) {
                    roots.remove(i);
                    i--;
                }
            }
        }
        String[] result = new String[roots.size()];
        for (int i = 0; i < roots.size(); i++) {
            result[i] = roots.get(i);
        }
        return result;
    }

    /**
     * Gives the first root with a trailing slash, e.g. "/storage/1A2B-3C4D/", or null when the
     * list is empty.
     */
    public static String getExternalStorageRoot(Context context) {
        String[] externalStorageRoots = getExternalStorageRoots(context);
        if (externalStorageRoots.length == 0) {
            return null;
        }
        return externalStorageRoots[0] + "/";
    }

    /**
     * Runs on the background thread; publishProgress hands the values to the listener's onLog on
     * the main thread.
     */
    private void flushResults() {
        // Publishes the Sorting and Please Wait pair set by doInBackground before the database
        // grouping starts.
        publishProgress(this.progressText);

        // Each unique hash, with the extension last recorded for it, gets a duplicate query built
        // by AppState.buildDuplicateQuery on allFilesInfoTable. Once the stop flag is set, the
        // remaining entries are skipped.
        for (Map.Entry<String, String> entry : AppState.scannedFileHashes.entrySet()) {
            if (!PreferenceUtils.isScanStopped(this.context)) {
                new ManagerHolder(this.context);
                ManagerHolder.getManager().classifyByExtension(this.context, AppState.buildDuplicateQuery(entry.getKey(), entry.getValue(), "allFilesInfoTable"), entry.getKey(), entry.getValue());
            }
        }

        // The five selection maps are emptied before being refilled, so extensions left from an
        // earlier scan drop out.
        AppState.audioSelection.clear();
        AppState.imageSelection.clear();
        AppState.videoSelection.clear();
        AppState.documentSelection.clear();
        AppState.otherSelection.clear();

        // Each found extension starts mapped to FALSE; if the scan is stopped partway, later
        // extensions are left out of the map.
        for (String extension : AppState.foundAudioExtensions) {
            if (!PreferenceUtils.isScanStopped(this.context)) {
                AppState.audioSelection.put(extension, Boolean.FALSE);
            }
        }

        for (String extension : AppState.foundPhotoExtensions) {
            if (!PreferenceUtils.isScanStopped(this.context)) {
                AppState.imageSelection.put(extension, Boolean.FALSE);
            }
        }

        for (String extension : AppState.foundVideoExtensions) {
            if (!PreferenceUtils.isScanStopped(this.context)) {
                AppState.videoSelection.put(extension, Boolean.FALSE);
            }
        }

        for (String extension : AppState.foundDocumentExtensions) {
            if (!PreferenceUtils.isScanStopped(this.context)) {
                AppState.documentSelection.put(extension, Boolean.FALSE);
            }
        }

        // Entries keyed by hash with an unrecognised extension are grouped under "others" through
        // a direct path and extension query.
        for (Map.Entry<String, String> entry : AppState.unknownExtensionsByKey.entrySet()) {
            if (!PreferenceUtils.isScanStopped(this.context)) {
                StorageUtils.logDebug("In others: " + entry.getKey() + "ext: " + entry.getValue());
                StringBuilder query = new StringBuilder();
                query.append("select path,extension from allFilesInfoTable where md5 = '");
                // Each single quote is doubled, so a value such as "it's" becomes "it''s" and
                // stays inside the SQL string literal.
                query.append(entry.getKey().replace("'", "''"));
                query.append("' and extension = '");
                query.append(entry.getValue().replace("'", "''"));
                query.append("'");
                new ManagerHolder(this.context);
                ManagerHolder.getManager().addDuplicateGroup(this.context, query.toString(), "others", entry.getValue(), entry.getKey());
            }
        }

        StorageUtils.logDebug("Others File extensions: " + AppState.foundOtherExtensions);
        for (String extension : AppState.foundOtherExtensions) {
            if (!PreferenceUtils.isScanStopped(this.context)) {
                AppState.otherSelection.put(extension, Boolean.FALSE);
            }
        }
    }


    /**
     * Runs from onPreExecute on the main thread, before doInBackground. It returns the
     * preferences, database, counters and static collections to an empty starting state, so
     * results never mix between scans.
     */
    private void resetState() {
        // The stop flag is cleared first; otherwise a flag left by a stopped scan would make
        // walkDir return at once.
        PreferenceUtils.setScanStopped(this.context, false);
        PreferenceUtils.setScanMode(this.context, AppState.defaultScanMode);
        PreferenceUtils.setAudioRefreshNeeded(this.context, true);
        PreferenceUtils.setImageRefreshNeeded(this.context, true);
        PreferenceUtils.setVideoRefreshNeeded(this.context, true);
        PreferenceUtils.setDocumentRefreshNeeded(this.context, true);
        PreferenceUtils.setOtherRefreshNeeded(this.context, true);
        clearStaticResults();
        new ManagerHolder(this.context);
        // Removes every stored file record before new records are inserted by walkDir.
        ManagerHolder.getManager().clearFilesTable();
        AppState.clearScanResults();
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
        new ManagerHolder(this.context);
        // Per-type counters on the manager are zeroed, matching the zeroed duplicate counts and
        // sizes in AppSettings above.
        ManagerHolder.getManager().audioCount = 0;
        new ManagerHolder(this.context);
        ManagerHolder.getManager().photoCount = 0;
        new ManagerHolder(this.context);
        ManagerHolder.getManager().videoCount = 0;
        new ManagerHolder(this.context);
        ManagerHolder.getManager().documentCount = 0;
        new ManagerHolder(this.context);
        ManagerHolder.getManager().otherCount = 0;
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
        // The primary external storage is always walked first, whatever secondary root is found
        // below.
        walkDir(Environment.getExternalStorageDirectory());
        // Only the first existing fixed path is walked. The platform-reported root is tried only
        // when none of the six exists, so at most one secondary root is scanned.
        if (this.extCardDir.exists()) {
            walkDir(this.extCardDir);
        } else if (this.externalSdDir.exists()) {
            walkDir(this.externalSdDir);
        } else if (this.storageExtSdCardDir.exists()) {
            walkDir(this.storageExtSdCardDir);
        } else if (this.mntExtSdCardDir.exists()) {
            walkDir(this.mntExtSdCardDir);
        } else if (this.mntExternalSdDir.exists()) {
            walkDir(this.mntExternalSdDir);
        } else if (this.storageSdcard1Dir.exists()) {
            walkDir(this.storageSdcard1Dir);
        } else {
            String externalStorageRoot = getExternalStorageRoot(this.context);
            if (externalStorageRoot != null) {
                walkDir(new File(externalStorageRoot));
            }
        }

        // A stopped walk skips sorting entirely, leaving the records stored so far ungrouped.
        if (!PreferenceUtils.isScanStopped(this.context)) {
            this.progressText = new String[]{"Sorting", "Please Wait   "};
            flushResults();
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);
        if (!PreferenceUtils.isScanStopped(this.context)) {
            // onReset runs only for a finished scan; a stopped scan does not trigger it.
            this.listener.onReset();
        }
    }

    @Override
    protected void onProgressUpdate(String... values) {
        super.onProgressUpdate(values);
        // Forwards the published strings on the main thread, either "Scanning" with a count or
        // "Sorting" with a wait message.
        this.listener.onLog(values);
    }

    public void stopScan() {
        // The stop flag is set after ScanStopper is created; the walk and sorting loops pick it up
        // through isScanStopped at their next check.
        new ScanStopper(this.context, this.listener);
        PreferenceUtils.setScanStopped(this.context, true);
    }

    /**
     * Recursively visits file, depth first, in listFiles order. Only files with one of six audio
     * suffixes are hashed and recorded. A null listing, such as for an unreadable directory or a
     * plain file, ends the call with no effect.
     */
    public void walkDir(File file) {
        File[] listFiles = file.listFiles();
        // The stop flag is checked before the loop and again for each entry, so a stop takes
        // effect within one entry.
        if (listFiles != null && !PreferenceUtils.isScanStopped(this.context)) {
            for (int i = 0; i < listFiles.length; i++) {
                if (!PreferenceUtils.isScanStopped(this.context)) {
                    if (!listFiles[i].isDirectory()) {
                        String absolutePath = listFiles[i].getAbsolutePath();

                        if (!PreferenceUtils.isScanStopped(this.context)) {
                            // The suffix test is made on the path as AppState.getLowerCasePath
                            // returns it; files with any other suffix are not counted or stored.
                            if (AppState.getLowerCasePath(absolutePath).endsWith(".aac")
                                    || AppState.getLowerCasePath(absolutePath).endsWith(".mp3")
                                    || AppState.getLowerCasePath(absolutePath).endsWith(".wma")
                                    || AppState.getLowerCasePath(absolutePath).endsWith(".m4a")
                                    || AppState.getLowerCasePath(absolutePath).endsWith(".ogg")
                                    || AppState.getLowerCasePath(absolutePath).endsWith(".wav")) {
                                this.scannedCount++;
                                this.progressText = new String[]{"Scanning", "" + this.scannedCount};
                                publishProgress(this.progressText);
                                FileRecord fileRecord = new FileRecord();
                                // The hash is the key in scannedFileHashes, so two files with the
                                // same content keep only the extension of the one seen last; every
                                // file is still stored as its own record.
                                String md5 = new Md5Hasher().computeMd5(absolutePath, this.context);
                                fileRecord.setMd5(md5);
                                fileRecord.setPath(absolutePath);
                                // The stored extension is "." plus whatever
                                // AppState.getFileExtension returns, the same string used for both
                                // AppState collections below.
                                fileRecord.setExtension("." + AppState.getFileExtension(absolutePath));
                                AppState.scannedFileHashes.put(md5, "." + AppState.getFileExtension(absolutePath));
                                AppState.scannedExtensions.add("." + AppState.getFileExtension(absolutePath));
                                saveFileRecord(fileRecord);
                            }
                        }
                    } else if (!listFiles[i].getName().equalsIgnoreCase("Android") && !listFiles[i].getName().equalsIgnoreCase("system") && !listFiles[i].getName().equalsIgnoreCase("LOST.DIR") && !listFiles[i].getName().startsWith(".") && !listFiles[i].getName().toLowerCase().equalsIgnoreCase("cache")) {
                        // Skip system, hidden and cache folders
                        walkDir(listFiles[i]);
                    }
                }
            }
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Clears all earlier results before the background walk begins, because AsyncTask runs
        // onPreExecute before doInBackground.
        resetState();
    }
}
