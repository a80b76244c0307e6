/*
 * Shows a floating grid of color swatches, four per row, and reports the tapped entry's colors to
 * a listener. Each palette row is an int array drawn as a diagonal gradient. The first row is
 * drawn with a fixed drawable and opens a custom color dialog when tapped. Either path ends in
 * listener.onSelected with a dim amount of 0, followed by dismiss(). When no listener has been set
 * through setListener, a choice only closes the popup.
 */
package com.raltetra.ae.advanced;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.raltetra.ae.AmharicApp;
import com.raltetra.ae.R;

import yuku.ambilwarna.AmbilWarnaDialog;

public class ColorPickerPopup extends PopupWindow {
    /**
     * May be null; both confirm methods check it before reporting.
     */
    private OnColorSelectedListener listener;
    /**
     * Created in setupView, which runs from the constructor, so confirmSelection can always read
     * its selection.
     */
    private ColorAdapter colorAdapter;

    /**
     * Scales each RGB channel by 1 + percent / 100, at most 255, and keeps alpha unchanged. With
     * percent = 4, red 200 becomes 208, while red 20 stays 20 because 0.8 truncates to 0. A
     * negative percent darkens.
     */
    public static int shade(int originalColor, float percent){
        float factor = percent/100;
        int alpha = Color.alpha(originalColor);
        int red = Color.red(originalColor);
        int green = Color.green(originalColor);
        int blue = Color.blue(originalColor);
        red += (int)(red*factor);
        green += (int)(green*factor);
        blue += (int)(blue*factor);
        return Color.argb(alpha,Math.min(red,255),Math.min(green,255),Math.min(blue,255));
    }
    /**
     * Resolves colors through the application instance rather than the popup's context; the
     * adapter's palette initializer calls this while the adapter is being constructed.
     */
    private int getColor(int resId) {
        return ContextCompat.getColor(AmharicApp.getInstance(), resId);
    }

    /**
     * Receives the chosen color array together with the popup's dim amount.
     */
    public interface OnColorSelectedListener {
        void onSelected(int[] texture, float intensity);
    }

    public ColorPickerPopup(Context context) {
        super(context);
        setupView(context);
        // Set after the content view exists, so the popup can take input focus when shown.
        setFocusable(true);
    }

    /**
     * Fixed at 0; it is the value passed as the intensity argument to the listener.
     */
    public float getDimAmount() {
        return 0.0f;
    }

    private void setupView(Context context) {
        View v = LayoutInflater.from(context).inflate(R.layout.popup_layout, null);
        RecyclerView recyclerView = v.findViewById(R.id.color_recycler);
        GridLayoutManager layoutManager = new GridLayoutManager(context, 4);
        recyclerView.setLayoutManager(layoutManager);
        colorAdapter = new ColorAdapter(context);
        recyclerView.setAdapter(colorAdapter);
        // The 1-pixel sizes are placeholders: the nonzero WRAP_CONTENT modes set below take
        // precedence, so the window wraps its inflated content.
        setWidth(1);
        setHeight(1);
        setContentView(v);
        setWindowLayoutMode(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Reports the adapter's current selection, which the view holder's click updates just before
     * calling this.
     */
    public void confirmSelection(int position) {
        if(listener!=null){
            listener.onSelected(colorAdapter.getSelectedColors(), getDimAmount());
        }
        dismiss();
    }

    /**
     * Reports the given colors directly, so the adapter's selection plays no part in a custom
     * pick.
     */
    public void confirmCustomColors(int[] colors) {
        if(listener!=null){
            listener.onSelected(colors, getDimAmount());
        }
        dismiss();
    }

    /**
     * Keeps the selection state; both indices start at -1, meaning nothing is chosen yet.
     */
    public class ColorAdapter extends RecyclerView.Adapter<ColorAdapter.ColorViewHolder> {

        private int previousIndex = -1;
        private int selectedIndex = -1;
        /**
         * Row 0 is never drawn as a gradient and is never reported, because tapping it opens the
         * custom dialog; every other row becomes a two-color gradient.
         */
        public int[][] palette = new int[][]{{
                getColor(R.color.md_blue_600), getColor(R.color.md_indigo_600), getColor(R.color.md_purple_600),
                getColor(R.color.md_pink_600), getColor(R.color.md_red_600),
                getColor(R.color.md_deep_orange_600), getColor(R.color.md_yellow_600),
                getColor(R.color.md_light_green_600), getColor(R.color.md_green_600)},
                {getColor(R.color.md_teal_500), getColor(R.color.md_blue_600)},
                {getColor(R.color.md_green_500), getColor(R.color.md_yellow_600)},
                {getColor(R.color.md_brown_500), getColor(R.color.md_amber_700)},
                {getColor(R.color.md_pink_500), getColor(R.color.md_purple_500)},
                {getColor(R.color.md_deep_orange_600), getColor(R.color.md_yellow_400)},
                {getColor(R.color.md_amber_900), getColor(R.color.md_pink_600)},
                {getColor(R.color.md_orange_400), getColor(R.color.md_red_600)},
                {getColor(R.color.md_red_400), getColor(R.color.md_pink_800)},
                {getColor(R.color.md_indigo_800), getColor(R.color.md_pink_600)},
                {getColor(R.color.md_pink_300), getColor(R.color.md_pink_900)},
                {getColor(R.color.md_indigo_700), getColor(R.color.md_blue_600)},
                {getColor(R.color.md_blue_800), getColor(R.color.md_cyan_600)},
                {getColor(R.color.md_brown_800), getColor(R.color.md_brown_300)},
                {getColor(R.color.md_red_800), getColor(R.color.md_pink_600)},
                {getColor(R.color.md_red_800), getColor(R.color.md_indigo_600)},
                {getColor(R.color.md_red_800), getColor(R.color.md_red_500)},
                {getColor(R.color.md_light_blue_800), getColor(R.color.md_blue_grey_600)},
                {getColor(R.color.md_blue_grey_800), getColor(R.color.md_blue_grey_400)}
        };

        private final android.content.Context context;

        public ColorAdapter(Context context) {
            this.context = context;
        }

        /**
         * With nothing selected it falls back to a white to light-gray pair. Otherwise it returns
         * the palette's own row array, so a listener that changes it changes the palette.
         */
        public int[] getSelectedColors() {
            if (selectedIndex < 0) {
                return new int[]{Color.WHITE, Color.LTGRAY};
            }
            return palette[selectedIndex];

        }

        @Override
        public void onBindViewHolder(ColorViewHolder colorViewHolder, int i) {
            // The adapter position indexes the palette directly, one item per row.
            colorViewHolder.bindColors(palette[i]);
        }

        @Override
        public ColorViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View v = LayoutInflater.from(viewGroup.getContext()).inflate(
                    R.layout.color_view, viewGroup, false);
            return new ColorViewHolder(v);
        }

        @Override
        public int getItemCount() {
            return palette.length;
        }

        public class ColorViewHolder extends RecyclerView.ViewHolder implements
                View.OnClickListener {
            View root;
            View swatch;

            public ColorViewHolder(View itemView) {
                super(itemView);
                root = itemView;
                swatch = itemView.findViewById(R.id.color);
                itemView.setOnClickListener(this);
            }

            public void bindColors(int[] paletteItem) {
                // Position 0 shows the fixed drawable that marks the custom-color entry.
                if (getAdapterPosition() == 0) {
                    swatch.setBackgroundResource(R.drawable.color_bg);
                } else {
                    swatch.setBackground(new GradientDrawable(GradientDrawable.Orientation.TL_BR, paletteItem));
                }
                // Only the row whose position equals selectedIndex gets the selection frame; all
                // others are cleared so recycled views do not keep it.
                if (getAdapterPosition() == selectedIndex) {
                    root.setBackgroundResource(R.drawable.select);
                } else {
                    root.setBackgroundResource(0);
                }
            }

            @Override
            public void onClick(View v) {
                // The old index is kept so both the old and the new rows can be rebound below.
                previousIndex = selectedIndex;
                selectedIndex = getAdapterPosition();
                // the first entry opens a custom color picker
                if (selectedIndex == 0) {

                    // Starts the dialog at blue; false turns off the alpha control.
                    AmbilWarnaDialog colorPicker = new AmbilWarnaDialog(context, Color.BLUE, false, new AmbilWarnaDialog.OnAmbilWarnaListener() {
                        @Override
                        public void onOk(AmbilWarnaDialog dialog, int color) {
                            // The second gradient stop is the picked color lightened by 4 percent.
                            int[] custom = new int[]{color, ColorPickerPopup.shade(color, 4)};
                            // Reports straight to the listener and dismisses the popup;
                            // selectedIndex remains 0.
                            confirmCustomColors(custom);
                        }

                        @Override
                        public void onCancel(AmbilWarnaDialog dialog) {
                        }
                    });
                    colorPicker.show();
                } else {
                    // Rebinding both rows moves the highlight from the previous entry to the new
                    // one.
                    notifyItemChanged(previousIndex);
                    notifyItemChanged(selectedIndex);
                    // Highlights this row at once, without waiting for the rebind.
                    root.setBackgroundResource(R.drawable.select);
                    // Reports the selection and closes the popup.
                    confirmSelection(getAdapterPosition());
                }
            }
        }
    }

    public void setListener(OnColorSelectedListener listener) {
        this.listener = listener;
    }
}
