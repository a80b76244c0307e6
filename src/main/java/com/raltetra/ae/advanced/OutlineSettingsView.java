/*
 * Edits either a text shadow or a text stroke; the mode is fixed at construction. Shadow mode
 * builds three sliders for X, Y and R, and stroke mode builds a single width slider. Both modes
 * add a swatch that opens a color dialog. User edits update the fields and call notifyChanged,
 * which passes the current values to actionListener. onTemplateSelected loads a template's values
 * back into the fields and the sliders.
 */
package com.raltetra.ae.advanced;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import yuku.ambilwarna.AmbilWarnaDialog;

public class OutlineSettingsView extends PanelBase {

    /**
     * Created only in stroke mode.
     */
    private SeekBar seekBar;
    float strokeWidth;
    View colorSwatch;
    private AmbilWarnaDialog colorPicker;
    /**
     * Two slots, where index 1 holds the color. The default array is used only when no array is
     * passed in.
     */
    Object[] colorValues = new Object[2];
    int shadowX;
    int shadowY;
    int shadowBlur;
    int shadowColor = Color.BLACK;
    int strokeColor = Color.WHITE;
    /**
     * May be null; when present, index 1 must hold an Integer color.
     */
    Object[] initialValues;
    private boolean isShadow;

    public OutlineSettingsView(Context context, Object[] colors, boolean shadow) {
        super(context);
        initialValues = colors;
        // initialValues and colorValues refer to the same array. Index 1 holds the color, so a
        // picked color is written back into the caller's array. Without one, the view keeps its
        // own.
        if (colors != null) colorValues = colors;
        isShadow = shadow;
        buildLayout(context);
    }

    private void buildLayout(Context context) {
        LinearLayout.LayoutParams llb1 = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
        llb1.weight = 1;
        // This params object is shared. In shadow mode it is used by every slider and by the
        // column of sliders; in stroke mode its height is set before use.
        llb1.topMargin = toPixels(10, getResources());
        llb1.bottomMargin = toPixels(6, getResources());
        TextView toolName = new TextView(context);
        toolName.setText(isShadow ? "ጥላ\nShadow" : "Stroke");
        int spad = toPixels(6, getResources());
        toolName.setPadding(spad, spad, spad, spad);
        addView(toolName);
        SeekBar.OnSeekBarChangeListener sbc = new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // The third argument is true only for user drags, so the setProgress calls in
                // bindValues never trigger notifyChanged.
                if (seekBar != null && b) {
                    int id = seekBar.getId();
                    switch (id) {
                        case 990771:
                            // stroke width
                            strokeWidth = i / 25.0F;
                            break;
                        case 239:
                            // shadow x
                            shadowX = i / 2 - 25;
                            break;
                        case 239 * 2:
                            // shadow y
                            shadowY = i / 2 - 25;
                            break;
                        case 239 * 3:
                            // shadow blur
                            shadowBlur = i / 10;
                            break;
                    }
                    notifyChanged();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        };
        if (isShadow) {
            LinearLayout.LayoutParams llb2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, PanelBase.toPixels(46, getResources()));
            String[] texts = {"X", "Y", "R"};
            LinearLayout colorRow = new LinearLayout(context);
            colorRow.setOrientation(LinearLayout.VERTICAL);
            for (int i = 0; i < 3; i++) {
                LinearLayout xyRow = new LinearLayout(context);
                xyRow.setOrientation(LinearLayout.HORIZONTAL);
                TextView xy = new TextView(context);
                xy.setText(texts[i]);

                xyRow.addView(xy);

                SeekBar posSeekBar = new SeekBar(context);
                // The ids are 239, 478 and 717, which match the switch cases above.
                posSeekBar.setId(239 * (i + 1));
                posSeekBar.setOnSeekBarChangeListener(sbc);
                xyRow.addView(posSeekBar, llb1);
                colorRow.addView(xyRow, llb2);
            }
            // The column becomes child 1, right after the title; bindValues looks it up at that
            // index.
            addView(colorRow, llb1);
        } else {
            seekBar = new SeekBar(context);
            seekBar.setId(990771);
            seekBar.setOnSeekBarChangeListener(sbc);
            llb1.height = PanelBase.toPixels(46, getResources());
            addView(seekBar, llb1);
        }

        // The dialog starts from initialValues[1] when present, otherwise black; true enables the
        // alpha control. The value is unboxed from Integer.
        colorPicker = new AmbilWarnaDialog(context, initialValues != null ?((int)initialValues[1]):Color.BLACK, true, new AmbilWarnaDialog.OnAmbilWarnaListener() {
            @Override
            public void onOk(AmbilWarnaDialog dialog, int color) {
                dialog.getDialog().dismiss();
                // When the caller supplied an array, the pick is written into it.
                colorValues[1] = color;
                // colorSwatch is assigned below, but onOk can only run after the swatch is tapped,
                // so the field is set by then.
                colorSwatch.setBackgroundColor(color);
                if (isShadow) {
                    shadowColor = color;
                } else {
                    strokeColor = color;
                }
                notifyChanged();
            }

            @Override
            public void onCancel(AmbilWarnaDialog dialog) {
                dialog.getDialog().dismiss();

            }
        });
        colorSwatch = new View(context);
        colorSwatch.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                colorPicker.show();
            }
        });
        LinearLayout.LayoutParams boxparams = new LinearLayout.LayoutParams(PanelBase.toPixels(38, getResources()), PanelBase.toPixels(38, getResources()));
        if (initialValues != null) {
            colorSwatch.setBackgroundColor((Integer) initialValues[1]);
        }
        FrameLayout fl = new FrameLayout(context);
        // Together with the white background, the padding draws a thin frame around the swatch.
        fl.setPadding(4, 4, 4, 4);
        fl.addView(colorSwatch);
        fl.setBackgroundColor(Color.WHITE);
        boxparams.setMargins(5, 4, 10, 4);
        addView(fl, boxparams);
    }

    /**
     * Shadow values go out through onShadowChanged as x, y, blur and color. Stroke values go out
     * through onStrokeChanged as width and color.
     */
    private void notifyChanged() {

        // Nothing is sent until a listener has been attached.
        if (actionListener == null) {
            return;
        }
        if (isShadow) {
            actionListener.onShadowChanged(shadowX, shadowY, shadowBlur, shadowColor);
        } else {
            actionListener.onStrokeChanged(strokeWidth, strokeColor);
        }
    }

    private void bindValues(Template t) {
        if (isShadow) {
            // Each slider row holds its label at index 0 and its slider at index 1.
            LinearLayout colorLayout = (LinearLayout) getChildAt(1);
            for (int i = 0; i < 3; i++) {

                if (i == 0) {
                    // In shadow mode the template carries x in shadowX, y in shadowY, blur in
                    // shadowRadius and color in shadowColor.
                    shadowX = t.shadowX;
                    SeekBar posSeekBar = (SeekBar) ((LinearLayout) colorLayout.getChildAt(i)).getChildAt(1);
                    // This inverts the slider mapping, so x 0 gives progress 50.
                    posSeekBar.setProgress((shadowX + 25) * 2);
                } else if (i == 1) {
                    shadowY = t.shadowY;
                    SeekBar posSeekBar = (SeekBar) ((LinearLayout) colorLayout.getChildAt(i)).getChildAt(1);
                    posSeekBar.setProgress((shadowY + 25) * 2);
                } else if (i == 2) {
                    shadowBlur = t.shadowRadius;
                    SeekBar posSeekBar = (SeekBar) ((LinearLayout) colorLayout.getChildAt(i)).getChildAt(1);
                    // For example, blur 3 gives progress 30.
                    posSeekBar.setProgress(shadowBlur * 10);
                }
            }
            // Only the swatch and the field change here; colorValues is not updated.
            shadowColor = t.shadowColor;
            colorSwatch.setBackgroundColor(shadowColor);
        } else {
            // In stroke mode the template carries width in strokeWidth and color in strokeColor, so 2.6
            // sets progress 65.
            strokeWidth = t.strokeWidth;
            ((SeekBar) findViewById(990771)).setProgress((int) (25 * strokeWidth));
            strokeColor = t.strokeColor;
            colorSwatch.setBackgroundColor(strokeColor);
        }

    }

    @Override
    public void onTemplateSelected(Template t) {
        // Loading a template does not notify the listener, because the slider changes are not from
        // the user.
        bindValues(t);
    }
}
