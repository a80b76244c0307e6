package com.raltetra.ae;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.karumi.dexter.Dexter;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.single.PermissionListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Random;

import yuku.ambilwarna.AmbilWarnaDialog;

/**
 * Activity responsible for previewing, saving and sharing the generated image.
 * It displays the output of {@link TextImageRenderer} and allows the user
 * to change background and foreground colors and share the image.
 */
public class ImagePrev extends Activity {

	/**
	 * Picked once per activity instance, from 0 to 99999, so repeated saves in one session
	 * overwrite the same file.
	 */
	int randomId;
	ImageView imageView;

	// Colors that currently used
	int bgColor = Color.LTGRAY;
	int fgColor = Color.BLACK;
	//Bitmap to hold the displayed image
	Bitmap bitmap;
	//Amharic font
	Typeface typeface;
	//File to store the image.
	File imageFile = null;
	/**
	 * Only a result with this request code and RESULT_OK is handled. Any other result closes the
	 * activity.
	 */
	private int pickRequestCode = 10401142;


	private AmbilWarnaDialog backgroundColorPicker;
	private AmbilWarnaDialog foregroundColorPicker;
	private void openTopScreen(){
		Intent screenIntent = new Intent(this, Top.class);
		startActivity(screenIntent);
		finish();
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (requestCode == pickRequestCode && resultCode == RESULT_OK) {
			// On RESULT_OK the returned data is expected to carry a URI.
			Log.d("PIXC",data.getData().toString());
			// The URI is stored before Top is opened so that the next screen can read it.
			AmharicApp.getInstance().setPendingUri(data.getData());
			openTopScreen();
			return;

		} else {
			finish();
			return;
		}
	}

	// Used to store click events of buttons
	private View.OnClickListener clickListener = new View.OnClickListener() {
		public void onClick(View v) {
			int id = v.getId();
			if (id == R.id.shareImagebtn) {
				shareImage();
			} else if (id == R.id.saveImagebtn) {
				saveImage();
			} else if (id == R.id.ibtnBgc) {
				backgroundColorPicker.show();
			} else if (id == R.id.ibtnfc) {
				foregroundColorPicker.show();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_image_prev);
		imageView= this.findViewById(R.id.imageView1);

		TextView imageviewTitle = findViewById(R.id.ImageviewTitle);
		typeface = Typeface.createFromAsset(getAssets(),"NYALA.TTF");
		imageviewTitle.setTypeface(typeface, Typeface.BOLD);
		randomId = new Random().nextInt(100000);

		backgroundColorPicker = createBackgroundPicker();
		foregroundColorPicker = createForegroundPicker();


		Button saveImageBtn = findViewById(R.id.saveImagebtn);
		Button shareImageBtn = findViewById(R.id.shareImagebtn);
		ImageButton bgColorChange = findViewById(R.id.ibtnBgc);
		ImageButton fgColorChange = findViewById(R.id.ibtnfc);

		shareImageBtn.setTypeface(typeface);
		saveImageBtn.setTypeface(typeface);
		shareImageBtn.setOnClickListener(clickListener);
		saveImageBtn.setOnClickListener(clickListener);
		bgColorChange.setOnClickListener(clickListener);
		fgColorChange.setOnClickListener(clickListener);

		updatePreview();
	}

	/**
	 * Generates the image that will be shared and saved from {@link TextImageRenderer}
	 */
	protected void updatePreview(){

		TextImageRenderer renderer = new TextImageRenderer(this);
		// The colours go in background-then-foreground order. The preview is rebuilt from the
		// pending text on every colour change.
		bitmap = renderer.renderBanner(new int[] {bgColor, fgColor},AmharicApp.getInstance().getPendingText());
		imageView.setImageBitmap(bitmap);
	}

	/**
	 * Provides callback to determine selected color when
	 * ambilwarna color picker dialog disappears.
	 */
	AmbilWarnaDialog.OnAmbilWarnaListener bgColorListener = 
			new AmbilWarnaDialog.OnAmbilWarnaListener() {
		@Override
		public void onOk(AmbilWarnaDialog dialog, int color) {
			bgColor = color;
			updatePreview();
		}

		@Override
		public void onCancel(AmbilWarnaDialog dialog) {
			// cancel was selected by the user;
		}
	};

	AmbilWarnaDialog.OnAmbilWarnaListener fgColorListener = 
			new AmbilWarnaDialog.OnAmbilWarnaListener() {
		@Override
		public void onOk(AmbilWarnaDialog dialog, int color) {
			fgColor = color;
			updatePreview();
		}

		@Override
		public void onCancel(AmbilWarnaDialog dialog) {
			// cancel was selected by the user;
		}
	};

	//Creating background colors picker objects
	public AmbilWarnaDialog createBackgroundPicker(){
		// The picker starts from the colour held when it is created.
		return new AmbilWarnaDialog(this, bgColor, bgColorListener);
	}
	// Creating foreground colors picker objects
	public AmbilWarnaDialog createForegroundPicker(){
		return new AmbilWarnaDialog(this, fgColor, fgColorListener);
	}

//Saving the image locally.
	protected void saveImage(){
		// Asking for permission before creating a file
		PermissionListener permissionlistener = new PermissionListener() {
			@Override
			public void onPermissionGranted(PermissionGrantedResponse response) {
			}
			@Override
			public void onPermissionDenied(PermissionDeniedResponse response) {}

			@Override
			public void onPermissionRationaleShouldBeShown(PermissionRequest permission, PermissionToken token){ }
		};


		// Without the permission, this call only starts the request and returns. The listener is
		// empty, so the save runs only on a later tap.
		boolean permissionGranted = androidx.core.content.ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
		if(!permissionGranted){
			
			Dexter.withActivity(this)
			.withPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
			.withListener(permissionlistener).check();
			return;
			}

		//Creating a file and saving it to sdcard
		String path = Environment.getExternalStorageDirectory() + File.separator + "AmharicImages";

		File imageDir = new File(path);
		if (! imageDir.exists()){
			imageDir.mkdir();            //Directory Created
		}
		// The name depends only on randomId, so an existing file with that name is deleted first.
		File image = new File(path +  File.separator +"Amharic_"+  randomId +".JPG");
		if (image.exists()){
			image.delete();
		}     
		try (FileOutputStream outputStream = new FileOutputStream(image))
		{
			// Save (compressed) the bitmap
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, outputStream);
			// Run scanner service.
			MediaScannerConnection.scanFile(
					getApplicationContext(), 
					new String[] {image.getPath()}, 
					null, 
					null);                
			outputStream.flush();                
			Toast.makeText(this, "Image saved!!", Toast.LENGTH_SHORT).show();
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
			Toast.makeText(this, "Image not saved!!", Toast.LENGTH_SHORT).show();
		}

	}

	//Saving the image to the app's files dir
	protected void cacheImage(){
		// Uses the app's private files directory, so this path needs no storage permission.
		File imageCacheDir = new File(getFilesDir(),"AmharicImages");
		if (! imageCacheDir.exists()){
			imageCacheDir.mkdir();            //Directory Created
		}
		// A fixed name, so each share replaces the previous cached image. imageFile is null
		// when the write below fails.
		imageFile = new File(imageCacheDir, "TextImage.jpg");

		try (FileOutputStream outputStream = new FileOutputStream(imageFile))
		{
			// Save (compressed) the bitmap
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, outputStream);

			outputStream.flush();
		} 
		catch (IOException e) 
		{
			e.printStackTrace();
			imageFile = null;
		}

	}
	//Sharing the image with other apps
	protected void shareImage(){
		cacheImage();
		if (imageFile == null) {
			Toast.makeText(this, "Image not saved!!", Toast.LENGTH_SHORT).show();
			return;
		}
		// The authority must match the FileProvider declared for this package, or getUriForFile
		// throws.
		Uri imageUri = FileProvider.getUriForFile(this, getPackageName()+".fileprovider", imageFile);

		Intent shareIntent = new Intent(Intent.ACTION_SEND);
		shareIntent.setType("image/*");
		shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
		// Lets the receiving app read the content URI without its own storage access.
		shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		startActivity(Intent.createChooser(shareIntent, "Share"));
	}

}
