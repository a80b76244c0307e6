/*
 * Builds a vertical panel with a caption above a 60 dp horizontal RecyclerView, and picks its
 * adapter once in the constructor. Background icons come from the static resource id array, and
 * their taps write straight into the preview. Templates come from a freshly built catalog, and
 * their taps are passed up through actionListener.onTemplateTapped, leaving the host to apply
 * them.
 */
package com.raltetra.ae.advanced;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

/**
 * Horizontal strip of style choices. When showColors is true it lists background drawables,
 * otherwise text templates.
 */
public class TemplateListPanel extends PanelBase {
    /**
     * Read only in the constructor, which chooses the adapter once.
     */
    private boolean showColors;

    public TemplateListPanel(Context context, boolean showColors) {
        super(context);
        this.showColors = showColors;
        // Vertical, so the caption sits above the strip.
        setOrientation(VERTICAL);

        TextView info = new TextView(context);
        info.setText("ዲዛይኖች");
        int pad = toPixels(6, getResources());
        info.setPadding(pad, pad, pad, pad);
        addView(info);

        // The strip fills the width and is 60 dp tall.
        LinearLayout.LayoutParams gridLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DrawingView.dpToPx(60, getResources()));
        gridLayoutParams.gravity = Gravity.CENTER_VERTICAL;

        RecyclerView list = new RecyclerView(context);
        // The strip has no background of its own, so the panel shows behind the items.
        list.setBackgroundDrawable(null);
        // A horizontal LinearLayoutManager makes the strip scroll sideways.
        LinearLayoutManager mHorizontalLayoutManager = new LinearLayoutManager(context);
        mHorizontalLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        list.setLayoutManager(mHorizontalLayoutManager);

        // The drawable ids come from the static TemplateCatalog.templateResIds. The template list
        // is built by a new TemplateCatalog each time a panel is created.
        if (this.showColors) {
            // Background drawables: tapping one shows it in the preview
            IconAdapter iconAdapter = new IconAdapter(context, TemplateCatalog.templateResIds);
            list.setAdapter(iconAdapter);
            iconAdapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The host must already have set preview, since this tap writes straight into
                    // it.
                    int res = iconAdapter.getIcon(position);
                    // A non-positive id is skipped, so the preview keeps its current image.
                    if(res>0) preview.setImageResource(res);
                }
            });
        } else {
            TemplateAdapter templateAdapter = new TemplateAdapter(context, getTemplates());
            list.setAdapter(templateAdapter);
            templateAdapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // actionListener must be set through setOnActionListener before the first tap,
                    // or this call throws. getTemplate gives null for a position past the end of
                    // the list.
                    actionListener.onTemplateTapped(templateAdapter.getTemplate(position));
                }
            });
        }
        // Added last, so the strip sits below the caption and uses the full-width 60 dp params.
        addView(list, gridLayoutParams);
    }

    private ArrayList<Template> getTemplates() {
        // Builds a new TemplateCatalog from this panel's context on every call and returns its
        // list.
        return new TemplateCatalog(getContext()).getTemplates();
    }

}
