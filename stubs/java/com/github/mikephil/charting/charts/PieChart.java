/*
 * Stand-in for MPAndroidChart's PieChart (com.github.PhilJay:MPAndroidChart 3.x), which no registry here serves.
 * Draws its data set as a ring of slices starting at the top, sized by value and coloured by the data set's
 * colours, with the hole and the translucent circle around it as set, each slice's value (as a percentage of the
 * total when setUsePercentValues is on) and, unless switched off, its label; the legend under the chart and the
 * description in the bottom right corner. animateXY grows the slices in. Touch rotation, tap highlighting and
 * markers are not part of this stand-in, so switching them off changes nothing.
 */
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class PieChart extends View {
    private final Paint slicePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Legend legend = new Legend();
    private final float density;
    private PieData data;
    private Description description = new Description();
    private boolean drawEntryLabels = true;
    private boolean usePercentValues;
    private float holeRadiusPercent = 50f;
    private float transparentCircleRadiusPercent = 55f;
    private int holeColor = Color.WHITE;
    private float phase = 1f;

    public PieChart(Context context) {
        this(context, null);
    }

    public PieChart(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PieChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        density = getResources().getDisplayMetrics().density;
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setData(PieData data) {
        this.data = data;
        invalidate();
    }

    public void setDescription(Description description) {
        this.description = description;
        invalidate();
    }

    public Legend getLegend() {
        return legend;
    }

    public void setDrawEntryLabels(boolean enabled) {
        drawEntryLabels = enabled;
    }

    public void setUsePercentValues(boolean enabled) {
        usePercentValues = enabled;
    }

    public void setHoleRadius(float percent) {
        holeRadiusPercent = percent;
    }

    public void setTransparentCircleRadius(float percent) {
        transparentCircleRadiusPercent = percent;
    }

    public void setHoleColor(int color) {
        holeColor = color;
    }

    public void setDrawMarkers(boolean enabled) {
    }

    public void setRotationEnabled(boolean enabled) {
    }

    public void setHighlightPerTapEnabled(boolean enabled) {
    }

    /**
     * One phase drives the slice sweep over the longer of the two durations, with ValueAnimator's
     * default easing. MPAndroidChart instead runs separate X and Y phase animators, each with its
     * own duration.
     */
    public void animateXY(int durationMillisX, int durationMillisY) {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(Math.max(durationMillisX, durationMillisY));
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                phase = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        phase = 0f;
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        PieDataSet set = data == null ? null : data.getDataSet();
        float total = set == null ? 0f : set.getYValueSum();
        if (set == null || set.getEntryCount() == 0) {
            textPaint.setColor(Color.rgb(247, 189, 51));
            textPaint.setTextSize(12 * density);
            canvas.drawText("No chart data available.", getWidth() / 2f, getHeight() / 2f, textPaint);
            return;
        }
        List<List<Integer>> legendRows = legendRows(set);
        float legendLine = 10 * density * 1.6f;
        float legendHeight = legendRows.size() * legendLine;
        float offset = 8 * density;
        float left = getPaddingLeft() + offset;
        float top = getPaddingTop() + offset;
        float right = getWidth() - getPaddingRight() - offset;
        float bottom = getHeight() - getPaddingBottom() - offset - legendHeight;
        float radius = Math.max(0f, Math.min(right - left, bottom - top) / 2f);
        float cx = (left + right) / 2f;
        float cy = (top + bottom) / 2f;
        float holeRadius = radius * holeRadiusPercent / 100f;
        RectF outer = new RectF(cx - radius, cy - radius, cx + radius, cy + radius);
        RectF inner = new RectF(cx - holeRadius, cy - holeRadius, cx + holeRadius, cy + holeRadius);

        float angle = 270f;
        for (int i = 0; i < set.getEntryCount(); i++) {
            float sweep = total == 0f ? 0f : Math.abs(set.getEntryForIndex(i).getValue()) / total * 360f * phase;
            if (sweep > 0f) {
                slicePaint.setColor(set.getColor(i));
                canvas.drawPath(slicePath(outer, inner, angle, sweep), slicePaint);
            }
            angle += sweep;
        }
        if (Color.alpha(holeColor) != 0 && holeRadius > 0f) {
            slicePaint.setColor(holeColor);
            canvas.drawCircle(cx, cy, holeRadius, slicePaint);
        }
        float transparentRadius = radius * transparentCircleRadiusPercent / 100f;
        if (transparentRadius > holeRadius) {
            slicePaint.setColor(Color.argb(100, 255, 255, 255));
            RectF ring = new RectF(cx - transparentRadius, cy - transparentRadius, cx + transparentRadius,
                    cy + transparentRadius);
            canvas.drawPath(slicePath(ring, inner, 0f, 360f), slicePaint);
        }

        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(13 * density);
        float labelRadius = (radius + holeRadius) / 2f;
        angle = 270f;
        for (int i = 0; i < set.getEntryCount(); i++) {
            PieEntry entry = set.getEntryForIndex(i);
            float sweep = total == 0f ? 0f : Math.abs(entry.getValue()) / total * 360f * phase;
            if (sweep > 0f) {
                double mid = Math.toRadians(angle + sweep / 2f);
                float x = cx + labelRadius * (float) Math.cos(mid);
                float y = cy + labelRadius * (float) Math.sin(mid);
                String value = usePercentValues
                        ? String.format(Locale.US, "%.1f %%", entry.getValue() / total * 100f)
                        : String.format(Locale.US, "%.1f", entry.getValue());
                textPaint.setColor(set.getValueTextColor());
                canvas.drawText(value, x, y, textPaint);
                if (drawEntryLabels && entry.getLabel() != null) {
                    textPaint.setColor(Color.WHITE);
                    canvas.drawText(entry.getLabel(), x, y + textPaint.getTextSize(), textPaint);
                }
            }
            angle += sweep;
        }

        drawLegend(canvas, set, legendRows, bottom + offset, legendLine);
        if (description != null && description.getText() != null && !description.getText().isEmpty()) {
            textPaint.setTextAlign(Paint.Align.RIGHT);
            textPaint.setTextSize(8 * density);
            textPaint.setColor(Color.BLACK);
            canvas.drawText(description.getText(), getWidth() - getPaddingRight() - offset,
                    getHeight() - getPaddingBottom() - offset, textPaint);
        }
    }

    private static Path slicePath(RectF outer, RectF inner, float start, float sweep) {
        Path path = new Path();
        if (sweep >= 360f) {
            path.setFillType(Path.FillType.EVEN_ODD);
            path.addOval(outer, Path.Direction.CW);
            if (inner.width() > 0f) {
                path.addOval(inner, Path.Direction.CCW);
            }
            return path;
        }
        path.arcTo(outer, start, sweep);
        if (inner.width() > 0f) {
            path.arcTo(inner, start + sweep, -sweep);
        } else {
            path.lineTo(outer.centerX(), outer.centerY());
        }
        path.close();
        return path;
    }

    private float legendEntryWidth(PieDataSet set, int index) {
        String label = set.getEntryForIndex(index).getLabel();
        return 8 * density + 6 * density + textPaint.measureText(label == null ? "" : label);
    }

    private List<List<Integer>> legendRows(PieDataSet set) {
        textPaint.setTextSize(10 * density);
        float available = getWidth() - getPaddingLeft() - getPaddingRight() - 16 * density;
        List<List<Integer>> rows = new ArrayList<>();
        List<Integer> row = new ArrayList<>();
        float width = 0f;
        for (int i = 0; i < set.getEntryCount(); i++) {
            float entryWidth = legendEntryWidth(set, i) + (row.isEmpty() ? 0f : 10 * density);
            if (!row.isEmpty() && width + entryWidth > available) {
                rows.add(row);
                row = new ArrayList<>();
                width = 0f;
                entryWidth = legendEntryWidth(set, i);
            }
            row.add(i);
            width += entryWidth;
        }
        if (!row.isEmpty()) {
            rows.add(row);
        }
        return rows;
    }

    private void drawLegend(Canvas canvas, PieDataSet set, List<List<Integer>> rows, float top, float line) {
        textPaint.setTextSize(10 * density);
        textPaint.setTextAlign(Paint.Align.LEFT);
        float form = 8 * density;
        float start = getPaddingLeft() + 8 * density;
        float end = getWidth() - getPaddingRight() - 8 * density;
        for (int r = 0; r < rows.size(); r++) {
            List<Integer> row = rows.get(r);
            float rowWidth = 0f;
            for (int i : row) {
                rowWidth += legendEntryWidth(set, i);
            }
            rowWidth += (row.size() - 1) * 10 * density;
            float x;
            switch (legend.getHorizontalAlignment()) {
                case CENTER:
                    x = (start + end - rowWidth) / 2f;
                    break;
                case RIGHT:
                    x = end - rowWidth;
                    break;
                default:
                    x = start;
                    break;
            }
            float centerY = top + r * line + line / 2f;
            for (int i : row) {
                slicePaint.setColor(set.getColor(i));
                canvas.drawRect(x, centerY - form / 2f, x + form, centerY + form / 2f, slicePaint);
                String label = set.getEntryForIndex(i).getLabel();
                textPaint.setColor(legend.getTextColor());
                canvas.drawText(label == null ? "" : label, x + form + 6 * density,
                        centerY - (textPaint.descent() + textPaint.ascent()) / 2f, textPaint);
                x += legendEntryWidth(set, i) + 10 * density;
            }
        }
    }
}
