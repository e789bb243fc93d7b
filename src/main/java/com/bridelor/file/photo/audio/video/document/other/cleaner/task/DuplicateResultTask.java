/*
 * Deletes the duplicate files the user marked in one media category, then rebuilds that category's
 * duplicate list on screen and reports the result. The constructor takes a selection list, a group
 * list and a callback for each of five categories. doInBackground acts only on the first non-null
 * selection list, in the order images, videos, audios, documents, others. For each marked entry it
 * deletes the file through AppState and removes the entry from the group its tag points at.
 * onPreExecute shows a progress dialog that cannot be cancelled; onPostExecute, only while that
 * dialog exists, dismisses it, re-sorts and filters the category's groups held in AppState and
 * static activity fields, rebuilds the shared selection totals, installs a new adapter on the
 * activity's RecyclerView and opens a result dialog. Because it reads and writes those static
 * lists, they must already be filled when the task runs.
 */
package com.bridelor.file.photo.audio.video.document.other.cleaner.task;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import androidx.recyclerview.widget.RecyclerView;

import com.bridelor.file.photo.audio.video.document.other.cleaner.activity.AudiosDuplicateActivity;
import com.bridelor.file.photo.audio.video.document.other.cleaner.activity.DocumentsDuplicateActivity;
import com.bridelor.file.photo.audio.video.document.other.cleaner.activity.ImageDuplicateActivity;
import com.bridelor.file.photo.audio.video.document.other.cleaner.activity.OthersDuplicateActivity;
import com.bridelor.file.photo.audio.video.document.other.cleaner.activity.VideosDuplicateActivity;
import com.bridelor.file.photo.audio.video.document.other.cleaner.adapter.AudioGroupAdapter;
import com.bridelor.file.photo.audio.video.document.other.cleaner.adapter.DocumentGroupAdapter;
import com.bridelor.file.photo.audio.video.document.other.cleaner.adapter.OtherFileSetAdapter;
import com.bridelor.file.photo.audio.video.document.other.cleaner.adapter.PhotoSetAdapter;
import com.bridelor.file.photo.audio.video.document.other.cleaner.adapter.VideoSetAdapter;
import com.bridelor.file.photo.audio.video.document.other.cleaner.dialog.DialogHelper;
import com.bridelor.file.photo.audio.video.document.other.cleaner.listener.ChangeCallback;
import com.bridelor.file.photo.audio.video.document.other.cleaner.listener.ProgressCallback;
import com.bridelor.file.photo.audio.video.document.other.cleaner.listener.ResultCallback;
import com.bridelor.file.photo.audio.video.document.other.cleaner.listener.ScanCallback;
import com.bridelor.file.photo.audio.video.document.other.cleaner.listener.StatusCallback;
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
import com.bridelor.file.photo.audio.video.document.other.cleaner.storage.AppState;
import com.bridelor.file.photo.audio.video.document.other.cleaner.storage.PreferenceUtils;
import com.bridelor.file.photo.audio.video.document.other.cleaner.storage.StorageUtils;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Takes no parameters, publishes no progress and returns no result; all input arrives through the
 * constructor. Only the first non-null selection list is acted on, so if lists for several
 * categories are non-null, every category after the first is left untouched both in storage and on
 * screen.
 */
public class DuplicateResultTask extends AsyncTask<Void, Void, Void> {

    /**
     * Created in onPreExecute and cleared in onPostExecute. onPostExecute refreshes the screen
     * only while this is non-null, so results appear only when the task is started through
     * execute, which runs onPreExecute first.
     */
    private ProgressDialog progressDialog;
    /**
     * The delete methods edit these group objects, while the show methods display the lists held
     * in AppState and the activities' static fields. Removals therefore reach the screen only when
     * the caller passes those same group objects. An entry's group tag is a one-based index into
     * the matching list.
     */
    List<AudioGroup> imageGroups;
    List<MusicGroup> otherGroups;
    List<FileGroup> audioGroups;
    List<PhotoGroup> documentGroups;
    List<VideoGroup> videoGroups;
    /**
     * Selection lists, one per category. Each entry names its group by a one-based tag and itself
     * by a position within that group. A null list means that category is skipped in both
     * doInBackground and onPostExecute.
     */
    ArrayList<AudioEntry> imageFiles;
    ArrayList<MusicEntry> otherFiles;
    ArrayList<FileEntry> audioFiles;
    ArrayList<PhotoEntry> documentFiles;
    ArrayList<VideoEntry> videoFiles;
    /**
     * Text shown in the progress dialog while the deletion runs.
     */
    String message;
    /**
     * Byte total reported as freed in the result dialog. It is used exactly as given and is not
     * recomputed from the files actually deleted.
     */
    long totalSize;
    /**
     * Taken from AppState at construction, readied in onPreExecute, and handed to every adapter
     * the show methods build.
     */
    private final ImageLoader imageLoader;
    private final DisplayImageOptions displayOptions;
    /**
     * One callback per category. Each is passed to its own category's result dialog and prepare
     * method, and some are also passed to the adapters of other categories, such as the video and
     * audio listeners given to PhotoSetAdapter.
     */
    ChangeCallback imageListener;
    ScanCallback videoListener;
    ResultCallback audioListener;
    StatusCallback documentListener;
    ProgressCallback otherListener;
    private final Activity activity;
    private final Context context;
    /**
     * Each count is the size of its selection list at construction, or 0 for a null list. The
     * result dialog reports these numbers, not a count of the files that were actually removed.
     */
    int imageCount = 0;
    int audioCount = 0;
    int videoCount = 0;
    int documentCount = 0;
    int otherCount = 0;


    /**
     * Stores the lists by reference without copying them, so changes that other code later makes
     * to them are visible to the task. Each non-null selection list's size is also recorded as
     * that category's count.
     */
    public DuplicateResultTask(Context context, Activity activity, ChangeCallback imageChangeCallback, ScanCallback scanCallback,
                               ResultCallback resultCallback, StatusCallback statusCallback, ProgressCallback progressCallback,
                               String message, ArrayList<AudioEntry> imageFiles, ArrayList<VideoEntry> videoFiles,
                               ArrayList<FileEntry> audioFiles, ArrayList<PhotoEntry> documentFiles,
                               ArrayList<MusicEntry> otherFiles, long totalSize, List<AudioGroup> imageGroups,
                               List<VideoGroup> videoGroups, List<FileGroup> audioGroups,
                               List<PhotoGroup> documentGroups,
                               List<MusicGroup> otherGroups) {

        this.context = context;
        this.activity = activity;
        this.message = message;
        this.totalSize = totalSize;
        this.imageFiles = imageFiles;
        // A null selection list leaves its count at 0, and the same null is what later marks the
        // category as skipped.
        if (this.imageFiles != null)
            imageCount = this.imageFiles.size();
        this.videoFiles = videoFiles;
        if (this.videoFiles != null)
            videoCount = this.videoFiles.size();
        this.audioFiles = audioFiles;
        if (this.audioFiles != null)
            audioCount = this.audioFiles.size();
        this.documentFiles = documentFiles;
        if (this.documentFiles != null)
            documentCount = this.documentFiles.size();
        this.otherFiles = otherFiles;
        if (this.otherFiles != null)
            otherCount = this.otherFiles.size();
        this.imageGroups = imageGroups;
        this.videoGroups = videoGroups;
        this.audioGroups = audioGroups;
        this.documentGroups = documentGroups;
        this.otherGroups = otherGroups;
        // Both come from shared app state, so every adapter this task builds uses the same loader
        // and display options.
        imageLoader = AppState.getImageLoader();
        displayOptions = AppState.getDisplayOptions();
        this.imageListener = imageChangeCallback;
        this.videoListener = scanCallback;
        this.audioListener = resultCallback;
        this.documentListener = statusCallback;
        this.otherListener = progressCallback;
    }


    /**
     * For each selected audio entry, looks up its group by tag and deletes the group items whose
     * position equals the entry's position. The position must be unique within a group for one
     * entry to remove exactly one file. A tag of 0, or a tag larger than the number of groups,
     * makes the lookup throw IndexOutOfBoundsException, and a null group list fails at the first
     * get.
     */
    private void deleteAudios() {
        List<FileGroup> groups = this.audioGroups;
        List<FileEntry> files = this.audioFiles;
        for (int i = 0; i < files.size(); i++) {
            FileEntry file = files.get(i);
            int groupTag = file.getGroupTag();
            int position = file.getPosition();

            // Group tags are 1-based
            FileGroup group = groups.get(groupTag - 1);
            List<FileEntry> groupFiles = group.getItems();
            for (int j = 0; j < groupFiles.size(); j++) {
                FileEntry groupFile = groupFiles.get(j);
                // Matching compares position values, not object identity, so a group item is
                // treated as the selected one whenever its stored position equals the entry's.
                if (groupFile.getPosition() == position) {
                    // The file is removed from storage first, through AppState with both the
                    // activity and the context; only then is the entry taken out of the group
                    // list.
                    AppState.deleteFile(activity, context, groupFile.getPath());
                    groupFiles.remove(groupFile);
                }
            }
            // Stores the edited list back on the group through its setter, so the group holds the
            // list without the removed entries.
            group.setItems(groupFiles);
            group.setSelected(group.isSelected());
        }
    }

    /**
     * Same lookup and removal as deleteAudios, for image entries. An entry with group tag 2 and
     * position 5 looks in groups.get(1) and deletes the items there whose position is 5.
     */
    private void deleteImages() {
        List<AudioGroup> groups = this.imageGroups;
        List<AudioEntry> files = this.imageFiles;
        for (int i = 0; i < files.size(); i++) {
            AudioEntry file = files.get(i);
            int groupTag = file.getGroupTag();
            int position = file.getPosition();
            // Tag 1 maps to index 0, the first group in the list.
            AudioGroup group = groups.get(groupTag - 1);
            List<AudioEntry> groupFiles = group.getItems();
            for (int j = 0; j < groupFiles.size(); j++) {
                AudioEntry groupFile = groupFiles.get(j);
                if (groupFile.getPosition() == position) {
                    String filepath = groupFile.getPath();
                    AppState.deleteFile(activity, context, filepath);
                    groupFiles.remove(groupFile);
                }
            }
            group.setItems(groupFiles);
            group.setSelected(group.isSelected());
        }
    }

    /**
     * Same lookup and removal as deleteAudios, applied to the other-file entries and otherGroups.
     */
    private void deleteOthers() {
        List<MusicGroup> groups = this.otherGroups;
        List<MusicEntry> files = this.otherFiles;
        for (int i = 0; i < files.size(); i++) {
            MusicEntry file = files.get(i);
            int groupTag = file.getGroupTag();
            int position = file.getPosition();
            MusicGroup group = groups.get(groupTag - 1);
            List<MusicEntry> groupFiles = group.getItems();
            for (int j = 0; j < groupFiles.size(); j++) {
                MusicEntry groupFile = groupFiles.get(j);
                if (groupFile.getPosition() == position) {
                    String filepath = groupFile.getPath();
                    AppState.deleteFile(activity, context, filepath);
                    groupFiles.remove(groupFile);
                }
            }
            group.setItems(groupFiles);
            group.setSelected(group.isSelected());
        }
    }

    /**
     * Same lookup and removal as deleteAudios, applied to the document entries and documentGroups.
     */
    private void deleteDocuments() {
        List<PhotoGroup> groups = this.documentGroups;
        List<PhotoEntry> files = this.documentFiles;
        for (int i = 0; i < files.size(); i++) {
            PhotoEntry file = files.get(i);
            int groupTag = file.getGroupTag();
            int position = file.getPosition();
            PhotoGroup group = groups.get(groupTag - 1);
            List<PhotoEntry> groupFiles = group.getItems();
            for (int j = 0; j < groupFiles.size(); j++) {
                PhotoEntry groupFile = groupFiles.get(j);
                if (groupFile.getPosition() == position) {
                    String filepath = groupFile.getPath();
                    AppState.deleteFile(activity, context, filepath);
                    groupFiles.remove(groupFile);
                }
            }
            group.setItems(groupFiles);
            group.setSelected(group.isSelected());
        }
    }

    /**
     * Same lookup and removal as deleteAudios, for video entries. It also logs each entry's tag
     * beside the tag of the group found at that tag minus one, which shows in the log whether list
     * order and tags still line up.
     */
    private void deleteVideos() {
        List<VideoGroup> groups = this.videoGroups;
        List<VideoEntry> files = this.videoFiles;
        for (int i = 0; i < files.size(); i++) {
            VideoEntry file = files.get(i);
            int groupTag = file.getGroupTag();
            int position = file.getPosition();
            StorageUtils.logDebug("Video tag: " + groupTag);
            // A group whose own tag differs from the entry's tag means the list order no longer
            // matches the tags, and the deletions then land in the wrong group.
            VideoGroup group = groups.get(groupTag - 1);
            StorageUtils.logDebug("Video group tag: " + group.getGroupTag());
            List<VideoEntry> groupFiles = group.getItems();
            for (int j = 0; j < groupFiles.size(); j++) {
                VideoEntry groupFile = groupFiles.get(j);
                if (groupFile.getPosition() == position) {
                    AppState.deleteFile(activity, context, groupFile.getPath());
                    groupFiles.remove(groupFile);
                }
            }
            group.setItems(groupFiles);
            group.setSelected(group.isSelected());
        }
    }

    /**
     * Runs on a worker thread. The else-if chain picks exactly one category: the first whose
     * selection list is non-null, in the order images, videos, audios, documents, others. If all
     * five lists are null, nothing happens.
     */
    @Override
    protected Void doInBackground(Void... voids) {

        if (imageFiles != null)
            deleteImages();
        else if (videoFiles != null)
            deleteVideos();
        else if (audioFiles != null)
            deleteAudios();
        else if (documentFiles != null)
            deleteDocuments();
        else if (otherFiles != null)
            deleteOthers();

        // The Void result carries nothing; onPostExecute repeats the same null checks to decide
        // what to show.
        return null;
    }

    @Override
    protected void onPostExecute(Void param) {
        super.onPostExecute(param);
        // All result display depends on the dialog created in onPreExecute. Without it, the list
        // is not refreshed and no result dialog appears.
        if (progressDialog != null) {
            if (progressDialog.isShowing())
                progressDialog.dismiss();
            progressDialog = null;
            // Uses the same priority order as doInBackground, so the category shown is always the
            // one whose files were just deleted.
            if (imageFiles != null) {
                // The list on screen is rebuilt before the result dialog opens over it.
                showImages(imageListener);
                // Uses the singular message when exactly one entry was selected and the plural
                // otherwise; with imageCount 3 the text is imagesDeletedMessage followed by 3.
                // Among the five callback arguments, the one filled in follows the category order
                // images, videos, audios, documents, others, so the image listener goes first and
                // the rest are null.
                new DialogHelper(context, activity).showResultDialog(context,
                        (imageCount == 1) ? AppState.imageDeletedMessage + imageCount : AppState.imagesDeletedMessage + imageCount,
                        AppState.freedSpaceMessage
                                + AppState.formatFileSize(totalSize),
                        imageListener, null, null, null, null, imageCount);
            } else if (videoFiles != null) {
                // The video list is rebuilt, then the video listener goes in the second callback
                // argument, with a singular or plural message chosen by videoCount.
                showVideos(videoListener);
                new DialogHelper(context, activity).showResultDialog(context,
                        (videoCount == 1) ? AppState.videoDeletedMessage + videoCount : AppState.videosDeletedMessage + videoCount,
                        AppState.freedSpaceMessage + AppState.formatFileSize(totalSize),
                        null, videoListener, null, null, null, videoCount);
            } else if (audioFiles != null) {
                // The audio list is rebuilt, then the audio listener goes in the third callback
                // argument, with a singular or plural message chosen by audioCount.
                showAudios(audioListener);
                new DialogHelper(context, activity).showResultDialog(context,
                        (audioCount == 1) ? AppState.audioDeletedMessage + audioCount :
                                AppState.audiosDeletedMessage + audioCount,
                        AppState.freedSpaceMessage + AppState.formatFileSize(totalSize),
                        null, null, audioListener, null, null, audioCount);
            } else if (documentFiles != null) {
                // The document list is rebuilt, then the document listener goes in the fourth
                // callback argument, with a singular or plural message chosen by documentCount.
                showDocuments(documentListener);
                new DialogHelper(context, activity).showResultDialog(context,
                        (documentCount == 1) ? AppState.documentDeletedMessage + documentCount :
                                AppState.documentsDeletedMessage + documentCount,
                        AppState.freedSpaceMessage
                                + AppState.formatFileSize(totalSize), null, null, null,
                        documentListener, null, documentCount);
            } else if (otherFiles != null) {
                // The other-file list is rebuilt, then the other listener goes in the last
                // callback argument, with a singular or plural message chosen by otherCount.
                showOthers(otherListener);
                new DialogHelper(context, activity).showResultDialog(context, (otherCount == 1) ? AppState.otherDeletedMessage + otherCount :
                                AppState.othersDeletedMessage + otherCount,
                        AppState.freedSpaceMessage + AppState.formatFileSize(totalSize), null, null, null, null, otherListener, otherCount);
            }
        }
    }

    /**
     * Sorts AppState's image groups by the saved sort order and publishes them to
     * ImageDuplicateActivity. It then narrows them to the filtered titles, rebuilds the image
     * selection and total, and installs a new PhotoSetAdapter on the activity's static
     * RecyclerView. It touches views, so it must run on the UI thread, which onPostExecute
     * provides.
     */
    private void showImages(ChangeCallback callback) {
        List<AudioGroup> sortedGroups = null;
        // The preference is read for each check and compared, ignoring case, with the four sort
        // constants. When it matches none of them, duplicateGroups keeps whatever list it held
        // before.
        if (PreferenceUtils.getSortOrder(context).equalsIgnoreCase(AppState.sortSizeAscending)) {
            // The activity field ends up pointing at the very list object held in AppState, so
            // both refer to one list.
            sortedGroups = AppState.imageDuplicateGroups;
            DialogHelper.sortImagesBySizeAsc(sortedGroups);
            ImageDuplicateActivity.duplicateGroups = sortedGroups;
        } else if (PreferenceUtils.getSortOrder(context).equalsIgnoreCase(AppState.sortSizeDescending)) {
            sortedGroups = AppState.imageDuplicateGroups;
            DialogHelper.sortImagesBySizeDesc(sortedGroups);
            ImageDuplicateActivity.duplicateGroups = sortedGroups;
        } else if (PreferenceUtils.getSortOrder(context).equalsIgnoreCase(AppState.sortNameAscending)) {
            sortedGroups = AppState.imageDuplicateGroups;
            DialogHelper.sortImagesByNameAsc(sortedGroups);
            ImageDuplicateActivity.duplicateGroups = sortedGroups;
        } else if (PreferenceUtils.getSortOrder(context).equalsIgnoreCase(AppState.sortNameDescending)) {
            sortedGroups = AppState.imageDuplicateGroups;
            DialogHelper.sortImagesByNameDesc(sortedGroups);
            ImageDuplicateActivity.duplicateGroups = sortedGroups;
        }

        // When only some groups are selected, keep just those groups
        if (ImageDuplicateActivity.selectedKeys.size() != AppState.foundPhotoExtensions.size()
                && ImageDuplicateActivity.selectedKeys.size() > 0) {
            List<AudioGroup> groups = new ArrayList<>();

            // The new list follows the map's key order first, then list order within each key, so
            // the sort order survives only among groups that share a title.
            for (Map.Entry<String, Boolean> entry : ImageDuplicateActivity.selectedKeys.entrySet()) {
                String selectedGroup = entry.getKey();

                for (int k = 0; k < ImageDuplicateActivity.duplicateGroups.size(); k++) {
                    AudioGroup group = ImageDuplicateActivity.duplicateGroups.get(k);
                    if (group.getTitle().equalsIgnoreCase(selectedGroup))
                        groups.add(group);
                }
            }

            ImageDuplicateActivity.duplicateGroups = groups;
        }

        // prepareImageGroups runs before the adapter is built; it resets AppState's image
        // selection and total from the groups' flags. The adapter receives the image, video and
        // audio listeners.
        PhotoSetAdapter adapter = new PhotoSetAdapter(context, activity, imageListener, videoListener, audioListener,
                prepareImageGroups(true, callback), imageLoader, displayOptions);
        // Setting a new adapter on the activity's static view replaces the old rows, and
        // notifyDataSetChanged asks the new adapter to bind every row again.
        ImageDuplicateActivity.recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    /**
     * Same sort, filter, prepare and install flow as showImages, for audio. It uses
     * AppState.audioDuplicateGroups, AudiosDuplicateActivity.groupList and its selectedKeys, and
     * an AudioGroupAdapter that receives the audio, image and video listeners.
     */
    private void showAudios(ResultCallback callback) {
        List<FileGroup> sortedGroups = null;
        // If the stored order matches none of the four constants, groupList keeps its previous
        // list.
        if (PreferenceUtils.getSortOrder(context).equalsIgnoreCase(AppState.sortSizeAscending)) {
            sortedGroups = AppState.audioDuplicateGroups;
            DialogHelper.sortAudioBySizeAsc(sortedGroups);
            AudiosDuplicateActivity.groupList = sortedGroups;
        } else if (PreferenceUtils.getSortOrder(context).equalsIgnoreCase(AppState.sortSizeDescending)) {
            sortedGroups = AppState.audioDuplicateGroups;
            DialogHelper.sortAudioBySizeDesc(sortedGroups);
            AudiosDuplicateActivity.groupList = sortedGroups;
        } else if (PreferenceUtils.getSortOrder(context).equalsIgnoreCase(AppState.sortNameAscending)) {
            sortedGroups = AppState.audioDuplicateGroups;
            DialogHelper.sortAudioByNameAsc(sortedGroups);
            AudiosDuplicateActivity.groupList = sortedGroups;
        } else if (PreferenceUtils.getSortOrder(context).equalsIgnoreCase(AppState.sortNameDescending)) {
            sortedGroups = AppState.audioDuplicateGroups;
            DialogHelper.sortAudioByNameDesc(sortedGroups);
            AudiosDuplicateActivity.groupList = sortedGroups;
        }

        // When only some groups are selected, keep just those groups
        if (AudiosDuplicateActivity.selectedKeys.size() != AppState.foundAudioExtensions.size()
                && AudiosDuplicateActivity.selectedKeys.size() > 0) {
            List<FileGroup> groups = new ArrayList<>();

            for (Map.Entry<String, Boolean> entry : AudiosDuplicateActivity.selectedKeys.entrySet()) {
                String selectedGroup = entry.getKey();

                for (int k = 0; k < AudiosDuplicateActivity.groupList.size(); k++) {
                    FileGroup group = AudiosDuplicateActivity.groupList.get(k);
                    if (group.getTitle().equalsIgnoreCase(selectedGroup))
                        groups.add(group);
                }
            }

            AudiosDuplicateActivity.groupList = groups;
        }

        // prepareAudioGroups recomputes AppState.selectedAudios and the shared selected size
        // before the adapter reads them.
        AudioGroupAdapter adapter = new AudioGroupAdapter(context, activity, callback, imageListener,
                videoListener, prepareAudioGroups(true, callback), imageLoader, displayOptions);
        AudiosDuplicateActivity.recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    /**
     * Same sort, filter, prepare and install flow as showImages, for video. It uses
     * AppState.videoDuplicateGroups, VideosDuplicateActivity.duplicateGroups and its selectedKeys,
     * and installs the adapter on the activity's videoRecyclerView.
     */
    private void showVideos(ScanCallback callback) {
        List<VideoGroup> sortedGroups = null;
        if (PreferenceUtils.getSortOrder(context).equalsIgnoreCase(AppState.sortSizeAscending)) {
            sortedGroups = AppState.videoDuplicateGroups;
            DialogHelper.sortVideosBySizeAsc(sortedGroups);
            VideosDuplicateActivity.duplicateGroups = sortedGroups;
        } else if (PreferenceUtils.getSortOrder(context).equalsIgnoreCase(AppState.sortSizeDescending)) {
            sortedGroups = AppState.videoDuplicateGroups;
            DialogHelper.sortVideosBySizeDesc(sortedGroups);
            VideosDuplicateActivity.duplicateGroups = sortedGroups;
        } else if (PreferenceUtils.getSortOrder(context).equalsIgnoreCase(AppState.sortNameAscending)) {
            sortedGroups = AppState.videoDuplicateGroups;
            DialogHelper.sortVideosByNameAsc(sortedGroups);
            VideosDuplicateActivity.duplicateGroups = sortedGroups;
        } else if (PreferenceUtils.getSortOrder(context).equalsIgnoreCase(AppState.sortNameDescending)) {
            sortedGroups = AppState.videoDuplicateGroups;
            DialogHelper.sortVideosByNameDesc(sortedGroups);
            VideosDuplicateActivity.duplicateGroups = sortedGroups;
        }
        // When only some groups are selected, keep just those groups
        if (VideosDuplicateActivity.selectedKeys.size() != AppState.foundVideoExtensions.size()
                && VideosDuplicateActivity.selectedKeys.size() > 0) {
            List<VideoGroup> groups = new ArrayList<>();

            for (Map.Entry<String, Boolean> entry : VideosDuplicateActivity.selectedKeys.entrySet()) {
                String selectedGroup = entry.getKey();

                for (int k = 0; k < VideosDuplicateActivity.duplicateGroups.size(); k++) {
                    VideoGroup group = VideosDuplicateActivity.duplicateGroups.get(k);
                    if (group.getTitle().equalsIgnoreCase(selectedGroup))
                        groups.add(group);
                }
            }

            VideosDuplicateActivity.duplicateGroups = groups;
        }

        // The adapter gets the video callback plus the image and audio listeners, and groups
        // already prepared by prepareVideoGroups.
        VideoSetAdapter adapter = new VideoSetAdapter(context, activity, callback, imageListener, audioListener
                , prepareVideoGroups(true, callback), imageLoader, displayOptions);

        VideosDuplicateActivity.videoRecyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    /**
     * Same sort, filter, prepare and install flow as showImages, for documents. It uses
     * AppState.documentDuplicateGroups, DocumentsDuplicateActivity.documentGroups and its
     * selectedKeys, and installs the adapter on the activity's documentList.
     */
    private void showDocuments(StatusCallback callback) {
        List<PhotoGroup> sortedGroups = null;
        if (PreferenceUtils.getSortOrder(context).equalsIgnoreCase(AppState.sortSizeAscending)) {
            sortedGroups = AppState.documentDuplicateGroups;
            DialogHelper.sortDocumentsBySizeAsc(sortedGroups);
            DocumentsDuplicateActivity.documentGroups = sortedGroups;
        } else if (PreferenceUtils.getSortOrder(context).equalsIgnoreCase(AppState.sortSizeDescending)) {
            sortedGroups = AppState.documentDuplicateGroups;
            DialogHelper.sortDocumentsBySizeDesc(sortedGroups);
            DocumentsDuplicateActivity.documentGroups = sortedGroups;
        } else if (PreferenceUtils.getSortOrder(context).equalsIgnoreCase(AppState.sortNameAscending)) {
            sortedGroups = AppState.documentDuplicateGroups;
            DialogHelper.sortDocumentsByNameAsc(sortedGroups);
            DocumentsDuplicateActivity.documentGroups = sortedGroups;
        } else if (PreferenceUtils.getSortOrder(context).equalsIgnoreCase(AppState.sortNameDescending)) {
            sortedGroups = AppState.documentDuplicateGroups;
            DialogHelper.sortDocumentsByNameDesc(sortedGroups);
            DocumentsDuplicateActivity.documentGroups = sortedGroups;
        }

        // When only some groups are selected, keep just those groups
        if (DocumentsDuplicateActivity.selectedKeys.size() != AppState.foundDocumentExtensions.size()
                && DocumentsDuplicateActivity.selectedKeys.size() > 0) {
            List<PhotoGroup> groups = new ArrayList<>();

            for (Map.Entry<String, Boolean> entry : DocumentsDuplicateActivity.selectedKeys.entrySet()) {
                String selectedGroup = entry.getKey();

                for (int k = 0; k < DocumentsDuplicateActivity.documentGroups.size(); k++) {
                    PhotoGroup group = DocumentsDuplicateActivity.documentGroups.get(k);
                    if (group.getTitle().equalsIgnoreCase(selectedGroup))
                        groups.add(group);
                }
            }
            // Logs how many groups survived the filter, which is 0 when no title matched any key;
            // in that case the screen shows an empty list.
            StorageUtils.logDebug("Size of: " + groups.size());
            DocumentsDuplicateActivity.documentGroups = groups;
        }

        // Unlike the image, audio and video adapters, this adapter receives only the document
        // callback.
        DocumentGroupAdapter adapter = new DocumentGroupAdapter(context, activity, callback
                , prepareDocumentGroups(true, callback), imageLoader, displayOptions);
        DocumentsDuplicateActivity.documentList.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    /**
     * Same sort, filter, prepare and install flow as showImages, for other files. Here
     * OthersDuplicateActivity.selectedGroups holds the group list and checkedKeys holds the filter
     * keys.
     */
    private void showOthers(ProgressCallback callback) {
        List<MusicGroup> sortedGroups = null;
        if (PreferenceUtils.getSortOrder(context).equalsIgnoreCase(AppState.sortSizeAscending)) {
            sortedGroups = AppState.otherDuplicateGroups;
            DialogHelper.sortOthersBySizeAsc(sortedGroups);
            OthersDuplicateActivity.selectedGroups = sortedGroups;
        } else if (PreferenceUtils.getSortOrder(context).equalsIgnoreCase(AppState.sortSizeDescending)) {
            sortedGroups = AppState.otherDuplicateGroups;
            DialogHelper.sortOthersBySizeDesc(sortedGroups);
            OthersDuplicateActivity.selectedGroups = sortedGroups;
        } else if (PreferenceUtils.getSortOrder(context).equalsIgnoreCase(AppState.sortNameAscending)) {
            sortedGroups = AppState.otherDuplicateGroups;
            DialogHelper.sortOthersByNameAsc(sortedGroups);
            OthersDuplicateActivity.selectedGroups = sortedGroups;
        } else if (PreferenceUtils.getSortOrder(context).equalsIgnoreCase(AppState.sortNameDescending)) {
            sortedGroups = AppState.otherDuplicateGroups;
            DialogHelper.sortOthersByNameDesc(sortedGroups);
            OthersDuplicateActivity.selectedGroups = sortedGroups;
        }
        // When only some groups are selected, keep just those groups
        if (OthersDuplicateActivity.checkedKeys.size() != AppState.foundOtherExtensions.size()
                && OthersDuplicateActivity.checkedKeys.size() > 0) {
            List<MusicGroup> groups = new ArrayList<>();

            for (Map.Entry<String, Boolean> entry : OthersDuplicateActivity.checkedKeys.entrySet()) {
                String selectedGroup = entry.getKey();

                for (int k = 0; k < OthersDuplicateActivity.selectedGroups.size(); k++) {
                    MusicGroup group = OthersDuplicateActivity.selectedGroups.get(k);
                    if (group.getTitle().equalsIgnoreCase(selectedGroup))
                        groups.add(group);
                }
            }
            OthersDuplicateActivity.selectedGroups = groups;
        }

        // The adapter receives only the other-file callback, with groups already prepared by
        // prepareOtherGroups.
        OtherFileSetAdapter adapter = new OtherFileSetAdapter(context, activity, callback
                , prepareOtherGroups(true, callback), imageLoader, displayOptions);
        OthersDuplicateActivity.recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    /**
     * Rebuilds the audio selection from each file's own flag. For each group in
     * AudiosDuplicateActivity.groupList, it adds every selected item after the first to
     * AppState.selectedAudios and its size to the total. It returns a new list holding the same
     * group objects, each given a fresh item list with the same entries in the same order. A null
     * groupList yields an empty list.
     */
    private List<FileGroup> prepareAudioGroups(boolean hasItems, ResultCallback callback) {
        List<FileGroup> list = new ArrayList<>();
        // Both are reset first because selectedSize is shared by all categories; afterwards the
        // total reflects only this category's current selection.
        AppState.selectedAudios.clear();
        AppState.selectedSize = 0L;
        if (AudiosDuplicateActivity.groupList != null)
            for (int i = 0; i < AudiosDuplicateActivity.groupList.size(); i++) {
                FileGroup group = AudiosDuplicateActivity.groupList.get(i);
                group.setSelected(group.isSelected());
                List<FileEntry> files = new ArrayList<>();
                for (int j = 0; j < group.getItems().size(); j++) {
                    FileEntry file = group.getItems().get(j);
                    // The first file of each group is the original and is never counted
                    if (j != 0) {
                        // Example: a group of three 100-byte files with the second and third
                        // selected adds 200 to selectedSize and two entries to selectedAudios.
                        if (file.isSelected()) {
                            AppState.selectedAudios.add(file);
                            AppState.addSelectedSize(file.getSize());
                        }
                        // Called once for each non-first item, selected or not, so the callback
                        // must be non-null whenever any group holds more than one item.
                        callback.showSelectedSize();
                    }
                    file.setSelected(file.isSelected());
                    files.add(file);
                }
                // Each group gets a new list object, so references to its old item list no longer
                // reflect later edits to the group.
                group.setItems(files);
                list.add(group);
            }

        return list;
    }

    /**
     * Unlike the other prepare methods, this one selects images by the group's flag rather than by
     * each file's. In a selected group, every image after the first is selected and counted; in an
     * unselected group, none is. The first image is always set to unselected.
     */
    private List<AudioGroup> prepareImageGroups(boolean hasItems, ChangeCallback callback) {
        List<AudioGroup> list = new ArrayList<>();
        AppState.selectedImages.clear();
        AppState.selectedSize = 0L;
        if (ImageDuplicateActivity.duplicateGroups != null)
            for (int i = 0; i < ImageDuplicateActivity.duplicateGroups.size(); i++) {
                AudioGroup group = ImageDuplicateActivity.duplicateGroups.get(i);
                group.setSelected(group.isSelected());
                List<AudioEntry> files = new ArrayList<>();
                for (int j = 0; j < group.getItems().size(); j++) {
                    AudioEntry file = group.getItems().get(j);
                    if (j != 0) {
                        // Example: a selected group of four images adds three entries to
                        // selectedImages and the sizes of those three to the total.
                        if (group.isSelected()) {
                            AppState.selectedImages.add(file);
                            AppState.addSelectedSize(file.getSize());
                        }
                        callback.showSelectedSize();
                        // Copies the group flag onto each non-first image, overwriting whatever
                        // the file's own flag held.
                        file.setSelected(group.isSelected());
                    } else
                        file.setSelected(false);
                    files.add(file);
                }
                group.setItems(files);
                list.add(group);
            }
        return list;
    }

    /**
     * Same rebuild as prepareAudioGroups, for VideosDuplicateActivity.duplicateGroups and
     * AppState.selectedVideos. A video counts only when its own flag is set and it is not first in
     * its group.
     */
    private List<VideoGroup> prepareVideoGroups(boolean hasItems, ScanCallback callback) {
        List<VideoGroup> list = new ArrayList<>();
        AppState.selectedVideos.clear();
        AppState.selectedSize = 0L;
        if (VideosDuplicateActivity.duplicateGroups != null)
            for (int i = 0; i < VideosDuplicateActivity.duplicateGroups.size(); i++) {
                VideoGroup group = VideosDuplicateActivity.duplicateGroups.get(i);
                group.setSelected(group.isSelected());
                List<VideoEntry> files = new ArrayList<>();
                for (int j = 0; j < group.getItems().size(); j++) {
                    VideoEntry file = group.getItems().get(j);
                    if (j != 0) {
                        if (file.isSelected()) {
                            AppState.selectedVideos.add(file);
                            AppState.addSelectedSize(file.getSize());
                        }
                        // Called once for each non-first video, so a null callback fails as soon
                        // as a group holds two or more items.
                        callback.showSelectedSize();
                    }
                    file.setSelected(file.isSelected());
                    files.add(file);
                }
                group.setItems(files);
                list.add(group);
            }
        return list;
    }

    /**
     * Same rebuild as prepareAudioGroups, for DocumentsDuplicateActivity.documentGroups and
     * AppState.selectedDocuments, counting selected documents after the first in each group.
     */
    private List<PhotoGroup> prepareDocumentGroups(boolean hasItems, StatusCallback callback) {
        List<PhotoGroup> list = new ArrayList<>();
        AppState.selectedDocuments.clear();
        AppState.selectedSize = 0L;
        if (DocumentsDuplicateActivity.documentGroups != null)
            for (int i = 0; i < DocumentsDuplicateActivity.documentGroups.size(); i++) {
                PhotoGroup group = DocumentsDuplicateActivity.documentGroups.get(i);
                group.setSelected(group.isSelected());
                List<PhotoEntry> files = new ArrayList<>();
                for (int j = 0; j < group.getItems().size(); j++) {
                    PhotoEntry file = group.getItems().get(j);
                    if (j != 0) {
                        if (file.isSelected()) {
                            AppState.selectedDocuments.add(file);
                            AppState.addSelectedSize(file.getSize());
                        }
                        // Called once for each non-first document, whether or not it is selected.
                        callback.showSelectedSize();
                    }
                    file.setSelected(file.isSelected());
                    files.add(file);
                }
                group.setItems(files);
                list.add(group);
            }
        return list;
    }

    /**
     * Same rebuild as prepareAudioGroups, for OthersDuplicateActivity.selectedGroups and
     * AppState.selectedOthers, counting selected files after the first in each group.
     */
    private List<MusicGroup> prepareOtherGroups(boolean hasItems, ProgressCallback callback) {
        List<MusicGroup> list = new ArrayList<>();
        AppState.selectedOthers.clear();
        AppState.selectedSize = 0L;
        if (OthersDuplicateActivity.selectedGroups != null)
            for (int i = 0; i < OthersDuplicateActivity.selectedGroups.size(); i++) {
                MusicGroup group = OthersDuplicateActivity.selectedGroups.get(i);
                group.setSelected(group.isSelected());

                List<MusicEntry> files = new ArrayList<>();
                for (int j = 0; j < group.getItems().size(); j++) {
                    MusicEntry file = group.getItems().get(j);
                    if (j != 0) {
                        if (file.isSelected()) {
                            AppState.selectedOthers.add(file);
                            AppState.addSelectedSize(file.getSize());
                        }
                        // Called once for each non-first file, whether or not it is selected.
                        callback.showSelectedSize();
                    }
                    file.setSelected(file.isSelected());
                    files.add(file);
                }
                group.setItems(files);
                list.add(group);
            }
        return list;
    }

    /**
     * Runs on the UI thread before doInBackground. It readies the shared imageLoader and shows a
     * blocking dialog with the given message.
     */
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Readies the shared loader with the activity before any adapter built in onPostExecute
        // uses it.
        AppState.initImageLoader(imageLoader, activity);
        // The dialog built here is what onPostExecute checks for before showing any result.
        progressDialog = new ProgressDialog(activity);
        progressDialog.setMessage(message);
        // Back presses cannot close it, so it stays up until onPostExecute dismisses it after the
        // deletion finishes.
        progressDialog.setCancelable(false);
        if (progressDialog != null)
            progressDialog.show();
    }
}
