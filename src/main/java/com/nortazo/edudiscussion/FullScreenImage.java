package com.nortazo.edudiscussion;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;

import com.nortazo.R;
import com.github.chrisbanes.photoview.PhotoView;
import com.github.chrisbanes.photoview.PhotoViewAttacher;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

/**
 * Shows one image full screen from the "img" extra, with pinch and drag zoom.
 */
public class FullScreenImage extends Activity {

    public static final String TAG = "FullScreenImage";

    public PhotoView photoView;
    public String imageUrl;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.full_screen_image);

        Log.d(TAG, "onCreate");

        // Loading, empty and failure placeholders keep the view filled while the image loads or
        // when it is unavailable. The loaded image fades in over 300 ms.
        DisplayImageOptions displayImageOptions = new DisplayImageOptions.Builder()
                .a(true).c(true).a(ImageScaleType.EXACTLY)
                .a(Bitmap.Config.ARGB_8888).b(true)
                .c(R.drawable.loading_image1)
                .a(R.drawable.ic_empty)
                .b(R.drawable.ic_empty)
                .a(new FadeInBitmapDisplayer(300))
                .a();

        imageUrl = getIntent().getStringExtra("img");
        photoView = (PhotoView) findViewById(R.id.ivFullScreenImage);
        ImageLoader.d().a(imageUrl, photoView, displayImageOptions);

        PhotoViewAttacher pAttacher;
        // Attached after the image request so zooming works on whatever the loader displays.
        pAttacher = new PhotoViewAttacher(photoView);
        pAttacher.o();
    }
}
