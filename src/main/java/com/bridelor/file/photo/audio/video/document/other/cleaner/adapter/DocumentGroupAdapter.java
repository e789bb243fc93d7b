/*
 * Shows each group of documents as a row with a title, a group checkbox and a nested list of the
 * group's entries, drawn by DocumentFileAdapter. Ticking the group checkbox sets the group's flag
 * and, through updateSelection, marks every entry after the first as selected or not. That keeps
 * AppState.selectedDocuments and the selected-size total in step, with the StatusCallback told to
 * show each change. The nested list is then rebuilt from the updated entries. Listeners keep the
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
import com.bridelor.file.photo.audio.video.document.other.cleaner.listener.StatusCallback;
import com.bridelor.file.photo.audio.video.document.other.cleaner.model.PhotoEntry;
import com.bridelor.file.photo.audio.video.document.other.cleaner.model.PhotoGroup;
import com.bridelor.file.photo.audio.video.document.other.cleaner.storage.AppState;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class DocumentGroupAdapter extends RecyclerView.Adapter<DocumentGroupAdapter.DocumentGroup_ViewHolder> {

    /**
     * Only the latest bind's manager; each row needs its own, as one LayoutManager can serve only
     * one RecyclerView.
     */
    LinearLayoutManager layoutManager;
    List<PhotoGroup> documentSets;
    /**
     * Passed to every nested adapter and told to refresh the shown total after each size change in
     * updateSelection.
     */
    StatusCallback selectionCallback;
    Context context;
    Activity activity;
    ImageLoader imageLoader;
    DisplayImageOptions imageOptions;

    public DocumentGroupAdapter(Context context, Activity activity, StatusCallback statusCallback, List<PhotoGroup> documentSets, ImageLoader imageLoader, DisplayImageOptions imageOptions) {
        this.context = context;
        this.activity = activity;
        this.selectionCallback = statusCallback;
        this.documentSets = documentSets;
        this.imageLoader = imageLoader;
        this.imageOptions = imageOptions;
    }

    @Override
    public DocumentGroup_ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new DocumentGroup_ViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.adapter_media_document, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(DocumentGroup_ViewHolder holder, int position) {
        // Recycled rows get title, check state and nested adapter reset here from the group at
        // this position.
        PhotoGroup documentSet = documentSets.get(position);
        holder.groupName.setText("Document Set " + documentSet.getGroupTag());
        holder.groupCheckBox.setOnCheckedChangeListener(null);
        holder.groupCheckBox.setChecked(documentSet.isSelected());
        layoutManager = new LinearLayoutManager(context);
        // A new nested adapter per bind, so a recycled row never shows another group's entries.
        DocumentFileAdapter itemAdapter = new DocumentFileAdapter(context, activity, selectionCallback, documentSets.get(position), documentSet.getItems(), holder.groupCheckBox, imageLoader, imageOptions);
        holder.itemList.setLayoutManager(layoutManager);
        holder.itemList.setAdapter(itemAdapter);
        // Set after setChecked above, the old one dropped before it, so restoring a recycled row's
        // state does not fire the previous row's listener.
        holder.groupCheckBox.setOnCheckedChangeListener(new DocumentGroupAdapter.DocumentCheckedChangeListener(position, holder));
    }

    @Override
    public int getItemCount() {
        return documentSets.size();
    }

    /**
     * Caches the title, group checkbox and nested list for one inflated row.
     */
    public class DocumentGroup_ViewHolder extends RecyclerView.ViewHolder {

        TextView groupName;
        RecyclerView itemList;
        CheckBox groupCheckBox;

        public DocumentGroup_ViewHolder(View itemView) {
            super(itemView);
            groupName = itemView.findViewById(R.id.tv_grp_name_document);
            groupCheckBox = itemView.findViewById(R.id.cb_grp_checkbox_media_document);
            itemList = itemView.findViewById(R.id.rv_documents);
        }
    }

    /**
     * One per bind, so it always points at the group last bound to its holder.
     */
    class DocumentCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
        final int position;
        final DocumentGroup_ViewHolder viewHolder;

        DocumentCheckedChangeListener(int position, DocumentGroup_ViewHolder holder) {
            this.position = position;
            this.viewHolder = holder;
        }

        // The new state is applied to the set only once the checkbox is clicked.
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
            // CompoundButton changes state before calling its click listener, so on a tap the
            // listener installed here handles that same click.
            compoundButton.setOnClickListener(new DocumentCheckClickListener(checked));
        }

        class DocumentCheckClickListener implements View.OnClickListener {
            /**
             * State from the last check change, applied to the group on click.
             */
            final boolean isChecked;

            DocumentCheckClickListener(boolean checked) {
                this.isChecked = checked;
            }

            @Override
            public void onClick(View view) {
                // Example: unticking a group whose entries 1 and 2 are selected clears its flag,
                // removes both from the selection and subtracts both sizes.
                PhotoGroup documentSet = documentSets.get(position);
                documentSet.setSelected(isChecked);

                DocumentFileAdapter itemAdapter = new DocumentFileAdapter(
                        DocumentGroupAdapter.this.context,
                        DocumentGroupAdapter.this.activity,
                        DocumentGroupAdapter.this.selectionCallback,
                        DocumentGroupAdapter.this.documentSets.get(position),
                        DocumentGroupAdapter.this.updateSelection(documentSet.getItems(), isChecked),
                        DocumentCheckedChangeListener.this.viewHolder.groupCheckBox, DocumentGroupAdapter.this.imageLoader, DocumentGroupAdapter.this.imageOptions);

                // A new adapter makes the nested list redraw every entry with its updated flag.
                viewHolder.itemList.setAdapter(itemAdapter);
                itemAdapter.notifyDataSetChanged();
            }
        }
    }

    // The first entry of a set is the one kept, so it is always left unselected.
    final List<PhotoEntry> updateSelection(List<PhotoEntry> list, boolean checked) {
        // Same entry objects in the same order; an empty input gives an empty list with no state
        // change.
        List<PhotoEntry> entries = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            PhotoEntry entry = list.get(i);
            if (i != 0) {
                if (checked) {
                    // Adding only unselected entries keeps repeat ticks from duplicating entries
                    // or sizes. Example: entries of 1 MB and 4 MB add 5 MB in two steps.
                    if (!entry.isSelected()) {
                        AppState.selectedDocuments.add(entry);
                        AppState.addSelectedSize(entry.getSize());
                        selectionCallback.showSelectedSize();
                    }
                } else if (entry.isSelected()) {
                    AppState.selectedDocuments.remove(entry);
                    AppState.removeSelectedSize(entry.getSize());
                    selectionCallback.showSelectedSize();
                }
                // Set after the AppState update, since the checks above read the old flag.
                entry.setSelected(checked);
            } else {
                // The first entry leaves the selection, and its size leaves the total.
                if (entry.isSelected()) {
                    AppState.selectedDocuments.remove(entry);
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
