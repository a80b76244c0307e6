/*
 * Feeds a list of Template objects to a RecyclerView. Each row inflates the tempalte_adapter
 * layout, and onBindViewHolder hands that row's template to the row's DrawingView. A tap on a row
 * goes from TemplateViewHolder.onClick through notifyItemSelected to the OnItemClickListener given
 * to setOnItemClickListener, carrying the adapter position.
 */
package com.raltetra.ae.advanced;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import androidx.recyclerview.widget.RecyclerView;

import com.raltetra.ae.R;

import java.util.ArrayList;

/**
 * Shows one Template per row in its own DrawingView. Taps reach the listener as onItemClick
 * with a null parent and view, and id 0.
 */
public class TemplateAdapter extends RecyclerView.Adapter<TemplateAdapter.TemplateViewHolder> {
    LayoutInflater inflater;
    private AdapterView.OnItemClickListener itemClickListener;
    private ArrayList<Template> templates;

    public TemplateAdapter(Context context, ArrayList<Template> list) {
        templates = list;
        inflater = LayoutInflater.from(context);
        Log.e("AE:", "Number of Tempaltes " + templates.size());
    }

    @Override
    public TemplateViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        View view = inflater.inflate(R.layout.tempalte_adapter, parent, false);
        return new TemplateViewHolder(view);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    @Override
    public int getItemCount() {
        if (templates != null) {
            return templates.size();
        }
        return 0;
    }

    public Template getTemplate(int pos) {
        if (templates != null) {
            // Returns null when the list is null or when the position is at or past its end.
            if (templates.size() > pos) {
                return templates.get(pos);
            }
        }

        return null;
    }

    protected void notifyItemSelected(int pos) {
        // The listener is called with no null check, so setOnItemClickListener must be called
        // before the first tap reaches a row.
        itemClickListener.onItemClick(null, null, pos, 0);
    }

    @Override
    public void onBindViewHolder(TemplateViewHolder holder, int position) {
        // setTextDrawData takes a list, so the single template for this position is wrapped in a
        // fresh one-item list on every bind.
        ArrayList<Template> data = new ArrayList<>();
        data.add(templates.get(position));
        holder.preview.setTextDrawData(data);
    }

    public class TemplateViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public DrawingView preview;

        public TemplateViewHolder(View v) {
            super(v);
            preview = v.findViewById(R.id.adapterDV);
            v.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            TemplateAdapter.this.notifyItemSelected(getAdapterPosition());
        }
    }

}
