/*
 * Builds a vertical text-style panel with a title, an empty red note line, and a row holding the
 * font name and a color button. Below these sit bold, italic and underline switches and three
 * alignment buttons. Fonts are loaded once in init, built-ins first and then .ttf/.otf files from
 * the app's custom font directory, into one list that the dialog adapter shares. Every user change
 * (font pick, color OK, switch or alignment click) goes through notifyChange, which reports the
 * whole current style to actionListener. applyStyle goes the other way, pushing a template's style
 * into the controls without notifying.
 */
package com.raltetra.ae.advanced;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.text.Layout;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.raltetra.ae.AmharicApp;
import com.raltetra.ae.R;

import com.afollestad.materialdialogs.MaterialDialog;

import yuku.ambilwarna.AmbilWarnaDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

public class FontToolbar extends PanelBase implements
        AdapterView.OnItemSelectedListener {


    /**
     * Built-in font file names, read by index together with fontLabels in loadFonts; both lists
     * hold 25 entries and must keep the same length and order, or labels shift or the lookup runs
     * past the end.
     */
    public static ArrayList<String> fontNames = new ArrayList<String>(Arrays.asList(new String[]{
            "Default Bold",
            "Default",
            "A0ADDISABEBAUNICODE_3.TTF",
            "A0TESFAUNICODE_3.TTF",

            "Addis.ttf",
            "Dire_Dawa.ttf",
            "fantuwua.ttf",
            "goffer.ttf",
            "hiwua.ttf",
            "jiret.ttf",
            "tint.ttf",

            "Transformers Movie.ttf",
            "washrab.ttf",
            "NYALA.TTF",
            "wookianos.ttf",
            "yebse.ttf",
            "yigezubisratgothic.ttf",
            "zelan.ttf",
            "Bleeding_Cowboys.ttf",
            "Brush Script.ttf",
            "garto16.ttf",
            "LOKICOLA.TTF",
            "Organo.ttf",
            "WildBasic_free.otf",
            "City of Light.ttf"

    }));

    /**
     * Labels shown for the built-in fonts, matched to fontNames by index.
     */
    public static ArrayList<String> fontLabels = new ArrayList<String>(Arrays.asList(new String[]{
            "Default Bold",
            "Default",
            "\u12a0\u12f2\u1235 \u12a0\u1260\u1263",
            "\u1270\u1235\u134b",

            "\u12a0\u12f2\u1235",
            "\u12f5\u122c \u12f3\u12cb",
            "\u134b\u1295\u1275\u12cb",
            "\u130e\u1348\u122d",
            "\u1205\u12cb",
            "\u1305\u1228\u1275",
            "\u1325\u1295\u1275",

            "Transformers Movie.ttf",
            "\u12cb\u123d\u122b",
            "\u1292\u12eb\u120b",
            "\u12cd\u1245\u12eb\u1296",
            "\u12e8\u1265\u1235",
            "\u12ed\u1308\u12d9 \u1265\u1235\u122b\u1275",
            "\u12d8\u120b\u1295",
            "Bleeding_Cowboys.ttf",
            "Brush Script.ttf",
            "garto16.ttf",
            "LOKICOLA.TTF",
            "Organo.ttf",
            "WildBasic_free.otf",
            "City of Light.ttf"

    }));


    /**
     * Stays null until a row is picked or a template is applied, and is passed to the listener as
     * it is.
     */
    private FontItem selectedFont;

    /**
     * Null until an alignment button is clicked or a template is applied; alignmentFor returns it
     * unchanged for any view that is not an alignment button.
     */
    private Layout.Alignment alignment;

    private int selectedColor = Color.WHITE;

    /**
     * A single drawable that pickColor and applyStyle recolor and then set back on the color
     * button.
     */
    private ColorDrawable colorSwatch;

    /**
     * Position of the current font in fontItems; init reads entry 0, and indexOf can set it to -1
     * when a template's font is not in the list.
     */
    private int selectedIndex = 0;

    /**
     * Used only as view ids for the three switches; alignmentFor matches none of them, so a switch
     * click keeps the current alignment.
     */
    private int boldId = 1034353;
    private int italicId = 103439912;
    private int underlineId = 10390289;

    private ArrayList<FontItem> fontItems;

    //colorpicker button
    private ImageButton colorButton;

    //alignments
    private ImageButton alignCenterButton, alignRightButton,
            alignLeftButton, emphasizeButton;

    //font list adapter
    private FontListAdapter fontListAdapter;

    //font name text view
    private TextView fontNameView;

    public FontToolbar(Context context) {
        super(context);
        init(context);
    }

    //font dialog
    private MaterialDialog createFontDialog(){
        // Labels come from the file names, with "Error" for null entries; the visible rows are
        // drawn by fontListAdapter in a vertical list.
        CharSequence [] fontNames = new CharSequence[fontItems.size()];
        for (int i = 0; i < fontItems.size(); i++) {
            FontItem item = fontItems.get(i);
            if(item == null) fontNames[i] ="Error";
            else
            fontNames[i] = item.fileName;
        }
        MaterialDialog.Builder builder = new MaterialDialog.Builder(getContext())

                .items(fontNames)

                .adapter(fontListAdapter,
                        new LinearLayoutManager(getContext()));
        // Only Cancel dismisses here; picking a row dismisses through the adapter listener set in
        // init.
        builder.positiveText("OK")
                .negativeText("CANCEL")
                .onNegative((dialog, which) -> {
                    dialog.dismiss();
                });

        return builder.build();
    }

    //font dialog
    private MaterialDialog fontDialog;


    //bold italic underline toggle buttons
    private SwitchCompat boldToggle, italicToggle, underlineToggle;

    //a group containing the style toggles and the alignment buttons
    private LinearLayout styleGroup;

    /**
     * One selectable font: its typeface, file name and label. Items from the custom font directory
     * also carry onSdCard set to true and their File.
     */
    public static class FontItem {
        /**
         * Resolved once, when the class is first used, through the app's lookup by file name.
         */
        public static FontItem defaultItem =
                new FontItem(AmharicApp.getInstance()
                .getTypefaceByName("NYALA.TTF"), "NYALA.TTF");
        public Typeface typeface;
        public String fileName;

        public String displayName = "sample";

        public FontItem(Typeface typeface, String fileName) {
            this.typeface = typeface;
            this.fileName = fileName;
        }

        public boolean onSdCard = false;

        public FontItem(){

        }

        public File file;
    }

    /**
     * Maps the clicked view's id to an alignment and refreshes the button highlight. For example,
     * a click on the button given id 820390289 in init sets ALIGN_NORMAL. A null view or any other
     * id, such as a style switch, leaves the stored alignment as it is and returns it.
     */
    private Layout.Alignment alignmentFor(View v){
        if(v == null){
            return alignment;
        }
        switch (v.getId()){
            case 803187179: {//center
                alignment = Layout.Alignment.ALIGN_CENTER;
                updateAlignmentSelection();
            }break;
            case 820390289: {//left
                alignment = Layout.Alignment.ALIGN_NORMAL;
                updateAlignmentSelection();
            }break;
            case 920399639: {//right
                alignment = Layout.Alignment.ALIGN_OPPOSITE;
                updateAlignmentSelection();
            }break;
        }
        return alignment;
    }

    /**
     * Matches by Typeface reference, not by name, so a template font only matches when it holds
     * the same Typeface object as a listed item; otherwise, or with an empty list or null input,
     * the result is -1.
     */
    private int indexOf(FontItem fi){
        if(fontItems == null ||
                fontItems.size() == 0 || fi==null) return -1;
        for (int i = 0; i < fontItems.size(); i++) {
            if(fontItems.get(i).typeface == fi.typeface){
                return i;
            }
        }
        return -1;
    }

    private void init(Context context){
        //create the list holder
        fontItems = new ArrayList<FontItem>();

        //load at least the defaults
        loadFonts();

        //font list adapter init and set the font picked listener
        fontListAdapter = new FontListAdapter(fontItems);

        // The picked item is read again from fontItems by position, which is the same list the
        // adapter shows. Notifying with a null view reports the new font and leaves the alignment
        // as it was.
        fontListAdapter.setOnFontClickListener((int pos, FontItem item) -> {
            if(pos != -1){
                selectedIndex = pos;
                selectedFont = fontItems.get(pos);

                fontNameView.setText(selectedFont.fileName + " \u25bc");
                fontNameView.setTypeface(selectedFont.typeface);

                //dismiss it
                if(fontDialog!=null){
                    fontDialog.dismiss();
                    fontDialog =null;
                }

                notifyChange(null);
            }

        });

        setOrientation(VERTICAL);

        //create the Title
        TextView textView = new TextView(context);
        textView.setText("Font");
        textView.getPaint().setFakeBoldText(true);
        int spaceBetween = toPixels(3f, getResources());
        addView(textView);

        //create an empty red text view
        textView = new TextView(context);
        textView.setText("");
        textView.setTextSize(12);
        textView.setTextColor(ContextCompat.getColor(context, R.color.md_red_900));
        addView(textView);

        //common button layout parameters
        LayoutParams buttonLayoutParams = new LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        buttonLayoutParams.gravity = Gravity.CENTER_VERTICAL;
        buttonLayoutParams.weight = 1;
        buttonLayoutParams.rightMargin = toPixels(4, getResources());

        //color picker button layout
        int padding = toPixels(4, getResources());
        int margins = toPixels(4, getResources());

        //fontNameLayout
        //full weight for weight sum
        LayoutParams fontNameParams = new LayoutParams(0,
                LayoutParams.WRAP_CONTENT);
        fontNameParams.weight = 1;

        //create margins
        fontNameParams.topMargin = margins;
        fontNameParams.bottomMargin = padding;

        //horizontally centered layout parameters
        LayoutParams fontTVParams = new LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        fontTVParams.gravity = Gravity.CENTER_HORIZONTAL;
        fontTVParams.bottomMargin = margins;

        LayoutParams buttonParams = new LayoutParams(
                DrawingView.dpToPx(40, context.getResources()),
                DrawingView.dpToPx(40, context.getResources())
        );
        buttonParams.gravity = Gravity.CENTER_VERTICAL;

        //create a button that uses the selected color
        colorButton = new ImageButton(getContext());
        colorButton.setPadding(padding, padding, padding,padding);
        colorButton.setBackgroundColor(Color.LTGRAY);
        colorSwatch = new ColorDrawable(this.selectedColor);
        // The button starts with its own drawable; the shared swatch replaces it after the first
        // color pick or template.
        colorButton.setImageDrawable(new ColorDrawable(this.selectedColor));

        //set action listener for color picker button
        colorButton.setOnClickListener(view->{
            pickColor();
        });

        LinearLayout fontLayout = new LinearLayout(context);
        fontLayout.setOrientation(LinearLayout.HORIZONTAL);

        fontNameView = new TextView(context);
        fontNameView.setTextSize(17);
        fontNameView.setClickable(true);
        fontNameView.setPadding(toPixels(5, getResources()),
                toPixels(8, getResources()), toPixels(5, getResources()), toPixels(8, getResources()));

        fontNameView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showFontDialog();
            }
        });

        fontLayout.addView(fontNameView,fontNameParams);
        fontLayout.addView(colorButton,buttonParams);

        addView(fontLayout);

        //style selection controls
        OnClickListener styleTabClickListener = v -> notifyChange(v);

        //create the style group
        styleGroup = new LinearLayout(context);
        styleGroup.setOrientation(LinearLayout.HORIZONTAL);

        //create the bold toggle
        boldToggle = new SwitchCompat(context);
        boldToggle.setTextOff("B");
        boldToggle.setTextOn("B");
        boldToggle.setText("B");
        boldToggle.setId(boldId);
        boldToggle.setOnClickListener(styleTabClickListener);
        styleGroup.addView(boldToggle, buttonLayoutParams);

        //create the italic toggle
        italicToggle = new SwitchCompat(context);
        italicToggle.setTextOff("I");
        italicToggle.setTextOn("I");
        italicToggle.setId(italicId);
        italicToggle.setOnClickListener(styleTabClickListener);
        italicToggle.setText("I");
        styleGroup.addView(italicToggle, buttonLayoutParams);

        //create the underline toggle
        underlineToggle = new SwitchCompat(context);
        underlineToggle.setTextOff("U");
        underlineToggle.setTextOn("U");
        underlineToggle.setId(underlineId);
        underlineToggle.setOnClickListener(styleTabClickListener);
        underlineToggle.setText("U");
        styleGroup.addView(underlineToggle, buttonLayoutParams);

        //align buttons
        //left
        alignLeftButton = new ImageButton(getContext().getApplicationContext());
        alignLeftButton.setImageResource(R.drawable.ic_action_align_left);
        alignLeftButton.setOnClickListener(styleTabClickListener);
        alignLeftButton.setBackgroundResource(R.drawable.selectable_button);
        alignLeftButton.setId(820390289);
        styleGroup.addView(alignLeftButton, buttonLayoutParams);

        //center
        alignCenterButton = new ImageButton(getContext().getApplicationContext());
        alignCenterButton.setImageResource(R.drawable.ic_action_align_center);
        alignCenterButton.setOnClickListener(styleTabClickListener);
        alignCenterButton.setBackgroundResource(R.drawable.selectable_button);
        alignCenterButton.setId(803187179);
        styleGroup.addView(alignCenterButton, buttonLayoutParams);

        //right
        alignRightButton = new ImageButton(getContext().getApplicationContext());
        alignRightButton.setImageResource(R.drawable.ic_action_align_right);
        alignRightButton.setOnClickListener(styleTabClickListener);
        alignRightButton.setBackgroundResource(R.drawable.selectable_button);
        alignRightButton.setId(920399639);
        styleGroup.addView(alignRightButton, buttonLayoutParams);

        //the style group layout parameters
        LayoutParams styleTabParams = new LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT
        );

        addView(styleGroup, styleTabParams);

        //set outer padding
        setPadding(toPixels(6, getResources()), toPixels(6, getResources()),
                toPixels(6, getResources()), toPixels(6, getResources()));

        // Index 0 always exists here, because loadFonts adds every built-in name before anything
        // else.
        fontNameView.setText(fontItems.get(selectedIndex).fileName +" \u25bc" );

        //create the fontDialog
        createFontDialog();

    }

    /**
     * Built-ins are added first, with their typefaces resolved by the app. Custom files are then
     * matched on a lowercased extension, so "My.Font.TTF" is accepted and labelled "My", because
     * everything from the first dot on is removed. A custom file whose typeface resolves to null
     * is skipped. listFiles returns null when the directory is missing or unreadable, and then
     * only the built-ins are loaded.
     */
    private void loadFonts(){
        //add the defaults
        for (int i = 0; i < fontNames.size(); i++) {
            FontItem fi = new FontItem();
            fi.fileName = fontNames.get(i);
            fi.displayName = fontLabels.get(i);
            fi.typeface = AmharicApp.getInstance().resolveTypeface(fi, getContext());
            fontItems.add(fi);
        }

        //add all on the custom appfontdir
        File dir = AmharicApp.getInstance().getCustomFontDir();
        File[] files = dir.listFiles();
        if(files == null) return;
        for (int i = 0; i < files.length; i++) {
            File file = files[i];
            if(file.getName().toLowerCase().endsWith(".ttf") ||
                    file.getName().toLowerCase().endsWith(".otf")){

                FontItem fi = new FontItem();
                fi.onSdCard = true;
                fi.fileName = file.getName();
                fi.displayName = file.getName().replaceAll("\\..*","");
                fi.file = file;
                fi.typeface = AmharicApp.getInstance().getTypeface(fi);
                if(fi.typeface != null){
                    fontItems.add(fi);
                }
            }
        }
    }

    /**
     * Sends the font, the bold, italic and underline switch states, a fixed false, the color and
     * the alignment. A null view means "not an alignment click", so the current alignment is sent
     * unchanged.
     */
    private void notifyChange(View v){
        if(actionListener != null)
            actionListener.onTextChanged(selectedFont,
                    boldToggle.isChecked(), //bold
                    italicToggle.isChecked(),
                    underlineToggle.isChecked(),
                    false,selectedColor,
                    //convert the button id to alignment variable
                    alignmentFor(v));
    }

    /**
     * Builds a new picker on each call. OK stores the color, recolors the shared swatch and the
     * button, and notifies; Cancel leaves everything as it was.
     */
    private void pickColor(){
        //show up a color picker dialog
        // Opens on the current color; true lets the picker edit alpha as well.
        AmbilWarnaDialog dlg = new AmbilWarnaDialog(getContext(), selectedColor, true, new AmbilWarnaDialog.OnAmbilWarnaListener() {

            @Override
            public void onOk(AmbilWarnaDialog dialog,int color) {
                selectedColor = color;
                colorSwatch.setColor(color);
                //set the button color too
                colorButton.setImageDrawable(colorSwatch);
                notifyChange(null);
            }

            @Override
            public void onCancel(AmbilWarnaDialog dialog) {

            }

        });

        dlg.show();
    }

    /**
     * Builds a fresh dialog on each tap and keeps it in fontDialog so the adapter's pick handler
     * can dismiss it.
     */
    private void showFontDialog(){
        fontDialog = createFontDialog();
        fontDialog.show();
    }

    //update the selection ui (selected item)
    private void updateAlignmentSelection(){
        switch (alignment){
            case ALIGN_CENTER: {
                alignCenterButton.setSelected(true);
                alignRightButton.setSelected(false);
                alignLeftButton.setSelected(false);
            }break;
            case ALIGN_NORMAL: {
                alignCenterButton.setSelected(false);
                alignRightButton.setSelected(false);
                alignLeftButton.setSelected(true);
            }break;
            case ALIGN_OPPOSITE: {
                alignCenterButton.setSelected(false);
                alignRightButton.setSelected(true);
                alignLeftButton.setSelected(false);
            }break;
        }
    }

    @Override
    public void onTemplateSelected(Template template) {
        if(template == null) {//nothing selected
            showToast("No selected text. Please selecte a text first!", -12);
            super.onTemplateSelected(null);
            return ;
        }
        applyStyle(template);
        super.onTemplateSelected(template);
    }

    public ImageButton getEmphasizeButton() {
        return emphasizeButton;
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        //nothing to do
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        FontItem item = adapter.getFont(position);
    }

    private FontSpinnerAdapter adapter;

    /**
     * Shows the font, color, style toggles and alignment
     * of the given template
     * */
    public void applyStyle(Template t){
        // Returning early on a null font means selectedFont is never null below, so the name view
        // can read it directly.
        if(t== null || t.font ==null) return;
        //color
        selectedColor = t.textColor;
        selectedFont = t.font;
        //update color
        colorSwatch.setColor(selectedColor);
        colorButton.setImageDrawable(colorSwatch);

        //font select
        if(selectedFont == null && fontItems != null && fontItems.size() > 0 ){
            selectedFont =  fontItems.get(0);
        }

        // Can yield -1 when the template's typeface is not one of the listed objects; the name
        // view still shows the template's font.
        selectedIndex = indexOf(selectedFont);

        fontNameView.setText(selectedFont.fileName +"  \u25bc");
        fontNameView.setTypeface(selectedFont.typeface);

        //toggle font style
        boldToggle.setChecked(t.bold);
        italicToggle.setChecked(t.italic);
        underlineToggle.setChecked(t.underline);

        //alignment
        alignment = t.alignment;
        //update ui
        updateAlignmentSelection();
    }
}
