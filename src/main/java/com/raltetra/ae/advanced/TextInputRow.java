/*
 * Holds a horizontal row with add and OK buttons around a text field, plus a switch for the
 * keyboard. The editing flag, set when onTemplateSelected gets a template, decides what OK does.
 * Without editing, OK builds a new Template from the text and sends it through onTemplateChanged;
 * with editing, it sends the text through onMessage for the selected item. The add button ends
 * editing after sending the current text. setKB must be called before the switch is toggled,
 * because the switch listener uses the keyboard without a null check.
 */
package com.raltetra.ae.advanced;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.appcompat.widget.SwitchCompat;

import com.raltetra.ae.GeezKeyboard;
import com.raltetra.ae.R;

public class TextInputRow extends PanelBase {

    /**
     * May be null; both button handlers check it before hiding.
     */
    private GeezKeyboard keyboard;

    public TextInputRow(Context context) {
        super(context);
        setOrientation(LinearLayout.HORIZONTAL);
        setBackgroundResource(R.drawable.bg_non_selected2);
        int padding = toPixels(10, getResources());

        setPadding(padding, padding, padding, padding);

        // Weight 1 with zero width lets the text field take all the space the buttons leave.
        LinearLayout.LayoutParams llb = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
        LinearLayout.LayoutParams llb1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        llb.gravity = Gravity.CENTER_VERTICAL;
        llb.weight=1;
        LinearLayout vl = new LinearLayout(context);
        vl.setOrientation(LinearLayout.VERTICAL);

        ImageButton addBtn = new ImageButton(context);
        addBtn.setImageResource(R.drawable.ic_action_add_new);
        addBtn.setBackgroundResource(R.drawable.action_button);
        addBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(keyboard!=null){
                    keyboard.hide();
                }
                // Outside editing, the add button only hides the keyboard. Inside editing, it
                // sends the text, leaves editing and clears the field.
                if (editing) {
                    if (actionListener != null) {
                        actionListener.onMessage(editText.getText().toString());
                    }
                    editing = false;
                    editText.setText("");
                }
            }
        });
        addView(addBtn);

        editText = new EditText(context);
        editText.setTextColor(Color.YELLOW);
        editText.setHintTextColor(Color.argb(100, 150, 150, 150));
        editText.setHint("አዲስ ጽሁፍ");
        editText.requestFocus();
        addView(editText, llb);
        ImageButton okBtn = new ImageButton(context);
        okBtn.setImageResource(R.drawable.ic_action_ok);
        okBtn.setBackgroundResource(R.drawable.action_button);
        okBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(keyboard!=null){
                    keyboard.hide();
                }
                // A field holding only spaces counts as empty.
                if (hasText(editText.getText())) {
                    if(!editing){
                        // The new template gets its label from the typed text, and the field is
                        // cleared for the next entry.
                        Template t = new Template("አዲስ ጽሁፍ");
                        t.label = editText.getText().toString();
                        editText.setText("");
                        if (actionListener != null) {
                            actionListener.onTemplateChanged(t);
                        }
                    }else{
                        if (actionListener != null) {
                            // While editing, the text is sent and the field keeps its contents.
                            actionListener.onMessage(editText.getText().toString());
                        }
                    }

                } else {
                    if(editing){
                        if (actionListener != null) {
                            // Blank text while editing is sent as a null message; blank text
                            // outside editing does nothing.
                            actionListener.onMessage(null);
                        }
                    }
                }
            }
        });
        addView(okBtn);

        SwitchCompat sc = new SwitchCompat(context);
        sc.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_keyboard, 0, 0, 0);
        sc.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (!b) {
                    // Switching off detaches the custom keyboard and asks the system soft keyboard
                    // to show for the field instead.
                    keyboard.setTarget(null);
                    keyboard.hide();
                    InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(editText, 0);

                } else {
                    keyboard.setTarget(editText);
                }
            }
        });
        addView(sc);
    }

    private boolean hasText(Editable text) {
        // Only spaces are removed, so "  " counts as empty, while tabs or newlines count as text.
        return !(TextUtils.isEmpty(text.toString().replace(" ", "")));
    }

    /**
     * True after a non-null template is selected; false after a null one, or after the add button
     * is used while editing.
     */
    private boolean editing;
    EditText editText;

    @Override
    public void onTemplateSelected(Template t) {
        super.onTemplateSelected(t);
        if(t!=null){
            editText.setText(t.label);
            editing=true;
        }else{
            editing=false;
            editText.setText("");
        }
        // The keyboard is pointed at the field on every template change, whatever the switch
        // state.
        if(keyboard!=null){
            keyboard.setTarget(editText);
        }
    }

    public void setKB(GeezKeyboard keyboard) {
        this.keyboard = keyboard;
    }
}
