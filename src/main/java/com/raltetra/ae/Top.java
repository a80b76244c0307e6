/*
 * Shows the image and text handed over through AmharicApp. The user can drag the text with scroll
 * gestures, resize it, recolour the text and its shadow, and rotate the image. Save and share both
 * run SaveTask, which calls renderAndSave on a background thread and reports on the UI thread; the
 * saving flag stops a second task from starting. renderAndSave turns the TextView's position and
 * size into percentages of the ImageView and passes them to TextImageRenderer, so the text lands
 * at the same relative place in the bitmap.
 */
package com.raltetra.ae;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.view.GestureDetectorCompat;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Random;

import yuku.ambilwarna.AmbilWarnaDialog;
import yuku.ambilwarna.AmbilWarnaDialog.OnAmbilWarnaListener;

public class Top extends Activity implements GestureDetector.OnGestureListener {
	
	Bitmap sourceBitmap;
	
	protected int fontColor;
	protected int shadowColor;
	private GestureDetectorCompat gestureDetector;
	
	
	/**
	 * Puts the text's top-left corner at the scroll's current point.
	 */
	private boolean moveText(MotionEvent motionEvent){
		
		if(motionEvent == null)
			return false;
		
		int x = (int) motionEvent.getX();
		int y = (int) motionEvent.getY();
		
		textView.layout(x, y, x + textView.getWidth(), y + textView.getHeight());
		textView.invalidate();
		
		return true;
	}
	
	public AmbilWarnaDialog showColorPicker(final int target, String title) {
		// A target of 0 edits the font colour and any other value edits the shadow. The dialog
		// opens on the current colour, and OK updates both the field and the TextView.
		AmbilWarnaDialog dialog = new AmbilWarnaDialog(this, (target == 0) ? fontColor : shadowColor, new OnAmbilWarnaListener() {
            // Executes, when user click Cancel button
            @Override
            public void onCancel(AmbilWarnaDialog dialog){}

            // Executes, when user click OK button
            @Override
            public void onOk(AmbilWarnaDialog aDialog, int additionalColor) {
                if(target == 0){
                	fontColor = additionalColor;
                	textView.setTextColor(additionalColor);
                }
                else{
                	shadowColor = additionalColor;
                	textView.setShadowLayer(4f, 0, 0, additionalColor);
                }
            }
        });
        return dialog;
    }
	
	
	protected void rotateImage() {
		// No image could be opened, so there is nothing to turn.
		if(sourceBitmap == null)
			return;
		
		Matrix matrix = new Matrix();
		// Android angles run clockwise, so 270 is a quarter-turn counter-clockwise. The result
		// replaces sourceBitmap, so later saves use the rotated image.
		matrix.postRotate(270);

		sourceBitmap = Bitmap.createBitmap(sourceBitmap, 0, 0 , sourceBitmap.getWidth(),
				 	sourceBitmap.getHeight(), matrix, false);
		
		imageView.setImageBitmap(sourceBitmap);
		
	}

	//saving the image
	protected void saveImage() {
		// saving is set in onPreExecute, which runs inside execute on the UI thread, so a second
		// tap before the task ends is ignored.
		if(!saving)
			new SaveTask().execute(1);
	}

	Uri savedUri;
	String savedPath;
	/**
	 * The parameter picks the mode. A value above 0 saves to the public folder and shows a toast;
	 * 0 saves to the hidden folder and then shares. A failed save only shows a toast.
	 */
	protected class SaveTask extends AsyncTask<Integer, Void, Integer>{

		@Override
		protected Integer doInBackground(Integer... params) {
			
			if(params[0] > 0){ //save to the public folder
				renderAndSave("lala");

			}
			else 
				renderAndSave(null);
			
			return params[0];
		}

		@Override
		protected void onPostExecute(Integer result) {
			progressBar.setVisibility(View.INVISIBLE);
			saving = false;

			if(savedUri == null)
				Toast.makeText(Top.this, "Image not saved!!", Toast.LENGTH_SHORT).show();
			else if(result > 0)
				Toast.makeText(Top.this, "Image saved!!", Toast.LENGTH_SHORT).show();
			else 
				sendImage();
		}

		@Override
		protected void onPreExecute() {
			progressBar.setVisibility(View.VISIBLE);
			saving = true;
		}
		
		
	}
	
	public boolean saving = false;
	private Bitmap resultBitmap;
	int randomSuffix;
	/**
	 * Given a name, the image goes to the public folder under randomSuffix, which is drawn once in
	 * onCreate, so saves in one session overwrite the same file. Without a name it goes to the
	 * hidden folder as one fixed file, reused for each share.
	 */
	protected void renderAndSave(String foldername) {
		String path;
		String filename;
		if(TextUtils.isEmpty(foldername)){
			path = Environment.getExternalStorageDirectory() + File.separator + ".AmharicImages";
			filename = "AmharicImage.JPG";
		}
		else {
			path = Environment.getExternalStorageDirectory() + File.separator + "AmharicImages";
			filename = "Amharic_" + randomSuffix + ".jpg";
		}

		
		textView.getLocationOnScreen(location);
		
      	try{
      		// The screen position is divided by the ImageView's size. Text at x = 270 on a 1080 px
      		// wide view gives 25%, which renderText applies to the bitmap's own width.
      		resultBitmap = new TextImageRenderer(this).renderText((float) location[0] / imageView.getWidth() * 100f, 
      				(float) location[1] / imageView.getHeight() * 100f, 100f * textView.getWidth() / imageView.getWidth(), 
      				100f * textView.getHeight() / imageView.getHeight(), textView.getText().toString(), 
      				sourceBitmap, fontColor, shadowColor);
      	}catch(Exception e)
      	{
      		// No composite of an earlier run is saved in place of this one.
      		resultBitmap = null;
      	}
		
      	File file = new File(path);
      	if(!file.exists())
      		file.mkdir();
      	
      	savedPath = path + File.separator + filename;
      	
      	File newFile = new File(savedPath);
      	if(newFile.exists())
    		newFile.delete();			
      	
		// savedUri is set before writing and cleared by the catch below if writing fails.
		savedUri = Uri.fromFile(new File(savedPath));
      	
		// If rendering failed, resultBitmap is null and compress throws here; the catch turns that
		// into a null savedUri.
		try (FileOutputStream outStream = new FileOutputStream(newFile)) {
			resultBitmap.compress(Bitmap.CompressFormat.JPEG, 90, outStream);
			outStream.flush();
			
		} catch (Exception e) {
			// This runs on the background thread, so no view is touched here: a null savedUri
			// tells onPostExecute that nothing was saved.
			savedUri = null;
		}
	}
	
	protected void shareImage() {
		if(!saving)
			new SaveTask().execute(0);
	}
	
	public void sendImage(){
		// Shares the file that renderAndSave last wrote, through savedUri.
		new ShareLauncher(this, savedUri).launch();
	}

	TextView textView;
	Typeface typeface;
	int[] location;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
		WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_top);
		
		fontColor = Color.WHITE;
		location = new int[2];
		
		textView = findViewById(R.id.textTV);
		typeface = Typeface.createFromAsset(getAssets(), "NYALA.TTF");
		
		textView.setTypeface(typeface);
		randomSuffix = new Random().nextInt(100000);
		
		shadowColor = Color.BLACK;
		textView.setShadowLayer(3f, 0, 0, Color.BLACK);
		textView.setText(AmharicApp.getInstance().getPendingText());
		textView.setTextColor(fontColor);
		
		imageView = findViewById(R.id.imageView1);
		progressBar = findViewById(R.id.progBar);
		rootLayout = findViewById(R.id.rootlv);
		
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = 2;
		options.inDither = false;
		options.inPurgeable = true;
		options.inInputShareable = true;
		options.inTempStorage = new byte[32 * 1024];
		
		try {
			// The stream is decoded once at full size. If either side is over 1600 px, it is
			// decoded again with inSampleSize 2, halving both sides, so 3000 × 2000 becomes 1500 ×
			// 1000. On IOException, sourceBitmap can stay null.
			try (InputStream in = getContentResolver().openInputStream(AmharicApp.getInstance().getPendingUri())) {
				sourceBitmap = BitmapFactory.decodeStream(in);
			}
			if(sourceBitmap != null && (sourceBitmap.getWidth() > 1600 || sourceBitmap.getHeight() > 1600))
				try (InputStream in = getContentResolver().openInputStream(AmharicApp.getInstance().getPendingUri())) {
					sourceBitmap = BitmapFactory.decodeStream(in, null, options);
				}
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		imageView.setImageBitmap(sourceBitmap);
		gestureDetector = new GestureDetectorCompat(this, this);
		
		SeekBar fontSizeSeekbar = findViewById(R.id.fontsizeSB);	
		ImageButton fontColorBtn = findViewById(R.id.fontColor2);
		ImageButton shadowColorBtn = findViewById(R.id.fshadowBtn);
		ImageButton shareImgBtn = findViewById(R.id.sendimgbtn);
		ImageButton saveImgBtn = findViewById(R.id.saveimgbtn);
		ImageButton rotateBtn = findViewById(R.id.rotateBtn);
		
		//handlers	
		saveImgBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				saveImage();
			}
		});
		
		rotateBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				rotateImage();
			}
		});
		
		shareImgBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				shareImage();
			}
		});
		
		fontColorBtn.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View v) {
				showColorPicker(0, "Font Color").show();
			}
		});
		
		shadowColorBtn.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View v) {
				showColorPicker(1, "Shadow Color").show();
			}
		});
		
		fontSizeSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				
			}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				
				//first change text size then change shadow
				textView.setTextSize((float) (progress / 1.5d + 15));
				textView.setShadowLayer(3f, 0, 0, shadowColor);
				textView.invalidate();
			}
		});
	}
	
	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		return false;
	}
	
	ImageView imageView;
	ProgressBar progressBar;
	RelativeLayout rootLayout;
	
	@Override
	public void onLongPress(MotionEvent e) {
		
		
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		
		return moveText(e2);
		
	}

	@Override
	public void onShowPress(MotionEvent e) {
		
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}
	
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {

		// Touches that no view consumed reach the detector, whose onScroll drags the text.
		this.gestureDetector.onTouchEvent(event);
		return super.onTouchEvent(event);
	}
}
