/*
 * Builds an on-screen keyboard as a vertical LinearLayout of buttons that type code points into an
 * EditText. The target is either the keyboard's own built-in field or an external field passed to
 * setTarget. The constructor runs buildLayout, which creates the field, an empty variant row and
 * four key rows, and records each letter button's id against its code point in keyCodeMap. Every
 * button sends its touches to onTouch, which calls handleKey on press; handleKey acts on the
 * button's tag. The pendingCompose flag, shared by handleKey and focusField, decides whether a
 * variant replaces the character typed just before it.
 */
package com.raltetra.ae;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.Editable;
import android.util.DisplayMetrics;
import android.util.SparseIntArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

public class GeezKeyboard extends LinearLayout implements View.OnTouchListener {

	/**
	 * Base code points of the letter keys, laid out eleven per row in this order. handleKey offers
	 * each base plus the next seven code points as its variants; the last entry starts the
	 * eleven-button row opened by the key tagged geeznum.
	 */
	Integer[] keyCodes =  {0x1200, 0x1208, 0x1210, 0x1218, 0x1220, 0x1228, 0x1230, 
			0x1238, 0x1240, 0x1260, 0x1268, 0x1270, 0x1278, 0x1280,
			0x1290, 0x1298, 0x12a0, 0x12a8, 0x12b8, 0x12c8, 0x12d0,
			0x12d8, 0x12e0, 0x12e8, 0x12f0, 0x1300, 0x1308, 0x1320, 0x1328,
			0x1330, 0x1338, 0x1340, 0x1348, 0x1350, 0x1360, 48};
	
	/**
	 * Four bases whose eighth variant button (base + 7) shows the paired Alt code point instead;
	 * handleKey checks the pairs by value.
	 */
	int keyFirst = 0x12a8;
	int keyFirstAlt = 0x12b3;
	
	int keySecond = 0x1240;
	int keySecondAlt = 0x124b;
	
	int keyThird = 0x1308;
	int keyThirdAlt = 0x1313;
	
	int keyFourth = 0x1280;
	int keyFourthAlt = 0x128b;
	
	LinearLayout altRow;
	LinearLayout extraRow;
	LinearLayout.LayoutParams keyParams, rowParams;
	private LinearLayout.LayoutParams fieldParams;
	private LinearLayout.LayoutParams wideKeyParams;
	
	/**
	 * Control labels double as the buttons' tags, and handleKey tells them apart by index; index 1
	 * is the wide key that inserts a space.
	 */
	String[] controlKeys = new String[]{"EN", "         ", "←", "↩", "\u21d3"};
	private int keyHeight;
	
	/**
	 * getUID increments before returning, so the first id handed out is 100238.
	 */
	int uidCounter = 100237;
	EditText inputField;
	
	Context context;
	
	public GeezKeyboard(Context context){
		super(context);
		this.context = context;
		this.buildLayout();
	}

	public void hide(){
		this.setVisibility(View.INVISIBLE);
	}
	
	public void buildLayout(){

		this.setMotionEventSplittingEnabled(true);
		this.setBackgroundColor(Color.rgb(20, 20, 45));
		
		this.setPadding(0, 0, 0, 2);
		
		this.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				onKeyboardClick();
			}
		});
		
		this.keyHeight = getKeyheight();
		this.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, this.keyHeight));
		
		this.keyParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, 
				LayoutParams.MATCH_PARENT, .8f);
		
		// Key rows weigh 1 and the field and variant rows 0.8 each, so with 720 px the field gets
		// about 103 px and each key row about 129 px.
		this.rowParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 
				0);
		this.rowParams.weight = 1f;
		
		this.fieldParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 
				0);
		this.fieldParams.weight = .80f;
		
		keyTypeface = Typeface.DEFAULT;
		
		// The space key gets a fixed width of 1.9 times the key_height dimension and no weight;
		// other keys share what is left by weight.
		wideKeyParams = new LinearLayout.LayoutParams((int)(context.getResources().getDimension(R.dimen.key_height) * 1.9), 
				LayoutParams.MATCH_PARENT);
		
		extraRow = new LinearLayout(context);
		extraRow.setOrientation(HORIZONTAL);
		
		keyCodeMap = new SparseIntArray();
		
		altRow = new LinearLayout(context);
		this.setOrientation(VERTICAL);
		
		inputField = new EditText(context);
		inputField.setTypeface(keyTypeface);
		inputField.setPadding(5, 5, 5, 5);
		inputField.setTextSize(18);

		inputField.setClickable(true);
		
		// Returning true stops the field's own touch handling; focusField forwards the event
		// itself, so the cursor still moves while the system keyboard stays hidden.
		inputField.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				focusField((EditText) v, event);
				return true;
			}
		});

		this.addView(this.inputField, this.fieldParams);
		this.addView(this.altRow, this.fieldParams);
		
		// The 4 × 11 grid covers the 36 code points: rows 0 to 2 take indexes 0 to 32 and row 3
		// takes 33 to 35. At column 3 of row 3, index 36 is past the array, so the five control
		// keys are added and break ends the row. Only the last row reaches that branch.
		for (int row = 0; row < 4; row++) {
			LinearLayout kbRow = new LinearLayout(context);
			kbRow.setId(getUID());

			for(int col = 0; col < 11; col++){
				
				if(row * 11 + col < keyCodes.length){

					Button keyButton = new Button(context);
					
					int id = getUID();
					keyButton.setId(id);
					
					keyButton.setTextAppearance(context, android.R.style.TextAppearance_Medium);
					keyButton.setText(String.valueOf(Character.toChars(keyCodes[row * 11 + col])));
					keyCodeMap.put(id, keyCodes[row * 11 + col]);
					keyButton.setBackgroundResource(R.drawable.keyboardbtn);
					keyButton.setTextColor(Color.WHITE);
					if(row * 11 + col == keyCodes.length - 1)
						keyButton.setTag("geeznum");
					else
						keyButton.setTag("main");
					
					keyButton.setOnTouchListener(this);
					
					kbRow.addView(keyButton, keyParams);
				}
				else{					
					for(int ctr = 0; ctr < this.controlKeys.length; ctr++){
						Button controlBtn = new Button(context);
						controlBtn.setId(getUID());
						controlBtn.setText(controlKeys[ctr]);
						controlBtn.setBackgroundResource(R.drawable.hot_keyboardbtn);
						controlBtn.setTag(controlKeys[ctr]);
						controlBtn.setTypeface(keyTypeface);
						controlBtn.setTextAppearance(context, android.R.style.TextAppearance_Medium);
						controlBtn.setTextColor(Color.WHITE);
						
						controlBtn.setOnTouchListener(this);
						if(ctr == 1)
							kbRow.addView(controlBtn, wideKeyParams);
						else
							kbRow.addView(controlBtn, keyParams);
							
					}
					break;
				}
			}

			this.addView(kbRow, rowParams);
			
		}
		
		this.addView(extraRow);

		
	}
	
	SparseIntArray keyCodeMap;
	Typeface keyTypeface;
	
	EditText targetField;
	
	private int pendingCompose = 0;
	
	public void handleKey(View v){
		
		EditText field = (targetField == null) ? inputField : targetField;
		Editable fieldText = field.getText();
		
		// Tags are compared with ==, which matches only because each tag is the same String object
		// set in buildLayout: literals are interned, and control tags are the controlKeys elements
		// themselves.
		if(v.getTag() == "main"){
						
			// The base is inserted at once and pendingCompose is set, so a variant tapped next
			// replaces it.
			fieldText.insert(field.getSelectionStart(), ((Button)v).getText().toString());
			pendingCompose = 1;
			altRow.removeAllViews();
			
			// For base 0x1200 the buttons show 0x1200 to 0x1207. They carry no tag, so their
			// presses reach the final else branch.
			for(int ctr = 0; ctr < 8; ctr++){
				Button keyButton = new Button(context);
				keyButton.setTypeface(keyTypeface, Typeface.BOLD);
				
				keyButton.setText(String.valueOf(Character.toChars(keyCodeMap.get(v.getId()) + ctr)));
				if(ctr == 7 && keyCodeMap.get(v.getId()) == keyFirst)
					keyButton.setText(String.valueOf(Character.toChars(keyFirstAlt)));
				
				if(ctr == 7 && keyCodeMap.get(v.getId()) == keySecond)
					keyButton.setText(String.valueOf(Character.toChars(keySecondAlt)));
				
				if(ctr == 7 && keyCodeMap.get(v.getId()) == keyThird)
					keyButton.setText(String.valueOf(Character.toChars(keyThirdAlt)));
				
				if(ctr == 7 && keyCodeMap.get(v.getId()) == keyFourth)
					keyButton.setText(String.valueOf(Character.toChars(keyFourthAlt)));
				
				keyButton.setBackgroundResource(R.drawable.hot_keyboardbtn);
				keyButton.setTextAppearance(context, android.R.style.TextAppearance_Medium);
				keyButton.setTextColor(Color.WHITE);
				keyButton.setOnTouchListener(this);
				
				altRow.addView(keyButton, keyParams);
			}
			
		}
		else if(v.getTag() == "geeznum"){
			//numbers land dude
			pendingCompose = 0;
			// With pendingCompose cleared, a digit from this row is added without removing the
			// character before the cursor.
			altRow.removeAllViews();
			
			for(int ctr = 0; ctr < 11; ctr++){
				Button keyButton = new Button(context);
				keyButton.setTypeface(keyTypeface, Typeface.BOLD);
				
				keyButton.setText(String.valueOf(Character.toChars(keyCodeMap.get(v.getId()) + ctr)));
				keyButton.setBackgroundResource(R.drawable.hot_keyboardbtn);
				keyButton.setTextColor(Color.WHITE);
				keyButton.setOnTouchListener(this);
				
				altRow.addView(keyButton, keyParams);
			}
		}
		else if(v.getTag() == controlKeys[1]){
			//space
			fieldText.insert(field.getSelectionStart(), " ");
			pendingCompose = 0;
		}
		else if(v.getTag() == controlKeys[2]){			
			//backspace			
			
			String fieldStr = field.getText().toString();
			if(fieldStr.length() > 0){
				
				// Deletes from one before the selection start to its end, so with no selection
				// only the character before the cursor goes; at position 0 nothing is removed.
				int start = field.getSelectionStart();
				int end = field.getSelectionEnd();
				
				if(start > 0){
					fieldText.replace(start - 1, end, "");
					pendingCompose = 0;
				}
			}
		}
		else if(v.getTag() == controlKeys[3]){
			//enter / return
			fieldText.insert(field.getSelectionStart(), "\n");
			pendingCompose = 0;
		}
		else if(v.getTag() == controlKeys[4]){
			this.setVisibility(View.INVISIBLE);
		}
		else if(v.getTag() == controlKeys[0]){
			//show the normal keyboard
			this.setVisibility(View.INVISIBLE);
			// EN hides this view and asks the system keyboard to open on the current field.
			InputMethodManager imm = (InputMethodManager)context.getSystemService(
					Context.INPUT_METHOD_SERVICE);
			imm.showSoftInput(field, 0);
			
		}
		else{
			// Example: tapping a base inserts it, and tapping its third variant then deletes the
			// character before the cursor and inserts the variant. A second variant tap finds
			// pendingCompose at 0 and is only inserted.
			String fieldStr = field.getText().toString();

			if(pendingCompose == 1 && fieldStr.length() > 0){
					int start = field.getSelectionStart();
					int end = field.getSelectionEnd();
					
					if(start > 0)
						field.getText().replace(start - 1, end, "");
			}

			field.getText().insert(field.getSelectionStart(), ((Button)v).getText().toString());
			pendingCompose = 0;
			
		}
		
	}
	
	protected void onKeyboardClick() {
		
	}
	
	protected void focusField(EditText field, MotionEvent motionEvent){

		// A null event, as sent from setTarget, skips moving the cursor. A touch may move the
		// cursor, so a variant picked next no longer replaces the base. The system keyboard is
		// hidden and this one is shown.
		if(motionEvent != null){
			field.onTouchEvent(motionEvent); 
			pendingCompose = 0;
		}
		
		InputMethodManager imm = (InputMethodManager)context.getSystemService(
				Context.INPUT_METHOD_SERVICE);

		imm.hideSoftInputFromWindow(field.getWindowToken(), 0);
		field.setCursorVisible(true);
		this.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Portrait takes 36% of the full display height and any other orientation 46%; on a 2000 px
	 * tall portrait screen that is 720 px.
	 */
	public int getKeyheight() {
		DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        int height = metrics.heightPixels;
        
        //adjust for orientation
        int orientation = getContext().getResources().getConfiguration().orientation;
        if(orientation == Configuration.ORIENTATION_PORTRAIT)	
		{
        	this.keyHeight = height * 36 / 100;
		} else
		{
			this.keyHeight = height * 46 / 100;

		}
        		
		return this.keyHeight;
	}
	
	public View getTarget(){
		return this.targetField;
	}

	public int getUID() {
		return ++this.uidCounter;
	}
	
	/**
	 * Recomputes the height after every size change, such as a rotation.
	 */
	protected void onSizeChanged (int w, int h, int oldw, int oldh){
		super.onSizeChanged(w, h, oldw, oldh);		
		
		this.setLayoutParams(new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, this.getKeyheight()));
	}

	/**
	 * Keys act on press rather than release. Returning true consumes every event, so no click
	 * listener on a button fires.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
	
        if(event.getAction() == MotionEvent.ACTION_DOWN) {
        	v.setPressed(true);
        	handleKey(v);
        }
        else if(event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL){
        	v.setPressed(false);
        }
        else if(event.getAction() == MotionEvent.ACTION_MOVE){
        	Rect buttonbounds = new Rect(
                    v.getLeft(),
                    v.getTop(),
                    v.getRight(),
                    v.getBottom());

            // Event coordinates are relative to the button, so adding its left and top puts the
            // point in the bounds' parent coordinates. Sliding off drops the pressed look but does
            // not undo the key.
            if (!buttonbounds.contains(v.getLeft()+(int)event.getX(), v.getTop()+(int)event.getY())) {
            	v.setPressed(false);
            }
        }
        else if(event.getAction() == MotionEvent.ACTION_HOVER_ENTER){
        	v.setPressed(true);
        	handleKey(v);
        }
        
        
        return true;
    
	}
	
	@Override
	public void setOnClickListener(OnClickListener l) {
		super.setOnClickListener(l);
	}
	
	//butan ye meeche medeb new field ttenkalew
	public void setTarget(View target) {
		
		//means the user wants to switch back to inbuilt editText fields 
		if(target == null){

			// A null target detaches the listener from the previous external field and shows the
			// built-in field again.
			if(targetField != null)
				targetField.setOnTouchListener(null);
			
			targetField = null;
			inputField.setVisibility(View.VISIBLE);
		}
		else
		{
			// The field that was the target before stops opening this keyboard.
			if(targetField != null)
				targetField.setOnTouchListener(null);
			targetField = (EditText)target;
			targetField.setTypeface(keyTypeface);
	
			focusField(targetField, null);
			
			targetField.setOnTouchListener(new OnTouchListener() {			
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					
					focusField((EditText) v, event);
					return true;
				}
			});
			inputField.setVisibility(View.GONE);
		}
	}

}
