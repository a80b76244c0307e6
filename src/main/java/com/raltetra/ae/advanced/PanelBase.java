/*
 * Shared base for editor panels built as LinearLayouts. A host gives each panel the preview it
 * draws into and an ActionListener for reporting edits, then calls bindTemplate. bindTemplate
 * forwards to onTemplateSelected, which subclasses override to load the template's values. The
 * default getAnswer and onTemplateSelected do nothing useful, leaving subclasses to supply them.
 */
package com.raltetra.ae.advanced;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.text.Layout;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.Toast;

/**
 * Base panel for editor panels, holding the preview, the action listener and a widget id.
 */
public class PanelBase extends LinearLayout {
    /**
     * Public and set from outside; it is null until a host assigns it, so subclasses that draw
     * must not touch it earlier.
     */
    public DrawingView preview;
    /**
     * Protected so subclasses can report edits directly; it stays null until setOnActionListener
     * is called.
     */
    protected ActionListener actionListener;
    /**
     * Stays -1 until setWidgetId is called.
     */
    private int widgetId = -1;

    public PanelBase(Context context) {
        super(context);
    }

    /**
     * Converts dp to pixels, truncating toward zero. For example, 6 dp at density 1.5 gives 9 px,
     * and at density 2.0 gives 12 px.
     */
    public static int toPixels(float dimension, Resources res) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dimension, res.getDisplayMetrics());
    }

    public void showToast(String message, int type){
        Toast toast = Toast.makeText(getContext(), message, Toast.LENGTH_SHORT);
        // 6 dp of horizontal padding around the toast text, converted with the same helper the
        // panels use.
        int pad = PanelBase.toPixels(6, this.getResources());
        toast.getView().setPadding(pad, 0, pad, 0);
        // Code 123 gives a blue background; any other value gives red. Both use alpha 150 of 255.
        if (type==123) {
            toast.getView().setBackgroundColor(Color.argb(150, 24, 80, 210));
        } else {
            toast.getView().setBackgroundColor(Color.argb(150, 210, 20, 15));
        }
        // Centred with zero offset instead of the default toast position.
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    /**
     * Returns null in this class.
     */
    public Object[] getAnswer() {
        return null;
    }

    public ActionListener getOnActionListener() {
        return actionListener;
    }

    public int getWidgetId() {
        return widgetId;
    }

    public void setOnActionListener(ActionListener actionListener) {
        this.actionListener = actionListener;
    }

    public void setWidgetId(int widgetId) {
        this.widgetId = widgetId;
    }

    /**
     * Does nothing in this class.
     */
    public void onTemplateSelected(Template template) {
    }

    /**
     * Binds this panel to the selected text, which each panel receives in onTemplateSelected.
     */
    public void bindTemplate(Template template) {
        // Hosts call this rather than onTemplateSelected, which keeps one entry point that
        // subclasses hook by overriding onTemplateSelected.
        onTemplateSelected(template);
    }

    /** Callback for when the user modifies the drawing or the layout elements */
    public interface ActionListener {
        void onShapeChanged(Template.Shape shape, int offsetX, int offsetY, int color);

        void onTextChanged(FontToolbar.FontItem fontItem, boolean bold, boolean italic, boolean underline, boolean strikeThru, int textColor, Layout.Alignment align);

        void onColorsChanged(int[] order);

        void onTemplateChanged(Template template);

        void onMessage(String text);
        void onTemplateTapped(Template template);

        void onShadowChanged(int x, int y, int radius, int color);

        void onStrokeChanged(float width, int color);

        void onBackgroundChanged(int resId);
    }

}
