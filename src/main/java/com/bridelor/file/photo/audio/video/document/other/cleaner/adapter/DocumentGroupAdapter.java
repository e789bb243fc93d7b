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

/**
 * Lists duplicate document sets; each row nests a list of that set's files and a checkbox that
 * selects all files but the first.
 */
public class DocumentGroupAdapter extends RecyclerView.Adapter<DocumentGroupAdapter.DocumentGroup_ViewHolder> {

    LinearLayoutManager layoutManager;
    List<PhotoGroup> documentSets;
    StatusCallback selectionCallback;
    Context context;
    Activity activity;
    ImageLoader imageLoader;
    DisplayImageOptions imageOptions;

    public DocumentGroupAdapter(Context context, Activity activity, StatusCallback statusCallback, List<PhotoGroup> photoSets, ImageLoader imageLoader, DisplayImageOptions imageOptions) {
        this.context = context;
        this.activity = activity;
        this.selectionCallback = statusCallback;
        this.documentSets = photoSets;
        this.imageLoader = imageLoader;
        this.imageOptions = imageOptions;
    }

    @Override
    public DocumentGroup_ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new DocumentGroup_ViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.adapter_media_document, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(DocumentGroup_ViewHolder documentSetAdapter, int i) {
        PhotoGroup documentSetProvider = documentSets.get(i);
        documentSetAdapter.groupName.setText("Document Set " + documentSetProvider.getGroupTag());
        documentSetAdapter.groupCheckBox.setOnCheckedChangeListener(null);
        documentSetAdapter.groupCheckBox.setChecked(documentSetProvider.isSelected());
        // A new layout manager per bind is required since a RecyclerView cannot share one; the
        // field only keeps the latest.
        layoutManager = new LinearLayoutManager(context);
        DocumentFileAdapter documentFileAdapter = new DocumentFileAdapter(context, activity, selectionCallback, documentSets.get(i), documentSetProvider.getItems(), documentSetAdapter.groupCheckBox, imageLoader, imageOptions);
        documentSetAdapter.itemList.setLayoutManager(layoutManager);
        documentSetAdapter.itemList.setAdapter(documentFileAdapter);
        // Set after setChecked above, the old one dropped before it, so restoring a recycled row's
        // state does not fire the previous row's listener.
        documentSetAdapter.groupCheckBox.setOnCheckedChangeListener(new DocumentGroupAdapter.DocumentCheckedChangeListener(i, documentSetAdapter));
    }

    @Override
    public int getItemCount() {
        return documentSets.size();
    }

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

    class DocumentCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
        final int position;
        final DocumentGroup_ViewHolder viewHolder;

        DocumentCheckedChangeListener(int i, DocumentGroup_ViewHolder viewHolder2) {
            this.position = i;
            this.viewHolder = viewHolder2;
        }

        // The new state is applied to the set only once the checkbox is clicked.
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean z) {
            // Each state change replaces the click listener, so a click uses the state from the
            // latest change.
            compoundButton.setOnClickListener(new DocumentCheckClickListener(z));
        }

        class DocumentCheckClickListener implements View.OnClickListener {
            final boolean isChecked;

            DocumentCheckClickListener(boolean z) {
                this.isChecked = z;
            }

            @Override
            public void onClick(View view) {
                // Uses the bind-time position, which stays valid only while the set list keeps its
                // order.
                PhotoGroup photoSet = documentSets.get(position);
                photoSet.setSelected(isChecked);

                // A new adapter is built over the updated entries instead of refreshing the
                // existing one.
                DocumentFileAdapter DocumentAdapter = new DocumentFileAdapter(
                        DocumentGroupAdapter.this.context,
                        DocumentGroupAdapter.this.activity,
                        DocumentGroupAdapter.this.selectionCallback,
                        DocumentGroupAdapter.this.documentSets.get(position),
                        DocumentGroupAdapter.this.updateSelection(photoSet.getItems(), isChecked),
                        DocumentCheckedChangeListener.this.viewHolder.groupCheckBox, DocumentGroupAdapter.this.imageLoader, DocumentGroupAdapter.this.imageOptions);

                viewHolder.itemList.setAdapter(DocumentAdapter);
                DocumentAdapter.notifyDataSetChanged();
            }
        }
    }

    // The first entry of a set is the one kept, so it is always left unselected.
    final List<PhotoEntry> updateSelection(List<PhotoEntry> list, boolean z) {
        List<PhotoEntry> arrayList = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            PhotoEntry photoEntry = list.get(i);
            if (i != 0) {
                if (z) {
                    if (!photoEntry.isSelected()) {
                        AppState.selectedDocuments.add(photoEntry);
                        AppState.addSelectedSize(photoEntry.getSize());
                        selectionCallback.showSelectedSize();
                    }
                } else if (photoEntry.isSelected()) {
                    AppState.selectedDocuments.remove(photoEntry);
                    AppState.removeSelectedSize(photoEntry.getSize());
                    selectionCallback.showSelectedSize();
                }
                photoEntry.setSelected(z);
            } else {
                // The first entry leaves the selection, and its size leaves the total.
                if (photoEntry.isSelected()) {
                    AppState.selectedDocuments.remove(photoEntry);
                    AppState.removeSelectedSize(photoEntry.getSize());
                    selectionCallback.showSelectedSize();
                }
                photoEntry.setSelected(false);
            }
            // Returns the same entry objects in order, so the list aliases the set's items.
            arrayList.add(photoEntry);
        }
        return arrayList;
    }
}
