/*
 * Fills one video group's grid, where each cell shows a thumbnail, the file name and a checkbox
 * for one VideoEntry. Ticking a cell's box updates the entry flag, the static
 * AppState.selectedVideos list and the selected-size total. It also updates the group's flag and
 * the select-all box passed in from VideoSetAdapter, while refusing to let every video of the
 * group be selected. Tapping a thumbnail opens VideoPreviewActivity, after an interstitial ad when
 * AdPreferences asks for one. Every getView starts a ThumbnailLoadTask, whose constructor also
 * preloads the interstitial that a later tap can show at once.
 */
package com.bridelor.file.photo.audio.video.document.other.cleaner.adapter;

import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.AdError;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityOptionsCompat;

import com.bumptech.glide.Glide;
import com.bridelor.file.photo.audio.video.document.other.cleaner.R;
import com.bridelor.file.photo.audio.video.document.other.cleaner.activity.VideoPreviewActivity;
import com.bridelor.file.photo.audio.video.document.other.cleaner.ads.AdPreferences;
import com.bridelor.file.photo.audio.video.document.other.cleaner.ads.InterstitialAdLoader;
import com.bridelor.file.photo.audio.video.document.other.cleaner.listener.ScanCallback;
import com.bridelor.file.photo.audio.video.document.other.cleaner.model.VideoEntry;
import com.bridelor.file.photo.audio.video.document.other.cleaner.model.VideoGroup;
import com.bridelor.file.photo.audio.video.document.other.cleaner.storage.AppState;
import com.bridelor.file.photo.audio.video.document.other.cleaner.storage.StorageUtils;
import com.google.android.gms.ads.interstitial.InterstitialAd;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class VideoGridAdapter extends ArrayAdapter {
    private Context context;
    private Activity activity;
    private ImageLoader imageLoader;
    private LayoutInflater inflater;
    /**
     * Last value getCount returned; it is sent to the preview as totalNumberOfFiles.
     */
    private int itemCount;
    private VideoGroup videoGroup;
    /**
     * Replaced in the constructor by the caller's list, so entry flags set here are visible to
     * whoever owns that list.
     */
    private List<VideoEntry> videos = new ArrayList<>();
    ScanCallback selectionCallback;
    /**
     * The group row's checkbox; cells check or uncheck it to mirror how many entries are selected.
     */
    private CheckBox selectAllBox;
    private DisplayImageOptions displayOptions;
    /**
     * adLoader and interstitialAd are set from each ThumbnailLoadTask. interstitialAd holds a
     * preloaded ad until it is shown or fails to show, and null means none is ready.
     */
    private InterstitialAdLoader adLoader;
    private InterstitialAd interstitialAd;

    @SuppressLint({"WrongConstant"})
    public VideoGridAdapter(Context context, Activity activity, ScanCallback scanCallback, VideoGroup videoSet, List<VideoEntry> list, CheckBox checkBox, ImageLoader imageLoader, DisplayImageOptions displayOptions) {
        super(context, 0, list);
        this.context = context;
        this.activity = activity;
        this.selectionCallback = scanCallback;
        this.videoGroup = videoSet;
        this.videos = list;
        this.imageLoader = imageLoader;
        this.displayOptions = displayOptions;
        this.selectAllBox = checkBox;
        // The inflater comes from the given context and is reused for every newly created cell.
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        this.itemCount = this.videos.size();
        return this.itemCount;
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the VideoEntry; the code here reads entries from videos
        // directly.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        VideoGridViewHolder holder;
        final VideoEntry videoEntry = this.videos.get(position);
        // Checkbox state and tag are set on every call, so a recycled cell shows this entry's.
        if (view == null) {
            view = this.inflater.inflate(R.layout.group_of_video, viewGroup, false);
            holder = new VideoGridViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (VideoGridViewHolder) view.getTag();
        }
        holder.checkBox.setChecked(videoEntry.isSelected());
        holder.checkBox.setTag(Integer.valueOf(position));
        holder.nameView.setText(AppState.getFileName(videoEntry.getPath()));
        final VideoGridViewHolder finalHolder = holder;
        // Taps on the cell's surrounding layout are routed through the checkbox so they take the
        // same selection path.
        holder.selectAllLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finalHolder.checkBox.performClick();
            }
        });
        holder.thumbnail.setOnClickListener(new View.OnClickListener() {
            @Override
            @SuppressLint({"WrongConstant"})
            public void onClick(View view) {
                // Every branch below ends by opening VideoPreviewActivity for the entry at
                // position, so the preview opens whether the ad is shown and dismissed or fails.
                if (new AdPreferences(activity).shouldShowAd()) {
                    if (interstitialAd != null) {
                        interstitialAd.show(activity);
                        interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                super.onAdDismissedFullScreenContent();
                                // The entry is read by position when the ad is dismissed and
                                // passed serialized, together with the cached item count. Every
                                // launch path uses FLAG_ACTIVITY_NEW_TASK and the same slide
                                // animation.
                                VideoEntry videoEntry = videos.get(position);
                                Intent intent = new Intent(activity, VideoPreviewActivity.class);
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("videoItem", videoEntry);
                                intent.putExtras(bundle);
                                intent.putExtra("totalNumberOfFiles", itemCount);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                activity.startActivity(intent, ActivityOptionsCompat.makeCustomAnimation(context, R.anim.slide_in_right, R.anim.slide_out_left).toBundle());
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError error) {
                                super.onAdFailedToShowFullScreenContent(error);
                                // Drops the failed ad and falls through to the dismiss handler so
                                // the preview still opens.
                                interstitialAd = null;
                                onAdDismissedFullScreenContent();
                            }

                            @Override
                            public void onAdImpression() {
                                super.onAdImpression();
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                super.onAdShowedFullScreenContent();
                                // A shown ad is cleared so it is not shown twice; the next
                                // ThumbnailLoadTask preloads another.
                                interstitialAd = null;
                            }
                        });
                    } else {
                        // No ad is cached, so one is loaded on demand and shown as soon as it
                        // arrives; the preview then opens from onAdDismissed or onAdFailed.
                        adLoader.loadInterstitial(activity, new InterstitialAdLoader.InterstitialListener() {
                            @Override
                            public void onAdDismissed() {
                                VideoEntry videoEntry = videos.get(position);
                                Intent intent = new Intent(activity, VideoPreviewActivity.class);
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("videoItem", videoEntry);
                                intent.putExtras(bundle);
                                intent.putExtra("totalNumberOfFiles", itemCount);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                activity.startActivity(intent, ActivityOptionsCompat.makeCustomAnimation(context, R.anim.slide_in_right, R.anim.slide_out_left).toBundle());
                            }

                            @Override
                            public void onAdFailed() {
                                VideoEntry videoEntry = videos.get(position);
                                Intent intent = new Intent(activity, VideoPreviewActivity.class);
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("videoItem", videoEntry);
                                intent.putExtras(bundle);
                                intent.putExtra("totalNumberOfFiles", itemCount);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                activity.startActivity(intent, ActivityOptionsCompat.makeCustomAnimation(context, R.anim.slide_in_right, R.anim.slide_out_left).toBundle());
                            }

                            @Override
                            public void onAdLoaded(InterstitialAd ad) {
                                ad.show(activity);
                            }
                        });
                    }
                } else {
                    VideoEntry videoEntry = videos.get(position);
                    Intent intent = new Intent(activity, VideoPreviewActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("videoItem", videoEntry);
                    intent.putExtras(bundle);
                    intent.putExtra("totalNumberOfFiles", itemCount);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    activity.startActivity(intent, ActivityOptionsCompat.makeCustomAnimation(context, R.anim.slide_in_right, R.anim.slide_out_left).toBundle());
                }
            }
        });
        // As in the group adapters, this only installs a click listener holding the new value. A
        // tap toggles the box before its click listener runs, so that listener handles the same
        // tap. A setChecked from code, as in the rollback below, swaps the listener but runs no
        // selection logic.
        holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, final boolean isChecked) {
                compoundButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // selectedCount stays 0 when the entry is being unchecked; it is only
                        // counted on the check path.
                        int selectedCount = 0;
                        VideoEntry entry = videos.get(position);
                        entry.setSelected(isChecked);
                        int itemCount = getCount();
                        // Example with three videos where only the second is selected. Checking
                        // the third counts 2, which differs from 3, so it joins the selection and
                        // its size is added; 2 is not below 3 - 1, so the group stays checked.
                        // Checking the first as well then counts 3, so nothing is added and the
                        // rollback below unchecks it again.
                        if (entry.isSelected()) {
                            int counted = selectedCount;
                            for (int index = 0; index < getCount(); index++) {
                                if (videos.get(index).isSelected()) {
                                    counted++;
                                }
                            }
                            selectedCount = counted;
                            if (selectedCount != itemCount) {
                                AppState.selectedVideos.add(entry);
                                AppState.addSelectedSize(entry.getSize());
                                selectionCallback.showSelectedSize();
                                videoGroup.setSelected(true);
                                // Checking the group box here fires only its checked-change
                                // listener, which swaps its click listener; it does not select the
                                // other entries.
                                selectAllBox.setChecked(true);
                            }
                        } else {
                            AppState.selectedVideos.remove(entry);
                            AppState.removeSelectedSize(entry.getSize());
                            selectionCallback.showSelectedSize();
                        }
                        // On the uncheck path selectedCount is 0, so any group of two or more
                        // videos is shown unchecked.
                        if (selectedCount < itemCount - 1) {
                            selectAllBox.setChecked(false);
                            videoGroup.setSelected(false);
                        } else {
                            videoGroup.setSelected(true);
                            selectAllBox.setChecked(true);
                        }
                        // At least one video of a group must stay unselected.
                        if (itemCount == selectedCount) {
                            // On this path the count matched, so the entry was never added to the
                            // selection; only its flag and checkbox are rolled back.
                            StorageUtils.showToast(context, "All videos of the same group cannot be selected.");
                            entry.setSelected(false);
                            finalHolder.checkBox.setChecked(false);
                            return;
                        }
                        entry.setSelected(isChecked);
                    }
                });
            }

        });
        if (holder.thumbnail != null) {
            // The task only reads the entry's path and flag off the main thread; the thumbnail
            // itself is loaded in onPostExecute.
            new ThumbnailLoadTask(this.context, holder.thumbnail, holder.checkBox, this.imageLoader, this.displayOptions).execute(new VideoEntry[]{videoEntry});
        }
        return view;
    }

    class VideoGridViewHolder {
        CheckBox checkBox;
        TextView nameView;
        ConstraintLayout selectAllLayout;
        ImageView thumbnail;

        VideoGridViewHolder(View view) {
            this.thumbnail = view.findViewById(R.id.duplicate_video);
            this.checkBox = view.findViewById(R.id.checkbox_video);
            this.nameView = view.findViewById(R.id.iv_video_name);
            this.selectAllLayout = view.findViewById(R.id.llselectall);
        }
    }

    /**
     * checked holds the entry flag read in doInBackground. The weak references let the cell's
     * views be collected if the grid goes away before the task finishes.
     */
    class ThumbnailLoadTask extends AsyncTask<VideoEntry, Void, String> {
        Boolean checked;
        private final WeakReference<CheckBox> checkRef;
        private final WeakReference<ImageView> imageRef;

        ThumbnailLoadTask(Context context, ImageView imageView, CheckBox checkBox, ImageLoader imageLoader, DisplayImageOptions displayOptions) {
            this.imageRef = new WeakReference<>(imageView);
            this.checkRef = new WeakReference<>(checkBox);
            // Preloads an interstitial so a thumbnail tap can show it at once. Each new task
            // replaces adLoader and any ad it later loads.
            adLoader = new InterstitialAdLoader();
            adLoader.loadInterstitial(activity, new InterstitialAdLoader.InterstitialListener() {
                @Override
                public void onAdDismissed() {
                }

                @Override
                public void onAdFailed() {
                }

                @Override
                public void onAdLoaded(InterstitialAd ad) {
                    interstitialAd = ad;
                }
            });

        }

        @Override
        protected String doInBackground(VideoEntry... entries) {
            String path = entries[0].getPath();
            // The flag is read when the task runs, so onPostExecute restores the value as of that
            // moment, not as of execute.
            this.checked = entries[0].isSelected();
            return path;
        }

        @Override
        protected void onPostExecute(String path) {
            super.onPostExecute(path);
            if (this.imageRef != null) {
                ImageView imageView = this.imageRef.get();
                CheckBox checkBox = this.checkRef.get();
                // The image view was collected, so the cell is gone and nothing is updated.
                if (imageView == null) {
                    return;
                }
                if (path != null) {
                    // Loads the file at path center-cropped, with no_video_preview shown until it
                    // arrives, then sets the checkbox from the flag read in the background.
                    Glide.with(context)
                            .load(Uri.fromFile(new File(path)))
                            .centerCrop()
                            .placeholder(R.drawable.no_video_preview)
                            .into(imageView);
                    checkBox.setChecked(this.checked);
                    return;
                }
                // A null path gets the fixed img_no_preview drawable instead.
                Drawable drawable = imageView.getContext().getResources().getDrawable(R.drawable.img_no_preview);
                imageView.setImageDrawable(drawable);
            }
        }
    }
}
