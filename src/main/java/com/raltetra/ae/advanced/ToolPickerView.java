/*
 * Forwards the color popup's result to actionListener.onColorsChanged and ignores its dim amount.
 * A single popup is created with the view and reused for every tap on entry 0. Every other tapped
 * entry is looked up in the same array that feeds the adapter.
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

/**
 * Vertical panel with a title over a horizontal list of TemplateCatalog.templateResIds. Entry 0 opens the
 * color popup, and every other entry sends its resource id through onBackgroundChanged.
 */
public class ToolPickerView extends PanelBase {

    /**
     * Created once in the constructor and shown again on every tap of entry 0.
     */
    private final ColorPickerPopup popup;

    public ToolPickerView(Context context) {
        super(context);
        this.setOrientation(LinearLayout.VERTICAL);

        TextView toolName = new TextView(context);
        popup = new ColorPickerPopup(getContext());
        popup.setListener(new ColorPickerPopup.OnColorSelectedListener() {
            @Override
            public void onSelected(int[] colors, float dimAmount) {
                if(actionListener!=null){
                    actionListener.onColorsChanged(colors);
                }
            }
        });
        toolName.setText("ምስሎች");
        int spad = toPixels(6, getResources());
        toolName.setPadding(spad, spad, spad, spad);
        addView(toolName);
        AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // the first entry opens the color popup above this view
                if (position == 0) {
                    int[] pos = new int[2];
                    // Uses window coordinates, which is the frame showAtLocation uses with
                    // NO_GRAVITY.
                    ToolPickerView.this.getLocationInWindow(pos);

                    // x is 10, and y is this view's top minus the popup's height minus this view's
                    // height. With top 800 and height 200, y is 600 minus the popup's reported
                    // height.
                    popup.showAtLocation(ToolPickerView.this, Gravity.NO_GRAVITY, 10, pos[1] - popup.getHeight() - ToolPickerView.this.getHeight() );
                } else {
                    // The adapter is built from the same TemplateCatalog.templateResIds array, so position
                    // indexes it directly.
                    int resId = TemplateCatalog.templateResIds[position];

                    if (actionListener != null) {
                        actionListener.onBackgroundChanged(resId);
                    }
                }
            }
        };

        RecyclerView recyclerView = new RecyclerView(context);
        // Built from the same array that the click handler indexes, so positions line up.
        IconAdapter iconAdapter = new IconAdapter(getContext(), TemplateCatalog.templateResIds);
        iconAdapter.setOnItemClickListener(listener);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        // Horizontal, so the icons scroll sideways under the title.
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(iconAdapter);
        addView(recyclerView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }
}
