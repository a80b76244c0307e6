/*
 * Draws text onto bitmaps with the typeface from the NYALA.TTF asset, sizing the font by
 * rebuilding a StaticLayout in a loop. renderText grows the font over a copy of a given image
 * until the text fills a height given as a percentage. renderBanner shrinks it on a new
 * solid-colour bitmap until the text fits.
 */
package com.raltetra.ae;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

public class TextImageRenderer {
	
	Context context;
	final static int COLOR_GREEN = Color.rgb(7, 145, 0);
	final static int COLOR_YELLOW = Color.rgb(250, 255, 0);
	final static int COLOR_RED = Color.rgb(200, 15, 0);
	final static int COLOR_PURPLE = Color.rgb(88, 28, 75);
	final static int COLOR_BLUE = Color.rgb(1, 88, 169);
	final static int COLOR_PINK = Color.rgb(249, 186, 220);
	final static int COLOR_GRAY = Color.rgb(200, 200, 200);
	final static int COLOR_BROWN = Color.rgb(72, 14, 0);
	
	Typeface typeface;
	
	public TextImageRenderer(Context context){
		this.context = context;
		this.typeface = Typeface.createFromAsset(context.getAssets(), "NYALA.TTF");
	}
	
	public Bitmap renderText(float leftPercent, float topPercent, float widthPercent, float heightPercent, 
			String string, Bitmap backgndBitmap, int fColor, int shadowColor){
		
		// Drawing goes onto a mutable ARGB_8888 copy, so the caller's bitmap is not drawn on.
		Bitmap resultBitmap = backgndBitmap.copy(Bitmap.Config.ARGB_8888, true);

		Canvas canvas = new Canvas(resultBitmap);
				
		TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
		textPaint.setTypeface(typeface);
		textPaint.setColor(fColor);
		textPaint.setShadowLayer(4f, 0, 0, shadowColor);
		
		StaticLayout textLayout;
		
		float fontSize = 12;
		
		textPaint.setTextSize(fontSize);
		// The wrap width is widthPercent of the bitmap width plus 10 px; for example, 40% of 1000
		// px gives 410 px.
		textLayout = new StaticLayout(string, textPaint, 
				(int)(resultBitmap.getWidth() * widthPercent / 100) + 10,
				Layout.Alignment.ALIGN_NORMAL, 1.3f, 0, false);
		
		int yCrawler = textLayout.getHeight();
		
		// grow the font until the text fills the requested height
		while(yCrawler < resultBitmap.getHeight() * heightPercent / 100 - 3){

			fontSize += 1;
			textPaint.setTextSize(fontSize);
			textLayout = new StaticLayout(string, textPaint, 
					(int)(resultBitmap.getWidth() * widthPercent / 100) + 10, 
					Layout.Alignment.ALIGN_NORMAL, 1.3f, 0, false);

			yCrawler = textLayout.getHeight();
		
		}
		
		float left = canvas.getWidth() * leftPercent / 100;
		float top = canvas.getHeight() * topPercent / 100;
		
		canvas.translate(left, top);
		textLayout.draw(canvas);

		return resultBitmap;
	}
	
	public Bitmap renderBanner(int[] colors, String string){
		
		// Always 1080 × 720 px. colors needs at least two entries: the background at index 0 and
		// the text at index 1.
		Bitmap backgroundBitmap = Bitmap.createBitmap(1080, 720, Bitmap.Config.ARGB_8888);	
		
		Paint paint = new Paint();		
		paint.setColor(colors[0]);
		
		int yCrawler = backgroundBitmap.getHeight();
		Canvas canvas = new Canvas(backgroundBitmap);
		canvas.drawColor(colors[0]);

		TextPaint shadowPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
		shadowPaint.setTypeface(typeface);
		shadowPaint.setTextSize(150);
		
		TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
		textPaint.setTypeface(typeface);
		textPaint.setColor(colors[1]);
		shadowPaint.setColor(Color.BLACK);
		
		StaticLayout textLayout;
		
		float fontSize = 300;
		textPaint.setTextSize(fontSize);
		textLayout = new StaticLayout(string, textPaint, 
				backgroundBitmap.getWidth() - 20, 
				Layout.Alignment.ALIGN_CENTER, 1.2f, 0, false);
		
		yCrawler = textLayout.getHeight();
		
		// shrink the font until the text fits the bitmap height
		while(yCrawler > backgroundBitmap.getHeight() - 30){

			fontSize -= 1;
			textPaint.setTextSize(fontSize);
			textLayout = new StaticLayout(string, textPaint, 
					backgroundBitmap.getWidth() - 20, 
					Layout.Alignment.ALIGN_CENTER, 1.2f, 0, false);
			
			yCrawler = (int)(textLayout.getHeight() + (fontSize/2));
			shadowPaint.setTextSize(fontSize/1.5f);
		}
		
		// The layout is 1060 px wide, so spareWidth is 20 and the text starts 10 px in. A 500 px
		// tall layout starts 110 px down.
		int spareWidth = backgroundBitmap.getWidth() - textLayout.getWidth();
		
		int top = (backgroundBitmap.getHeight() - textLayout.getHeight()) / 2;
		canvas.translate(spareWidth / 2, top);
		textLayout.draw(canvas);

		return backgroundBitmap;
	}
}
