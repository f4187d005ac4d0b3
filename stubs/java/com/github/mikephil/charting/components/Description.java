/*
 * Stand-in for MPAndroidChart's Description (com.github.PhilJay:MPAndroidChart 3.x), which no registry here
 * serves. The text a chart writes in its bottom right corner.
 */
package com.github.mikephil.charting.components;

public class Description {
    private final String text = "Description Label";

    public String getText() {
        return text;
    }
}
