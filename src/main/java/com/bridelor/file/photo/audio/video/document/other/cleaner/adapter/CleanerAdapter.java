/*
 * Lists cleaner names, one row each, showing a divider view only under the last row.
 */
package com.bridelor.file.photo.audio.video.document.other.cleaner.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bridelor.file.photo.audio.video.document.other.cleaner.R;

import java.util.List;

public class CleanerAdapter extends RecyclerView.Adapter<CleanerAdapter.CleanerViewHolder> {

    List<String> cleanerNames;
    Context context;


    /**
     * The name list is kept by reference, not copied.
     */
    public CleanerAdapter(List<String> names, Context context) {
        this.cleanerNames = names;
        this.context = context;
    }

    @Override
    public CleanerViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Inflates with the stored context, not the parent's.
        return new CleanerViewHolder(LayoutInflater.from(context).inflate(R.layout.row_cleaner, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(CleanerViewHolder holder, int position) {
        // Only the last position shows the divider; every other row hides it, which also resets
        // recycled rows. An empty list binds no rows.
        if (position == cleanerNames.size() - 1) {
            holder.divider.setVisibility(View.VISIBLE);
        } else {
            holder.divider.setVisibility(View.GONE);
        }
        holder.label.setText(cleanerNames.get(position));
    }

    @Override
    public int getItemCount() {
        return cleanerNames.size();
    }

    public class CleanerViewHolder extends RecyclerView.ViewHolder {
        private TextView label;
        private View divider;

        public CleanerViewHolder(View view) {
            super(view);
            label = view.findViewById(R.id.tv_cleaner);
            divider = view.findViewById(R.id.iv_gone);
        }
    }
}
