/*
 * Draws the graph of recent readings on the main display view whenever the view holds no text, and
 * rebuilds the point buffer and paints each time the view's size changes. onSizeChanged allocates
 * lightMeter.graphPoints and sets the three paints, all static fields of lightMeter that the meter
 * fills and onDraw reads. Until a size has been set the buffer is null and onDraw draws no graph.
 */
package com.ralbedex.lightMeter;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.Arrays;

/**
 * The Display of main.xml. It shows lightMeter's text lines, and while its text is empty (mode 4)
 * it draws the graph of lightMeter.graphPoints over a grid.
 */
public class GraphView extends TextView {

    public GraphView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // 4 floats per pixel of the width, every slot empty (-100).
        lightMeter.graphPoints = new float[w * 4];
        Arrays.fill(lightMeter.graphPoints, -100.0f);
        lightMeter.graphPaint.setColor(Color.YELLOW);
        // Widths are in pixels, so multiplying by density gives a trace 2 dp wide and axes 1 dp
        // wide.
        lightMeter.graphPaint.setStrokeWidth(2 * lightMeter.density);
        lightMeter.axisPaint.setColor(Color.WHITE);
        lightMeter.axisPaint.setStrokeWidth(lightMeter.density);
        lightMeter.gridPaint.setColor(0xFF2E7D32);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float[] points = lightMeter.graphPoints;
        // Any text, as in the other modes, hides the graph.
        if (length() > 0 || points == null) return;
        int w = getWidth();
        int h = getHeight();
        // Three lines each way split the view into a 4 by 4 grid: a height of 400 puts the rows at
        // 100, 200 and 300.
        for (int i = 1; i < 4; i++) {
            canvas.drawLine(0, h * i / 4f, w, h * i / 4f, lightMeter.gridPaint);
            canvas.drawLine(w * i / 4f, 0, w * i / 4f, h, lightMeter.gridPaint);
        }
        // The axes meet where updateValue puts a zero reading at the newest x.
        int division = (int) (points.length / 115f);
        float zero = h - 10 - (int) (division * 0.81f);
        canvas.drawLine(division, 0, division, h, lightMeter.axisPaint);
        canvas.drawLine(0, zero, w, zero, lightMeter.axisPaint);
        // Empty slots are points at (-100, -100), outside the view.
        canvas.drawLines(points, lightMeter.graphPaint);
    }
}
