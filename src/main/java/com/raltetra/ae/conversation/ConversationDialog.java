/*
 * Builds the add or edit dialog for one conversation and restyles text views from a Template.
 * createDialog takes either a new Conversation or the adapter's entry, lays out the bubble from
 * the side argument, and wires up a character spinner, a template list and a font toolbar. On OK
 * it writes the text back through adapter.putConversation. The panels' text and template callbacks
 * update the conversation's style and call applyStyle, which ConversationBinder also uses for list
 * rows.
 */
package com.raltetra.ae.conversation;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.Layout;
import android.text.TextPaint;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.raltetra.ae.AmharicApp;
import com.raltetra.ae.R;
import com.raltetra.ae.advanced.DrawingView;
import com.raltetra.ae.advanced.FontToolbar;
import com.raltetra.ae.advanced.PanelBase;
import com.raltetra.ae.advanced.Template;
import com.raltetra.ae.advanced.TemplateListPanel;
import com.raltetra.ae.character.CharacterModel;
import com.raltetra.ae.character.CharacterSpinnerAdapter;

public class ConversationDialog
{
    public static AlertDialog createDialog(final Context context, final ConversationAdapter adapter, int side, final int position)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        if(position == -1) {
            builder.setTitle("Add Conversation");
        } else {
            builder.setTitle("Edit Conversation");
        }
        View root = LayoutInflater.from(context).inflate(R.layout.conversation_creat, null);
        builder.setView(root);
        final Conversation conversation;
        // Without a valid index a new conversation is made. For an edit, the adapter's own object
        // is used, so style and character changes made below land on it at once, even if the
        // dialog is cancelled; only the text waits for OK.
        if(position == -1 || position > adapter.getItemCount()) {
            conversation = Conversation.create(side);
            conversation.side = side;
        } else {
            conversation = adapter.getConversation(position);
        }
        final Spinner spinner = root.findViewById(R.id.spinner);

        final EditText editText = root.findViewById(R.id.conversation_textview);
        final ImageView avatar; // our image
        // The bubble side follows the side argument and not conversation.side, so an edit caller
        // must pass the row's own side; only 1 puts it on the right.
        if(side == 1)//right
        {
            root.findViewById(R.id.left_avatar).setVisibility(View.GONE);
            avatar = root.findViewById(R.id.right_avatar);
            editText.setBackgroundResource(R.drawable.conversation_r);
        }
        else// left
        {
            root.findViewById(R.id.right_avatar).setVisibility(View.GONE);
            avatar = root.findViewById(R.id.left_avatar);
            editText.setBackgroundResource(R.drawable.conversation_l);
        }

        editText.setText(conversation.text);
        applyStyle(context, editText, conversation.style);
        avatar.setVisibility(View.VISIBLE);

        final ImageView leftAvatar = root.findViewById(R.id.left_avatar);
        // The list is loaded fresh for each dialog, so picking an entry replaces
        // conversation.character with a new model that carries the default name.
        final CharacterSpinnerAdapter adapt = new CharacterSpinnerAdapter(context, CharacterModel.loadAll());
        spinner.setAdapter(adapt);
        // positionOfAvatar falls back to row 0 when the avatar is not in the list.
        spinner.setSelection(adapt.positionOfAvatar(conversation.character.avatar));
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
            {
                conversation.character = ((CharacterSpinnerAdapter)parent.getAdapter()).getItem(position);
                avatar.setImageResource(conversation.character.avatar);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent)
            {

            }
        });
        // Shows the current avatar directly, without waiting for a spinner selection.
        avatar.setImageResource(conversation.character.avatar);

        final PanelBase templateListPanel = new TemplateListPanel(context, false);
        // The template panel and this toolbar are inserted below at indexes 1 and 2 of
        // container_ll, in that order, so the toolbar sits right after the panel; the container
        // must already hold at least one child or addView throws.
        final FontToolbar fontToolbar = new FontToolbar(context);
        // Loading the current style first makes the toolbar's controls start from this
        // conversation's values.
        fontToolbar.applyStyle(conversation.style);

        ((LinearLayout)root.findViewById(R.id.container_ll))
                .addView(templateListPanel, 1);
        ((LinearLayout)root.findViewById(R.id.container_ll))
                .addView(fontToolbar, 2);

        PanelBase.ActionListener listener = new PanelBase.ActionListener() {
            @Override
            public void onMessage(String msg) {
            }

            @Override
            public void onShadowChanged(int x, int y, int radius, int color) {
            }

            @Override
            public void onStrokeChanged(float width, int color) {
            }

            @Override
            public void onColorsChanged(int[] colors) {
            }

            @Override
            public void onTextChanged(FontToolbar.FontItem font, boolean bold, boolean italic,
                                      boolean under, boolean thru, int textColor, Layout.Alignment alignment)
            {
                // Copies the toolbar's six text settings into the style and restyles the field at
                // once; the shadow, stroke and colour callbacks are empty, so those parts of the
                // style change only when a template is tapped.
                conversation.style.font = font;
                conversation.style.bold = bold;
                conversation.style.italic = italic;
                conversation.style.underline = under;
                conversation.style.strikeThru = thru;
                conversation.style.textColor = textColor;
                applyStyle(context, editText, conversation.style);
            }

            @Override
            public void onBackgroundChanged(int resId) {
            }

            @Override
            public void onShapeChanged(Template.Shape shape, int offsetX, int offsetY, int color) {
            }

            @Override
            public void onTemplateTapped(Template template)
            {
                // The style is copied before the toolbar is refreshed, so the toolbar reads the
                // template's values; after that the field is restyled.
                conversation.style.copyStyleFrom(template);
                fontToolbar.applyStyle(conversation.style);
                applyStyle(context, editText, conversation.style);
            }

            @Override
            public void onTemplateChanged(Template template) {

            }
        };
        //note: only the text listener and template listener matters to us
        templateListPanel.setOnActionListener(listener);
        fontToolbar.setOnActionListener(listener);

        builder.setPositiveButton("OK", new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                // This is the only place the typed text reaches the conversation; putConversation
                // then replaces the entry at position, or appends it when position is -1.
                conversation.text = editText.getText();
                adapter.putConversation(position, conversation);
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                dialog.dismiss();
            }
        });
        return builder.create();
    }
    /**
     * Styles a text view from a template; a null view is ignored. A null template gives black text
     * with a white 1px shadow and clears mask and shader. Type null or EMBOSE clears effects and
     * takes the text colour from textColor; other types get DrawingView paint effects. The
     * text is set again at the end as a plain String, so the view lays out with the new paint and
     * loses any spans.
     */
    public static void applyStyle(Context context, TextView tv, Template template)
    {
        if(tv == null) return;
        if( template == null)
        {
            tv.setTextColor(Color.BLACK);
            tv.setShadowLayer(1f, 1f, 1f, Color.WHITE);
            TextPaint tp = tv.getPaint();
            tp.setMaskFilter(null);
            tp.setShader(null);
        }
        else
        {
            // The text is read before the paint changes because it is set again once styling is
            // done.
            String sq = tv.getText().toString();
            TextPaint tp = tv.getPaint();
            // The view's TextPaint persists across calls, so clearing the mask filter and shader
            // here keeps effects from an earlier template from carrying over.
            if(template.type == null || template.type == Template.TemplateType.EMBOSE) {
                tp.setMaskFilter(null);
                tp.setShader(null);
                tv.setTextColor(template.textColor);
            } else {
                DrawingView.applyPaintEffects(context, template, tp);
                tp.setShadowLayer(1f, 1f, 1f, template.strokeColor);
            }
            tp.setShadowLayer(1f, 1f, 1f, template.strokeColor);
            tp.setFakeBoldText(template.bold);
            tp.setUnderlineText(template.underline);
            tp.setStrikeThruText(template.strikeThru);
            // A skew of -0.25 leans glyphs to the right to imitate italic, and fake bold thickens
            // strokes, so both styles work whatever faces the font provides.
            tp.setTextSkewX(template.italic ? -0.25f : 0.0f);
            tp.setTypeface(AmharicApp.getInstance().resolveTypeface(template.font, context));
            tv.setText(sq);
        }
    }
}
