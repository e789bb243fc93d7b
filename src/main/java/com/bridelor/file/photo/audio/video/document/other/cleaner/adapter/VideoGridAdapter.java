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

/**
 * Grid of videos for one duplicate group. Ticking an entry updates AppState.selectedVideos and the
 * group checkbox, and at least one entry must stay unticked.
 */
public class VideoGridAdapter extends ArrayAdapter {
    private Context context;
    private Activity activity;
    private ImageLoader imageLoader;
    private LayoutInflater inflater;
    private int itemCount;
    private VideoGroup groupSelection;
    private List<VideoEntry> videos = new ArrayList<>();
    ScanCallback selectionTracker;
    private CheckBox selectAllBox;
    private DisplayImageOptions requestManager;
    private InterstitialAdLoader adHelper;
    private InterstitialAd interstitialAd;

    @SuppressLint({"WrongConstant"})
    public VideoGridAdapter(Context context, Activity activity, ScanCallback scanCallback, VideoGroup videoSet, List<VideoEntry> list, CheckBox checkBox, ImageLoader imageLoader2, DisplayImageOptions requestManager2) {
        super(context, 0, list);
        this.context = context;
        this.activity = activity;
        this.selectionTracker = scanCallback;
        this.groupSelection = videoSet;
        this.videos = list;
        this.imageLoader = imageLoader2;
        this.requestManager = requestManager2;
        this.selectAllBox = checkBox;
        this.inflater = (LayoutInflater) context.getSystemService("layout_inflater");
    }

    @Override
    public int getCount() {
        // The count is cached so the preview intent can pass the group size as
        // "totalNumberOfFiles".
        this.itemCount = this.videos.size();
        return this.itemCount;
    }

    @Override
    public Object getItem(int position) {
        // Returns the position, not the entry; callers must index the videos list themselves.
        return Integer.valueOf(position);
    }

    @Override
    public long getItemId(int position) {
        return (long) position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        VideoGridViewHolder videoGridViewHolder;
        final VideoEntry videoEntry = this.videos.get(position);
        // Checkbox state and tag are set on every call, so a recycled cell shows this entry's.
        if (view == null) {
            view = this.inflater.inflate(R.layout.group_of_video, viewGroup, false);
            videoGridViewHolder = new VideoGridViewHolder(view);
            view.setTag(videoGridViewHolder);
        } else {
            videoGridViewHolder = (VideoGridViewHolder) view.getTag();
        }
        videoGridViewHolder.checkBox.setChecked(videoEntry.isSelected());
        videoGridViewHolder.checkBox.setTag(Integer.valueOf(position));
        videoGridViewHolder.nameView.setText(AppState.getFileName(videoEntry.getPath()));
        final VideoGridViewHolder videoGridViewHolder2 = videoGridViewHolder;
        // Tapping anywhere in the cell row toggles the checkbox through its click path, so the
        // selection rules below still apply.
        videoGridViewHolder.selectAllLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                videoGridViewHolder2.checkBox.performClick();
            }
        });
        videoGridViewHolder.thumbnail.setOnClickListener(new View.OnClickListener() {
            @Override
            @SuppressLint({"WrongConstant"})
            public void onClick(View view) {
                // With ads due, the preview opens after an interstitial closes, or right away if
                // loading one fails. Without ads it opens straight.
                if (new AdPreferences(activity).shouldShowAd()) {
                    InterstitialAd ad = interstitialAd;
                    if (ad != null) {
                        ad.show(activity);
                        interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                super.onAdDismissedFullScreenContent();
                                VideoEntry videoEntry = videos.get(position);
                                Intent intent = new Intent(activity, VideoPreviewActivity.class);
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("videoItem", videoEntry);
                                intent.putExtras(bundle);
                                intent.putExtra("totalNumberOfFiles", itemCount);
                                intent.setFlags(268435456);
                                activity.startActivity(intent, ActivityOptionsCompat.makeCustomAnimation(context, R.anim.slide_in_right, R.anim.slide_out_left).toBundle());
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError error) {
                                super.onAdFailedToShowFullScreenContent(error);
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
                                // The shown ad is dropped so the next tap loads a fresh one rather
                                // than reusing a spent one.
                                interstitialAd = null;
                            }
                        });
                    } else {
                        // No preloaded ad is ready, so one is loaded now and shown as soon as it
                        // arrives.
                        adHelper.loadInterstitial(activity, new InterstitialAdLoader.InterstitialListener() {
                            @Override
                            public void onAdDismissed() {
                                VideoEntry videoEntry = videos.get(position);
                                Intent intent = new Intent(activity, VideoPreviewActivity.class);
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("videoItem", videoEntry);
                                intent.putExtras(bundle);
                                intent.putExtra("totalNumberOfFiles", itemCount);
                                intent.setFlags(268435456);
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
                                intent.setFlags(268435456);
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
                    intent.setFlags(268435456);
                    activity.startActivity(intent, ActivityOptionsCompat.makeCustomAnimation(context, R.anim.slide_in_right, R.anim.slide_out_left).toBundle());
                }
            }
        });
        videoGridViewHolder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, final boolean isChecked) {
                // As in the group adapter, the click listener installed here acts on the next
                // click with the captured isChecked.
                compoundButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        int selectedCount = 0;
                        VideoEntry imageEntry = videos.get(position);
                        imageEntry.setSelected(isChecked);
                        int itemCount = getCount();
                        if (imageEntry.isSelected()) {
                            int counted = selectedCount;
                            // Counts selected entries across the whole group, including the one
                            // just ticked. Example: 3 videos with 2 already ticked makes
                            // selectedCount 3, equal to itemCount.
                            for (int index = 0; index < getCount(); index++) {
                                if (videos.get(index).isSelected()) {
                                    counted++;
                                }
                            }
                            selectedCount = counted;
                            // The entry is recorded only if ticking it still leaves one unticked.
                            // Otherwise the check below undoes the tick.
                            if (selectedCount != itemCount) {
                                AppState.selectedVideos.add(imageEntry);
                                AppState.addSelectedSize(imageEntry.getSize());
                                selectionTracker.showSelectedSize();
                                groupSelection.setSelected(true);
                                selectAllBox.setChecked(true);
                            }
                        } else {
                            AppState.selectedVideos.remove(imageEntry);
                            AppState.removeSelectedSize(imageEntry.getSize());
                            selectionTracker.showSelectedSize();
                        }
                        // The group box shows checked once all but one entry are ticked. Example:
                        // with 4 videos, 3 ticked checks it and 2 clears it. On deselect
                        // selectedCount stays 0, so the box is cleared.
                        if (selectedCount < itemCount - 1) {
                            selectAllBox.setChecked(false);
                            groupSelection.setSelected(false);
                        } else {
                            groupSelection.setSelected(true);
                            selectAllBox.setChecked(true);
                        }
                        // At least one video of a group must stay unselected.
                        if (itemCount == selectedCount) {
                            StorageUtils.showToast(context, "All videos of the same group cannot be selected.");
                            imageEntry.setSelected(false);
                            videoGridViewHolder2.checkBox.setChecked(false);
                            return;
                        }
                        imageEntry.setSelected(isChecked);
                    }
                });
            }

        });
        if (videoGridViewHolder.thumbnail != null) {
            // One task runs per getView call, and each task's constructor also starts an
            // interstitial load.
            new ThumbnailLoadTask(this.context, videoGridViewHolder.thumbnail, videoGridViewHolder.checkBox, this.imageLoader, this.requestManager).execute(new VideoEntry[]{videoEntry});
        }
        return view;
    }

    class VideoGridViewHolder {
        CheckBox checkBox;
        TextView nameView;
        ConstraintLayout selectAllLayout;
        ImageView thumbnail;

        VideoGridViewHolder(View view) {
            this.thumbnail = (ImageView) view.findViewById(R.id.duplicate_video);
            this.checkBox = (CheckBox) view.findViewById(R.id.checkbox_video);
            this.nameView = (TextView) view.findViewById(R.id.iv_video_name);
            this.selectAllLayout = (ConstraintLayout) view.findViewById(R.id.llselectall);
        }
    }

    class ThumbnailLoadTask extends AsyncTask<VideoEntry, Void, String> {
        Boolean checked;
        private final WeakReference<CheckBox> checkRef;
        private final WeakReference<ImageView> imageRef;

        ThumbnailLoadTask(Context context, ImageView imageView, CheckBox checkBox, ImageLoader imageLoader, DisplayImageOptions requestManager) {
            this.imageRef = new WeakReference<>(imageView);
            this.checkRef = new WeakReference<>(checkBox);
            // Preloads an interstitial so a thumbnail tap can show it at once. Each new task
            // replaces adHelper and any ad it later loads.
            adHelper = new InterstitialAdLoader();
            adHelper.loadInterstitial(activity, new InterstitialAdLoader.InterstitialListener() {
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
        protected String doInBackground(VideoEntry... videoEntryArr) {
            String path = videoEntryArr[0].getPath();
            // The selection flag is read here so onPostExecute can restore the checkbox of a
            // recycled cell.
            this.checked = videoEntryArr[0].isSelected();
            return path;
        }

        @Override
        protected void onPostExecute(String str) {
            super.onPostExecute(str);
            if (this.imageRef != null) {
                ImageView imageView = this.imageRef.get();
                CheckBox checkBox = this.checkRef.get();
                // The views are held weakly, so a cell that has been collected is skipped.
                if (imageView == null) {
                    return;
                }
                if (str != null) {
                    Glide.with(context)
                            .load(Uri.fromFile(new File(str)))
                            .centerCrop()
                            .placeholder(R.drawable.no_video_preview)
                            .into(imageView);
                    // This can throw if the checkbox has been collected while the image view has
                    // not.
                    checkBox.setChecked(this.checked);
                    return;
                }
                Drawable drawable = imageView.getContext().getResources().getDrawable(R.drawable.img_no_preview);
                imageView.setImageDrawable(drawable);
            }
        }
    }
}
