/*
 * Backs a list of image entries from one group, where each row shows a thumbnail, the file name
 * and a checkbox. Checking a row records the entry in the shared AppState selection and its
 * running size, keeps a select-all checkbox and the group's selected flag in step, and refuses to
 * let every entry of the group be selected. Tapping a thumbnail opens PhotosPreviewActivity with
 * the entry and the item count, first showing an interstitial ad when AdPreferences asks for one.
 * An ad preloaded by the constructor is used once, and later ads are loaded when the thumbnail is
 * tapped.
 */
package com.bridelor.file.photo.audio.video.document.other.cleaner.adapter;

import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.AdError;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.content.ContextCompat;

import com.bridelor.file.photo.audio.video.document.other.cleaner.R;
import com.bridelor.file.photo.audio.video.document.other.cleaner.activity.PhotosPreviewActivity;
import com.bridelor.file.photo.audio.video.document.other.cleaner.ads.AdPreferences;
import com.bridelor.file.photo.audio.video.document.other.cleaner.ads.InterstitialAdLoader;
import com.bridelor.file.photo.audio.video.document.other.cleaner.listener.ChangeCallback;
import com.bridelor.file.photo.audio.video.document.other.cleaner.model.AudioEntry;
import com.bridelor.file.photo.audio.video.document.other.cleaner.model.AudioGroup;
import com.bridelor.file.photo.audio.video.document.other.cleaner.storage.AppState;
import com.bridelor.file.photo.audio.video.document.other.cleaner.storage.StorageUtils;
import com.bridelor.file.photo.audio.video.document.other.cleaner.storage.ThumbnailLoadTask;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.makeramen.roundedimageview.RoundedImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class ImageGroupAdapter extends ArrayAdapter {
    private final ImageLoader imageLoader;
    private final DisplayImageOptions displayOptions;
    private final AudioGroup imageGroup;
    private final LayoutInflater inflater;
    
    private final CheckBox selectAllCheckBox;
    private final ChangeCallback selectionListener;
    /**
     * The same list given to the superclass. Entries are read by position in getView, openPreview
     * and the checkbox handler, and ad callbacks read them later, so positions must stay valid
     * while rows and pending callbacks refer to them.
     */
    private List<AudioEntry> items;

    private InterstitialAdLoader adManager;

    /**
     * Refreshed on every getCount call and sent to the preview as totalNumberOfFiles, so it holds
     * the size seen at the last count rather than at tap time.
     */
    private int itemCount;
    private final Context context;

    private final Activity activity;

    /**
     * Holds the ad preloaded by the constructor. It is null until that ad loads, and it is set
     * back to null once the ad is shown or fails to show, so each preloaded ad is shown at most
     * once.
     */
    private InterstitialAd interstitialAd;

    /**
     * Starts loading an interstitial at once so one may be ready by the first thumbnail tap.
     * Dismissal and failure of this preload are ignored, which leaves interstitialAd null.
     */
    @SuppressLint("WrongConstant")
    public ImageGroupAdapter(Context context, Activity activity, ChangeCallback changeCallback, AudioGroup imageGroup, List<AudioEntry> list, CheckBox checkBox, ImageLoader imageLoader, DisplayImageOptions displayOptions) {
        super(context, 0, list);
        this.context = context;
        this.activity = activity;
        this.selectionListener = changeCallback;
        this.imageLoader = imageLoader;
        this.displayOptions = displayOptions;
        this.items = list;
        this.imageGroup = imageGroup;
        this.selectAllCheckBox = checkBox;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        adManager = new InterstitialAdLoader();
        adManager.loadInterstitial(activity, new InterstitialAdLoader.InterstitialListener() {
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

    /**
     * Reads the size from items on every call and caches it in itemCount for the preview intent.
     */
    @Override
    public int getCount() {
        this.itemCount = this.items.size();
        return this.itemCount;
    }

    /**
     * Returns the boxed position, not the AudioEntry, so code that needs the entry has to index
     * items.
     */
    @Override
    public Object getItem(int position) {
        return position;
    }

    /**
     * Row ids are plain positions, so an id follows the position, not the entry.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Decides whether an ad comes before the preview. With no ad due, the preview opens at once.
     * With an ad due and one preloaded, that ad is shown and the preview opens from its dismissal
     * or show-failure callback. Otherwise a fresh ad is loaded and shown, and the preview opens
     * from the loader's dismissed or failed callback. Every path builds the same intent.
     */
    private void openPreview(int position, ViewHolder viewHolder, View view) {
        AdPreferences adPreferences = new AdPreferences(this.activity);

        if (adPreferences.shouldShowAd()) {
            if (interstitialAd != null) {
                // Show the interstitial ad
                interstitialAd.show(activity);
                // Callback for the ad's full-screen events
                interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        super.onAdDismissedFullScreenContent();
                        // Runs after the user closes the ad and uses the position and holder
                        // captured at tap time.
                        final AudioEntry audioEntry = items.get(position);
                        final Intent intent = new Intent(activity, PhotosPreviewActivity.class);
                        Bundle bundle = new Bundle();
                        // The entry travels as a Serializable extra under imageItem, next to the
                        // count under totalNumberOfFiles, so AudioEntry has to stay Serializable.
                        bundle.putSerializable("imageItem", audioEntry);
                        intent.putExtras(bundle);
                        intent.putExtra("totalNumberOfFiles", itemCount);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        // The shared-element transition links the tapped thumbnail to the view in
                        // the next screen that carries the transition_string name.
                        ActivityOptionsCompat transitionOptions = ActivityOptionsCompat.makeSceneTransitionAnimation(activity, viewHolder.imageView, context.getString(R.string.transition_string));
                        // Only API 22 and above get the shared-element transition. API 21 and
                        // below use the slide-in and slide-out animations.
                        if (Build.VERSION.SDK_INT > 21) {
                            ContextCompat.startActivity(activity, intent, transitionOptions.toBundle());
                        } else {
                            activity.startActivity(intent, ActivityOptionsCompat.makeCustomAnimation(context, R.anim.slide_in_right, R.anim.slide_out_left).toBundle());
                        }
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError error) {
                        super.onAdFailedToShowFullScreenContent(error);
                        // Clears the unusable ad and reuses the dismissal handler, so a failed
                        // show still opens the preview.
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
                        // With the reference dropped once the ad shows, the next tap with an ad
                        // due goes to the load-on-demand branch.
                        interstitialAd = null;
                    }
                });
            } else {
                // No preloaded ad is available, so one is loaded now and shown as soon as it
                // arrives. The preview opens only from this listener's onAdDismissed or
                // onAdFailed.
                adManager.loadInterstitial(activity, new InterstitialAdLoader.InterstitialListener() {
                    @Override
                    public void onAdDismissed() {
                        final AudioEntry audioEntry = items.get(position);
                        final Intent intent = new Intent(activity, PhotosPreviewActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("imageItem", audioEntry);
                        intent.putExtras(bundle);
                        intent.putExtra("totalNumberOfFiles", itemCount);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        ActivityOptionsCompat transitionOptions = ActivityOptionsCompat.makeSceneTransitionAnimation(activity, viewHolder.imageView, context.getString(R.string.transition_string));
                        if (Build.VERSION.SDK_INT > 21) {
                            ContextCompat.startActivity(activity, intent, transitionOptions.toBundle());
                        } else {
                            activity.startActivity(intent, ActivityOptionsCompat.makeCustomAnimation(context, R.anim.slide_in_right, R.anim.slide_out_left).toBundle());
                        }
                    }

                    @Override
                    public void onAdFailed() {

                        final AudioEntry audioEntry = items.get(position);
                        final Intent intent = new Intent(activity, PhotosPreviewActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("imageItem", audioEntry);
                        intent.putExtras(bundle);
                        intent.putExtra("totalNumberOfFiles", itemCount);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        ActivityOptionsCompat transitionOptions = ActivityOptionsCompat.makeSceneTransitionAnimation(activity, viewHolder.imageView, context.getString(R.string.transition_string));
                        if (Build.VERSION.SDK_INT > 21) {
                            ContextCompat.startActivity(activity, intent, transitionOptions.toBundle());
                        } else {
                            activity.startActivity(intent, ActivityOptionsCompat.makeCustomAnimation(context, R.anim.slide_in_right, R.anim.slide_out_left).toBundle());
                        }


                    }

                    @Override
                    public void onAdLoaded(InterstitialAd ad) {
                        // The ad loaded here is shown directly and is never stored in
                        // interstitialAd.
                        ad.show(activity);
                    }
                });
            }
        } else {
            // No ad is due, so the preview opens straight away.
            final AudioEntry audioEntry = items.get(position);
            final Intent intent = new Intent(activity, PhotosPreviewActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("imageItem", audioEntry);
            intent.putExtras(bundle);
            intent.putExtra("totalNumberOfFiles", itemCount);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ActivityOptionsCompat transitionOptions = ActivityOptionsCompat.makeSceneTransitionAnimation(activity, viewHolder.imageView, context.getString(R.string.transition_string));
            if (Build.VERSION.SDK_INT > 21) {
                ContextCompat.startActivity(activity, intent, transitionOptions.toBundle());
            } else {
                activity.startActivity(intent, ActivityOptionsCompat.makeCustomAnimation(context, R.anim.slide_in_right, R.anim.slide_out_left).toBundle());
            }
        }

    }

    /**
     * Called from the checkbox's checked-change listener with the new state, and installs a click
     * listener that captures that state. CompoundButton.performClick toggles the state, which
     * fires this, before it calls the click listener, so a user tap runs the handler with the
     * value just set.
     */
    private void bindCheckBox(final int position, final ViewHolder viewHolder, final CompoundButton compoundButton, final boolean checked) {
        compoundButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The new state is applied to the entry first so the count below includes it.
                AudioEntry audioEntry = items.get(position);
                audioEntry.setSelected(checked);
                int size = getCount();
                int selectedCount = 0;
                // Counting runs only on the checking path. On the unchecking path selectedCount
                // stays 0, so for any group of two or more the select-all boxes are cleared below,
                // and the all-selected guard cannot fire.
                if (audioEntry.isSelected()) {
                    for (int i = 0; i < getCount(); i++) {
                        if (items.get(i).isSelected()) {
                            selectedCount++;
                        }
                    }

                    // Only a selection that leaves at least one entry unchecked is recorded. For
                    // example, in a group of three with one entry already selected, checking a
                    // second gives selectedCount 2, so that entry is added to
                    // AppState.selectedImages and its size to the running total.
                    if (selectedCount != size) {

                        AppState.selectedImages.add(audioEntry);
                        AppState.addSelectedSize(audioEntry.getSize());
                        selectionListener.showSelectedSize();

                        // These select-all updates are overwritten by the size - 1 check below.
                        selectAllCheckBox.setChecked(true);
                        imageGroup.setSelected(true);
                    }
                } else {
                    // Unchecking removes the entry, subtracts its size from the shared total and
                    // refreshes the shown size.
                    AppState.selectedImages.remove(audioEntry);
                    AppState.removeSelectedSize(audioEntry.getSize());
                    selectionListener.showSelectedSize();
                }
                // Select-all and the group flag turn on once selectedCount reaches size - 1, the
                // most the guard below lets stand. For example, with size 3, two selected turns
                // them on and one selected turns them off.
                if (selectedCount < size - 1) {
                    selectAllCheckBox.setChecked(false);
                    imageGroup.setSelected(false);
                } else {
                    selectAllCheckBox.setChecked(true);
                    imageGroup.setSelected(true);
                }
                // At least one photo of each group has to stay unselected
                if (size == selectedCount) {
                    // Reached when the tap checked the last unselected entry. That entry is not
                    // recorded, it is set back to unselected and its row is unchecked, which fires
                    // the checked-change listener again with false.
                    StorageUtils.showToast(context, "All photos of the same group can not be selected.");
                    audioEntry.setSelected(false);
                    viewHolder.checkBox.setChecked(false);
                    return;
                }
                audioEntry.setSelected(checked);
            }
        });
    }

    /**
     * Inflates group_of_images only when no recycled row is given, and keeps the looked-up views
     * in a ViewHolder on the row's tag.
     */
    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        final AudioEntry audioEntry = items.get(position);
        ViewHolder viewHolder ;
        if (view == null) {
            view = inflater.inflate(R.layout.group_of_images, viewGroup, false);
            viewHolder = new ViewHolder(view);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        // The checked state, the position tag and the listeners below are set for the current
        // position on every call, so a recycled row shows this entry's.
        viewHolder.checkBox.setChecked(audioEntry.isSelected());
        viewHolder.checkBox.setTag(Integer.valueOf(position));
        final ViewHolder finalHolder = viewHolder;
        // A tap anywhere on the row layout clicks the checkbox, which toggles it and runs the same
        // selection path as tapping the box itself.
        viewHolder.selectAllLayout.setOnClickListener(v -> finalHolder.checkBox.performClick());
        // Captures this position and holder, so the preview reads this entry and uses this
        // thumbnail as the shared element.
        viewHolder.imageView.setOnClickListener(v -> openPreview(position, finalHolder, v));
        // Each state change rebinds the click handler with this row's position and the new state.
        viewHolder.checkBox.setOnCheckedChangeListener((compoundButton, isChecked) -> bindCheckBox(position, finalHolder, compoundButton, isChecked));
        if (viewHolder.imageView != null) {
            // The shown name is the last '/'-separated segment, so /sdcard/DCIM/a.jpg gives a.jpg,
            // and a path with no slash is shown whole.
            String[] split = audioEntry.getPath().split("/");
            viewHolder.nameView.setText(split[split.length - 1]);
            // A new load task starts on every bind and is given the entry together with the image
            // view and the checkbox.
            new ThumbnailLoadTask(context, viewHolder.imageView, viewHolder.checkBox, imageLoader, displayOptions).execute(new AudioEntry[]{audioEntry});
        }
        return view;
    }

    /**
     * Holds the four views found once per inflated row, so later binds skip findViewById.
     */
    class ViewHolder {
        RoundedImageView imageView;
        CheckBox checkBox;
        ConstraintLayout selectAllLayout;
        TextView nameView;

        ViewHolder(View v) {
            imageView =  v.findViewById(R.id.img_duplicate_image);
            checkBox =  v.findViewById(R.id.individualcheckbox);
            selectAllLayout =  v.findViewById(R.id.llselectall);
            nameView =  v.findViewById(R.id.iv_image_name);
        }
    }
}
