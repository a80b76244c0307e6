/*
 * Button that draws an extra icon drawable and an optional badge on top of its normal content.
 * setImage loads the icon and setAsNew toggles the badge, and both invalidate so onDraw repaints.
 * The icon is centred at its intrinsic size, or stretched into the padded area when the button is
 * narrower than the icon. The badge always sits at the top-left corner at its intrinsic size.
 */
package com.raltetra.ae;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.Button;

public class ImgButton extends Button {

	private Drawable newBadge;
	private Drawable icon  ;
	private int iconLeft, iconTop;
	boolean isNew = false;

	public ImgButton(Context context, AttributeSet attrs) {
		this(context, attrs, -1);
		if (!isInEditMode()) {
			init(context);
		}
	}

	public void setAsNew(boolean isNew){
		this.isNew = isNew;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (this.icon != null) {
			// Only the width is compared. A 40 px button with a 64 px icon stretches the icon into
			// the padded area, while a 100 px button centres it at left = (100 - 64) / 2 = 18.
			if (this.getWidth() < this.icon.getIntrinsicWidth()) {
				this.iconLeft = this.getPaddingLeft();
				this.iconTop =this.getPaddingTop() ;
				this.icon.setBounds(
						this.iconLeft,
						this.iconTop,
						this.iconLeft + this.getWidth()  - getPaddingLeft() - getPaddingRight(),
						this.iconTop + this.getHeight() - getPaddingTop() - getPaddingBottom());
			} else {
				this.iconLeft = (this.getWidth() - this.icon.getIntrinsicWidth()) / 2;
				this.iconTop = (this.getHeight() - this.icon.getIntrinsicHeight()) / 2;
				this.icon.setBounds(
						this.iconLeft,
						this.iconTop,
						this.iconLeft + this.icon.getIntrinsicWidth(),
						this.iconTop + this.icon.getIntrinsicHeight());
			}
			this.icon.draw(canvas);
		}

		if (this.isNew){
			if (this.newBadge == null){
				// The badge drawable is loaded the first time it is needed and reused on later
				// draws.
				newBadge = getContext().getResources().getDrawable(R.drawable.new_feature);
			}
			newBadge.setBounds(0,0,newBadge.getIntrinsicWidth(),newBadge.getIntrinsicHeight());
			newBadge.draw(canvas);
		}
	}

	public void setImage(int resId) {
		this.icon = getContext().getResources().getDrawable(resId);
		this.invalidate();
	}

	// The style argument is ignored; the small button style is always used
	public ImgButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, R.attr.buttonStyleSmall);
		init(context);
	}

	private void init(Context context) {

	}
}
