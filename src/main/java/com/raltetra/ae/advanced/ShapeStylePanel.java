/*
 * Lets the user set a shape's X and Y offsets with two 0–100 sliders, choose a circle, a rectangle
 * or no shape, and pick a color from a preview swatch. Each user change updates the fields and
 * reports shape, offsets and color to actionListener through notifyChanged. onTemplateSelected
 * loads a template's shadow into the sliders and swatch without reporting. The values array passed
 * in is kept by reference, with the picked color written to slot 1.
 */
package com.raltetra.ae.advanced;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.raltetra.ae.R;

import yuku.ambilwarna.AmbilWarnaDialog;

/**
 * Panel for choosing a shape's type, offsets and color
 * */
public class ShapeStylePanel extends PanelBase {

    /**
     * Same array as values; it is read once in init for the starting swatch color.
     */
    Object[] initialValues;

    //Shader values

    Object[] values = new Object[2];



    //color preview
    View colorPreview;

    private AmbilWarnaDialog colorPicker;



    //Shape offsets
    int offsetX, offsetY;

    //shader color
    int color = Color.parseColor("#77000000");

    //shape
    Template.Shape shape = Template.Shape.RECTANGLE;

    String title = "Shader";

    /**
     * When values is given, it needs at least two slots, with an Integer color at index 1.
     */
    public ShapeStylePanel(Context context, Object[] values,
                           boolean gradientSelected) {
        super(context);
        this.initialValues = values;
        this.values = values;

        init(context);
    }


    private void init(Context ctx){
        //init controls

        LinearLayout.LayoutParams labelLp = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        labelLp.gravity = Gravity.CENTER_VERTICAL;

        LayoutParams params = new LinearLayout.LayoutParams(
                0,
                LayoutParams.WRAP_CONTENT);
        params.weight = 1;
        params.topMargin = toPixels(10, getResources());
        params.bottomMargin = toPixels(4, getResources());

        TextView textView;

        //shader1
        textView = new TextView(ctx);
        textView.setText(title);
        int pixels = toPixels(6, getResources());
        textView.setPadding(pixels, pixels, pixels, pixels);
        addView(textView);


        // Only drags by the user change offsets and notify, so setProgress in applyValues does not
        // send a change back out. Ids 239 and 478 are the ones set on the X and Y bars below.
        final SeekBar.OnSeekBarChangeListener listener = new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if(seekBar == null) return ;
                if(fromUser){
                    switch (seekBar.getId()){
                        case 239://x
                            //update the template
                            offsetX = progress;
                            break;
                        case 239*2://y
                            offsetY = progress;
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

        //item layout
        LinearLayout.LayoutParams itemLayout = new LinearLayout.LayoutParams
                (LayoutParams.MATCH_PARENT,
                        toPixels(36, getResources()));
        String[] names = {"\u1235\u134b\u1275", "\u1241\u1218\u1275"};
        //sliders
        LinearLayout xy = new LinearLayout(ctx);
        xy.setOrientation(LinearLayout.VERTICAL);
        //one labelled slider for x and one for y
        for (int i = 0; i < 2; i++) {
            LinearLayout layout = new LinearLayout(ctx);
            layout.setOrientation(LinearLayout.HORIZONTAL);
            //mark
            textView = new TextView(ctx);
            textView.setText(names[i]);
            layout.addView(textView, labelLp);

            SeekBar shader = new SeekBar(ctx);shader.setId(239 * (i + 1));
            shader.setMax(100);
            shader.setOnSeekBarChangeListener(listener);
            layout.addView(shader, params);

            xy.addView(layout,itemLayout);
        }

        //the shapes
        LinearLayout shapesLayout = new LinearLayout(ctx);
        shapesLayout.setOrientation(LinearLayout.HORIZONTAL);

        LinearLayout.LayoutParams
                shapesLayoutParams = new LinearLayout.LayoutParams(
                toPixels(36, getResources()),
                toPixels(36, getResources())
        );
        shapesLayoutParams.leftMargin = toPixels(10, getResources());

        //shapes ui

        TextView tv = new TextView(getContext());
        tv.setText("Shape type");

        shapesLayout.addView(tv, params);


        View circle = new View(getContext());
        circle.setBackgroundResource(R.drawable.circle);
        circle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                shape = Template.Shape.CIRCLE;
                notifyChanged();
            }
        });

        View rect = new View(getContext());
        rect.setBackgroundResource(R.drawable.rectangle);
        rect.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                shape = Template.Shape.RECTANGLE;
                notifyChanged();
            }
        });

        View noShape = new View(getContext());
        noShape.setBackgroundResource(R.drawable.no_shape);
        noShape.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Null stands for "no shape" and is passed on to the listener as null.
                shape = null;
                notifyChanged();
            }
        });

        shapesLayout.addView(circle, shapesLayoutParams);
        shapesLayout.addView(rect, shapesLayoutParams);
        shapesLayout.addView(noShape, shapesLayoutParams);


        //add shapes panel
        xy.addView(shapesLayout);

        addView(xy,params);





        //initiate the color picker
        colorPicker = new AmbilWarnaDialog(ctx, this.color, true, new AmbilWarnaDialog.OnAmbilWarnaListener() {

            @Override
            public void onOk(AmbilWarnaDialog dialog,int color) {
                dialog.getDialog().dismiss();
                //save the color
                values[1] = color;
                colorPreview.setBackgroundColor(color);


                //update the shader then notify listeners of change
                ShapeStylePanel.this.color = (color);
                notifyChanged();
            }

            @Override
            public void onCancel(AmbilWarnaDialog dialog) {
                dialog.getDialog().dismiss();
            }

        });
            //preview
            colorPreview = new View(getContext());
            colorPreview.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    colorPicker.show();
                }
            });

            LinearLayout.LayoutParams previewLayoutParams = new LayoutParams(
                    toPixels(38, getResources()),
                    toPixels(38, getResources())
            );



            // Only the swatch is seeded; the color field keeps its default until a pick or a
            // template changes it.
            if( initialValues != null ) {
                //color
                colorPreview.setBackgroundColor((Integer) initialValues[1]);
            }

            FrameLayout frameLayout = new FrameLayout(ctx);
            frameLayout.setPadding(4,4,4,4);

            frameLayout.addView(colorPreview);

            //frame color is white
            frameLayout.setBackgroundColor(Color.WHITE);

            //set margins between
            previewLayoutParams.setMargins(5, 4, 10, 4);

            // Becomes the panel's third child, after the title (child 0) and the slider-and-shape
            // group (child 1).
            addView(frameLayout, previewLayoutParams);
    }

    /**
     * For shader only
     * */
    private void notifyChanged(){
        if(actionListener == null) return;
        actionListener.onShapeChanged(shape, offsetX,offsetY, color);
    }


    /**
     * A template without a shadow leaves every control as it is. Offsets are cast to int, so 12.7
     * becomes 12.
     */
    private void applyValues(Template t){
        if(t == null || t.shadow == null) //no shadow to be applied
            return;

        // Child 1 is the vertical group that holds the two slider rows, and the row at index i
        // holds its SeekBar at child 1.
        LinearLayout options = (LinearLayout) ShapeStylePanel.this.getChildAt(1);

        // Only passes 0 and 1 act; the color is set after the loop.
        for (int i = 0; i < 3; i++) {

            if(i==0){ //sx
                offsetX = (int) t.shadow.getOffsetX();
                // Capped at the SeekBar max; the bar shows the offset as it is.
                if(offsetX > 100) offsetX = 100;
                ((SeekBar)(((LinearLayout)options.getChildAt(i)).getChildAt(1)))
                        .setProgress(offsetX);

            }else if(i == 1){ //sy
                offsetY = (int) t.shadow.getOffsetY();
                if(offsetY > 100) offsetY = 100;
                ((SeekBar)(((LinearLayout)options.getChildAt(i)).getChildAt(1)))
                        .setProgress(offsetY);
            }//color we do below
        }

                color = t.shadow.getColor();
                colorPreview.setBackgroundColor(color);

    }

    @Override
    public void onTemplateSelected(Template template) {
        // Only loads the shadow into the controls; nothing is reported to the listener.
        applyValues(template);
    }
}
