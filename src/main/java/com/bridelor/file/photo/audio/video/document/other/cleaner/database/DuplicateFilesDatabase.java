/*
 * Keeps an SQLite table of scanned files (md5, path, extension) and turns sets of rows returned
 * for one content hash into duplicate groups for the cleaner screens. insertFile adds rows to
 * allFilesInfoTable. For each hash, classifyByExtension maps the extension to one of five
 * categories, and addDuplicateGroup binds the md5 to the caller's query and runs the matching
 * query method. A result of two or more rows becomes a group appended to that category's list in
 * AppState. While reading, the query methods raise static byte totals, duplicate counters and
 * per-instance group counters, and publish running totals to AppSettings; clearFilesTable zeroes
 * most of them and empties the table.
 */
package com.bridelor.file.photo.audio.video.document.other.cleaner.database;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.bridelor.file.photo.audio.video.document.other.cleaner.model.AppSettings;
import com.bridelor.file.photo.audio.video.document.other.cleaner.model.AudioEntry;
import com.bridelor.file.photo.audio.video.document.other.cleaner.model.AudioGroup;
import com.bridelor.file.photo.audio.video.document.other.cleaner.model.FileEntry;
import com.bridelor.file.photo.audio.video.document.other.cleaner.model.FileGroup;
import com.bridelor.file.photo.audio.video.document.other.cleaner.model.FileRecord;
import com.bridelor.file.photo.audio.video.document.other.cleaner.model.MusicEntry;
import com.bridelor.file.photo.audio.video.document.other.cleaner.model.MusicGroup;
import com.bridelor.file.photo.audio.video.document.other.cleaner.model.PhotoEntry;
import com.bridelor.file.photo.audio.video.document.other.cleaner.model.PhotoGroup;
import com.bridelor.file.photo.audio.video.document.other.cleaner.model.VideoEntry;
import com.bridelor.file.photo.audio.video.document.other.cleaner.model.VideoGroup;
import com.bridelor.file.photo.audio.video.document.other.cleaner.utils.AdRemovalState;
import com.bridelor.file.photo.audio.video.document.other.cleaner.storage.AppState;
import com.bridelor.file.photo.audio.video.document.other.cleaner.storage.StorageUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * SQLiteOpenHelper for the database "duplicateFilesDb". The static fields below are shared by
 * every instance and outlive any one helper, while the five group counters belong to each
 * instance. So a newly built helper restarts group tags at 1 but continues the byte and duplicate
 * totals, unless clearFilesTable has run.
 */
public class DuplicateFilesDatabase extends SQLiteOpenHelper {


    /**
     * Running byte totals of duplicate copies, one per category. Each group adds the size of every
     * row but its first: a group of three 100-byte audio files adds 200 to audioTotalSize. Only
     * clearFilesTable sets them back to zero.
     */
    public static long audioTotalSize = 0;
    public static long documentTotalSize = 0;
    public static long otherTotalSize = 0;
    public static long photoTotalSize = 0;
    public static long videoTotalSize = 0;
    /**
     * Two counters per category. The xDuplicateCount fields rise once per extra copy when a query
     * method is given the label "allFilesInfoTable"; the xCount fields rise for any other label.
     * clearFilesTable zeroes the xDuplicateCount fields but leaves the xCount fields as they are.
     */
    public static int audioDuplicateCount = 0;
    public static int audioCount = 0;
    public static int documentDuplicateCount = 0;
    public static int documentCount = 0;
    public static int otherDuplicateCount = 0;
    public static int otherCount = 0;
    public static int photoDuplicateCount = 0;
    public static int photoCount = 0;
    public static int videoDuplicateCount = 0;
    public static int videoCount = 0;
    /**
     * Groups found per category by this instance. A query method raises its counter before reading
     * a result of two or more rows, and the new value becomes the tag of that group and of all its
     * entries, so the first group after a reset is tagged 1.
     */
    public int audioGroupCount = 0;
    public int documentGroupCount = 0;
    public int otherGroupCount = 0;
    public int photoGroupCount = 0;
    public int videoGroupCount = 0;
    /** The md5 that a query from AppState.buildDuplicateQuery binds to its "?". */
    private String[] queryArgs;

    /**
     * Nothing is opened here. SQLiteOpenHelper creates or opens the database on the first
     * getReadableDatabase or getWritableDatabase call, and runs onCreate or onUpgrade at that
     * point when needed.
     */
    public DuplicateFilesDatabase(Context context) {

        // A null cursor factory gives the default cursors. Raising the version number from 1 makes
        // onUpgrade drop both tables, which discards every stored row.
        super(context, "duplicateFilesDb", null, 1);
    }

    /**
     * Appends the lowercased extension to the AppState found-extension list of its category. The
     * category is judged by AppState's own extension lists, checked in the order photo, video,
     * audio, document, and the others list is the fallback. It is called once for each group that
     * is kept, and nothing here checks whether the extension is already in the list.
     */
    private void registerExtension(String md5, String extension) {
        // Fallback target: an extension that none of the four lists contains lands in
        // foundOtherExtensions.
        List<String> types = AppState.foundOtherExtensions;

        // The first list that contains the extension wins, so an extension present in both the
        // photo and the video lists is filed as photo only.
        if(AppState.getPhotoExtensions().contains(extension.toLowerCase()))
        {
            types = AppState.foundPhotoExtensions;
        }
        else
            if(AppState.getVideoExtensions().contains(extension.toLowerCase()))
            {
                types = AppState.foundVideoExtensions;
            }
            else
            if(AppState.getAudioExtensions().contains(extension.toLowerCase()))
            {
                types = AppState.foundAudioExtensions;
            }
            else
            if(AppState.getDocumentExtensions().contains(extension.toLowerCase()))
            {
                types = AppState.foundDocumentExtensions;
            }

        types.add(extension.toLowerCase());
    }

    /**
     * Runs the caller's SQL with queryArgs and, when it returns two or more rows, builds one group
     * of FileEntry items, every one selected and tagged with the raised audioGroupCount. A result
     * of zero or one row leaves all counters untouched and yields an empty list. Size, modified
     * date and title come from AppState lookups on the path in column 0, not from the database.
     */
    private List<FileEntry> queryAudios(final Context context,String query, final String table) {

        // Opened outside the try, so a failure to open the database reaches the caller instead of
        // being swallowed. The finally block closes it, so every call opens the database anew.
        SQLiteDatabase db = getReadableDatabase();
        List<FileEntry> entries = new ArrayList<>();
        Cursor cursor = null;

        try {

            if(query != null) {
                // The query argument is run as a complete SQL statement; column 0 of each row must
                // hold a file path.
                cursor = db.rawQuery(query, queryArgs);
                // Seeded from the static total, so the value published to AppSettings after this
                // group is the sum over all groups since the last reset. Example: earlier groups
                // left 300 bytes and this group adds 200, so 500 is formatted and stored.
                long total = audioTotalSize;
                // This starting value only survives if the loop stops before a second row; with
                // two or more rows it is replaced by the counter's new value.
                int count = audioCount;

                // The label is only compared to choose the counter pair and the AppSettings
                // fields; it never appears in the SQL.
                if(table.equals("allFilesInfoTable")) {
                    count = audioDuplicateCount;
                }

                // A single row means the hash has no copy, so no group, tag or total is produced
                // for it.
                if (cursor != null && cursor.getCount() > 1) {
                    // Raised before the rows are read, so it stays raised even if reading then
                    // fails. In that case the tag is spent with no group, and later tags skip that
                    // number.
                    audioGroupCount++;
                    if (cursor.moveToFirst()) {
                        // i is incremented in the test below, so the first row reads 0 and skips
                        // the counting, and each entry's position becomes 1, 2, 3 and so on.
                        int i = 0;
                        do {
                            StorageUtils.logDebug(" Audio's Path: " + cursor.getString(0));

                            // every row after the first one is a duplicate
                            if(i++ != 0)
                            {
                                // The file size is looked up from the path here and again for the
                                // entry below, so each extra copy costs two filesystem lookups.
                                total = addAudioSize(AppState.getFileSize(cursor.getString(0)));

                                if(table.equals("allFilesInfoTable")) {
                                    // Both branches yield the counter's new value. Example: the
                                    // second group after a reset, holding three files, moves
                                    // audioDuplicateCount from 1 to 3.
                                    count = nextAudioDuplicate();
                                }
                                else
                                {
                                    count = (++audioCount);
                                }

                            }

                            // One entry per row, the first copy included, so the list length
                            // equals the row count while only the later rows add to the totals.
                            FileEntry entry =  new FileEntry();
                            entry.setPath(cursor.getString(0));
                            entry.setSelected(true);
                            entry.setPosition(i);                                                    //position in group, starting at 1
                            entry.setGroupTag(audioGroupCount);                                      //group tag
                            entry.setModified(AppState.getFileModifiedDate(cursor.getString(0)));
                            entry.setTitle(AppState.getFileName(cursor.getString(0)));
                            entry.setSize(AppState.getFileSize(cursor.getString(0)));

                            entries.add(entry);
                        } while (cursor.moveToNext());
                    }
                    // The cursor is closed as soon as reading ends; the finally block also closes
                    // it, which covers the paths that exit through an exception.
                    cursor.close();

                    // The published size and count are cumulative values taken from the static
                    // fields, so each group overwrites the AppSettings values with a larger total.
                    if(table.equals("allFilesInfoTable")) {
                        AppSettings.setAudioDuplicateSize(AppState.formatFileSize(total));
                        AppSettings.setAudioDuplicateCount(count);
                        StorageUtils.logDebug("Audio's: " + "Tag: " + audioGroupCount + "Total size: " + AppSettings.getAudioDuplicateSize() + "Total Duplicates: " + AppSettings.getAudioDuplicateCount());
                    }
                    else
                    {
                        // For any other label only a count is stored, and it comes from
                        // audioCount, which nothing in this class resets.
                        AppSettings.setAudioNotificationCount(count);
                    }
                }
            }
        } catch (Exception e) {
            // the entries read so far are returned

        } finally {
            // Runs on every path, including after a swallowed exception, so the database handle is
            // not left open between calls.
            if(db != null)
                db.close();
            if (cursor != null)
                cursor.close();
        }
        // May be partial if an exception stopped the loop, so callers judge the group by the list
        // size.
        return entries;
    }

    /**
     * Same flow as queryAudios, using the document counters and PhotoEntry items. No title is set
     * on these entries, only path, position, tag, date and size.
     */
    @SuppressLint("LongLogTag")
    private List<PhotoEntry> queryDocuments(final String query, final String table) {

        // Opened outside the try, so an open failure propagates; the finally closes it.
        SQLiteDatabase db = getReadableDatabase();
        List<PhotoEntry> entries = new ArrayList<>();
        Cursor cursor = null;

        try {

            if(query != null) {
                cursor = db.rawQuery(query, queryArgs);
                // Starts from the cumulative document total, so the size published below covers
                // every document group since the last reset.
                long total = documentTotalSize;
                int count = documentCount;

                if(table.equals("allFilesInfoTable")) {
                    count = documentDuplicateCount;
                }

                // One row is a unique hash and produces nothing, not even a raised group counter.
                if (cursor != null && cursor.getCount() > 1) {
                    // Raised before reading, so this tag stays spent if reading fails.
                    documentGroupCount++;
                    if (cursor.moveToFirst()) {

                        int i = 0;
                        do {
                            StorageUtils.logDebug(" Document's Path: " + cursor.getString(0));

                            // every row after the first one is a duplicate
                            if(i++ != 0)
                            {
                                // Only copies after the first add bytes: two 1,000-byte PDFs add
                                // 1,000.
                                total = addDocumentSize(AppState.getFileSize(cursor.getString(0)));

                                if(table.equals("allFilesInfoTable")) {
                                    // Returns the counter's value after the increment, e.g. 1 for
                                    // the first extra copy after a reset.
                                    count = nextDocumentDuplicate();
                                }
                                else
                                {
                                    count = (++documentCount);
                                }

                            }

                            // Documents are carried in PhotoEntry objects, which addDuplicateGroup
                            // wraps in a PhotoGroup.
                            PhotoEntry entry =  new PhotoEntry();
                            entry.setPath(cursor.getString(0));
                            entry.setSelected(true);
                            entry.setPosition(i);                                                 //position in group, starting at 1
                            entry.setGroupTag(documentGroupCount);                                //group tag
                            entry.setModified(AppState.getFileModifiedDate(cursor.getString(0)));
                            entry.setSize(AppState.getFileSize(cursor.getString(0)));

                            entries.add(entry);
                        } while (cursor.moveToNext());
                    }
                    cursor.close();

                    // The published values are running totals across all document groups, not this
                    // group's share.
                    if(table.equals("allFilesInfoTable")) {
                        AppSettings.setDocumentDuplicateSize(AppState.formatFileSize(total));
                        AppSettings.setDocumentDuplicateCount(count);
                        StorageUtils.logDebug("Documents's: " + "Tag: " + documentGroupCount + "Total size: " + AppSettings.getDocumentDuplicateSize() + "Total Duplicates: " + AppSettings.getDocumentDuplicateCount());
                    }
                    else
                    {
                        // Uses documentCount, which clearFilesTable does not reset.
                        AppSettings.setDocumentNotificationCount(count);

                    }
                }
            }
        } catch (Exception e) {
            // the entries read so far are returned

        } finally {
            // Closes the database and then the cursor on every exit path.
            if(db != null)
                db.close();
            if (cursor != null)
                cursor.close();
        }
        return entries;
    }

    /**
     * This follows the same flow as queryAudios, with the other-file counters.
     */
    private List<MusicEntry> queryOthers(final String query, final String table) {

        // Opened before the try, so an open failure is not caught here.
        SQLiteDatabase db = getReadableDatabase();
        List<MusicEntry> entries = new ArrayList<>();
        Cursor cursor = null;

        try {

            if(query != null) {
                cursor = db.rawQuery(query, queryArgs);
                // Seeded from the static other-file total so the published size accumulates across
                // groups.
                long total = otherTotalSize;
                int count = otherCount;

                if(table.equals("allFilesInfoTable")) {
                    count = otherDuplicateCount;
                }

                // The counter only moves when at least two rows came back.
                if (cursor != null && cursor.getCount() > 1) {
                    otherGroupCount++;
                    if (cursor.moveToFirst()) {
                        int i = 0;
                        do {
                            StorageUtils.logDebug(" Other's Path: " + cursor.getString(0));

                            // every row after the first one is a duplicate
                            if(i++ != 0)
                            {
                                // Adds each later copy's size to the static total and keeps the
                                // new sum.
                                total = addOtherSize(AppState.getFileSize(cursor.getString(0)));

                                if(table.equals("allFilesInfoTable")) {
                                    count = nextOtherDuplicate();
                                }
                                else
                                {
                                    count = (++otherCount);
                                }

                            }

                            // Other files are carried in MusicEntry objects; like documents, they
                            // get no title.
                            MusicEntry entry =  new MusicEntry();
                            entry.setPath(cursor.getString(0));
                            entry.setSelected(true);
                            entry.setPosition(i);
                            entry.setGroupTag(otherGroupCount);//group tag
                            entry.setModified(AppState.getFileModifiedDate(cursor.getString(0)));
                            entry.setSize(AppState.getFileSize(cursor.getString(0)));

                            entries.add(entry);
                        } while (cursor.moveToNext());
                    }
                    // The finally block closes the cursor again on every path.
                    cursor.close();
                    // The size and count written here are cumulative since the last
                    // clearFilesTable.
                    if(table.equals("allFilesInfoTable")) {
                        AppSettings.setOtherDuplicateSize(AppState.formatFileSize(total));
                        AppSettings.setOtherDuplicateCount(count);
                        StorageUtils.logDebug("Other's: " + "Tag: " + otherGroupCount + "Total size: " + AppSettings.getOtherDuplicateSize() + "Total Duplicates: " + AppSettings.getOtherDuplicateCount());
                    }
                    else
                    {
                        // Uses otherCount, which nothing in this class resets.
                        AppSettings.setOtherNotificationCount(count);
                    }
                }
            }
        } catch (Exception e) {
            // the entries read so far are returned

        } finally {
            // Closes the database and then the cursor even after a swallowed exception.
            if(db != null)
                db.close();
            if (cursor != null)
                cursor.close();
        }
        return entries;
    }

    /**
     * Same flow as queryAudios, using the photo counters and AudioEntry items. The log line also
     * reads column 1, so the query must select at least two columns; if reading that column fails,
     * the catch leaves the entries read so far.
     */
    private List<AudioEntry> queryPhotos(final String query, final String table) {

        // Opened outside the try, so an open failure reaches the caller.
        SQLiteDatabase db = getReadableDatabase();
        List<AudioEntry> entries = new ArrayList<>();
        Cursor cursor = null;

        try {
            if(query != null) {
                cursor = db.rawQuery(query, queryArgs);
                // Starts from the cumulative photo total so the image size in AppSettings covers
                // every photo group since the last reset.
                long total = photoTotalSize;
                int count = photoCount;

                if(table.equals("allFilesInfoTable")) {
                    count = photoDuplicateCount;
                }

                // Only a result of two or more rows forms a group and raises photoGroupCount.
                if (cursor != null && cursor.getCount() > 1) {
                    photoGroupCount++;
                    if (cursor.moveToFirst()) {

                        int i = 0;
                        do {
                            StorageUtils.logDebug(" photos Path: " + cursor.getString(0) + " Extension: " + cursor.getString(1));

                            // every row after the first one is a duplicate
                            if(i++ != 0)
                            {
                                // Example: an original plus two 2 MB copies adds 4 MB to
                                // photoTotalSize.
                                total = addPhotoSize(AppState.getFileSize(cursor.getString(0)));

                                if(table.equals("allFilesInfoTable")) {
                                    // Yields the photo duplicate counter after the increment,
                                    // which becomes the published count.
                                    count = nextPhotoDuplicate();
                                }
                                else
                                {
                                    count = (++photoCount);
                                }

                            }

                            // Photos are carried in AudioEntry objects, which addDuplicateGroup
                            // wraps in an AudioGroup.
                            AudioEntry entry =  new AudioEntry();
                            entry.setPath(cursor.getString(0));
                            entry.setSelected(true);
                            entry.setPosition(i);                                                 //position in group, starting at 1
                            entry.setGroupTag(photoGroupCount);                               //group tag
                            entry.setModified(AppState.getFileModifiedDate(cursor.getString(0)));
                            entry.setTitle(AppState.getFileName(cursor.getString(0)));
                            entry.setSize(AppState.getFileSize(cursor.getString(0)));

                            entries.add(entry);
                        } while (cursor.moveToNext());
                    }
                    cursor.close();

                    // Formatted once and reused; the figures go to the Image-named AppSettings
                    // fields.
                    String formatSize =  AppState.formatFileSize(total);
                    if(table.equals("allFilesInfoTable")) {
                        AppSettings.setImageDuplicateSize(formatSize);
                        AppSettings.setImageDuplicateCount(count);
                        StorageUtils.logDebug("Photo's: " + "Tag: " + photoGroupCount + "Total size: " + AppSettings.getImageDuplicateSize() + "Total Duplicates: " + AppSettings.getImageDuplicateCount());
                    }
                    else
                    {
                        // Uses photoCount, which clearFilesTable does not reset.
                        AppSettings.setImageNotificationCount(count);

                    }
                }
            }
        } catch (Exception e) {
            // the entries read so far are returned

        } finally {
            // Runs on every exit path, including after an exception partway through the rows.
            if(db != null)
                db.close();
            if (cursor != null)
                cursor.close();
        }
        return entries;
    }

    /**
     * This follows the same flow as queryAudios, with the video counters.
     */
    private List<VideoEntry> queryVideos(Context context,final String query, final String table) {

        // Opened before the try, so open failures propagate.
        SQLiteDatabase db = getReadableDatabase();
        List<VideoEntry> entries = new ArrayList<>();
        Cursor cursor = null;

        try {
            if(query != null) {
                cursor = db.rawQuery(query, queryArgs);
                // Seeded from the static video total, so the published size is cumulative across
                // video groups.
                long total = videoTotalSize;
                int count = videoCount;

                if(table.equals("allFilesInfoTable"))
                {
                    count = videoDuplicateCount;
                }

                // One row means the video has no copy, and nothing changes.
                if (cursor != null && cursor.getCount() > 1) {
                    // Raised before reading, so a failure here leaves a gap in the video tags.
                    videoGroupCount++;
                    if (cursor.moveToFirst()) {

                        int i = 0;
                        do {
                            StorageUtils.logDebug(" Video Path: " + cursor.getString(0));

                            // every row after the first one is a duplicate
                            if (i++ != 0) {
                                // The size is read from the file, not from the database, for each
                                // copy after the first.
                                total = addVideoSize(AppState.getFileSize(cursor.getString(0)));

                                if (table.equals("allFilesInfoTable")) {
                                    // Yields the counter after the increment, so the published
                                    // count is the number of extra copies seen since the last
                                    // reset.
                                    count = nextVideoDuplicate();
                                } else {
                                    count = (++videoCount);
                                }

                            }

                            // Video entries also get a title from AppState.getFileName.
                            VideoEntry entry = new VideoEntry();
                            entry.setPath(cursor.getString(0));
                            entry.setSelected(true);
                            entry.setPosition(i);
                            entry.setGroupTag(videoGroupCount);//group tag
                            entry.setModified(AppState.getFileModifiedDate(cursor.getString(0)));
                            entry.setTitle(AppState.getFileName(cursor.getString(0)));
                            entry.setSize(AppState.getFileSize(cursor.getString(0)));

                            entries.add(entry);
                        } while (cursor.moveToNext());
                    }
                    // The finally block closes the cursor again on every path.
                    cursor.close();

                    // Both values are running totals written over the previous group's figures.
                    if (table.equals("allFilesInfoTable")) {
                        AppSettings.setVideoDuplicateSize(AppState.formatFileSize(total));
                        AppSettings.setVideoDuplicateCount(count);
                        StorageUtils.logDebug("Video's: " + "Tag: " + videoGroupCount + "Total size: " + AppSettings.getVideoDuplicateSize() + "Total Duplicates: " + AppSettings.getVideoDuplicateCount());
                    } else {
                        // Uses videoCount, which is never reset here.
                        AppSettings.setVideoNotificationCount(count);
                    }
                }
            }
        } catch (Exception e) {
            // the entries read so far are returned

        } finally {
            // Closes the database and then the cursor on every exit.
            if(db != null)
                db.close();
            if (cursor != null)
                cursor.close();
        }
        return entries;
    }
    /**
     * These five helpers add to the static total and return the new sum, which the calling query
     * method keeps as its running total.
     */
    private long addAudioSize(long size) {

        return audioTotalSize += size;
    }
    private long addDocumentSize(long size) {

        return documentTotalSize += size;
    }
    private long addOtherSize(long size) {

        return otherTotalSize += size;
    }
    private long addPhotoSize(long size) {

        return photoTotalSize += size;
    }
    private long addVideoSize(long size) {

        return videoTotalSize += size;
    }

    /**
     * These five helpers pre-increment the static counter and return the new value, so the first
     * call after a reset returns 1.
     */
    private int nextAudioDuplicate() {

        return ++audioDuplicateCount;
    }
    private int nextDocumentDuplicate() {

        return ++documentDuplicateCount;
    }
    private int nextOtherDuplicate() {

        return ++otherDuplicateCount;
    }
    private int nextPhotoDuplicate() {

        return ++photoDuplicateCount;
    }
    private int nextVideoDuplicate() {

        return ++videoDuplicateCount;
    }

    /**
     * Adds one row to allFilesInfoTable and closes the database. The extension is stored
     * lowercased, so the record's extension must not be null. The table has no key or unique
     * constraint, so each call adds a row even when the same path is already stored.
     */
    public void insertFile(FileRecord fileRecord) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("md5", fileRecord.getMd5());
        values.put("path", fileRecord.getPath());
        values.put("extension", fileRecord.getExtension().toLowerCase());
        db.insert("allFilesInfoTable", null, values);
        db.close();
    }

    /**
     * Empties allFilesInfoTable and zeroes the totals, duplicate counters and group counters. The
     * xCount counters and the allFilesInfoTableNotification table are not touched.
     */
    public void clearFilesTable() {
        // A new scan starts from zero: totals, counts and group tags.
        audioTotalSize = documentTotalSize = otherTotalSize = photoTotalSize = videoTotalSize = 0;
        // Zeroes the duplicate counters so the next groups' published counts start from 1.
        audioDuplicateCount = documentDuplicateCount = otherDuplicateCount = photoDuplicateCount = videoDuplicateCount = 0;
        // Instance counters, so group tags restart at 1 only for this helper object.
        audioGroupCount = documentGroupCount = otherGroupCount = photoGroupCount = videoGroupCount = 0;

        SQLiteDatabase db = this.getWritableDatabase();

        try
        {
            // A null where clause deletes every row, and delete returns how many were removed;
            // that number is stored in AdRemovalState.clearedFileCount.
            AdRemovalState.clearedFileCount = db.delete("allFilesInfoTable", null, null);
        }
        finally
        {
            // The database is closed even if the delete throws, and the exception still reaches
            // the caller.
            if(db != null)
                db.close();
        }
    }

    /**
     * Maps the lowercased extension to a category and passes the case's literal extension to
     * addDuplicateGroup. An extension that matches no case goes to the default branch, which
     * records it and runs no query. The query and md5 are handed on unchanged, so whatever
     * addDuplicateGroup requires of them applies here too.
     */
    public void classifyByExtension(Context context,String query, String md5, String extension) {

        // Each matching case overwrites this before its call, and the default branch never calls
        // addDuplicateGroup, so this value is never passed on.
        String category = "others";

        // Matching is done on the lowercased form, so ".Mp3" is handled as ".mp3".
        switch(extension.toLowerCase()) {
            // Photo extensions begin here; ".webp" near the end of the switch also maps to photos.
            case ".jpg":
                category = "photos";
                addDuplicateGroup(context, query, category, ".jpg", md5);
                break;
            case ".jpeg":
                category = "photos";
                addDuplicateGroup(context, query, category, ".jpeg", md5);
                break;
            case ".JPG":
                category = "photos";
                addDuplicateGroup(context, query, category, ".JPG", md5);
                break;
            case ".JPEG":
                category = "photos";
                addDuplicateGroup(context, query, category, ".JPEG", md5);
                break;
            case ".png":
                category = "photos";
                addDuplicateGroup(context, query, category, ".png", md5);
                break;
            case ".PNG":
                category = "photos";
                addDuplicateGroup(context, query, category, ".PNG", md5);
                break;

            case ".bmp":
                category = "photos";
                addDuplicateGroup(context, query, category, ".bmp", md5);
                break;
            case ".BMP":
                category = "photos";
                addDuplicateGroup(context, query, category, ".BMP", md5);
                break;

        case ".wpg":
                category = "photos";
                addDuplicateGroup(context, query, category, ".wpg", md5);
                break;

        case ".psd":
                category = "photos";
                addDuplicateGroup(context, query, category, ".psd", md5);
                break;

        case ".dwg":
                category = "photos";
                addDuplicateGroup(context, query, category, ".dwg", md5);
                break;

        case ".pcd":
                category = "photos";
                addDuplicateGroup(context, query, category, ".pcd", md5);
                break;

        case ".cpt":
                category = "photos";
                addDuplicateGroup(context, query, category, ".cpt", md5);
                break;

        case ".tif":
                category = "photos";
                addDuplicateGroup(context, query, category, ".tif", md5);
                break;

        case ".tiff":
                category = "photos";
                addDuplicateGroup(context, query, category, ".tiff", md5);
                break;

        case ".pic":
                category = "photos";
                addDuplicateGroup(context, query, category, ".pic", md5);
                break;

        case ".dng":
                category = "photos";
                addDuplicateGroup(context, query, category, ".dng", md5);
                break;

        case ".gif":
                category = "photos";
                addDuplicateGroup(context, query, category, ".gif", md5);
                break;

        case ".kdc":
                category = "photos";
                addDuplicateGroup(context, query, category, ".kdc", md5);
                break;

        case ".srf":
                category = "photos";
                addDuplicateGroup(context, query, category, ".srf", md5);
                break;

        case ".crw":
                category = "photos";
                addDuplicateGroup(context, query, category, ".crw", md5);
                break;

        case ".raw":
                category = "photos";
                addDuplicateGroup(context, query, category, ".raw", md5);
                break;

        case ".sr2":
                category = "photos";
                addDuplicateGroup(context, query, category, ".sr2", md5);
                break;

        case ".orf":
                category = "photos";
                addDuplicateGroup(context, query, category, ".orf", md5);
                break;

        case ".cr2":
                category = "photos";
                addDuplicateGroup(context, query, category, ".cr2", md5);
                break;

        case ".nrw":
                category = "photos";
                addDuplicateGroup(context, query, category, ".nrw", md5);
                break;

        // Document extensions begin here and run through ".csv".
        case ".txt":
                category = "documents";
                addDuplicateGroup(context, query, category, ".txt", md5);
                break;

        case ".rtf":
                category = "documents";
                addDuplicateGroup(context, query, category, ".rtf", md5);
                break;

        case ".pdf":
                category = "documents";
                addDuplicateGroup(context, query, category, ".pdf", md5);
                break;

        case ".doc":
                category = "documents";
                addDuplicateGroup(context, query, category, ".doc", md5);
                break;

        case ".docx":
                category = "documents";
                addDuplicateGroup(context, query, category, ".docx", md5);
                break;

        case ".ppt":
                category = "documents";
                addDuplicateGroup(context, query, category, ".ppt", md5);
                break;
        case ".chm":
                category = "documents";
                addDuplicateGroup(context, query, category, ".chm", md5);
                break;

        case ".pptx":
                category = "documents";
                addDuplicateGroup(context, query, category, ".pptx", md5);
                break;

        case ".xls":
                category = "documents";
                addDuplicateGroup(context, query, category, ".xls", md5);
                break;

        case ".xlt":
                category = "documents";
                addDuplicateGroup(context, query, category, ".xlt", md5);
                break;

        case ".xlsx":
                category = "documents";
                addDuplicateGroup(context, query, category, ".xlsx", md5);
                break;

        case ".xltx":
                category = "documents";
                addDuplicateGroup(context, query, category, ".xltx", md5);
                break;

        case ".csv":
                category = "documents";
                addDuplicateGroup(context, query, category, ".csv", md5);
                break;

        // Video extensions begin here and run through ".wmv".
        case ".mp4":
                category = "videos";
                addDuplicateGroup(context, query, category, ".mp4", md5);
                break;

        case ".3gp":
                category = "videos";
                addDuplicateGroup(context, query, category, ".3gp", md5);
                break;

        case ".avi":
                category = "videos";
                addDuplicateGroup(context, query, category, ".avi", md5);
                break;

        case ".divx":
                category = "videos";
                addDuplicateGroup(context, query, category, ".divx", md5);
                break;

        case ".xvid":
                category = "videos";
                addDuplicateGroup(context, query, category, ".xvid", md5);
                break;

        case ".mov":
                category = "videos";
                addDuplicateGroup(context, query, category, ".mov", md5);
                break;

        case ".m4v":
                category = "videos";
                addDuplicateGroup(context, query, category, ".m4v", md5);
                break;

        case ".asf":
                category = "videos";
                addDuplicateGroup(context, query, category, ".asf", md5);
                break;

        case ".wmv":
                category = "videos";
                addDuplicateGroup(context, query, category, ".wmv", md5);
                break;

        // Audio extensions begin here and run through ".ogg".
        case ".mp3":
                category = "audios";
                addDuplicateGroup(context, query, category, ".mp3", md5);
                break;

        case ".m4a":
                category = "audios";
                addDuplicateGroup(context, query, category, ".m4a", md5);
                break;

        case ".wav":
                category = "audios";
                addDuplicateGroup(context, query, category, ".wav", md5);
                break;

        case ".wma":
                category = "audios";
                addDuplicateGroup(context, query, category, ".wma", md5);
                break;

        case ".aac":
                category = "audios";
                addDuplicateGroup(context, query, category, ".aac", md5);
                break;
        case ".ogg":
                category = "audios";
                addDuplicateGroup(context, query, category, ".ogg", md5);
                break;

        case ".webp":
            category = "photos";
            addDuplicateGroup(context, query, category, ".webp", md5);
            break;
        // No group is built for these extensions. They are only recorded in the AppState
        // unknown-extension list and in the two maps keyed by md5.
        default:

            // An extension with no category is only recorded when its normalized form still starts
            // with a dot. It is recorded under the given category in both maps.
            String extRegistered = AppState.normalizeExtension(extension.toLowerCase());

            // An extension whose normalized form lacks a leading dot is not recorded anywhere.
            if (extRegistered.startsWith("."))
            {
                // The list takes the lowercased extension once for each call that reaches this
                // line.
                AppState.unknownExtensions.add(extension.toLowerCase());
                AppState.unknownExtensionsByKey.put(md5, extension.toLowerCase());
                AppState.savedExtensionsByKey.put(md5, extension.toLowerCase());

            }
            break;

        }
    }

    /**
     * Runs only when the database file does not exist yet. It creates two tables with the same
     * three text columns and no key. insertFile and clearFilesTable work only on
     * allFilesInfoTable.
     */
    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {

        StorageUtils.logDebug("MD5 database Created");
        // No index or constraint, so lookups by md5 scan the whole table and duplicate rows are
        // allowed.
        String CREATE_ALL_FILES_INFO_TABLE = "CREATE TABLE allFilesInfoTable( md5 TEXT, path TEXT, extension TEXT)";
        sqLiteDatabase.execSQL(CREATE_ALL_FILES_INFO_TABLE);

        String CREATE_ALL_FILES_INFO_TABLE_CLONE = "CREATE TABLE allFilesInfoTableNotification( md5 TEXT, path TEXT, extension TEXT)";
        sqLiteDatabase.execSQL(CREATE_ALL_FILES_INFO_TABLE_CLONE);

    }

    /**
     * Drops both tables and builds them again, so every stored row is lost when the version number
     * rises.
     */
    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {

        StorageUtils.logDebug("MD5 database updated");
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS allFilesInfoTable");
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS allFilesInfoTableNotification");
        // Recreates the tables with the same schema that a fresh install gets.
        onCreate(sqLiteDatabase);
    }

    /**
     * Runs the category's query method and keeps the result as a new group when it has two or more
     * entries. The query must not be null here: contains is called on it before the query methods'
     * own null check. An unknown category does nothing.
     */
    public void addDuplicateGroup(Context context,String query, String category, String extension, String md5) {
        // The query methods read the args from this field, so it has to be set before they run. A
        // query with a "?" gets the md5 as its single argument; one without a "?" runs with no
        // arguments.
        queryArgs = query.contains("?") ? new String[]{md5} : null;

        // Every branch passes the label "allFilesInfoTable", so only the duplicate counters and
        // the DuplicateSize and DuplicateCount settings are updated from here.
        switch(category)
        {
            case "audios":

                FileGroup audioGroup;
                audioGroup = new FileGroup();
                List<FileEntry> audioEntries = queryAudios(context,query, "allFilesInfoTable");

                // Matches the query methods, which only fill the list when at least two rows came
                // back. A partial list of two or more entries, left by a failure partway through
                // the rows, is still kept.
                if(audioEntries.size() > 1) {
                    //register the extension
                    registerExtension(md5, extension);
                    audioGroup.setSelected(true);
                    audioGroup.setTitle(extension.toLowerCase());//extension of media
                    // audioGroupCount was just raised by queryAudios, so the group carries the
                    // same tag as its entries.
                    audioGroup.setGroupTag(audioGroupCount); //group tag
                    audioGroup.setItems(audioEntries);
                    AppState.audioDuplicateGroups.add(audioGroup);
                }
                break;

            case "documents":
                // Document groups use PhotoGroup and PhotoEntry and go to documentDuplicateGroups.
                PhotoGroup documentGroup;
                documentGroup = new PhotoGroup();
                List<PhotoEntry> documentEntries = queryDocuments(query, "allFilesInfoTable");

                if(documentEntries.size() > 1) {
                    //register the extension
                    registerExtension(md5, extension);
                    documentGroup.setSelected(true);
                    documentGroup.setTitle(extension.toLowerCase());//extension of media
                    // Same tag that queryDocuments gave each entry of this group.
                    documentGroup.setGroupTag(documentGroupCount); //group tag
                    documentGroup.setItems(documentEntries);
                    AppState.documentDuplicateGroups.add(documentGroup);
                }
                break;

            case "others":

                // Other-file groups use MusicGroup and MusicEntry and go to otherDuplicateGroups.
                MusicGroup otherGroup;
                otherGroup = new MusicGroup();
                List<MusicEntry> otherEntries = queryOthers(query, "allFilesInfoTable");

                if(otherEntries.size() > 1) {
                    //register the extension
                    registerExtension(md5, extension);
                    otherGroup.setSelected(true);
                    otherGroup.setTitle(extension.toLowerCase());//extension of media
                    // Same tag that queryOthers gave each entry of this group.
                    otherGroup.setGroupTag(otherGroupCount); //group tag
                    otherGroup.setItems(otherEntries);
                    AppState.otherDuplicateGroups.add(otherGroup);
                }
                break;

            case "photos":

                // Photo groups use AudioGroup and AudioEntry and go to imageDuplicateGroups.
                AudioGroup photoGroup;
                photoGroup = new AudioGroup();
                List<AudioEntry> photoEntries = queryPhotos(query, "allFilesInfoTable");

                if(photoEntries.size() > 1) {
                    //register the extension
                    registerExtension(md5, extension);
                    photoGroup.setSelected(true);
                    photoGroup.setTitle(extension.toLowerCase());//extension of media
                    // Same tag that queryPhotos gave each entry of this group.
                    photoGroup.setGroupTag(photoGroupCount); //group tag
                    photoGroup.setItems(photoEntries);
                    AppState.imageDuplicateGroups.add(photoGroup);
                }
                break;

            case "videos":

                // Video groups use VideoGroup and VideoEntry and go to videoDuplicateGroups.
                VideoGroup videoGroup;
                videoGroup = new VideoGroup();
                List<VideoEntry> videoEntries = queryVideos(context,query, "allFilesInfoTable");

                if(videoEntries.size() > 1) {
                    //register the extension
                    registerExtension(md5, extension);
                    videoGroup.setSelected(true);
                    videoGroup.setTitle(extension.toLowerCase());//extension of media
                    // Same tag that queryVideos gave each entry of this group.
                    videoGroup.setGroupTag(videoGroupCount); //group tag
                    videoGroup.setItems(videoEntries);
                    AppState.videoDuplicateGroups.add(videoGroup);
                }
                break;

        }

    }
}
