/*
 * A loading indicator drawn entirely in onDraw from the view's size. setText and setProgress only
 * store a value and invalidate, so the next frame redraws the white card, the green arc and the
 * caption.
 */
package com.fenritec.my.activities.pay;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/** Loading view of the account_wait dialog: a caption in a white round card and an arc that grows (progress 0..1) then shrinks (1..2). */
public class MyLoad extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private String text = "";
    private float progress;

    public MyLoad(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setText(String text) {
        this.text = text;
        invalidate();
    }

    public void setProgress(float progress) {
        this.progress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth(), h = getHeight(), stroke = w / 20;
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.WHITE);
        canvas.drawRoundRect(0, 0, w, h, w / 8, w / 8, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        paint.setColor(Color.parseColor("#4CAF50"));
        // The circle is half the view's width across and starts an eighth of the height down; with
        // w = 400 it spans 100..300 horizontally.
        oval.set(w / 4, h / 8, w * 3 / 4, h / 8 + w / 2);
        // Below progress 1, the arc starts at the top and grows clockwise; from 1 to 2, its start
        // moves round while it shrinks. At 0.5 it covers the right half, at 1.5 it runs from the
        // bottom up the left side to the top, and at 2 it is empty.
        float start = progress < 1 ? 0 : (progress - 1) * 360;
        float sweep = progress < 1 ? progress * 360 : (2 - progress) * 360;
        canvas.drawArc(oval, start - 90, sweep, false, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.parseColor("#333333"));
        paint.setTextSize(w / 9);
        paint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(text, w / 2, h * 7 / 8, paint);
    }
}
