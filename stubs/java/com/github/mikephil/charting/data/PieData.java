/*
 * Stand-in for MPAndroidChart's PieData (com.github.PhilJay:MPAndroidChart 3.x), which no registry here serves.
 * The data of a PieChart: its one data set.
 */
package com.github.mikephil.charting.data;

public class PieData {
    private final PieDataSet dataSet;

    public PieData(PieDataSet dataSet) {
        this.dataSet = dataSet;
    }

    public PieDataSet getDataSet() {
        return dataSet;
    }
}
