/*
 * Shows each font item as one list row drawn in its own typeface and passes row taps, with the
 * position and item, to a single listener. The constructor keeps the caller's list reference
 * rather than a copy, so rows follow whatever that list holds when they are bound. SD-card fonts
 * get a text prefix so they stand out from the built-in ones.
 */
package com.raltetra.ae.advanced;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.raltetra.ae.R;

import java.util.ArrayList;

class FontListAdapter extends RecyclerView.Adapter<FontListAdapter.FontViewHolder> {


    public interface
    OnFontClickListener{
        /**
         * Receives the tapped row's adapter position together with the item stored at that
         * position in the shared list.
         */
        void onFontClick(int pos, FontToolbar.FontItem item);
    }

    OnFontClickListener listener;

    public void setOnFontClickListener(OnFontClickListener l) {
        this.listener = l;
    }

    public class FontViewHolder extends RecyclerView.ViewHolder {
        TextView title;

        public FontViewHolder(View itemView) {
            super(itemView);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A row being removed or updated has no position (-1) and is not passed on.
                    if(getOuter().listener != null && getAdapterPosition() != RecyclerView.NO_POSITION){
                        getOuter().
                                listener.onFontClick(
                                getAdapterPosition(),
                                items.get(getAdapterPosition()));
                    }
                }
            });

            title = itemView.findViewById(R.id.title_tv);
        }//constructor here ends

    }//viewholder

    /**
     * Returns the enclosing adapter so the view holder's click handler can read the listener set
     * through setOnFontClickListener; while that listener is null, taps do nothing.
     */
    final FontListAdapter getOuter(){
        return FontListAdapter.this;
    }

    //the fonts to list
    private final ArrayList<FontToolbar.FontItem> items;


    public FontListAdapter(ArrayList<FontToolbar.FontItem> items){
        this.items = items;
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so the view never asks for an item.
        if(items == null) return 0;
        return items.size();
    }

    @Override
    public void onBindViewHolder(final FontViewHolder holder, int position) {
        // For example, an item with displayName "Abc" and onSdCard true shows "[SD]Abc"; a
        // built-in item shows only its displayName.
        holder.title.setText(items.get(position).onSdCard?"[SD]" + items.get(position).displayName : items.get(position).displayName);
        holder.title.setTypeface(items.get(position).typeface);
    }

    @Override
    public FontViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing false for attachToRoot leaves it to RecyclerView to attach the inflated row; the
        // parent is used only for layout params.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.simplle_adapter,parent, false);
        return new FontViewHolder(itemView);
    }

}
