/*
 * Builds and shows the app's dialogs for scanning and cleaning duplicate files, and also provides
 * static helpers that reorder the items inside each duplicate group. The sort helpers come in
 * groups of four per group type (size ascending or descending, file name ascending or descending),
 * and each sorts every group's item list in place. The instance methods use the stored context for
 * preferences and the stored activity for windows, inflation, navigation and finish. Exit dialogs
 * mark the scan stopped, stop the given task and finish the activity. The result, confirm and
 * delete dialogs pick a media type from the first non-null callback or list, in image, video,
 * audio, document, other order, and read or reset that type's shared state in AppState,
 * AppSettings and DuplicateFilesDatabase.
 */
package com.bridelor.file.photo.audio.video.document.other.cleaner.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityOptionsCompat;

import com.bridelor.file.photo.audio.video.document.other.cleaner.R;
import com.bridelor.file.photo.audio.video.document.other.cleaner.activity.AudioScaninngActivity;
import com.bridelor.file.photo.audio.video.document.other.cleaner.activity.AudiosDuplicateActivity;
import com.bridelor.file.photo.audio.video.document.other.cleaner.activity.DocumentScaninngActivity;
import com.bridelor.file.photo.audio.video.document.other.cleaner.activity.DocumentsDuplicateActivity;
import com.bridelor.file.photo.audio.video.document.other.cleaner.activity.ImageDuplicateActivity;
import com.bridelor.file.photo.audio.video.document.other.cleaner.activity.ImageScanningActivity;
import com.bridelor.file.photo.audio.video.document.other.cleaner.activity.OtherScaninngActivity;
import com.bridelor.file.photo.audio.video.document.other.cleaner.activity.OthersDuplicateActivity;
import com.bridelor.file.photo.audio.video.document.other.cleaner.activity.VideoScanningActivity;
import com.bridelor.file.photo.audio.video.document.other.cleaner.activity.VideosDuplicateActivity;
import com.bridelor.file.photo.audio.video.document.other.cleaner.ads.AdPreferences;
import com.bridelor.file.photo.audio.video.document.other.cleaner.ads.NativeAdLoader;
import com.bridelor.file.photo.audio.video.document.other.cleaner.utils.PermissionChecker;
import com.bridelor.file.photo.audio.video.document.other.cleaner.utils.PrefsHelper;
import com.bridelor.file.photo.audio.video.document.other.cleaner.log.AppRater;
import com.bridelor.file.photo.audio.video.document.other.cleaner.database.DuplicateFilesDatabase;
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
import com.bridelor.file.photo.audio.video.document.other.cleaner.scan.MediaScanTask;
import com.bridelor.file.photo.audio.video.document.other.cleaner.scan.DocumentExitAction;
import com.bridelor.file.photo.audio.video.document.other.cleaner.scan.OtherExitAction;
import com.bridelor.file.photo.audio.video.document.other.cleaner.scan.ScanTask;
import com.bridelor.file.photo.audio.video.document.other.cleaner.scan.StorageScanTask;
import com.bridelor.file.photo.audio.video.document.other.cleaner.storage.AppState;
import com.bridelor.file.photo.audio.video.document.other.cleaner.storage.PreferenceUtils;
import com.bridelor.file.photo.audio.video.document.other.cleaner.storage.StorageUtils;
import com.bridelor.file.photo.audio.video.document.other.cleaner.task.DuplicatePresenter;
import com.bridelor.file.photo.audio.video.document.other.cleaner.task.DuplicateResultTask;
import com.hsalf.smilerating.SmileRating;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class DialogHelper {
    /**
     * Used for preference reads and writes and passed to presenters and tasks. Anonymous listeners
     * reach it as DialogHelper.this.context because showResultDialog's own context parameter hides
     * it there.
     */
    Context context;
    /**
     * Owns every dialog window, layout inflater and startActivity call, and exit and rescan
     * handlers call finish on it, so the helper must be built for the activity that is showing the
     * dialog.
     */
    Activity activity;

    /**
     * Both references are stored as given, with no null check and no copy.
     */
    public DialogHelper(Context context, Activity activity) {
        this.context = context;
        this.activity=activity;
    }

    /**
     * Sorts each group's items by getSize, largest first. Each size is wrapped in a Date, and
     * Date.compareTo compares the wrapped long values, so this is a plain numeric comparison.
     * Passing s2 before s1 reverses it. For example, sizes 300, 100 and 200 become 300, 200 and
     * 100. There is no null guard, so a null list throws at list.size(). The same list object is
     * returned.
     */
    public static List<FileGroup> sortAudioBySizeDesc(List<FileGroup> list) {
            for (int i = 0; i < list.size(); i++) {
                List<FileEntry> items = list.get(i).getItems();
                // Collections.sort is stable, so entries with equal sizes, which are common among
                // duplicates, keep their previous relative order.
                Collections.sort(items, new Comparator<FileEntry>() {

                    public int compare(FileEntry s1, FileEntry s2) {
                        Date size1 = new Date(s2.getSize());
                        Date size2 = new Date(s1.getSize());
                        return size1.compareTo(size2);
                    }

                });
                list.get(i).setItems(items);
            }

        return list;
    }

    /**
     * Ascending size counterpart of the method above. For example, sizes 300, 100 and 200 become
     * 100, 200 and 300. A null list skips the loop and is returned as null.
     */
    public static List<FileGroup> sortAudioBySizeAsc(List<FileGroup> list) {
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                List<FileEntry> items = list.get(i).getItems();
                Collections.sort(items, new Comparator<FileEntry>() {
                    @Override
                    public int compare(FileEntry s1, FileEntry s2) {
                        Date size1 = new Date(s1.getSize());
                        Date size2 = new Date(s2.getSize());
                        return size1.compareTo(size2);
                    }
                });
                list.get(i).setItems(items);
            }
        }
        return list;
    }

    /**
     * Orders each group's items by the name that AppState.getFileName derives from the path.
     * String.compareTo compares character codes, so the order is case sensitive: "Zoo.mp3" sorts
     * before "apple.mp3". A null list passes through.
     */
    public static List<FileGroup> sortAudioByNameAsc(List<FileGroup> list) {
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                List<FileEntry> items = list.get(i).getItems();
                Collections.sort(items, new Comparator<FileEntry>() {
                    @Override
                    public int compare(FileEntry s1, FileEntry s2) {
                        String name1 = AppState.getFileName(s1.getPath());
                        String name2 = AppState.getFileName(s2.getPath());
                        return name1.compareTo(name2);
                    }

                });
                list.get(i).setItems(items);
            }
        }
        return list;
    }

    /**
     * Reverses the name order by comparing name2 with name1. Unlike the ascending variant it has
     * no null guard, so a null list throws.
     */
    public static List<FileGroup> sortAudioByNameDesc(List<FileGroup> list) {

        for (int i = 0; i < list.size(); i++) {
            List<FileEntry> items = list.get(i).getItems();
            Collections.sort(items, new Comparator<FileEntry>() {

                public int compare(FileEntry s1, FileEntry s2) {
                    String name1 = AppState.getFileName(s1.getPath());
                    String name2 = AppState.getFileName(s2.getPath());
                    return name2.compareTo(name1);
                }

            });
            list.get(i).setItems(items);
        }

        return list;
    }

    /**
     * Sorts each document group's items in place, largest getSize value first. A null list throws.
     */
    public static List<PhotoGroup> sortDocumentsBySizeDesc(List<PhotoGroup> list) {
        for (int i = 0; i < list.size(); i++) {
            List<PhotoEntry> items = list.get(i).getItems();
            Collections.sort(items, new Comparator<PhotoEntry>() {

                public int compare(PhotoEntry s1, PhotoEntry s2) {
                    // The size arguments are swapped on purpose. Comparing s2's size against s1's
                    // gives a positive result when s1 is smaller, which pushes smaller entries
                    // toward the end.
                    Date size1 = new Date(s2.getSize());
                    Date size2 = new Date(s1.getSize());
                    return size1.compareTo(size2);
                }

            });
            list.get(i).setItems(items);
        }

        return list;
    }

    /**
     * Sorts each document group's items in place, smallest getSize value first. A null list is
     * returned as null.
     */
    public static List<PhotoGroup> sortDocumentsBySizeAsc(List<PhotoGroup> list) {
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                List<PhotoEntry> items = list.get(i).getItems();
                Collections.sort(items, new Comparator<PhotoEntry>() {
                    @Override
                    public int compare(PhotoEntry s1, PhotoEntry s2) {
                        Date size1 = new Date(s1.getSize());
                        Date size2 = new Date(s2.getSize());
                        return size1.compareTo(size2);
                    }
                });
                list.get(i).setItems(items);
            }
        }
        return list;
    }

    /**
     * Sorts each document group's items by file name in ascending, case-sensitive order. A null
     * list passes through.
     */
    public static List<PhotoGroup> sortDocumentsByNameAsc(List<PhotoGroup> list) {
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                List<PhotoEntry> items = list.get(i).getItems();
                Collections.sort(items, new Comparator<PhotoEntry>() {
                    @Override
                    public int compare(PhotoEntry s1, PhotoEntry s2) {
                        // Only the file name takes part in the comparison. Two entries in
                        // different folders with the same name compare as equal, and the stable
                        // sort keeps their existing order.
                        String name1 = AppState.getFileName(s1.getPath());
                        String name2 = AppState.getFileName(s2.getPath());
                        return name1.compareTo(name2);
                    }
                });
                list.get(i).setItems(items);
            }
        }
        return list;
    }

    /**
     * Sorts each document group's items by file name in descending order. A null list throws.
     */
    public static List<PhotoGroup> sortDocumentsByNameDesc(List<PhotoGroup> list) {

        for (int i = 0; i < list.size(); i++) {
            List<PhotoEntry> items = list.get(i).getItems();
            Collections.sort(items, new Comparator<PhotoEntry>() {

                public int compare(PhotoEntry s1, PhotoEntry s2) {
                    String name1 = AppState.getFileName(s1.getPath());
                    String name2 = AppState.getFileName(s2.getPath());
                    return name2.compareTo(name1);
                }

            });
            list.get(i).setItems(items);
        }

        return list;
    }

    /**
     * Largest getSize value first within each MusicGroup, using the same Date-based comparison and
     * argument swap as the other descending size sorts. A null list throws.
     */
    public static List<MusicGroup> sortOthersBySizeDesc(List<MusicGroup> list) {

        for (int i = 0; i < list.size(); i++) {
            List<MusicEntry> items = list.get(i).getItems();
            Collections.sort(items, new Comparator<MusicEntry>() {

                public int compare(MusicEntry s1, MusicEntry s2) {
                    Date size1 = new Date(s2.getSize());
                    Date size2 = new Date(s1.getSize());
                    return size1.compareTo(size2);
                }

            });
            list.get(i).setItems(items);
        }

        return list;
    }

    /**
     * Smallest size first within each MusicGroup. A null list is returned unchanged.
     */
    public static List<MusicGroup> sortOthersBySizeAsc(List<MusicGroup> list) {
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                List<MusicEntry> items = list.get(i).getItems();
                Collections.sort(items, new Comparator<MusicEntry>() {
                    @Override
                    public int compare(MusicEntry s1, MusicEntry s2) {
                        Date size1 = new Date(s1.getSize());
                        Date size2 = new Date(s2.getSize());
                        return size1.compareTo(size2);
                    }
                });
                list.get(i).setItems(items);
            }
        }
        return list;
    }

    /**
     * Case-sensitive ascending order by file name within each MusicGroup. A null list passes
     * through.
     */
    public static List<MusicGroup> sortOthersByNameAsc(List<MusicGroup> list) {
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                List<MusicEntry> items = list.get(i).getItems();
                Collections.sort(items, new Comparator<MusicEntry>() {
                    @Override
                    public int compare(MusicEntry s1, MusicEntry s2) {
                        String name1 = AppState.getFileName(s1.getPath());
                        String name2 = AppState.getFileName(s2.getPath());
                        return name1.compareTo(name2);
                    }
                });
                list.get(i).setItems(items);
            }
        }
        return list;
    }

    /**
     * Descending file-name order within each MusicGroup, reached by comparing name2 with name1.
     * There is no null guard.
     */
    public static List<MusicGroup> sortOthersByNameDesc(List<MusicGroup> list) {

        for (int i = 0; i < list.size(); i++) {
            List<MusicEntry> items = list.get(i).getItems();
            Collections.sort(items, new Comparator<MusicEntry>() {

                public int compare(MusicEntry s1, MusicEntry s2) {
                    String name1 = AppState.getFileName(s1.getPath());
                    String name2 = AppState.getFileName(s2.getPath());
                    return name2.compareTo(name1);
                }

            });
            list.get(i).setItems(items);
        }

        return list;
    }

    /**
     * Sorts each image group's items in place, largest getSize value first. A null list throws.
     */
    public static List<AudioGroup> sortImagesBySizeDesc(List<AudioGroup> list) {

        for (int i = 0; i < list.size(); i++) {
            List<AudioEntry> items = list.get(i).getItems();
            Collections.sort(items, new Comparator<AudioEntry>() {

                public int compare(AudioEntry s1, AudioEntry s2) {
                    // As in every descending size sort here, s2's size goes on the left. Sizes 5,
                    // 9 and 7 therefore end up as 9, 7 and 5.
                    Date size1 = new Date(s2.getSize());
                    Date size2 = new Date(s1.getSize());
                    return size1.compareTo(size2);
                }

            });
            list.get(i).setItems(items);
        }

        return list;
    }

    /**
     * Sorts each image group's items in place, smallest getSize value first. A null list passes
     * through.
     */
    public static List<AudioGroup> sortImagesBySizeAsc(List<AudioGroup> list) {
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                List<AudioEntry> items = list.get(i).getItems();
                Collections.sort(items, new Comparator<AudioEntry>() {
                    @Override
                    public int compare(AudioEntry s1, AudioEntry s2) {
                        // Natural argument order gives ascending size. Sizes 5, 9 and 7 end up as
                        // 5, 7 and 9.
                        Date size1 = new Date(s1.getSize());
                        Date size2 = new Date(s2.getSize());
                        return size1.compareTo(size2);
                    }
                });
                list.get(i).setItems(items);
            }
        }
        return list;
    }

    /**
     * Sorts each image group's items by file name in ascending order. A null list passes through.
     */
    public static List<AudioGroup> sortImagesByNameAsc(List<AudioGroup> list) {
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                List<AudioEntry> items = list.get(i).getItems();
                Collections.sort(items, new Comparator<AudioEntry>() {
                    @Override
                    public int compare(AudioEntry s1, AudioEntry s2) {
                        String name1 = AppState.getFileName(s1.getPath());
                        String name2 = AppState.getFileName(s2.getPath());
                        // Uppercase letters have lower character codes than lowercase ones, so
                        // "IMG_1.jpg" comes before "img_0.jpg" in this ascending order.
                        return name1.compareTo(name2);
                    }
                });
                list.get(i).setItems(items);
            }
        }
        return list;
    }

    /**
     * Sorts each image group's items by file name in descending order. A null list throws.
     */
    public static List<AudioGroup> sortImagesByNameDesc(List<AudioGroup> list) {

        for (int i = 0; i < list.size(); i++) {
            List<AudioEntry> items = list.get(i).getItems();
            Collections.sort(items, new Comparator<AudioEntry>() {

                public int compare(AudioEntry s1, AudioEntry s2) {
                    String name1 = AppState.getFileName(s1.getPath());
                    String name2 = AppState.getFileName(s2.getPath());
                    return name2.compareTo(name1);
                }

            });
            list.get(i).setItems(items);
        }

        return list;
    }

    /**
     * Largest getSize value first within each VideoGroup. A null list throws at list.size().
     */
    public static List<VideoGroup> sortVideosBySizeDesc(List<VideoGroup> list) {

        for (int i = 0; i < list.size(); i++) {
            List<VideoEntry> items = list.get(i).getItems();
            Collections.sort(items, new Comparator<VideoEntry>() {

                public int compare(VideoEntry s1, VideoEntry s2) {
                    Date size1 = new Date(s2.getSize());
                    Date size2 = new Date(s1.getSize());
                    return size1.compareTo(size2);
                }

            });
            list.get(i).setItems(items);
        }

        return list;
    }

    /**
     * Smallest size first within each VideoGroup. A null list skips the loop and comes back as
     * null.
     */
    public static List<VideoGroup> sortVideosBySizeAsc(List<VideoGroup> list) {
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                List<VideoEntry> items = list.get(i).getItems();
                Collections.sort(items, new Comparator<VideoEntry>() {
                    @Override
                    public int compare(VideoEntry s1, VideoEntry s2) {
                        Date size1 = new Date(s1.getSize());
                        Date size2 = new Date(s2.getSize());
                        return size1.compareTo(size2);
                    }
                });
                list.get(i).setItems(items);
            }
        }
        return list;
    }

    /**
     * Ascending, case-sensitive file-name order within each VideoGroup. A null list passes
     * through.
     */
    public static List<VideoGroup> sortVideosByNameAsc(List<VideoGroup> list) {
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                List<VideoEntry> items = list.get(i).getItems();
                Collections.sort(items, new Comparator<VideoEntry>() {
                    @Override
                    public int compare(VideoEntry s1, VideoEntry s2) {
                        String name1 = AppState.getFileName(s1.getPath());
                        String name2 = AppState.getFileName(s2.getPath());
                        return name1.compareTo(name2);
                    }
                });
                list.get(i).setItems(items);
            }
        }
        return list;
    }

    /**
     * Descending file-name order within each VideoGroup. For example, "b.mp4", "c.mp4" and "a.mp4"
     * become "c.mp4", "b.mp4" and "a.mp4". A null list throws.
     */
    public static List<VideoGroup> sortVideosByNameDesc(List<VideoGroup> list) {

        for (int i = 0; i < list.size(); i++) {
            List<VideoEntry> items = list.get(i).getItems();
            Collections.sort(items, new Comparator<VideoEntry>() {

                public int compare(VideoEntry s1, VideoEntry s2) {
                    String name1 = AppState.getFileName(s1.getPath());
                    String name2 = AppState.getFileName(s2.getPath());
                    return name2.compareTo(name1);
                }

            });
            list.get(i).setItems(items);
        }

        return list;
    }


    /**
     * Maps the smiley rating to an action. Ratings 0 to 2 close the dialog and hand off to
     * AppRater.showFeedback. Ratings 3 and 4 open the store page. Both paths clear the rate flag so
     * the prompt is not shown again. Any other value does nothing and leaves the dialog open. The
     * reselected argument is not used.
     */
    private void handleRatingSelection(Dialog dialog, Context context, int rating, boolean reselected) {
        switch (rating) {
            case 1:
            case 2:
            case 0:
                // The rate flag is written through the helper's own context field, while
                // showFeedback receives the context argument that showRatingDialog passed in.
                PrefsHelper.writeFlag(this.context, PrefsHelper.rateDialogKey, false);
                dialog.dismiss();
                AppRater.showFeedback(context);
                break;
            case 3:
            case 4:
                PrefsHelper.writeFlag(this.context, PrefsHelper.rateDialogKey, false);
                // No dismiss call is needed in this branch because openPlayStorePage closes the
                // dialog before launching the store.
                openPlayStorePage(dialog);
                break;
        }
    }
    /**
     * Only closes the dialog. The scan task keeps running and the host activity stays open.
     */
    private void onAudioExitNo(Dialog dialog, View v) {
        dialog.dismiss();
    }

    /**
     * Stops the scan by marking it stopped in preferences and then asking the task to stop. The
     * stop flag is written first so the task can see it when it runs. The host activity is finished
     * afterwards.
     */
    private void onAudioExitYes(Dialog dialog, MediaScanTask mediaScanTask, View v) {
        dialog.dismiss();
        PreferenceUtils.setScanStopped(context, true);
        mediaScanTask.stopScan();
        activity.finish();
    }
    private void onDocumentExitNo(Dialog dialog, View v) {
        dialog.dismiss();
    }

    /**
     * Same order as the audio handler: the stop flag is written, then the ScanTask is stopped,
     * then the activity finishes.
     */
    private void onDocumentExitYes(Dialog dialog, ScanTask scanTask, View v) {
        dialog.dismiss();
        PreferenceUtils.setScanStopped(context, true);
        scanTask.stopScan();
        activity.finish();
    }
    private void onImageExitNo(Dialog dialog, View v) {
        dialog.dismiss();
    }

    /**
     * Marks the scan stopped in preferences before telling the image action to stop, then
     * finishes the host activity.
     */
    private void onImageExitYes(Dialog dialog, DocumentExitAction imageExitAction, View v) {
        dialog.dismiss();
        PreferenceUtils.setScanStopped(context, true);
        imageExitAction.stopImageScan();
        activity.finish();
    }
    /**
     * Declining leaves the other-files scan running and the activity in place.
     */
    private void onOtherExitNo(Dialog dialog, View v) {
        dialog.dismiss();
    }

    /**
     * Writes the stop flag before calling stopOtherScan, then finishes the host activity.
     */
    private void onOtherExitYes(Dialog dialog, OtherExitAction otherExitAction, View v) {
        dialog.dismiss();
        PreferenceUtils.setScanStopped(context, true);
        otherExitAction.stopOtherScan();
        activity.finish();
    }
    /**
     * Closes the dialog only, so the StorageScanTask continues.
     */
    private void onVideoExitNo(Dialog dialog, View v) {
        dialog.dismiss();
    }

    /**
     * Marks the scan stopped in preferences before stopping the video scan, then finishes the host
     * activity.
     */
    private void onVideoExitYes(Dialog dialog, StorageScanTask storageScanTask, View v) {
        dialog.dismiss();
        PreferenceUtils.setScanStopped(context, true);
        storageScanTask.stopScan();
        activity.finish();
    }
    /**
     * Dismisses the dialog, then opens a market URI built from this app's package name. If no
     * installed app handles that scheme, startActivity throws ActivityNotFoundException and the
     * same package id is opened as an https store page instead.
     */
    private void openPlayStorePage(Dialog dialog) {
        dialog.dismiss();
        try {
            // Attempt to open the Play Store app directly
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName())));
        } catch (ActivityNotFoundException e) {
            // If Play Store app is not available, open in the default browser
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + activity.getPackageName())));
        }
    }

    /**
     * Asks for confirmation before stopping the audio scan. All five exit dialogs share the
     * exit_scaning_dialog layout and differ only in which stop handler the Yes card calls.
     */
    public void showExitDialog(MediaScanTask mediaScanTask) {
        // Inflate the custom layout for the dialog
        View view = LayoutInflater.from(activity).inflate(R.layout.exit_scaning_dialog, null);

        // Create the dialog with the custom view
        Dialog dialog = new Dialog(activity);
        // Android requires window features to be requested before content is set, so this call
        // must stay ahead of setContentView.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        // A transparent window background hides the default dialog frame, so only the inflated
        // layout's own cards are drawn.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // Adjust the width of the dialog
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.CENTER);
            // Uses the full system display width rather than the activity window's width. For
            // example, a 1080-pixel-wide screen gives (int)(1080 * 0.9) = 972 pixels, and the
            // height wraps the content.
            int width = (int) (Resources.getSystem().getDisplayMetrics().widthPixels * 0.9); // 90% of device width
            window.setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);
        }

        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // Initialize UI components
        CardView exitNo = view.findViewById(R.id.exit_card_no);
        CardView exitYes = view.findViewById(R.id.exit_card_yes);

        // Load native ad if enabled
        if (new AdPreferences(activity).shouldShowAd() && PermissionChecker.hasStoragePermission(activity)) {
            new NativeAdLoader().loadNativeAd(activity, view.findViewById(R.id.iv_native_ads));
        }

        // Set click listeners
        exitNo.setOnClickListener(v -> onAudioExitNo(dialog, v));

        // The lambdas capture this dialog and this task, so Yes stops exactly the task passed in.
        // The Dialog stays cancelable by default, so the back key closes it like No and leaves the
        // scan running.
        exitYes.setOnClickListener(v -> onAudioExitYes(dialog, mediaScanTask, v));

        // Show the dialog
        dialog.show();
    }

    /**
     * Overload for a ScanTask. Java picks the overload from the argument's static type at the call
     * site, and this one routes Yes to onDocumentExitYes.
     */
    public void showExitDialog(ScanTask scanTask) {
        // Inflate the custom layout for the dialog
        View view = LayoutInflater.from(activity).inflate(R.layout.exit_scaning_dialog, null);

        // Create the dialog with the custom view
        Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // Adjust the width of the dialog
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.CENTER);
            int width = (int) (Resources.getSystem().getDisplayMetrics().widthPixels * 0.9); // 90% of device width
            window.setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);
        }

        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // Initialize UI components
        CardView exitNo = view.findViewById(R.id.exit_card_no);
        CardView exitYes = view.findViewById(R.id.exit_card_yes);

        // Load native ad if enabled
        if (new AdPreferences(activity).shouldShowAd() && PermissionChecker.hasStoragePermission(activity)) {
            new NativeAdLoader().loadNativeAd(activity, view.findViewById(R.id.iv_native_ads));
        }

        // Set click listeners
        exitNo.setOnClickListener(v -> onDocumentExitNo(dialog, v));

        // Yes writes the stop flag, stops this ScanTask and finishes the activity through the
        // document handler.
        exitYes.setOnClickListener(v -> onDocumentExitYes(dialog, scanTask, v));

        // Show the dialog
        dialog.show();
    }

    /**
     * Exit confirmation for a running image scan.
     */
    public void showExitDialog(DocumentExitAction imageExitAction) {
        // Inflate the custom layout for the dialog
        View view = LayoutInflater.from(activity).inflate(R.layout.exit_scaning_dialog, null);

        // Create the dialog with the custom view
        Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // Adjust the width of the dialog
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.CENTER);
            int width = (int) (Resources.getSystem().getDisplayMetrics().widthPixels * 0.9); // 90% of device width
            window.setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);
        }

        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // Initialize UI components
        CardView exitNo = view.findViewById(R.id.exit_card_no);
        CardView exitYes = view.findViewById(R.id.exit_card_yes);

        // Load native ad if enabled
        if (new AdPreferences(activity).shouldShowAd() && PermissionChecker.hasStoragePermission(activity)) {
            new NativeAdLoader().loadNativeAd(activity, view.findViewById(R.id.iv_native_ads));
        }

        // Set click listeners
        exitNo.setOnClickListener(v->onImageExitNo(dialog, v));

        // Yes goes to onImageExitYes, which calls stopImageScan on the given DocumentExitAction.
        exitYes.setOnClickListener(v->onImageExitYes(dialog, imageExitAction, v));

        // Show the dialog
        dialog.show();
    }

    /**
     * Overload for an OtherExitAction. The layout, width and ad setup match the other exit
     * dialogs, and Yes ends in stopOtherScan.
     */
    public void showExitDialog(OtherExitAction otherExitAction) {
        // Inflate the custom layout for the dialog
        View view = LayoutInflater.from(activity).inflate(R.layout.exit_scaning_dialog, null);

        // Create the dialog with the custom view
        Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // Adjust the width of the dialog
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.CENTER);
            int width = (int) (Resources.getSystem().getDisplayMetrics().widthPixels * 0.9); // 90% of device width
            window.setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);
        }

        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // Initialize UI components
        CardView exitNo = view.findViewById(R.id.exit_card_no);
        CardView exitYes = view.findViewById(R.id.exit_card_yes);

        // Load native ad if enabled
        if (new AdPreferences(activity).shouldShowAd() && PermissionChecker.hasStoragePermission(activity)) {
            new NativeAdLoader().loadNativeAd(activity, view.findViewById(R.id.iv_native_ads));
        }

        // Set click listeners
        exitNo.setOnClickListener(v -> onOtherExitNo(dialog, v));

        // Captures otherExitAction so the confirmed stop reaches the same object the caller passed
        // in.
        exitYes.setOnClickListener(v -> onOtherExitYes(dialog, otherExitAction, v));

        // Show the dialog
        dialog.show();
    }
    /**
     * Overload for a StorageScanTask. Its buttons route to the video exit handlers.
     */
    public void showExitDialog(StorageScanTask storageScanTask) {
        // Inflate the custom layout for the dialog
        View view = LayoutInflater.from(activity).inflate(R.layout.exit_scaning_dialog, null);

        // Create the dialog with the custom view
        Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // Adjust the width of the dialog
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.CENTER);
            int width = (int) (Resources.getSystem().getDisplayMetrics().widthPixels * 0.9); // 90% of device width
            window.setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);
        }

        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // Initialize UI components
        CardView exitNo = view.findViewById(R.id.exit_card_no);
        CardView exitYes = view.findViewById(R.id.exit_card_yes);

        // Load native ad if enabled
        if (new AdPreferences(activity).shouldShowAd() && PermissionChecker.hasStoragePermission(activity)) {
            new NativeAdLoader().loadNativeAd(activity, view.findViewById(R.id.iv_native_ads));
        }

        // Set click listeners
        exitNo.setOnClickListener(v -> onVideoExitNo(dialog, v));

        // Yes ends in storageScanTask.stopScan, after the stop flag has been written.
        exitYes.setOnClickListener(v -> onVideoExitYes(dialog, storageScanTask, v));

        // Show the dialog
        dialog.show();
    }

    /**
     * Shows the memory-regained popup with the details text. OK updates the stored and displayed
     * duplicate counts for one media type and may trigger the rating prompt. Rescan clears that
     * type's shared results and opens its scanning screen. Only the first non-null callback, in
     * change, scan, result, status, progress order, is acted on.
     */
    public void showResultDialog(Context context,
                                         String header,
                                         String details,
                                         ChangeCallback changeCallback,
                                         ScanCallback scanCallback,
                                         ResultCallback resultCallback,
                                         StatusCallback statusCallback,
                                         ProgressCallback progressCallback,
                                         int totalDeleted) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        LayoutInflater inflater = activity.getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.memory_regained_popup, null);
        builder.setView(dialogView);
        // The dialog is not cancelable, so the back key and outside touches do not close it. Only
        // the OK and rescan buttons dismiss it.
        builder.setCancelable(false);
        TextView detailsView = dialogView.findViewById(R.id.cleaned_memory);
        detailsView.setTextColor(Color.BLACK);
        detailsView.setText(details);
        final AlertDialog alertDialog = builder.create();
        // The window exists only after create, so the transparent background is set here, letting
        // the popup layout's rounded shape show.
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // OK runs in this order: tap counting and the rating check, then count updates for the
        // chosen type, then clean-flag bookkeeping, and finally the dismiss.
        dialogView.findViewById(R.id.dialogButtonok).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                int cappedTaps;
                // The counter under "COUNT1" grows by one on every OK tap and is never reset here,
                // so it keeps growing past 3. It is clamped into cappedTaps so that it stays at 3 for
                // every tap from the third onward.
                int okTaps = PrefsHelper.readInt(DialogHelper.this.context, "COUNT1");
                okTaps++;
                PrefsHelper.writeInt(DialogHelper.this.context, "COUNT1", okTaps);
                // Example: taps one and two give okTaps of 1 and 2, so cappedTaps is 1 and 2. Tap
                // five gives okTaps of 5, so cappedTaps is 3. Once the count reaches 3, the rating
                // check below passes on every later tap while the rate flag is still set.
                if (okTaps > 3) {
                    cappedTaps = 3;
                } else {
                    cappedTaps = okTaps;
                }
                // Both conditions are needed. The stored rate flag must still be true, which
                // handleRatingSelection clears once the user rates, and at least three OK taps
                // must have happened.
                if (PrefsHelper.readFlag(DialogHelper.this.context, PrefsHelper.rateDialogKey) && cappedTaps == 3) {
                    // The rating dialog opens over this popup before the popup is dismissed, and
                    // it receives the method's context parameter, not the field.
                    DialogHelper.this.showRatingDialog(context);
                }
                // Only one branch runs. If several callbacks are non-null, the earliest in this
                // chain wins and the rest are ignored.
                if (changeCallback != null) {
                    // Each branch subtracts totalDeleted from both the stored count and the live
                    // duplicate list size. Example: with 10 stored
                    // duplicates and 4 deleted, the new stored count is 6.
                    AppSettings.setImageDuplicateCount((AppSettings.getImageDuplicateCount() - totalDeleted));
                    // The stored size text is reset to an empty string instead of being
                    // recomputed.
                    AppSettings.setImageDuplicateSize("");
                    // The displayed number comes from the static group list, not from AppSettings.
                    // For example, 12 groups with 4 deleted shows 8, even if the stored count
                    // differs.
                    changeCallback.showDuplicateCount((ImageDuplicateActivity.duplicateGroups.size() - totalDeleted));
                    changeCallback.addCleanedCount(totalDeleted);
                    changeCallback.recountDuplicates(null, null, 0, null);
                    changeCallback.showSelectedSize();
                } else if (scanCallback != null) {
                    AppSettings.setVideoDuplicateCount((AppSettings.getVideoDuplicateCount() - totalDeleted));
                    AppSettings.setVideoDuplicateSize("");
                    scanCallback.showDuplicateCount((VideosDuplicateActivity.duplicateGroups.size() - totalDeleted));
                    scanCallback.addCleanedCount(totalDeleted);
                    scanCallback.recountDuplicates(null, null, 0, null);
                    scanCallback.showSelectedSize();
                } else if (resultCallback != null) {
                    AppSettings.setAudioDuplicateSize("");
                    AppSettings.setAudioDuplicateCount((AppSettings.getAudioDuplicateCount() - totalDeleted));
                    // As in the other branches, the displayed count is the static group list's
                    // size minus totalDeleted, so it can go negative if more items were deleted
                    // than there are groups.
                    resultCallback.showDuplicateCount((AudiosDuplicateActivity.groupList.size() - totalDeleted));
                    resultCallback.addCleanedCount(totalDeleted);
                    resultCallback.recountDuplicates(null, null, 0, null);
                    resultCallback.showSelectedSize();
                } else if (statusCallback != null) {
                    AppSettings.setDocumentDuplicateSize("");
                    AppSettings.setDocumentDuplicateCount((AppSettings.getDocumentDuplicateCount() - totalDeleted));
                    statusCallback.showDuplicateCount((DocumentsDuplicateActivity.documentGroups.size() - totalDeleted));
                    statusCallback.addCleanedCount(totalDeleted);
                    statusCallback.recountDuplicates(null, null, 0, null);
                    statusCallback.showSelectedSize();
                } else if (progressCallback != null) {
                    AppSettings.setOtherDuplicateSize("");
                    AppSettings.setOtherDuplicateCount((AppSettings.getOtherDuplicateCount() - totalDeleted));
                    progressCallback.showDuplicateCount((OthersDuplicateActivity.selectedGroups.size() - totalDeleted));
                    progressCallback.addCleanedCount(totalDeleted);
                    progressCallback.recountDuplicates(null, null, 0, null);
                    progressCallback.showSelectedSize();
                }
                // The counter value is copied before the increment, so lastCleanCount is 0 only on
                // a tap that finds cleanCount at 0. For example, the first tap gives
                // lastCleanCount 0 and cleanCount 1, and the second gives lastCleanCount 1.
                AppState.lastCleanCount = AppState.cleanCount;
                AppState.cleanCount++;
                // Only taps that find cleanCount at 0 toggle the clean flag. Trace with a stored
                // count of 0: the flag is set and the count becomes 1. The next qualifying tap
                // sees the flag set and clears it, leaving the count at 1. The pattern continues
                // until the count passes 2, so the flag is set at most three times in all.
                if (AppState.lastCleanCount == 0) {
                    if (PreferenceUtils.isCleanFlagSet(DialogHelper.this.context)) {
                        PreferenceUtils.setCleanFlag(DialogHelper.this.context, false);
                    } else if (PreferenceUtils.getCleanFlagCount(DialogHelper.this.context) <= 2) {
                        PreferenceUtils.setCleanFlag(DialogHelper.this.context, true);
                        PreferenceUtils.setCleanFlagCount(DialogHelper.this.context, (PreferenceUtils.getCleanFlagCount(DialogHelper.this.context) + 1));
                    }
                }
                // Dismissed last, after all shared state is updated and after any rating dialog
                // has been shown.
                alertDialog.dismiss();
            }
        });
        // Clears the chosen type's shared group list, database total, stored size and count, and
        // reports zero cleaned before the scan screen starts. This way the new scan begins from
        // empty results.
        dialogView.findViewById(R.id.dialogButtonrescan).setOnClickListener(new View.OnClickListener() {
            @SuppressLint("WrongConstant")
            public void onClick(View v) {
                Intent intent;
                if (changeCallback != null) {
                    AppState.imageDuplicateGroups.clear();
                    DuplicateFilesDatabase.photoTotalSize = 0;
                    AppSettings.setImageDuplicateSize("");
                    AppSettings.setImageDuplicateCount(0);
                    changeCallback.addCleanedCount(0);
                    intent = new Intent(DialogHelper.this.activity, ImageScanningActivity.class);
                } else if (scanCallback != null) {
                    AppState.videoDuplicateGroups.clear();
                    DuplicateFilesDatabase.videoTotalSize = 0;
                    AppSettings.setVideoDuplicateSize("");
                    AppSettings.setVideoDuplicateCount(0);
                    scanCallback.addCleanedCount(0);
                    intent = new Intent(DialogHelper.this.activity, VideoScanningActivity.class);
                } else if (resultCallback != null) {
                    AppState.audioDuplicateGroups.clear();
                    DuplicateFilesDatabase.audioTotalSize = 0;
                    AppSettings.setAudioDuplicateSize("");
                    AppSettings.setAudioDuplicateCount(0);
                    resultCallback.addCleanedCount(0);
                    intent = new Intent(DialogHelper.this.activity, AudioScaninngActivity.class);
                } else if (statusCallback != null) {
                    AppState.documentDuplicateGroups.clear();
                    DuplicateFilesDatabase.documentTotalSize = 0;
                    AppSettings.setDocumentDuplicateSize("");
                    AppSettings.setDocumentDuplicateCount(0);
                    statusCallback.addCleanedCount(0);
                    intent = new Intent(DialogHelper.this.activity, DocumentScaninngActivity.class);
                } else if (progressCallback != null) {
                    AppState.otherDuplicateGroups.clear();
                    DuplicateFilesDatabase.otherTotalSize = 0;
                    AppSettings.setOtherDuplicateSize("");
                    AppSettings.setOtherDuplicateCount(0);
                    progressCallback.addCleanedCount(0);
                    intent = new Intent(DialogHelper.this.activity, OtherScaninngActivity.class);
                } else {
                    alertDialog.dismiss();
                    return;
                }
                // setFlags replaces any flags already on the intent. The lint suppression on this
                // listener covers this constant.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // The scanning screen starts with the slide animation, and the current activity
                // then finishes, so the screen holding the now-cleared results is removed.
                DialogHelper.this.activity.startActivity(intent, ActivityOptionsCompat.makeCustomAnimation(DialogHelper.this.context, R.anim.slide_in_left, R.anim.slide_out_right).toBundle());
                DialogHelper.this.activity.finish();
                alertDialog.dismiss();
            }
        });
        alertDialog.show();
    }

    /**
     * Shown after a single delete. Accept clears the marked list for the chosen media type and
     * opens that type's results screen.
     */
    public void openResults(String header,
                                               String details,
                                               ChangeCallback changeCallback,
                                               ScanCallback scanCallback,
                                               ResultCallback resultCallback,
                                               StatusCallback statusCallback,
                                               ProgressCallback progressCallback) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        LayoutInflater inflater = activity.getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.memory_single_regained_popup, null);
        builder.setView(dialogView);
        // Not cancelable, so the Accept button is the only way to close this dialog.
        builder.setCancelable(false);
        TextView title = dialogView.findViewById(R.id.duplicatesfoundafter);
        title.setTextColor(Color.BLACK);
        // The header goes into the title view and the details into the size view. Both are drawn
        // in black regardless of theme.
        title.setText(header);
        TextView detailsView = dialogView.findViewById(R.id.sizeofdupes);
        detailsView.setTextColor(Color.BLACK);
        detailsView.setText(details);
        final AlertDialog alertDialog = builder.create();
        dialogView.findViewById(R.id.dialogButtonAccept).setOnClickListener(new View.OnClickListener() {
            @SuppressLint("WrongConstant")
            public void onClick(View v) {
                Intent intent;

                // Same callback priority as the memory-regained dialog: the first non-null
                // callback decides the media type, whose results screen opens afresh over the
                // home screen; CLEAR_TOP closes the preview. If every callback is null, nothing
                // is started and the dialog only closes.
                if (changeCallback != null) {
                    StorageUtils.logDebug("Image marked listener!!!");
                    // Only the image branch also clears the images-marked preference. The other
                    // types only empty their marked list in AppState.
                    PreferenceUtils.setImagesMarked(DialogHelper.this.context, false);
                    AppState.markedImages.clear();
                    intent = new Intent(DialogHelper.this.context, ImageDuplicateActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    // The "tS" extra carries the media type as a lowercase string for the results
                    // screen to read.
                    intent.putExtra("tS", "images");
                    DialogHelper.this.activity.startActivity(intent, ActivityOptionsCompat.makeCustomAnimation(DialogHelper.this.context, R.anim.slide_in_left, R.anim.slide_out_right).toBundle());
                } else if (scanCallback != null) {
                    StorageUtils.logDebug("videos marked listener!!!");
                    AppState.markedVideos.clear();
                    intent = new Intent(DialogHelper.this.context, VideosDuplicateActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("tS", "videos");
                    DialogHelper.this.activity.startActivity(intent, ActivityOptionsCompat.makeCustomAnimation(DialogHelper.this.context, R.anim.slide_in_left, R.anim.slide_out_right).toBundle());
                } else if (resultCallback != null) {
                    StorageUtils.logDebug("audios marked listener!!!");
                    AppState.markedAudios.clear();
                    intent = new Intent(DialogHelper.this.context, AudiosDuplicateActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("tS", "audios");
                    DialogHelper.this.activity.startActivity(intent, ActivityOptionsCompat.makeCustomAnimation(DialogHelper.this.context, R.anim.slide_in_left, R.anim.slide_out_right).toBundle());
                } else if (statusCallback != null) {
                    StorageUtils.logDebug("document marked listener!!!");
                    AppState.markedDocuments.clear();
                    intent = new Intent(DialogHelper.this.context, DocumentsDuplicateActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("tS", "documents");
                    DialogHelper.this.activity.startActivity(intent, ActivityOptionsCompat.makeCustomAnimation(DialogHelper.this.context, R.anim.slide_in_left, R.anim.slide_out_right).toBundle());
                } else if (progressCallback != null) {
                    StorageUtils.logDebug("other marked listener!!!");
                    AppState.markedOthers.clear();
                    intent = new Intent(DialogHelper.this.context, OthersDuplicateActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("tS", "others");
                    DialogHelper.this.activity.startActivity(intent, ActivityOptionsCompat.makeCustomAnimation(DialogHelper.this.context, R.anim.slide_in_left, R.anim.slide_out_right).toBundle());
                }
                // Runs in every case, including when all callbacks are null and nothing was
                // started.
                alertDialog.dismiss();
            }
        });
        alertDialog.show();
    }

    /**
     * Asks for confirmation. YES passes the chosen type's marked list and duplicate group list
     * from AppState to a new DuplicatePresenter, and the first non-null callback chooses the type.
     */
    public void showDialog(String message,
                                  ChangeCallback changeCallback,
                                  ScanCallback scanCallback,
                                  ResultCallback resultCallback,
                                  StatusCallback statusCallback,
                                  ProgressCallback progressCallback) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage(message);
        // Not cancelable, so the user has to answer YES or NO.
        builder.setCancelable(false);
        builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // The confirmation closes before the presenter's work begins.
                dialog.dismiss();
                if (changeCallback != null) {
                    // context here is the helper's field, because this method has no context
                    // parameter.
                    DuplicatePresenter duplicatePresenter = new DuplicatePresenter(context,activity);
                    duplicatePresenter.onImagesLoaded(AppState.markedImages, AppState.imageDuplicateGroups);
                } else if (scanCallback != null) {
                    DuplicatePresenter duplicatePresenter = new DuplicatePresenter(context,activity);
                    duplicatePresenter.onVideosLoaded(AppState.markedVideos, AppState.videoDuplicateGroups);
                } else if (resultCallback != null) {
                    DuplicatePresenter duplicatePresenter = new DuplicatePresenter(context,activity);
                    duplicatePresenter.onAudiosLoaded(AppState.markedAudios, AppState.audioDuplicateGroups);
                } else if (statusCallback != null) {
                    DuplicatePresenter duplicatePresenter = new DuplicatePresenter(context,activity);
                    duplicatePresenter.onDocumentsLoaded(AppState.markedDocuments, AppState.documentDuplicateGroups);
                } else if (progressCallback != null) {
                    DuplicatePresenter duplicatePresenter = new DuplicatePresenter(context,activity);
                    duplicatePresenter.onOthersLoaded(AppState.markedOthers, AppState.otherDuplicateGroups);
                }
            }
        });
        builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // NO only closes the dialog. The marked lists and group lists in AppState stay as
                // they were.
                dialog.dismiss();
            }
        });
        AlertDialog alert = builder.create();
        // The title comes from the shared AppState.dialogTitle string and is applied to the built
        // dialog before it is shown.
        alert.setTitle(AppState.dialogTitle);
        alert.show();
    }

    /**
     * Confirms a bulk delete. The list and group arguments for every type but one are expected to
     * be null, and totalSize is passed through unchanged.
     */
    public void showDeleteDialog(String message, String progressMessage,
                                 ArrayList<AudioEntry> imageList,
                                 ArrayList<VideoEntry> videoList,
                                 ArrayList<FileEntry> audioList,
                                 ArrayList<PhotoEntry> documentList,
                                 ArrayList<MusicEntry> otherList,
                                 long totalSize,
                                 List<AudioGroup> imageGroups,
                                 List<VideoGroup> videoGroups,
                                 List<FileGroup> audioGroups,
                                 List<PhotoGroup> documentGroups,
                                 List<MusicGroup> otherGroups,
                                 ChangeCallback changeCallback,
                                 ScanCallback scanCallback,
                                 ResultCallback resultCallback,
                                 StatusCallback statusCallback,
                                 ProgressCallback progressCallback) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage(message);
        builder.setCancelable(false);
        // YES dismisses first and then starts at most one DuplicateResultTask. All five callbacks
        // are forwarded to the task whichever list is chosen.
        builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // The first non-null list decides the media type; the otherList are ignored.
                // DuplicateResultTask takes one list slot and one group slot per type. Only the
                // matching pair is filled and the rest are passed as null, so the argument
                // positions must stay aligned with its constructor. If every list is null, YES
                // only closes the dialog.
                if (imageList != null) {
                    // execute is called with an empty Void array, so the task gets no parameters.
                    // Everything it needs comes from the constructor, including totalSize and the
                    // field context and activity.
                    new DuplicateResultTask(context,activity, changeCallback, scanCallback, resultCallback, statusCallback, progressCallback, progressMessage, imageList, null, null, null, null, totalSize,imageGroups,null,null,null,null).execute(new Void[0]);
                } else if (videoList != null) {
                    new DuplicateResultTask(context,activity, changeCallback, scanCallback, resultCallback, statusCallback, progressCallback, progressMessage, null,videoList,  null, null, null, totalSize,null,videoGroups,null,null,null).execute(new Void[0]);
                } else if (audioList != null) {
                    new DuplicateResultTask(context,activity, changeCallback, scanCallback, resultCallback, statusCallback, progressCallback, progressMessage, null, null,audioList,  null, null, totalSize,null, null,audioGroups,null, null).execute(new Void[0]);
                } else if (documentList != null) {
                    new DuplicateResultTask(context,activity, changeCallback, scanCallback, resultCallback, statusCallback, progressCallback, progressMessage, null, null, null,documentList, null, totalSize,null, null,null,documentGroups,null).execute(new Void[0]);
                } else if (otherList != null) {
                    new DuplicateResultTask(context,activity, changeCallback, scanCallback, resultCallback, statusCallback, progressCallback, progressMessage, null, null, null, null,otherList, totalSize,null, null,null,null,otherGroups).execute(new Void[0]);
                }
            }
        });
        builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Declining starts no task and leaves the passed lists and groups unchanged.
                dialog.dismiss();
            }
        });
        AlertDialog alert = builder.create();
        alert.setTitle(AppState.dialogTitle);
        // Like the single confirm dialog, the title is the shared AppState.dialogTitle.
        alert.show();
    }

    /**
     * Opened from the memory-regained popup's OK handler once the tap count check passes. The
     * context argument is forwarded to the rating handler for feedback.
     */
    public void showRatingDialog(Context context) {
        Dialog dialog = new Dialog(activity);
        // The no-title feature is requested before setContentView, as Android requires.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.rating_dialog);
        // Both cancel paths are turned off, so the dialog closes only through btn_yes_exit or a
        // rating that handleRatingSelection acts on.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        SmileRating smileRating = dialog.findViewById(R.id.smile_rating);
        Button btnPositive = dialog.findViewById(R.id.btn_yes_exit);
        // The button is made visible explicitly. Tapping it closes the dialog without clearing the
        // rate flag, so the prompt can appear again on a later OK tap.
        btnPositive.setVisibility(View.VISIBLE);
        btnPositive.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        // Each smiley selection goes to handleRatingSelection together with this dialog, so that
        // handler can dismiss it or leave it open for values it does not handle.
        smileRating.setOnSmileySelectionListener((rating, reselected) -> handleRatingSelection(dialog, context, rating, reselected));
        dialog.show();
    }
}
