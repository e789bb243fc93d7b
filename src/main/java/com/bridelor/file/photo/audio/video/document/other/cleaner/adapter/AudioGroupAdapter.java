/*
 * Shows each group of audio files as a row with a title, a group checkbox and a nested list of the
 * group's entries, drawn by AudioItemAdapter. Ticking the group checkbox sets the group's own flag
 * and, through updateSelection, marks every entry after the first as selected or not. That keeps
 * AppState.selectedAudios and the selected-size total in step and asks the ResultCallback to show
 * the new total. The nested list is then rebuilt from the updated entries. Listeners hold the
 * position from the last bind, so the group list must keep its order until rows are rebound.
 */
package com.bridelor.file.photo.audio.video.document.other.cleaner.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bridelor.file.photo.audio.video.document.other.cleaner.R;
import com.bridelor.file.photo.audio.video.document.other.cleaner.listener.ChangeCallback;
import com.bridelor.file.photo.audio.video.document.other.cleaner.listener.ResultCallback;
import com.bridelor.file.photo.audio.video.document.other.cleaner.listener.ScanCallback;
import com.bridelor.file.photo.audio.video.document.other.cleaner.model.FileEntry;
import com.bridelor.file.photo.audio.video.document.other.cleaner.model.FileGroup;
import com.bridelor.file.photo.audio.video.document.other.cleaner.storage.AppState;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class AudioGroupAdapter extends RecyclerView.Adapter<AudioGroupAdapter.AudioGroup_ViewHolder> {

    /**
     * Held by reference and indexed by adapter position; each group's entries feed one row's
     * nested list.
     */
    List<FileGroup> audioSets;
    /**
     * Holds only the manager made by the latest bind; each row gets a fresh one, since a
     * LayoutManager can serve only one RecyclerView at a time.
     */
    LinearLayoutManager layoutManager;
    ChangeCallback imageCallback;
    /**
     * Handed to every nested item adapter, and told to refresh the shown total each time
     * updateSelection adds or removes one entry's size.
     */
    ResultCallback selectionCallback;
    Context context;
    Activity activity;
    ImageLoader imageLoader;
    DisplayImageOptions imageOptions;
    ScanCallback videoCallback;


    public AudioGroupAdapter(Context context, Activity activity, ResultCallback resultCallback, ChangeCallback imageCallback, ScanCallback scanCallback, List<FileGroup> audioSets, ImageLoader imageLoader, DisplayImageOptions imageOptions) {
        this.context = context;
        this.activity = activity;
        this.selectionCallback = resultCallback;
        this.imageCallback = imageCallback;
        this.videoCallback = scanCallback;
        this.audioSets = audioSets;
        this.imageLoader = imageLoader;
        this.imageOptions = imageOptions;
    }

    @Override
    public AudioGroup_ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new AudioGroup_ViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.adapter_media_audio, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(AudioGroup_ViewHolder holder, int position) {
        // Rows are recycled, so all view state is reset here from the group: title, check state
        // and a new nested adapter.
        FileGroup audioSet = audioSets.get(position);
        holder.groupName.setText("Audio Set " + audioSet.getGroupTag());
        holder.groupCheckBox.setOnCheckedChangeListener(null);
        holder.groupCheckBox.setChecked(audioSet.isSelected());
        layoutManager = new LinearLayoutManager(context);
        // A new nested adapter on every bind, so a recycled row never keeps the previous group's
        // entries.
        AudioItemAdapter itemAdapter = new AudioItemAdapter(context, activity, selectionCallback, audioSets.get(position), audioSet.getItems(), holder.groupCheckBox, imageLoader, imageOptions);
        holder.itemList.setLayoutManager(layoutManager);
        holder.itemList.setAdapter(itemAdapter);
        // The old listener is dropped before setChecked above, so restoring a recycled row's state
        // does not reach it.
        holder.groupCheckBox.setOnCheckedChangeListener(new AudioGroupAdapter.AudioCheckedChangeListener(position, holder));
    }

    @Override
    public int getItemCount() {
        return audioSets.size();
    }

    /**
     * Caches the title, group checkbox and nested list, looked up once per inflated row.
     */
    public class AudioGroup_ViewHolder extends RecyclerView.ViewHolder {

        TextView groupName;
        RecyclerView itemList;
        CheckBox groupCheckBox;

        public AudioGroup_ViewHolder(View itemView) {
            super(itemView);
            groupName = itemView.findViewById(R.id.tv_grp_name_audio);
            groupCheckBox = itemView.findViewById(R.id.cb_grp_checkbox_audio);
            itemList = itemView.findViewById(R.id.rv_audios);
        }
    }

    /**
     * Replaced on each bind, so it refers to the group last bound to that holder.
     */
    class AudioCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
        final int position;
        final AudioGroup_ViewHolder viewHolder;

        AudioCheckedChangeListener(int position, AudioGroup_ViewHolder holder) {
            this.position = position;
            this.viewHolder = holder;
        }

        // The new state is applied to the set only once the checkbox is clicked.
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
            // CompoundButton toggles its state before it runs the click listener, so on a tap this
            // listener is installed first and then handles that same click with the new state.
            compoundButton.setOnClickListener(new AudioCheckClickListener(checked));
        }

        class AudioCheckClickListener implements View.OnClickListener {
            /**
             * Check state captured at the last change, applied to the group on click.
             */
            final boolean isChecked;

            AudioCheckClickListener(boolean checked) {
                this.isChecked = checked;
            }

            @Override
            public void onClick(View view) {
                // Example: ticking a group of three entries sets its flag, selects entries 1 and
                // 2, and leaves entry 0 unselected.
                FileGroup audioSet = audioSets.get(position);
                audioSet.setSelected(isChecked);

                AudioItemAdapter mediaAdapter = new AudioItemAdapter(
                        AudioGroupAdapter.this.context,
                        AudioGroupAdapter.this.activity,
                        AudioGroupAdapter.this.selectionCallback,
                        AudioGroupAdapter.this.audioSets.get(position),
                        AudioGroupAdapter.this.updateSelection(audioSet.getItems(), isChecked),
                        AudioGroupAdapter.AudioCheckedChangeListener.this.viewHolder.groupCheckBox,
                        AudioGroupAdapter.this.imageLoader,
                        AudioGroupAdapter.this.imageOptions);

                // Swapping in a new adapter makes the nested list redraw every entry with its new
                // flag.
                viewHolder.itemList.setAdapter(mediaAdapter);
                mediaAdapter.notifyDataSetChanged();
            }
        }
    }

    // The first entry of a set is the one kept, so it is always left unselected.
    final List<FileEntry> updateSelection(List<FileEntry> list, boolean checked) {
        // Holds the same entry objects in the same order; an empty input returns an empty list and
        // changes nothing.
        List<FileEntry> entries = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            FileEntry entry = list.get(i);
            if (i != 0) {
                if (checked) {
                    // Only entries not yet selected are added, so ticking an already ticked group
                    // adds no duplicates and counts no size twice. Example: unselected entries of
                    // 2 MB and 3 MB add 5 MB in two steps, with the total shown after each.
                    if (!entry.isSelected()) {
                        AppState.selectedAudios.add(entry);
                        AppState.addSelectedSize(entry.getSize());
                        selectionCallback.showSelectedSize();
                    }
                } else if (entry.isSelected()) {
                    AppState.selectedAudios.remove(entry);
                    AppState.removeSelectedSize(entry.getSize());
                    selectionCallback.showSelectedSize();
                }
                // Set after the AppState update, because the checks above read the old flag.
                entry.setSelected(checked);
            } else {
                // The first item leaves the selection, and its size leaves the total.
                if (entry.isSelected()) {
                    AppState.selectedAudios.remove(entry);
                    AppState.removeSelectedSize(entry.getSize());
                    selectionCallback.showSelectedSize();
                }
                entry.setSelected(false);
            }
            entries.add(entry);
        }
        return entries;
    }
}
