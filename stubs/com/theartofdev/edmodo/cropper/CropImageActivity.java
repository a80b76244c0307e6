// Stand-in for the image cropper library (not served here): cuts the largest centred part of the
// picked image that has the asked aspect ratio (the whole image when the ratio is not fixed),
// writes it as a JPEG to the app's cache and returns its Uri; a failure returns result code 204
// with its error. It shows no crop window. See README.
package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class CropImageActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent request = getIntent();
        try {
            Bitmap source;
            try (InputStream in = getContentResolver().openInputStream(request.getData())) {
                // Decoded as stored, with no turn for the photo's EXIF orientation, which the
                // library applies before cropping.
                source = BitmapFactory.decodeStream(in);
            }
            if (source == null) {
                throw new IOException("Not an image: " + request.getData());
            }
            int width = source.getWidth();
            int height = source.getHeight();
            if (request.getBooleanExtra(CropImage.EXTRA_FIX_ASPECT_RATIO, false)) {
                int aspectX = request.getIntExtra(CropImage.EXTRA_ASPECT_X, 1);
                int aspectY = request.getIntExtra(CropImage.EXTRA_ASPECT_Y, 1);
                width = Math.min(width, height * aspectX / aspectY);
                height = Math.min(height, width * aspectY / aspectX);
            }
            Bitmap cropped = Bitmap.createBitmap(source, (source.getWidth() - width) / 2,
                    (source.getHeight() - height) / 2, width, height);
            File file = new File(getCacheDir(), "cropped_" + System.currentTimeMillis() + ".jpg");
            try (OutputStream out = new FileOutputStream(file)) {
                cropped.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            setResult(RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        } catch (IOException | RuntimeException e) {
            setResult(CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE,
                    new Intent().putExtra(CropImage.EXTRA_ERROR, e));
        }
        finish();
    }
}
