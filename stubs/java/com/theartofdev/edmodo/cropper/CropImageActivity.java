/*
 * Stand-in for Android-Image-Cropper's CropImageActivity (com.theartofdev.edmodo:android-image-cropper 2.x),
 * which no registry here serves. It decodes the source image, shows it in a CropImageView with the options'
 * guidelines and aspect ratio, and on "Crop" writes the cropped image as a JPEG to the cache dir and returns
 * RESULT_OK with a CropImage.ActivityResult holding its Uri. "Cancel" or back returns RESULT_CANCELED; an image
 * that cannot be read or written returns CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE with the error.
 */
package com.theartofdev.edmodo.cropper;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The crop window here always spans the whole decoded image and cannot be moved or resized, unlike
 * the library's activity. Crop therefore saves the full picture as a JPEG at quality 90, after
 * decode's power-of-two sampling has cut its longer side to at most 2048 pixels.
 */
public class CropImageActivity extends AppCompatActivity {
    private static final int MAX_SIDE = 2048;
    private Uri mCropImageUri;
    private CropImageView mCropImageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("Crop");
        mCropImageUri = getIntent().getParcelableExtra(CropImage.CROP_IMAGE_EXTRA_SOURCE);
        CropImageOptions options = getIntent().getParcelableExtra(CropImage.CROP_IMAGE_EXTRA_OPTIONS);
        if (options == null) {
            options = new CropImageOptions();
        }
        Bitmap bitmap;
        try {
            bitmap = decode(mCropImageUri);
        } catch (Exception e) {
            setResult(null, e);
            return;
        }

        mCropImageView = new CropImageView(this);
        mCropImageView.setImageBitmap(bitmap);
        mCropImageView.setGuidelines(options.guidelines);
        Button cancel = new Button(this);
        cancel.setText("Cancel");
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResultCancel();
            }
        });
        Button crop = new Button(this);
        crop.setText("Crop");
        crop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cropImage();
            }
        });
        LinearLayout buttons = new LinearLayout(this);
        buttons.addView(cancel, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(crop, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(mCropImageView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        root.addView(buttons, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        setContentView(root);
    }

    private Bitmap decode(Uri uri) throws IOException {
        if (uri == null) {
            throw new IOException("No image to crop");
        }
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        try (InputStream in = getContentResolver().openInputStream(uri)) {
            BitmapFactory.decodeStream(in, null, bounds);
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        // Worked example: for a 5000-pixel side, 5000/1 and 5000/2 both exceed 2048, then 5000/4 =
        // 1250, so the image is decoded at a quarter of each side.
        while (Math.max(bounds.outWidth, bounds.outHeight) / options.inSampleSize > MAX_SIDE) {
            options.inSampleSize *= 2;
        }
        Bitmap bitmap;
        try (InputStream in = getContentResolver().openInputStream(uri)) {
            bitmap = BitmapFactory.decodeStream(in, null, options);
        }
        if (bitmap == null) {
            throw new IOException("Failed to decode image: " + uri);
        }
        return bitmap;
    }

    protected void cropImage() {
        try {
            Bitmap cropped = mCropImageView.getCroppedImage();
            File file = File.createTempFile("cropped", ".jpg", getCacheDir());
            try (OutputStream out = new FileOutputStream(file)) {
                if (!cropped.compress(Bitmap.CompressFormat.JPEG, 90, out)) {
                    throw new IOException("Failed to write " + file);
                }
            }
            setResult(Uri.fromFile(file), null);
        } catch (IOException e) {
            setResult(null, e);
        }
    }

    protected void setResult(Uri uri, Exception error) {
        int resultCode = error == null ? RESULT_OK : CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE;
        Intent intent = new Intent();
        intent.putExtras(getIntent());
        intent.putExtra(CropImage.CROP_IMAGE_EXTRA_RESULT, new CropImage.ActivityResult(mCropImageUri, uri, error));
        setResult(resultCode, intent);
        finish();
    }

    protected void setResultCancel() {
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    public void onBackPressed() {
        setResultCancel();
    }
}
