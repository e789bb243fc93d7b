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
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class MediaScanTask extends AsyncTask<Void, String, Void> {
    File extCardDir;
    File externalSdDir;
    File storageExtSdCardDir;
    File mntExtSdCardDir;
    File mntExternalSdDir;
    File storageSdcard1Dir;
    Context context;
    LogCallback listener;
    int scannedCount;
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
        new ManagerHolder(this.context);
        ManagerHolder.getManager().insertFile(fileRecord);
    }

    private void clearStaticResults() {
        HashMap<String, Boolean> hashMap = AudiosDuplicateActivity.selectedKeys;
        if (hashMap != null) {
            hashMap.clear();
        }
        HashMap<String, Boolean> hashMap2 = ImageDuplicateActivity.selectedPaths;
        if (hashMap2 != null) {
            hashMap2.clear();
        }
        HashMap<String, Boolean> hashMap3 = VideosDuplicateActivity.selectedKeys;
        if (hashMap3 != null) {
            hashMap3.clear();
        }
        HashMap<String, Boolean> hashMap4 = DocumentsDuplicateActivity.selectedKeys;
        if (hashMap4 != null) {
            hashMap4.clear();
        }
        HashMap<String, Boolean> hashMap5 = OthersDuplicateActivity.checkedKeys;
        if (hashMap5 != null) {
            hashMap5.clear();
        }
    }

    public static String[] getExternalStorageRoots(Context context) {
        boolean z;
        ArrayList arrayList = new ArrayList();
        if (Build.VERSION.SDK_INT >= 19) {
            try {
                // A null entry for an unavailable volume is skipped; any other exception leaves the
                // list as collected so far, and the mount-table fallback runs only if that list is
                // empty.
                File[] getExternalFilesDirs = context.getExternalFilesDirs(null);
                int length = getExternalFilesDirs.length;
                int i2 = 0;
                while (i2 < length) {
                    if (getExternalFilesDirs[i2] == null) { i2++; continue; }
                    // The app-specific directory sits under "<root>/Android/...", so the part
                    // before "/Android" is the volume root, e.g. "/storage/1a2b-3c4d".
                    String[] split = getExternalFilesDirs[i2].getPath().split("/Android");
                    if (Build.VERSION.SDK_INT >= 21) {
                        // On API 21 and later only removable volumes are kept; on 19 and 20 any
                        // mounted volume is kept, including the primary one.
                        z = Environment.isExternalStorageRemovable(getExternalFilesDirs[i2]);
                    } else {
                        z = "mounted".equals(EnvironmentCompat.getStorageState(getExternalFilesDirs[i2]));
                    }
                    if (z) {
                        arrayList.add(split[0]);
                    }
                    i2++;
                }
                String message = "--asdfasdf----" + arrayList;
            } catch (Exception e) {
            }
        }
        // Fall back to the mount table when no removable storage was reported
        if (arrayList.isEmpty()) {
            String str2 = "";
            try {
                Process start = new ProcessBuilder(new String[0]).command("sh", "-c", "mount | grep /dev/block/vold").redirectErrorStream(true).start();
                start.waitFor();
                InputStream inputStream = start.getInputStream();
                byte[] bArr = new byte[1024];
                int read;
                while ((read = inputStream.read(bArr)) != -1) {
                    // Appends only the bytes this read returned.
                    str2 = str2 + new String(bArr, 0, read);
                }
                inputStream.close();
            } catch (Exception e2) {
                e2.printStackTrace();
            }
            if (!str2.trim().isEmpty()) {
                for (String str3 : str2.split("\n")) {
                    // Takes the third space-separated field of each mount line; a line with fewer
                    // than three fields is skipped.
                    String[] fields = str3.split(" ");
                    if (fields.length > 2) arrayList.add(fields[2]);
                }
            }
        }
        if (Build.VERSION.SDK_INT >= 23) {
            for (int i4 = 0; i4 < arrayList.size(); i4++) {
                // On API 23 and later a root is kept only if it ends in a volume id of the form
                // xxxx-xxxx in hex, e.g. "/storage/1a2b-3c4d"; "/storage/emulated/0" is dropped.
                if (!((String) arrayList.get(i4)).toLowerCase().matches(".*[0-9a-f]{4}[-][0-9a-f]{4}")) {
                    String str4 = ((String) arrayList.get(i4)) + " might not be extSDcard";
                    // Removing shifts later entries down one place, so the index steps back to
                    // recheck the entry that moved into this slot.
                    arrayList.remove(i4);
                    i4--;
                }
            }
        } else {
            for (int i5 = 0; i5 < arrayList.size(); i5++) {
                // Below API 23 a root is kept when its lower-cased path contains "ext" or
                // "sdcard"; any other entry is removed in place, the same way as above.
                if (!((String) arrayList.get(i5)).toLowerCase().contains("ext") && !((String) arrayList.get(i5)).toLowerCase().contains("sdcard")) {
                    String str5 = ((String) arrayList.get(i5)) + " might not be extSDcard";
                    arrayList.remove(i5);
                    i5--;
                }
            }
        }
        String[] strArr = new String[arrayList.size()];
        for (int i6 = 0; i6 < arrayList.size(); i6++) {
            strArr[i6] = (String) arrayList.get(i6);
        }
        return strArr;
    }

    /**
     * Returns the first detected root with a trailing "/", e.g. "/storage/1a2b-3c4d/".
     */
    public static String getExternalStorageRoot(Context context) {
        String[] externalStorageRoots = getExternalStorageRoots(context);
        // Returns null when no root survives the filters; the caller must check for it before
        // building a File.
        if (externalStorageRoots.length == 0) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        sb.append(externalStorageRoots[0]);
        sb.append("/");
        return sb.toString();
    }

    /**
     * Runs on the background thread; publishProgress hands the values to the listener's onLog on
     * the main thread.
     */
    private void flushResults() {
        publishProgress(this.progressText);

        Map<String, String> map = AppState.scannedFileHashes;
        for (Map.Entry<String, String> entry : map.entrySet()) {
            // Cancellation is checked per entry so a stop request ends grouping part-way; entries
            // already processed keep their results.
            if (PreferenceUtils.isScanStopped(this.context) == Boolean.FALSE.booleanValue()) {
                new ManagerHolder(this.context);
                ManagerHolder.getManager().classifyByExtension(this.context, AppState.buildDuplicateQuery(entry.getKey(), entry.getValue(), "allFilesInfoTable"), entry.getKey(), entry.getValue());
            }
        }

        // Selection maps are rebuilt from the key sets with every key unselected, so nothing stays
        // ticked from an earlier scan.
        AppState.audioSelection.clear();
        AppState.imageSelection.clear();
        AppState.videoSelection.clear();
        AppState.documentSelection.clear();
        AppState.otherSelection.clear();

        for (String next : AppState.foundAudioExtensions) {
            if (PreferenceUtils.isScanStopped(this.context) == Boolean.FALSE.booleanValue()) {
                AppState.audioSelection.put(next, Boolean.FALSE);
            }
        }

        for (String next2 : AppState.foundPhotoExtensions) {
            if (PreferenceUtils.isScanStopped(this.context) == Boolean.FALSE.booleanValue()) {
                AppState.imageSelection.put(next2, Boolean.FALSE);
            }
        }

        for (String next3 : AppState.foundVideoExtensions) {
            if (PreferenceUtils.isScanStopped(this.context) == Boolean.FALSE.booleanValue()) {
                AppState.videoSelection.put(next3, Boolean.FALSE);
            }
        }

        for (String next4 : AppState.foundDocumentExtensions) {
            if (PreferenceUtils.isScanStopped(this.context) == Boolean.FALSE.booleanValue()) {
                AppState.documentSelection.put(next4, Boolean.FALSE);
            }
        }

        for (Map.Entry entry2 : AppState.unknownExtensionsByKey.entrySet()) {
            if (PreferenceUtils.isScanStopped(this.context) == Boolean.FALSE.booleanValue()) {
                StorageUtils.logDebug("In others: " + ((String) entry2.getKey()) + "ext: " + ((String) entry2.getValue()));
                StringBuilder sb5 = new StringBuilder();
                sb5.append("select path,extension from allFilesInfoTable where md5 = '");
                // Single quotes are doubled so a quote in the hash or extension cannot end the SQL
                // literal early.
                sb5.append(((String) entry2.getKey()).replace("'", "''"));
                sb5.append("' and extension = '");
                sb5.append(((String) entry2.getValue()).replace("'", "''"));
                sb5.append("'");
                String sb6 = sb5.toString();
                new ManagerHolder(this.context);
                ManagerHolder.getManager().addDuplicateGroup(this.context, sb6, "others", (String) entry2.getValue(), (String) entry2.getKey());
            }
        }

        StorageUtils.logDebug("Others File extensions: " + AppState.foundOtherExtensions);
        Iterator<String> it6 = AppState.foundOtherExtensions.iterator();
        while (it6.hasNext()) {
            String next6 = it6.next();
            if (PreferenceUtils.isScanStopped(this.context) == Boolean.FALSE.booleanValue()) {
                AppState.otherSelection.put(next6, Boolean.FALSE);
            }
        }
    }


    /**
     * Runs on the main thread before the scan starts; it clears the cancel flag first so the new
     * scan is not stopped at once by the previous cancellation.
     */
    private void resetState() {
        PreferenceUtils.setScanStopped(this.context, false);
        PreferenceUtils.setScanMode(this.context, AppState.defaultScanMode);
        PreferenceUtils.setAudioRefreshNeeded(this.context, true);
        PreferenceUtils.setImageRefreshNeeded(this.context, true);
        PreferenceUtils.setVideoRefreshNeeded(this.context, true);
        PreferenceUtils.setDocumentRefreshNeeded(this.context, true);
        PreferenceUtils.setOtherRefreshNeeded(this.context, true);
        clearStaticResults();
        new ManagerHolder(this.context);
        // Stored file rows are cleared before walking, since each scanned file is inserted again
        // and duplicates are found by querying that table.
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
    protected Void doInBackground(Void... voidArr) {
        walkDir(Environment.getExternalStorageDirectory());
        // Only the first of these fixed paths that exists is scanned in addition to primary
        // storage; the detected root is tried only when none of them exist.
        if (this.extCardDir.exists()) {
            File file = this.extCardDir;
            walkDir(file);
        } else if (this.externalSdDir.exists()) {
            File file2 = this.externalSdDir;
            walkDir(file2);
        } else if (this.storageExtSdCardDir.exists()) {
            File file3 = this.storageExtSdCardDir;
            walkDir(file3);
        } else if (this.mntExtSdCardDir.exists()) {
            File file4 = this.mntExtSdCardDir;
            walkDir(file4);
        } else if (this.mntExternalSdDir.exists()) {
            File file5 = this.mntExternalSdDir;
            walkDir(file5);
        } else if (this.storageSdcard1Dir.exists()) {
            File file6 = this.storageSdcard1Dir;
            walkDir(file6);
        } else {
            String externalStorageRoot = getExternalStorageRoot(this.context);
            if (externalStorageRoot != null) {
                walkDir(new File(externalStorageRoot));
            }
        }

        // Grouping runs only for a scan that was not cancelled, so a stopped scan never builds
        // results.
        if (PreferenceUtils.isScanStopped(this.context) == Boolean.FALSE.booleanValue()) {
            this.progressText = new String[]{"Sorting", "Please Wait   "};
            flushResults();
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void obj) {
        super.onPostExecute(obj);
        // The listener is told to reset only when the scan finished without cancellation.
        if (PreferenceUtils.isScanStopped(this.context) == Boolean.FALSE.booleanValue()) {
            this.listener.onReset();
        }
    }

    @Override
    protected void onProgressUpdate(String... strArr) {
        super.onProgressUpdate(strArr);
        this.listener.onLog(strArr);
    }

    /**
     * Sets the shared cancel flag; walkDir and flushResults poll it and stop at the next check.
     */
    public void stopScan() {
        new ScanStopper(this.context, this.listener);
        PreferenceUtils.setScanStopped(this.context, true);
    }

    /**
     * Recursively visits every file under the directory and records only audio files: .aac, .mp3,
     * .wma, .m4a, .ogg and .wav, compared on the lower-cased path.
     */
    public void walkDir(File file) {
        // listFiles returns null for an unreadable directory or a non-directory, in which case
        // nothing is scanned.
        File[] listFiles = file.listFiles();
        if (listFiles != null && !PreferenceUtils.isScanStopped(this.context)) {
            for (int i = 0; i < listFiles.length; i++) {
                if (!PreferenceUtils.isScanStopped(this.context)) {
                    if (!listFiles[i].isDirectory()) {
                        String absolutePath = listFiles[i].getAbsolutePath();

                        if (!PreferenceUtils.isScanStopped(this.context)) {
                            {
                                PreferenceUtils.isAudioRefreshNeeded(this.context);
                                {
                                    PreferenceUtils.isImageRefreshNeeded(this.context);
                                    {
                                        PreferenceUtils.isVideoRefreshNeeded(this.context);
                                        {
                                            PreferenceUtils.isDocumentRefreshNeeded(this.context);
                                            {
                                                PreferenceUtils.isOtherRefreshNeeded(this.context);

                                                if (AppState.getLowerCasePath(absolutePath).endsWith(".aac")
                                                        || AppState.getLowerCasePath(absolutePath).endsWith(".mp3")
                                                        || AppState.getLowerCasePath(absolutePath).endsWith(".wma")
                                                        || AppState.getLowerCasePath(absolutePath).endsWith(".m4a")
                                                        || AppState.getLowerCasePath(absolutePath).endsWith(".ogg")
                                                        || AppState.getLowerCasePath(absolutePath).endsWith(".wav")) {
                                                    StringBuilder sb = new StringBuilder();
                                                    sb.append("walkDir: ");
                                                    sb.append(AppState.getLowerCasePath(absolutePath));

                                                    this.scannedCount++;
                                                    this.progressText = new String[]{"Scanning", "" + this.scannedCount};
                                                    publishProgress(this.progressText);
                                                    FileRecord fileRecord = new FileRecord();
                                                    // The hash is the key in audioHashes, so two files
                                                    // with the same content keep only the extension of
                                                    // the one seen last; every file is still stored as
                                                    // its own record.
                                                    String t2 = new Md5Hasher().computeMd5(absolutePath, this.context);
                                                    fileRecord.setMd5(t2);
                                                    fileRecord.setPath(absolutePath);
                                                    StringBuilder sb2 = new StringBuilder();
                                                    sb2.append(".");
                                                    sb2.append(AppState.getFileExtension(absolutePath));
                                                    fileRecord.setExtension(sb2.toString());
                                                    Map<String, String> map = AppState.scannedFileHashes;
                                                    StringBuilder sb3 = new StringBuilder();
                                                    sb3.append(".");
                                                    sb3.append(AppState.getFileExtension(absolutePath));
                                                    map.put(t2, sb3.toString());
                                                    Set<String> set = AppState.scannedExtensions;
                                                    StringBuilder sb4 = new StringBuilder();
                                                    sb4.append(".");
                                                    sb4.append(AppState.getFileExtension(absolutePath));
                                                    set.add(sb4.toString());
                                                    saveFileRecord(fileRecord);
                                                }
                                            }
                                        }
                                    }
                                }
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
        resetState();
    }
}
