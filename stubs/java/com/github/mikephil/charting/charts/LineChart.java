/*
 * onDraw recomputes the whole layout on every frame: value range, room for the left and x axis
 * labels, then the grid, axes, borders and each data set in order, so settings changed through the
 * axis getters show at the next redraw.
 */
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Stand-in for MPAndroidChart 3.0's LineChart: a plain View that keeps the LineData and draws
 * it in onDraw: x axis labels, left axis labels and grid lines, each series as a straight or
 * smoothed line with an optional filled area, point circles and value labels, growing in with
 * animateXY. The description and legend are kept as settings but not drawn; the chart does not
 * react to touch.
 */
public class LineChart extends View {

    private LineData data;
    private Description description = new Description();
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    /**
     * This right axis is kept only so callers can configure it and is never read or drawn here,
     * unlike MPAndroidChart, where the right axis is enabled and drawn by default next to the left
     * one.
     */
    private final YAxis axisRight = new YAxis();
    private final Legend legend = new Legend();

    private String noDataText = "No chart data available.";
    private boolean drawGridBackground;
    private boolean drawBorders;
    private boolean dragEnabled = true;
    private boolean touchEnabled = true;
    private float extraLeft;
    private float extraTop;
    private float extraRight;
    private float extraBottom;

    /** Share of the points drawn (x) and of their height (y), 0 to 1, driven by animateXY. */
    private float phaseX = 1f;
    private float phaseY = 1f;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();

    public LineChart(Context context) {
        this(context, null);
    }

    public LineChart(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LineChart(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public LineData getData() {
        return data;
    }

    public void setData(LineData data) {
        this.data = data;
        invalidate();
    }

    public Description getDescription() {
        return description;
    }

    public void setDescription(Description description) {
        this.description = description;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public Legend getLegend() {
        return legend;
    }

    public void setNoDataText(String text) {
        noDataText = text;
    }

    public void setDrawGridBackground(boolean enabled) {
        drawGridBackground = enabled;
    }

    public void setDrawBorders(boolean enabled) {
        drawBorders = enabled;
    }

    public boolean isDragEnabled() {
        return dragEnabled;
    }

    public void setDragEnabled(boolean enabled) {
        dragEnabled = enabled;
    }

    public void setTouchEnabled(boolean enabled) {
        touchEnabled = enabled;
    }

    /**
     * Extra space around the chart, in dp.
     */
    public void setExtraOffsets(float left, float top, float right, float bottom) {
        extraLeft = left;
        extraTop = top;
        extraRight = right;
        extraBottom = bottom;
        invalidate();
    }

    /**
     * Lets the points appear from left to right over durationMillisX and rise from the bottom
     * over durationMillisY.
     */
    public void animateXY(int durationMillisX, int durationMillisY) {
        ValueAnimator animatorX = ValueAnimator.ofFloat(0f, 1f);
        animatorX.setDuration(durationMillisX);
        animatorX.addUpdateListener(a -> {
            phaseX = (float) a.getAnimatedValue();
            invalidate();
        });
        ValueAnimator animatorY = ValueAnimator.ofFloat(0f, 1f);
        animatorY.setDuration(durationMillisY);
        animatorY.addUpdateListener(a -> {
            phaseY = (float) a.getAnimatedValue();
            invalidate();
        });
        animatorX.start();
        animatorY.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (data == null || data.getEntryCount() == 0) {
            if (!TextUtils.isEmpty(noDataText)) {
                textPaint.setColor(Color.rgb(247, 189, 51));
                textPaint.setTextSize(sp(12));
                textPaint.setTextAlign(Paint.Align.CENTER);
                canvas.drawText(noDataText, getWidth() / 2f, getHeight() / 2f, textPaint);
            }
            return;
        }

        float xMin = xAxis.isAxisMinCustom() ? xAxis.getAxisMinimum() : data.getXMin();
        float xMax = Math.max(data.getXMax(), xMin);
        if (xMax == xMin) {
            xMax = xMin + 1;
        }
        // Without a custom minimum the axis starts exactly at the data minimum, and its top is
        // only raised to the rounded step below, unlike MPAndroidChart, whose axes by default add
        // 10% of the data range as space below and above the data.
        float yMin = axisLeft.isAxisMinCustom() ? axisLeft.getAxisMinimum() : data.getYMin();
        float yMax = Math.max(data.getYMax(), yMin);
        if (yMax == yMin) {
            yMax = yMin + 1;
        }
        // The top is raised to a round step, so the left labels read e.g. 0, 500, 1000.
        float yStep = niceStep((yMax - yMin) / (axisLeft.getLabelCount() - 1));
        yMax = yMin + yStep * (axisLeft.getLabelCount() - 1);

        float left = getPaddingLeft() + dp(extraLeft);
        float top = getPaddingTop() + dp(extraTop);
        float right = getWidth() - getPaddingRight() - dp(extraRight);
        float bottom = getHeight() - getPaddingBottom() - dp(extraBottom);

        // Room for the labels around the plot area.
        float[] yValues = yLabelValues(yMin, yMax);
        if (axisLeft.isEnabled()) {
            textPaint.setTextSize(sp(axisLeft.getTextSize()));
            float widest = 0;
            for (float v : yValues) {
                widest = Math.max(widest, textPaint.measureText(label(axisLeft, v)));
            }
            left += widest + dp(6);
        }
        boolean xAtBottom = xAxis.getPosition() != XAxis.XAxisPosition.TOP && xAxis.getPosition() != XAxis.XAxisPosition.TOP_INSIDE;
        if (xAxis.isEnabled()) {
            textPaint.setTextSize(sp(xAxis.getTextSize()));
            float labelHeight = textPaint.getFontSpacing() + dp(4);
            if (xAtBottom) {
                bottom -= labelHeight;
            } else {
                top += labelHeight;
            }
        }
        if (right <= left || bottom <= top) {
            return;
        }

        if (drawGridBackground) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.rgb(240, 240, 240));
            canvas.drawRect(left, top, right, bottom, paint);
        }

        // Left axis: grid lines and labels.
        if (axisLeft.isEnabled()) {
            textPaint.setTextSize(sp(axisLeft.getTextSize()));
            textPaint.setColor(axisLeft.getTextColor());
            textPaint.setTextAlign(Paint.Align.RIGHT);
            paint.setStyle(Paint.Style.STROKE);
            for (float v : yValues) {
                float y = mapY(v, yMin, yMax, top, bottom);
                if (axisLeft.isDrawGridLinesEnabled()) {
                    paint.setColor(axisLeft.getGridColor());
                    paint.setStrokeWidth(dp(axisLeft.getGridLineWidth()));
                    canvas.drawLine(left, y, right, y, paint);
                }
                canvas.drawText(label(axisLeft, v), left - dp(6), y + textPaint.getTextSize() / 3, textPaint);
            }
            paint.setColor(axisLeft.getAxisLineColor());
            paint.setStrokeWidth(dp(1));
            canvas.drawLine(left, top, left, bottom, paint);
        }

        // X axis: grid lines, labels and the axis line.
        if (xAxis.isEnabled()) {
            textPaint.setTextSize(sp(xAxis.getTextSize()));
            textPaint.setColor(xAxis.getTextColor());
            textPaint.setTextAlign(Paint.Align.CENTER);
            paint.setStyle(Paint.Style.STROKE);
            for (float v : xLabelValues(xMin, xMax)) {
                float x = mapX(v, xMin, xMax, left, right);
                if (xAxis.isDrawGridLinesEnabled()) {
                    paint.setColor(xAxis.getGridColor());
                    paint.setStrokeWidth(dp(xAxis.getGridLineWidth()));
                    canvas.drawLine(x, top, x, bottom, paint);
                }
                float y = xAtBottom ? bottom + dp(4) - textPaint.ascent() : top - dp(4) - textPaint.descent();
                canvas.drawText(label(xAxis, v), x, y, textPaint);
            }
            paint.setColor(xAxis.getAxisLineColor());
            paint.setStrokeWidth(dp(1));
            float axisY = xAtBottom ? bottom : top;
            canvas.drawLine(left, axisY, right, axisY, paint);
        }

        if (drawBorders) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(Color.BLACK);
            paint.setStrokeWidth(dp(1));
            canvas.drawRect(left, top, right, bottom, paint);
        }

        for (LineDataSet set : data.getDataSets()) {
            drawDataSet(canvas, set, xMin, xMax, yMin, yMax, left, top, right, bottom);
        }
    }

    private void drawDataSet(Canvas canvas, LineDataSet set, float xMin, float xMax, float yMin, float yMax,
                             float left, float top, float right, float bottom) {
        List<Entry> entries = set.getValues();
        int count = (int) Math.ceil(entries.size() * phaseX);
        if (count == 0) {
            return;
        }
        List<PointF> points = new ArrayList<>(count);
        for (int i = 0; i < count; i++) {
            Entry e = entries.get(i);
            float y = yMin + (e.getY() - yMin) * phaseY;
            points.add(new PointF(mapX(e.getX(), xMin, xMax, left, right), mapY(y, yMin, yMax, top, bottom)));
        }

        path.reset();
        path.moveTo(points.get(0).x, points.get(0).y);
        LineDataSet.Mode mode = set.getMode();
        for (int i = 1; i < points.size(); i++) {
            PointF prev = points.get(i - 1);
            PointF cur = points.get(i);
            if (mode == LineDataSet.Mode.CUBIC_BEZIER) {
                // Catmull-Rom style control points from the neighbours on either side.
                PointF before = points.get(Math.max(0, i - 2));
                PointF after = points.get(Math.min(points.size() - 1, i + 1));
                float intensity = 0.2f;
                path.cubicTo(prev.x + (cur.x - before.x) * intensity, prev.y + (cur.y - before.y) * intensity,
                        cur.x - (after.x - prev.x) * intensity, cur.y - (after.y - prev.y) * intensity,
                        cur.x, cur.y);
            } else if (mode == LineDataSet.Mode.HORIZONTAL_BEZIER) {
                float midX = (prev.x + cur.x) / 2;
                path.cubicTo(midX, prev.y, midX, cur.y, cur.x, cur.y);
            } else if (mode == LineDataSet.Mode.STEPPED) {
                path.lineTo(cur.x, prev.y);
                path.lineTo(cur.x, cur.y);
            } else {
                path.lineTo(cur.x, cur.y);
            }
        }

        if (set.isDrawFilledEnabled()) {
            Path fill = new Path(path);
            fill.lineTo(points.get(points.size() - 1).x, bottom);
            fill.lineTo(points.get(0).x, bottom);
            fill.close();
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(set.getFillColor());
            paint.setAlpha(85);
            canvas.drawPath(fill, paint);
            paint.setAlpha(255);
        }

        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(set.getColor());
        paint.setStrokeWidth(dp(set.getLineWidth()));
        canvas.drawPath(path, paint);

        float radius = dp(set.getCircleRadius());
        float holeRadius = dp(set.getCircleHoleRadius());
        textPaint.setTextSize(sp(set.getValueTextSize()));
        textPaint.setTextAlign(Paint.Align.CENTER);
        paint.setStyle(Paint.Style.FILL);
        // A circle and a value label are drawn for every visible point whatever the data set's
        // draw settings, unlike MPAndroidChart, which leaves them out when setDrawCircles or
        // setDrawValues is turned off.
        for (int i = 0; i < points.size(); i++) {
            PointF p = points.get(i);
            paint.setColor(set.getCircleColor());
            canvas.drawCircle(p.x, p.y, radius, paint);
            if (set.isDrawCircleHoleEnabled() && holeRadius < radius) {
                paint.setColor(set.getCircleHoleColor());
                canvas.drawCircle(p.x, p.y, holeRadius, paint);
            }
            textPaint.setColor(set.getValueTextColor(i));
            canvas.drawText(number(entries.get(i).getY()), p.x, p.y - radius - dp(4), textPaint);
        }
    }

    /**
     * Evenly spaced left axis values from yMin to yMax, as many as the label count.
     */
    private float[] yLabelValues(float yMin, float yMax) {
        int count = axisLeft.getLabelCount();
        float[] values = new float[count];
        for (int i = 0; i < count; i++) {
            values[i] = yMin + (yMax - yMin) * i / (count - 1);
        }
        return values;
    }

    /**
     * Smallest of 1, 2, 5, 10, 20, 50… (times a power of ten) not below raw, e.g. 340 gives 500.
     */
    private static float niceStep(float raw) {
        double magnitude = Math.pow(10, Math.floor(Math.log10(raw)));
        double fraction = raw / magnitude;
        double nice = fraction <= 1 ? 1 : fraction <= 2 ? 2 : fraction <= 5 ? 5 : 10;
        return (float) (nice * magnitude);
    }

    /**
     * x axis values from xMin in granularity steps, widened so no more than the label count fit.
     */
    private List<Float> xLabelValues(float xMin, float xMax) {
        float granularity = xAxis.getGranularity() > 0 ? xAxis.getGranularity() : 1f;
        float step = granularity;
        int maxLabels = xAxis.getLabelCount();
        if ((xMax - xMin) / step + 1 > maxLabels) {
            step = (float) Math.ceil((xMax - xMin) / (maxLabels - 1) / granularity) * granularity;
        }
        List<Float> values = new ArrayList<>();
        for (float v = xMin; v <= xMax + step / 1000; v += step) {
            values.add(v);
        }
        return values;
    }

    private String label(AxisBase axis, float value) {
        IAxisValueFormatter formatter = axis.getValueFormatter();
        return formatter != null ? formatter.getFormattedValue(value, axis) : number(value);
    }

    private static String number(float value) {
        if (value == Math.rint(value)) {
            return String.valueOf((long) value);
        }
        return String.format(Locale.US, "%.1f", value);
    }

    private static float mapX(float x, float xMin, float xMax, float left, float right) {
        return left + (x - xMin) / (xMax - xMin) * (right - left);
    }

    private static float mapY(float y, float yMin, float yMax, float top, float bottom) {
        return bottom - (y - yMin) / (yMax - yMin) * (bottom - top);
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    private float sp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, value, getResources().getDisplayMetrics());
    }
}
