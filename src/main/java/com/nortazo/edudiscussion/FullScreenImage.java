/*
 * Shows one image in full screen, from the URL in the "img" extra, inside a PhotoView that
 * supports zooming. Universal Image Loader fetches it with memory and disk caching and EXIF
 * orientation applied. It shows a placeholder while loading, an empty-image drawable for a missing
 * URI or a failed load, and fades in over 300 ms. A PhotoViewAttacher is then attached to the
 * view.
 */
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

public class FullScreenImage extends Activity {

    public static final String TAG = "FullScreenImage";

    public PhotoView photoView;
    public String imageUrl;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.full_screen_image);

        Log.d(TAG, "onCreate");

        DisplayImageOptions displayImageOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true).cacheOnDisk(true).imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.ARGB_8888).considerExifParams(true)
                .showImageOnLoading(R.drawable.loading_image1)
                .showImageForEmptyUri(R.drawable.ic_empty)
                .showImageOnFail(R.drawable.ic_empty)
                .displayer(new FadeInBitmapDisplayer(300))
                .build();

        // A missing extra leaves imageUrl null, and the loader then shows the empty-image
        // drawable.
        imageUrl = getIntent().getStringExtra("img");
        photoView = (PhotoView) findViewById(R.id.ivFullScreenImage);
        ImageLoader.getInstance().displayImage(imageUrl, photoView, displayImageOptions);

        PhotoViewAttacher pAttacher;
        // The attacher is created right after the load starts, so the image arrives asynchronously
        // afterwards.
        pAttacher = new PhotoViewAttacher(photoView);
        pAttacher.update();
    }
}
