/*
 * Builds the fixed set of text-style templates offered for editing and holds them in the public
 * templates list. The constructor fills the list in three runs: 35 solid-color templates, then 5
 * tiled-pattern templates, then 12 gradient templates, for 52 in all. That puts solids at indices
 * 0 to 34, patterns at 35 to 39 and gradients at 40 to 51. Each builder appends a new Template and
 * then sets fields on the last element of the list. Colors come from app color resources through
 * getColor, so a Context is needed at construction.
 */
package com.raltetra.ae.advanced;

import android.content.Context;
import android.graphics.Color;

import com.raltetra.ae.R;

import java.util.ArrayList;

public class TemplateCatalog {
    /**
     * Packed ARGB ints, parsed from hex strings once when the class loads.
     */
    static final int accentRed = Color.parseColor("#CC0000");
    static final int accentCyan = Color.parseColor("#0099CC");
    /**
     * Because this array is static, all instances share one array of 21 drawable resource ids,
     * filled in the static block below.
     */
    protected static int[] templateResIds;
    /**
     * The constructor fills this list once, and each instance builds its own list.
     */
    public ArrayList<Template> templates;

    static {
        int accentGreen = Color.parseColor("#669900");
        int accentOrange = Color.parseColor("#FFdd00");
        int accentPurple = Color.parseColor("#9933CC");
        int myBlack = Color.parseColor("#000000");
        int myWhite = Color.parseColor("#FFFFFF");
        templateResIds = new int[]{R.drawable.color_bg,R.drawable.template_2, R.drawable.template_3, R.drawable.template_4,
                R.drawable.template_5, R.drawable.template_6, R.drawable.template_7, R.drawable.template_8, R.drawable.template_9, R.drawable.template_10, R.drawable.template_13,
                R.drawable.template_14, R.drawable.template_15, R.drawable.template_16, R.drawable.template_17, R.drawable.template_18,
                R.drawable.template_21, R.drawable.template_22, R.drawable.template_23, R.drawable.template_24, R.drawable.template_25};
    }

    /**
     * The list order of solids, then patterns, then gradients comes from addSolidTemplates calling
     * the other two builders after its own loop. Moving those calls shifts every later index.
     */
    public TemplateCatalog(Context context) {
        templates = new ArrayList<>();

        // Also adds the pattern and rainbow templates
        addSolidTemplates(context);
    }


    /**
     * Five tiled-texture templates with a white 0.8 stroke, shadow radius 4 and font size 80.
     */
    private void addPatternTemplates() {
        String defaultText = "አዲስ ጽሁፍ";
        int[] templateIds = new int[]{R.drawable.cheetah_tile, R.drawable.zebra_tile, R.drawable.gold_one_tile,
                R.drawable.gold_two_tile, R.drawable.spider_tile};
        // Each tile drawable yields one template, so adding an id to templateIds adds a template
        // and moves every gradient template up by one index.
        for (int pos = 0; pos < templateIds.length; pos++) {
            templates.add(new Template(defaultText));
            // templates.size() - 1 always names the template appended just above, because nothing
            // else changes the list inside the loop.
            templates.get(templates.size() - 1).label = "አ";
            templates.get(templates.size() - 1).type = Template.TemplateType.PATTERN;
            // Each template takes the tile at its own loop position, so cheetah_tile goes to the
            // first pattern template, which is index 35 of the full list.
            templates.get(templates.size() - 1).tileResId = templateIds[pos];
            templates.get(templates.size() - 1).strokeColor = Color.WHITE;
            templates.get(templates.size() - 1).strokeWidth = .8F;
            templates.get(templates.size() - 1).shadowRadius = 4;
            templates.get(templates.size() - 1).fontSize = 80;
            templates.get(templates.size() - 1).marginX = 20;
            templates.get(templates.size() - 1).marginY = 0;
        }
    }

    private void addRainbowTemplates(Context context) {
        String defaultText = "አዲስ ጽሁፍ";
        // There are twelve rows of color stops, one row per gradient template. Eleven rows hold
        // five colors and the last holds three, so a template's gradientColors length is 5 or 3.
        // Most rows are symmetric about the middle color; for example, the first row is red 900,
        // 900, 300, 900, 900.
        int[][] gradientColors = {
                {getColor(context, R.color.md_red_900), getColor(context, R.color.md_red_900), getColor(context, R.color.md_red_300), getColor(context, R.color.md_red_900), getColor(context, R.color.md_red_900)},
                {getColor(context, R.color.md_orange_900), getColor(context, R.color.md_orange_900), getColor(context, R.color.md_orange_200), getColor(context, R.color.md_orange_900), getColor(context, R.color.md_orange_900)},
                {getColor(context, R.color.md_green_900), getColor(context, R.color.md_green_700), getColor(context, R.color.md_green_300), getColor(context, R.color.md_green_700), getColor(context, R.color.md_green_900)},
                {getColor(context, R.color.md_cyan_900), getColor(context, R.color.md_cyan_700), getColor(context, R.color.md_cyan_400), getColor(context, R.color.md_cyan_800), getColor(context, R.color.md_cyan_900)},
                {getColor(context, R.color.md_blue_900), getColor(context, R.color.md_blue_900), getColor(context, R.color.md_blue_400), getColor(context, R.color.md_blue_900), getColor(context, R.color.md_blue_900)},
                {getColor(context, R.color.md_indigo_900), getColor(context, R.color.md_indigo_700), getColor(context, R.color.md_indigo_400), getColor(context, R.color.md_indigo_700), getColor(context, R.color.md_indigo_900)},
                {getColor(context, R.color.md_purple_900), getColor(context, R.color.md_purple_700), getColor(context, R.color.md_purple_400), getColor(context, R.color.md_purple_700), getColor(context, R.color.md_purple_900)},
                {getColor(context, R.color.md_pink_900), getColor(context, R.color.md_pink_700), getColor(context, R.color.md_pink_400), getColor(context, R.color.md_pink_700), getColor(context, R.color.md_pink_900)},
                {getColor(context, R.color.md_amber_900), getColor(context, R.color.md_amber_700), getColor(context, R.color.md_amber_400), getColor(context, R.color.md_amber_700), getColor(context, R.color.md_amber_900)},
                {getColor(context, R.color.md_brown_900), getColor(context, R.color.md_brown_900), getColor(context, R.color.md_brown_400), getColor(context, R.color.md_brown_900), getColor(context, R.color.md_brown_900)},
                {getColor(context, R.color.md_green_800), getColor(context, R.color.md_green_600), getColor(context, R.color.md_yellow_600), getColor(context, R.color.md_red_600), getColor(context, R.color.md_red_800)},
                {getColor(context, R.color.md_brown_900), getColor(context, R.color.md_orange_400), getColor(context, R.color.md_brown_900)}
        };
        // The bound is the literal 12, not gradientColors.length, and it matches the row count
        // only because there are twelve rows. Adding or removing a row therefore means changing
        // this number too.
        for (int pos = 0; pos < 12; pos++) {
            templates.add(new Template(defaultText));
            templates.get(templates.size() - 1).label = "አ";
            templates.get(templates.size() - 1).gradientColors = gradientColors[pos];
            templates.get(templates.size() - 1).type = Template.TemplateType.RAINBOW;
            templates.get(templates.size() - 1).strokeColor = Color.WHITE;
            templates.get(templates.size() - 1).strokeWidth = .8F;
            templates.get(templates.size() - 1).fontSize = 80;
            templates.get(templates.size() - 1).marginX = 20;
            templates.get(templates.size() - 1).marginY = 0;
            // Rainbow templates use shadowRadius 0, patterns 4, and solids keep the constructor
            // default of 2.
            templates.get(templates.size() - 1).shadowRadius = 0;
            templates.get(templates.size() - 1).rainbow = true;
        }
    }

    /**
     * Resolves a color resource id to a packed ARGB int through the context's Resources. The
     * method is public and static, so it can be used without a catalog instance.
     */
    public static int getColor(Context context, int id) {
        return context.getResources().getColor(id);
    }

    private void addSolidTemplates(Context context) {
        // All three builders use this same text and label, font size 80, and margins of 20 and 0.
        // They differ only in colors, stroke width, shadow and type.
        String defaultText = "አዲስ ጽሁፍ";
        // Each entry: {background color, text color}
        int[][] templateColor = new int[][]{
                {getColor(context, R.color.md_white_1000), Color.BLACK},
                {getColor(context, R.color.md_black_1000), Color.WHITE},

                {getColor(context, R.color.md_red_900), Color.WHITE},
                {getColor(context, R.color.md_red_600), Color.WHITE},
                {getColor(context, R.color.md_red_500), Color.WHITE},

                {getColor(context, R.color.md_orange_900), Color.WHITE},
                {getColor(context, R.color.md_orange_700), Color.BLACK},
                {getColor(context, R.color.md_orange_500), Color.BLACK},

                {getColor(context, R.color.md_yellow_900), Color.BLACK},
                {getColor(context, R.color.md_yellow_600), Color.BLACK},
                {getColor(context, R.color.md_yellow_400), Color.BLACK},

                {getColor(context, R.color.md_green_900), Color.WHITE},
                {getColor(context, R.color.md_green_600), Color.WHITE},
                {getColor(context, R.color.md_green_400), Color.WHITE},

                {getColor(context, R.color.md_cyan_900), Color.WHITE},
                {getColor(context, R.color.md_cyan_600), Color.BLACK},
                {getColor(context, R.color.md_cyan_400), Color.BLACK},

                {getColor(context, R.color.md_blue_900), Color.WHITE},
                {getColor(context, R.color.md_blue_600), Color.WHITE},
                {getColor(context, R.color.md_blue_400), Color.WHITE},

                {getColor(context, R.color.md_indigo_900), Color.WHITE},
                {getColor(context, R.color.md_indigo_600), Color.WHITE},
                {getColor(context, R.color.md_indigo_400), Color.WHITE},

                {getColor(context, R.color.md_purple_900), Color.WHITE},
                {getColor(context, R.color.md_purple_500), Color.WHITE},
                {getColor(context, R.color.md_purple_400), Color.WHITE},

                {getColor(context, R.color.md_pink_900), Color.WHITE},
                {getColor(context, R.color.md_pink_600), Color.WHITE},
                {getColor(context, R.color.md_pink_400), Color.WHITE},

                {getColor(context, R.color.md_amber_900), Color.BLACK},
                {getColor(context, R.color.md_amber_600), Color.BLACK},
                {getColor(context, R.color.md_amber_400), Color.BLACK},

                {getColor(context, R.color.md_brown_900), Color.WHITE},
                {getColor(context, R.color.md_brown_600), Color.WHITE},
                {getColor(context, R.color.md_brown_400), Color.WHITE}};
        // Solid templates use stroke width 0.5; pattern and rainbow templates use 0.8.
        for (int pos = 0; pos < templateColor.length; pos++) {
            templates.add(new Template(defaultText));
            templates.get(templates.size() - 1).label = "አ";
            // The first value of each pair goes to textColor and the second to strokeColor. For
            // example, the second pair gives textColor md_black_1000 with a white stroke.
            templates.get(templates.size() - 1).textColor = templateColor[pos][0];
            // Only the solid templates set shadowColor; pattern and gradient templates keep
            // whatever Template sets.
            templates.get(templates.size() - 1).shadowColor = Color.BLACK;
            templates.get(templates.size() - 1).strokeColor = templateColor[pos][1];
            templates.get(templates.size() - 1).fontSize = 80;
            templates.get(templates.size() - 1).marginX = 20;
            templates.get(templates.size() - 1).marginY = 0;

            templates.get(templates.size() - 1).strokeWidth = .5F;
        }
        // Both calls must stay after the loop to keep the solids first. The context is passed only
        // to the gradient builder, because it is the only one of the two that reads color
        // resources.
        addPatternTemplates();
        addRainbowTemplates(context);
    }

    /**
     * Returns the same list object as the templates field, not a copy.
     */
    public ArrayList<Template> getTemplates() {
        return templates;
    }
}
