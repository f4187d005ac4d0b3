/*
 * Stand-in for MPAndroidChart's Legend (com.github.PhilJay:MPAndroidChart 3.x), which no registry here serves.
 * How the chart draws its legend (a colour square and label per slice, in one row under the chart): text colour
 * and horizontal alignment.
 */
package com.github.mikephil.charting.components;

import android.graphics.Color;

public class Legend {
    private int textColor = Color.BLACK;
    private LegendHorizontalAlignment horizontalAlignment = LegendHorizontalAlignment.LEFT;

    public enum LegendHorizontalAlignment {
        LEFT, CENTER, RIGHT
    }

    public void setTextColor(int color) {
        textColor = color;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setHorizontalAlignment(LegendHorizontalAlignment value) {
        horizontalAlignment = value;
    }

    public LegendHorizontalAlignment getHorizontalAlignment() {
        return horizontalAlignment;
    }
}
