/*
 * Holds process-wide static state that screens and scan code read and write directly. This covers
 * the per-type duplicate groups, the extension filters, the files ticked for bulk deletion with a
 * running size total, and the files marked by previews. It also carries the shared dialog texts,
 * the sort keys and the four fixed extension lists used to classify files. Its stateless helpers
 * handle names, extensions, sizes, dates, deletion and the Universal Image Loader singleton.
 * Nothing is synchronized, so every caller shares these collections without locking.
 */
package com.bridelor.file.photo.audio.video.document.other.cleaner.storage;

import android.app.Activity;
import android.content.Context;

import com.bridelor.file.photo.audio.video.document.other.cleaner.R;
import com.bridelor.file.photo.audio.video.document.other.cleaner.model.AudioEntry;
import com.bridelor.file.photo.audio.video.document.other.cleaner.model.AudioGroup;
import com.bridelor.file.photo.audio.video.document.other.cleaner.model.FileEntry;
import com.bridelor.file.photo.audio.video.document.other.cleaner.model.FileGroup;
import com.bridelor.file.photo.audio.video.document.other.cleaner.model.MusicEntry;
import com.bridelor.file.photo.audio.video.document.other.cleaner.model.MusicGroup;
import com.bridelor.file.photo.audio.video.document.other.cleaner.model.PhotoEntry;
import com.bridelor.file.photo.audio.video.document.other.cleaner.model.PhotoGroup;
import com.bridelor.file.photo.audio.video.document.other.cleaner.model.VideoEntry;
import com.bridelor.file.photo.audio.video.document.other.cleaner.model.VideoGroup;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * The app's shared state: the last scan's results per media type, the user's selection, the
 * texts and keys the screens share, and helpers for files.
 */
public class AppState {

    // Scan results: the duplicate groups per media type, filled by DuplicateFilesDatabase.
    public static List<AudioGroup> imageDuplicateGroups = new ArrayList<>();
    /**
     * Each media type keeps one model family across the blocks below: the audio lists hold
     * FileGroup and FileEntry, and the document lists hold PhotoGroup and PhotoEntry. Code that
     * moves entries between these lists must use those types.
     */
    public static List<VideoGroup> videoDuplicateGroups = new ArrayList<>();
    public static List<FileGroup> audioDuplicateGroups = new ArrayList<>();
    public static List<PhotoGroup> documentDuplicateGroups = new ArrayList<>();
    public static List<MusicGroup> otherDuplicateGroups = new ArrayList<>();

    // What a scan walked: md5 to extension, and every extension seen.
    public static HashMap<String, String> scannedFileHashes = new HashMap<>();
    /**
     * This is a set, so an extension shared by many files is kept once. This set, the hash maps
     * and the found, unknown and selection collections are not emptied by clearScanResults.
     */
    public static Set<String> scannedExtensions = new HashSet<>();
    // Extensions of no known type, by md5, for the "others" pass.
    public static List<String> unknownExtensions = new ArrayList<>();
    public static HashMap<String, String> unknownExtensionsByKey = new HashMap<>();
    public static HashMap<String, String> savedExtensionsByKey = new HashMap<>();

    // Extensions that have duplicate groups, per type.
    public static List<String> foundPhotoExtensions = new ArrayList<>();
    public static List<String> foundVideoExtensions = new ArrayList<>();
    public static List<String> foundAudioExtensions = new ArrayList<>();
    public static List<String> foundDocumentExtensions = new ArrayList<>();
    public static List<String> foundOtherExtensions = new ArrayList<>();

    // Per extension, whether it is picked in a filter.
    public static HashMap<String, Boolean> imageSelection = new HashMap<>();
    /**
     * get on an extension that was never put returns null, not false, and unboxing that null into
     * a boolean throws.
     */
    public static HashMap<String, Boolean> videoSelection = new HashMap<>();
    public static HashMap<String, Boolean> audioSelection = new HashMap<>();
    public static HashMap<String, Boolean> documentSelection = new HashMap<>();
    public static HashMap<String, Boolean> otherSelection = new HashMap<>();

    // The files ticked for a bulk delete and their total size.
    public static ArrayList<AudioEntry> selectedImages = new ArrayList<>();
    public static ArrayList<VideoEntry> selectedVideos = new ArrayList<>();
    public static ArrayList<FileEntry> selectedAudios = new ArrayList<>();
    public static ArrayList<PhotoEntry> selectedDocuments = new ArrayList<>();
    public static ArrayList<MusicEntry> selectedOthers = new ArrayList<>();
    /**
     * This running total is kept apart from the selected lists and is not derived from them.
     * addSelectedSize and removeSelectedSize must be called with each add and remove to keep the
     * two in step.
     */
    public static long selectedSize = 0L;

    // The file a preview screen deletes on its own.
    public static ArrayList<AudioEntry> markedImages = new ArrayList<>();
    public static ArrayList<VideoEntry> markedVideos = new ArrayList<>();
    public static ArrayList<FileEntry> markedAudios = new ArrayList<>();
    public static ArrayList<PhotoEntry> markedDocuments = new ArrayList<>();
    public static ArrayList<MusicEntry> markedOthers = new ArrayList<>();

    // Cleaned-file counters of the memory regained dialog.
    public static int cleanCount = 0;
    public static int lastCleanCount = 0;
    public static String defaultScanMode = "all";

    // Sort orders, stored by PreferenceUtils: by size or by name.
    public static final String sortSizeAscending = "size_ascending";
    /**
     * These strings are what PreferenceUtils stores and getSortOrder returns. Renaming one leaves
     * previously stored orders matching none of them.
     */
    public static final String sortSizeDescending = "size_descending";
    public static final String sortNameAscending = "name_ascending";
    public static final String sortNameDescending = "name_descending";

    public static final int safRequestCode = 42;

    public static CharSequence dialogTitle = "Delete";
    public static String singleDeleteTitle = "Are you sure you want to delete the selected file?";
    public static String singleDeleteMessage = "Deleting the selected file...";
    public static String multipleDeleteTitle = "Are you sure you want to delete the selected files?";
    public static String multipleDeleteMessage = "Deleting the selected files...";
    public static String imageFileType = "Are you sure you want to delete this image?";
    public static String videoFileType = "Are you sure you want to delete this video?";
    public static String audioFileType = "Are you sure you want to delete this audio file?";
    public static String documentFileType = "Are you sure you want to delete this document?";
    public static String otherFileType = "Are you sure you want to delete this file?";
    public static String imageDeletedMessage = "Image deleted: ";
    public static String imagesDeletedMessage = "Images deleted: ";
    public static String videoDeletedMessage = "Video deleted: ";
    public static String videosDeletedMessage = "Videos deleted: ";
    public static String audioDeletedMessage = "Audio file deleted: ";
    public static String audiosDeletedMessage = "Audio files deleted: ";
    public static String documentDeletedMessage = "Document deleted: ";
    public static String documentsDeletedMessage = "Documents deleted: ";
    public static String otherDeletedMessage = "File deleted: ";
    public static String othersDeletedMessage = "Files deleted: ";
    public static String freedSpaceMessage = "Memory regained: ";
    /**
     * The _EVENT constants repeat the texts of the matching messages above. Those messages are
     * non-final statics that can be reassigned at run time; these constants cannot.
     */
    public static final String IMAGE_EVENT = "Image deleted: ";
    public static final String VIDEO_EVENT = "Video deleted: ";
    public static final String AUDIO_EVENT = "Audio file deleted: ";
    public static final String DOCUMENT_EVENT = "Document deleted: ";
    public static final String OTHER_EVENT = "File deleted: ";
    public static final String MODIFIED_LABEL = "Modified: ";

    // The extensions DuplicateFilesDatabase.classifyByExtension files under each type.
    private static final List<String> PHOTO_EXTENSIONS = Arrays.asList(".jpg", ".jpeg", ".png", ".bmp", ".wpg", ".psd", ".dwg", ".pcd", ".cpt", ".tif", ".tiff", ".pic", ".dng", ".gif", ".kdc", ".srf", ".crw", ".raw", ".sr2", ".orf", ".cr2", ".nrw", ".webp");
    private static final List<String> VIDEO_EXTENSIONS = Arrays.asList(".mp4", ".3gp", ".avi", ".divx", ".xvid", ".mov", ".m4v", ".asf", ".wmv");
    private static final List<String> AUDIO_EXTENSIONS = Arrays.asList(".mp3", ".m4a", ".wav", ".wma", ".aac", ".ogg");
    private static final List<String> DOCUMENT_EXTENSIONS = Arrays.asList(".txt", ".rtf", ".pdf", ".doc", ".docx", ".ppt", ".chm", ".pptx", ".xls", ".xlt", ".xlsx", ".xltx", ".csv");

    /**
     * Returns the shared list itself. Arrays.asList makes it fixed-size, so add or remove throws
     * UnsupportedOperationException, while set would change it for every caller.
     */
    public static List<String> getPhotoExtensions() {
        return PHOTO_EXTENSIONS;
    }

    public static List<String> getVideoExtensions() {
        return VIDEO_EXTENSIONS;
    }

    public static List<String> getAudioExtensions() {
        return AUDIO_EXTENSIONS;
    }

    public static List<String> getDocumentExtensions() {
        return DOCUMENT_EXTENSIONS;
    }

    public static void addSelectedSize(long size) {
        // No bound is checked, so removing a size that was never added drives the total below
        // zero.
        selectedSize += size;
    }

    public static void removeSelectedSize(long size) {
        selectedSize -= size;
    }

    /** Forgets the last scan's groups and every selection made on them. */
    public static void clearScanResults() {
        // Only the groups, selections, size total and marked files are reset. The scanned-hash
        // maps, extension lists and filter maps keep their contents.
        imageDuplicateGroups.clear();
        videoDuplicateGroups.clear();
        audioDuplicateGroups.clear();
        documentDuplicateGroups.clear();
        otherDuplicateGroups.clear();
        selectedImages.clear();
        selectedVideos.clear();
        selectedAudios.clear();
        selectedDocuments.clear();
        selectedOthers.clear();
        selectedSize = 0L;
        markedImages.clear();
        markedVideos.clear();
        markedAudios.clear();
        markedDocuments.clear();
        markedOthers.clear();
    }

    /** The query for every stored file with the given hash; its one argument is the md5. */
    public static String buildDuplicateQuery(String md5, String extension, String table) {
        // The caller binds the hash to the ? placeholder. table is joined into the SQL text as is,
        // so only a fixed table name belongs there.
        return "select path, extension from " + table + " where md5 = ?";
    }

    public static String getFileName(String path) {
        return new File(path).getName();
    }

    /** The extension without its dot, or "" when the name has none. */
    public static String getFileExtension(String path) {
        String name = getFileName(path);
        // lastIndexOf takes the final dot: "a.tar.gz" gives "gz", "photo." gives "", and
        // ".nomedia" gives "nomedia" because its dot sits at index 0.
        int dot = name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot + 1);
    }

    public static String getLowerCasePath(String path) {
        // Locale.ROOT keeps the result independent of the device language, for example of Turkish
        // dotted and dotless i rules.
        return path.toLowerCase(Locale.ROOT);
    }

    /** A lower-case extension with one leading dot, e.g. ".jpg". */
    public static String normalizeExtension(String extension) {
        // Example: " JPG " trims to "jpg" and becomes ".jpg", and ".PNG" stays ".png". Blank input
        // returns "" with no dot added.
        String trimmed = extension.trim().toLowerCase(Locale.ROOT);
        return trimmed.isEmpty() || trimmed.startsWith(".") ? trimmed : "." + trimmed;
    }

    public static long getFileSize(String path) {
        // File.length returns 0 for a path that does not exist, so a deleted file reports 0
        // instead of throwing.
        return new File(path).length();
    }

    public static long getFileModifiedDate(String path) {
        // Returns 0 for a missing file, which formatModified shows as the start of the epoch in
        // local time.
        return new File(path).lastModified();
    }

    /** "512 B", "1.5 KB", "2.25 MB" and so on. */
    public static String formatFileSize(long size) {
        if (size <= 0) {
            return "0 B";
        }
        String[] units = {"B", "KB", "MB", "GB", "TB"};
        // The unit index is the floor of log base 1024, capped at TB. For 1536 the ratio is about
        // 1.06, so the index is 1 and 1536/1024 gives "1.5 KB". For 1023 the index is 0, giving
        // "1,023 B". Grouping and the decimal mark follow the default locale, with at most two
        // decimals.
        int unit = Math.min((int) (Math.log10(size) / Math.log10(1024)), units.length - 1);
        return new DecimalFormat("#,##0.##").format(size / Math.pow(1024, unit)) + " " + units[unit];
    }

    public static String formatModified(long modified) {
        // A new formatter per call means no SimpleDateFormat instance is shared, as those are not
        // thread-safe. The pattern has no space after the comma.
        return new SimpleDateFormat("MMM dd,yyyy HH:mm:ss", Locale.getDefault()).format(new Date(modified));
    }

    public static int countDigits(int number) {
        return String.valueOf(Math.abs(number)).length();
    }

    /** Deletes the file from storage; true when it is gone. */
    public static boolean deleteFile(Activity activity, Context context, String path) {
        File file = new File(path);
        // A file that was already absent also counts as deleted, so deleting the same path twice
        // returns true both times. Only a failed delete of an existing file returns false.
        return file.delete() || !file.exists();
    }

    public static ImageLoader getImageLoader() {
        return ImageLoader.getInstance();
    }

    public static DisplayImageOptions getDisplayOptions() {
        // Built anew on each call. Loading and failed images show the no-preview drawable, decoded
        // bitmaps stay in the memory cache, and EXIF orientation is applied.
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.img_no_preview)
                .showImageOnFail(R.drawable.img_no_preview)
                .cacheInMemory(true)
                .considerExifParams(true)
                .build();
    }

    public static void initImageLoader(ImageLoader imageLoader, Context context) {
        // The guard makes repeated calls harmless. The singleton gets the application context, so
        // it does not hold on to an activity.
        if (!imageLoader.isInited()) {
            imageLoader.init(ImageLoaderConfiguration.createDefault(context.getApplicationContext()));
        }
    }
}
