/*
 * Deletes one duplicate file for one of five media kinds and then rebuilds that kind's list on
 * screen. Each on...Loaded method stores the given group list as the working list. It then removes
 * the entries in the tagged group whose position matches the first passed entry, deleting their
 * files through AppState. The matching show method then builds a fresh adapter over the edited
 * groups and sets it on a static list view held by the kind's activity. It also lowers that kind's
 * duplicate count in AppSettings by one, raises the usage count in PreferenceUtils and opens a
 * results dialog. The image loader and display options are fetched once in the constructor and
 * shared by all five adapters.
 */
package com.bridelor.file.photo.audio.video.document.other.cleaner.task;

import android.app.Activity;
import android.content.Context;

import com.bridelor.file.photo.audio.video.document.other.cleaner.adapter.AudioGroupAdapter;
import com.bridelor.file.photo.audio.video.document.other.cleaner.adapter.DocumentGroupAdapter;
import com.bridelor.file.photo.audio.video.document.other.cleaner.adapter.OtherFileSetAdapter;
import com.bridelor.file.photo.audio.video.document.other.cleaner.adapter.PhotoSetAdapter;
import com.bridelor.file.photo.audio.video.document.other.cleaner.adapter.VideoSetAdapter;
import com.bridelor.file.photo.audio.video.document.other.cleaner.activity.AudiosDuplicateActivity;
import com.bridelor.file.photo.audio.video.document.other.cleaner.activity.DocumentsDuplicateActivity;
import com.bridelor.file.photo.audio.video.document.other.cleaner.activity.ImageDuplicateActivity;
import com.bridelor.file.photo.audio.video.document.other.cleaner.activity.OthersDuplicateActivity;
import com.bridelor.file.photo.audio.video.document.other.cleaner.activity.VideosDuplicateActivity;
import com.bridelor.file.photo.audio.video.document.other.cleaner.dialog.DialogHelper;
import com.bridelor.file.photo.audio.video.document.other.cleaner.listener.ChangeCallback;
import com.bridelor.file.photo.audio.video.document.other.cleaner.listener.ProgressCallback;
import com.bridelor.file.photo.audio.video.document.other.cleaner.listener.ResultCallback;
import com.bridelor.file.photo.audio.video.document.other.cleaner.listener.ScanCallback;
import com.bridelor.file.photo.audio.video.document.other.cleaner.listener.StatusCallback;
import com.bridelor.file.photo.audio.video.document.other.cleaner.model.AppSettings;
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

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements the callback interfaces so it can pass itself to every adapter it builds and to
 * DialogHelper.openResults.
 */
public class DuplicatePresenter implements ChangeCallback, ScanCallback, ResultCallback, StatusCallback, ProgressCallback {

    Context context;
    Activity activity;

    /**
     * Working group lists, one per kind. Each load method replaces the field with the list it
     * receives, not a copy, so removals act on the caller's group objects.
     */
    List<FileGroup> audioGroups = new ArrayList<>();
    List<PhotoGroup> documentGroups = new ArrayList<>();
    List<MusicGroup> otherGroups = new ArrayList<>();
    List<AudioGroup> imageGroups = new ArrayList<>();
    List<VideoGroup> videoGroups = new ArrayList<>();

    /**
     * Set once in initState and handed to every adapter that the show methods build.
     */
    private ImageLoader imageLoader;
    private DisplayImageOptions displayOptions;


    /**
     * initState runs here, so the loader and options are ready before any load method can build an
     * adapter.
     */
    public DuplicatePresenter(Context context, Activity activity) {
        this.context = context;
        this.activity = activity;
        initState();

    }

    /**
     * Group tags start at 1, so group n is stored at index n - 1; a tag of 0 or past the list size
     * throws.
     */
    private void removeAudioDuplicate(FileEntry fileEntry, List<FileGroup> groups) {

        // The tag picks the group and the position picks entries inside it. For example, tag 3 and
        // position 5 read groups.get(2) and delete every listed entry whose getPosition() returns
        // 5.
        int groupTag = fileEntry.getGroupTag();
        int position = fileEntry.getPosition();

        FileGroup dupeGroup = groups.get(groupTag - 1);
        List<FileEntry> entries = dupeGroup.getItems();

        for (int i = 0; i < entries.size(); i++) {

            FileEntry entry = entries.get(i);

            if (entry.getPosition() == position) {
                // Nothing here checks the outcome of the delete before the entry is removed from
                // the list.
                AppState.deleteFile(activity, context, entry.getPath());
                entries.remove(entry);
            }
        }

        // Writes the edited entry list back to the group so later reads of the group see the
        // removal.
        dupeGroup.setItems(entries);
        // Passes the group's own selected flag back in, after the entry list is reset.
        dupeGroup.setSelected(dupeGroup.isSelected());

    }

    /**
     * Same steps as removeAudioDuplicate, for PhotoEntry and PhotoGroup.
     */
    private void removeDocumentDuplicate(PhotoEntry fileEntry, List<PhotoGroup> groups) {

        int groupTag = fileEntry.getGroupTag();
        int position = fileEntry.getPosition();

        PhotoGroup dupeGroup = groups.get(groupTag - 1);
        List<PhotoEntry> entries = dupeGroup.getItems();

        for (int i = 0; i < entries.size(); i++) {

            PhotoEntry entry = entries.get(i);

            if (entry.getPosition() == position) {
                AppState.deleteFile(activity, context, entry.getPath());
                entries.remove(entry);
            }
        }

        dupeGroup.setItems(entries);
        dupeGroup.setSelected(dupeGroup.isSelected());

    }

    /**
     * Also removes the matching entry from ImageDuplicateActivity.allGroups; both lists must
     * line up index by index.
     */
    private void removeImageDuplicate(AudioEntry fileEntry, List<AudioGroup> groups) {

        int groupTag = fileEntry.getGroupTag();
        int position = fileEntry.getPosition();
        // One index serves both lists, so tag 1 means index 0 in groups and in
        // ImageDuplicateActivity.allGroups.
        int groupIndex = groupTag - 1;

        AudioGroup dupeGroup = groups.get(groupIndex);
        AudioGroup listedGroup = ImageDuplicateActivity.allGroups.get(groupIndex);

        List<AudioEntry> entries = dupeGroup.getItems();
        List<AudioEntry> listedEntries = listedGroup.getItems();

        for (int i = 0; i < entries.size(); i++) {
            AudioEntry entry = entries.get(i);
            // listedEntries is read at the same index i, so it must be at least as long as
            // entries, or this throws.
            AudioEntry listedEntry = listedEntries.get(i);

            if (entry.getPosition() == position) {
                AppState.deleteFile(activity, context, entry.getPath());
                entries.remove(entry);
                listedEntries.remove(listedEntry);
            }
        }

        dupeGroup.setItems(entries);
        dupeGroup.setSelected(dupeGroup.isSelected());

    }

    /**
     * Same steps as removeAudioDuplicate, for MusicEntry and MusicGroup.
     */
    private void removeOtherDuplicate(MusicEntry fileEntry, List<MusicGroup> groups) {

        int groupTag = fileEntry.getGroupTag();
        int position = fileEntry.getPosition();

        MusicGroup dupeGroup = groups.get(groupTag - 1);
        List<MusicEntry> entries = dupeGroup.getItems();

        for (int i = 0; i < entries.size(); i++) {

            MusicEntry entry = entries.get(i);

            if (entry.getPosition() == position) {
                AppState.deleteFile(activity, this.context, entry.getPath());
                entries.remove(entry);
            }
        }

        dupeGroup.setItems(entries);
        dupeGroup.setSelected(dupeGroup.isSelected());

    }

    /**
     * Same steps as removeAudioDuplicate, for VideoEntry and VideoGroup.
     */
    private void removeVideoDuplicate(VideoEntry fileEntry, List<VideoGroup> groups) {

        int groupTag = fileEntry.getGroupTag();
        int position = fileEntry.getPosition();

        VideoGroup dupeGroup = groups.get(groupTag - 1);
        List<VideoEntry> entries = dupeGroup.getItems();

        for (int i = 0; i < entries.size(); i++) {

            VideoEntry entry = entries.get(i);

            if (entry.getPosition() == position) {
                AppState.deleteFile(activity, this.context, entry.getPath());
                entries.remove(entry);
            }
        }

        dupeGroup.setItems(entries);
        dupeGroup.setSelected(dupeGroup.isSelected());

    }

    /**
     * Takes the shared loader and options from AppState and initialises the loader with the
     * activity before any adapter uses it.
     */
    private void initState() {
        this.imageLoader = AppState.getImageLoader();
        this.displayOptions = AppState.getDisplayOptions();
        AppState.initImageLoader(imageLoader, activity);
    }


    /**
     * Builds a new adapter on each call instead of updating an old one, so the list shows the
     * current audioGroups. The entry is used only for its modified time in the dialog text.
     */
    private void showAudios(FileEntry audioEntry) {
        AudioGroupAdapter audioAdapter = new AudioGroupAdapter(this.context, activity, this, null, null, audioGroups, imageLoader, displayOptions);
        AudiosDuplicateActivity.recyclerView.setAdapter(audioAdapter);
        audioAdapter.notifyDataSetChanged();

        // Drops by one for this single removal call, however many entries matched the position.
        AppSettings.setAudioDuplicateCount(AppSettings.getAudioDuplicateCount() - 1);
        PreferenceUtils.setUsageCount(context, PreferenceUtils.getUsageCount(context) + 1);
        // The event name is AppState.AUDIO_EVENT with "1" appended. The presenter goes in the
        // fifth argument slot and the other callback slots are null; each kind uses its own slot.
        new DialogHelper(context, activity).openResults(AppState.AUDIO_EVENT + "1", AppState.MODIFIED_LABEL
                + AppState.formatModified(audioEntry.getModified()), null, null, this, null, null);
    }

    /**
     * Same flow as showAudios, but the adapter takes no null arguments and the list view is
     * DocumentsDuplicateActivity.documentList.
     */
    private void showDocuments(PhotoEntry documentEntry) {

        DocumentGroupAdapter documentAdapter = new DocumentGroupAdapter(this.context, activity, this, documentGroups, imageLoader, displayOptions);
        DocumentsDuplicateActivity.documentList.setAdapter(documentAdapter);
        documentAdapter.notifyDataSetChanged();

        AppSettings.setDocumentDuplicateCount(AppSettings.getDocumentDuplicateCount() - 1);
        PreferenceUtils.setUsageCount(this.context, PreferenceUtils.getUsageCount(context) + 1);
        DialogHelper dialogHelper = new DialogHelper(this.context, activity);
        // The presenter fills the sixth argument slot for documents.
        dialogHelper.openResults(AppState.DOCUMENT_EVENT + "1", AppState.MODIFIED_LABEL + AppState.formatModified(documentEntry.getModified()), null, null, null, this, null);

    }

    private void showOthers(MusicEntry otherEntry) {
        OtherFileSetAdapter otherSetAdapter = new OtherFileSetAdapter(this.context, activity, this, otherGroups, imageLoader, displayOptions);
        OthersDuplicateActivity.recyclerView.setAdapter(otherSetAdapter);
        otherSetAdapter.notifyDataSetChanged();

        AppSettings.setOtherDuplicateCount(AppSettings.getOtherDuplicateCount() - 1);
        PreferenceUtils.setUsageCount(this.context, PreferenceUtils.getUsageCount(context) + 1);
        // The presenter fills the seventh argument slot for other files.
        new DialogHelper(this.context, activity)
                .openResults(
                        AppState.OTHER_EVENT + "1",
                        AppState.MODIFIED_LABEL + AppState.formatModified(otherEntry.getModified()), null, null, null, null, this
                );
    }

    /**
     * Shows the AudioGroup list through a PhotoSetAdapter on ImageDuplicateActivity.recyclerView.
     */
    private void showImages(AudioEntry imageEntry) {
        PhotoSetAdapter imageSetAdapter = new PhotoSetAdapter(this.context, activity, this, null, null, imageGroups, imageLoader, displayOptions);
        ImageDuplicateActivity.recyclerView.setAdapter(imageSetAdapter);
        imageSetAdapter.notifyDataSetChanged();

        AppSettings.setImageDuplicateCount(AppSettings.getImageDuplicateCount() - 1);
        PreferenceUtils.setUsageCount(this.context, PreferenceUtils.getUsageCount(context) + 1);
        DialogHelper dialogHelper = new DialogHelper(this.context, activity);
        // The presenter fills the third argument slot for images.
        dialogHelper.openResults(AppState.IMAGE_EVENT + "1", AppState.MODIFIED_LABEL
                + AppState.formatModified(imageEntry.getModified()), this, null, null, null, null);

    }

    private void showVideos(VideoEntry videoEntry) {
        VideoSetAdapter videoSetAdapter = new VideoSetAdapter(this.context, activity, this, null, null, videoGroups, imageLoader, displayOptions);
        VideosDuplicateActivity.videoRecyclerView.setAdapter(videoSetAdapter);
        videoSetAdapter.notifyDataSetChanged();

        AppSettings.setVideoDuplicateCount(AppSettings.getVideoDuplicateCount() - 1);
        PreferenceUtils.setUsageCount(this.context, PreferenceUtils.getUsageCount(context) + 1);
        // The presenter fills the fourth argument slot for videos.
        new DialogHelper(this.context, activity).openResults(AppState.VIDEO_EVENT + "1", AppState.MODIFIED_LABEL
                + AppState.formatModified(videoEntry.getModified()), null, this, null, null, null);
    }

    @Override
    public void showSelectedSize() {

    }

    @Override
    public void showDuplicateCount(int count) {

    }

    @Override
    public void recountDuplicates(String key, String extra, int value, Object payload) {

    }

    @Override
    public void addCleanedCount(int count) {

    }

    /**
     * Only the first entry is used, so an empty audioEntries list throws. Removal runs before
     * showAudios so the rebuilt adapter sees the edited groups.
     */
    public void onAudiosLoaded(List<FileEntry> audioEntries, List<FileGroup> groups) {
        audioGroups = groups;
        removeAudioDuplicate(audioEntries.get(0), audioGroups);
        showAudios(audioEntries.get(0));
    }

    /**
     * Same order as onAudiosLoaded: store the groups, remove the first entry's duplicate, then
     * rebuild the list.
     */
    public void onDocumentsLoaded(List<PhotoEntry> documentEntries, List<PhotoGroup> groups) {
        documentGroups = groups;
        removeDocumentDuplicate(documentEntries.get(0), documentGroups);
        showDocuments(documentEntries.get(0));
    }

    /**
     * groups becomes the working list, but removal also edits ImageDuplicateActivity.allGroups
     * by the same index.
     */
    public void onImagesLoaded(List<AudioEntry> imageEntries, List<AudioGroup> groups) {
        imageGroups = groups;
        removeImageDuplicate(imageEntries.get(0), imageGroups);
        showImages(imageEntries.get(0));
    }

    /**
     * Same order as onAudiosLoaded, for MusicEntry and MusicGroup.
     */
    public void onOthersLoaded(List<MusicEntry> otherEntries, List<MusicGroup> groups) {
        otherGroups = groups;
        removeOtherDuplicate(otherEntries.get(0), otherGroups);
        showOthers(otherEntries.get(0));
    }

    /**
     * Same order as onAudiosLoaded, for VideoEntry and VideoGroup.
     */
    public void onVideosLoaded(List<VideoEntry> videoEntries, List<VideoGroup> groups) {
        videoGroups = groups;
        removeVideoDuplicate(videoEntries.get(0), videoGroups);
        showVideos(videoEntries.get(0));
    }
}
