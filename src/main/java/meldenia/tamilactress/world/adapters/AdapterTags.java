/*
 * Binds a list of tag strings into a RecyclerView, one inflated item_tag view per string, with its
 * text set at bind time.
 */
package meldenia.tamilactress.world.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import meldenia.tamilactress.world.R;

import java.util.ArrayList;

/**
 * The tags of a wallpaper, each as a chip.
 */
public class AdapterTags extends RecyclerView.Adapter<AdapterTags.ViewHolder> {

    private final Context context;
    private final ArrayList<String> items;

    public AdapterTags(Context context, ArrayList<String> items) {
        this.context = context;
        // The list is held, not copied, so changes to it appear only once the caller notifies the
        // adapter.
        this.items = items;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_tag, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.txtTag.setText(items.get(position));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView txtTag;

        ViewHolder(View view) {
            super(view);
            // The cast requires item_tag's root view to be a TextView; any other root throws
            // ClassCastException when a holder is made.
            txtTag = (TextView) view;
        }
    }
}
