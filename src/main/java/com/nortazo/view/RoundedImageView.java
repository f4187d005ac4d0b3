/*
 * Draws its image clipped to the largest circle centred in the view. Each onDraw rebuilds a shared
 * Path for the current size, clips the canvas to it, and lets AppCompatImageView draw inside that
 * clip.
 */
package com.nortazo.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

/**
 * ImageView drawn as a circle: the image is clipped to the largest circle inside the view.
 */
public class RoundedImageView extends AppCompatImageView {

    /**
     * Reused on every draw rather than allocated per frame.
     */
    private final Path clipPath = new Path();

    public RoundedImageView(Context context) {
        super(context);
    }

    public RoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundedImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Half the shorter side: a 200×100 view gets radius 50 centred at (100, 50), so the sides
        // of the image are cropped.
        float radius = Math.min(getWidth(), getHeight()) / 2f;
        // Clears the previous circle, since the view size may have changed.
        clipPath.reset();
        clipPath.addCircle(getWidth() / 2f, getHeight() / 2f, radius, Path.Direction.CW);
        // The save and restore keep the circular clip limited to this draw.
        int save = canvas.save();
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
    }
}
