/*
 * Lists drawable resource ids from an int array, each shown in a DrawingView set to tiny mode. A
 * tap on a row is forwarded to an AdapterView.OnItemClickListener with a null parent, a null view
 * and an id of 0, so the listener can rely only on the position.
 */
package com.raltetra.ae.advanced;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import androidx.recyclerview.widget.RecyclerView;

import com.raltetra.ae.R;

public class IconAdapter extends RecyclerView.Adapter<IconAdapter.IconViewHolder> {

    /**
     * May be null, in which case the list is empty.
     */
    private final int[] icons;
    private final LayoutInflater inflater;
    private AdapterView.OnItemClickListener itemClickListener;

    public IconAdapter(Context context, int[] icons) {
        super();
        this.icons = icons;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public IconViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // The view is inflated without attaching it to the parent, as RecyclerView requires.
        return new IconViewHolder(inflater.inflate(com.raltetra.ae.R.layout.tempalte_adapter, viewGroup, false));
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public int getItemCount() {
        return icons != null ? icons.length : 0;
    }

    public int getIcon(int pos) {
        // Returns -1 when the array is null or pos is past its end.
        return icons != null && icons.length > pos ? icons[pos] : -1;
    }

    protected void dispatchItemClick(int position) {
        if (itemClickListener != null) {
            // Only the position argument carries information.
            itemClickListener.onItemClick(null, null, position, 0);
        }
    }

    @Override
    public void onBindViewHolder(IconViewHolder holder, int position) {
        holder.drawing.setImageResource(icons[position]);
    }

    public class IconViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public DrawingView drawing;

        public IconViewHolder(View v) {
            super(v);
            drawing = v.findViewById(R.id.adapterDV);
            // Each holder's drawing is switched to tiny mode once, when it is created.
            drawing.setTinyMode(true);
            v.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Uses the adapter position at the moment of the tap.
            dispatchItemClick(getAdapterPosition());
        }
    }
}
