package com.albenex.callshow.app.flash.phonecall.keyboard;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Sizes itself to the tight glyph bounds of its text rather than to font metrics, and draws the
 * text flush inside that box.
 */
public class DialpadTextView extends TextView {
    // Text rendered in the view.
    private String renderedText;
    // Dynamic bounds used for the size of the view and the positioning of the text.
    private Rect textBounds = new Rect();

    public DialpadTextView(Context ctx, AttributeSet attrs) {
        super(ctx, attrs);
    }

    @Override
    public void draw(Canvas canvas) {
        // Set the correct colour based on state.
        Paint paint = getPaint();
        // The colour is read on every draw so that state colour changes show.
        paint.setColor(getCurrentTextColor());

        // Invert the top and left values so we have the correct offset.
        canvas.drawText(renderedText, -textBounds.left, -textBounds.top, paint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Calculate the bounds of the text being rendered, based on the Paint object.
        renderedText = getText().toString();
        getPaint().getTextBounds(renderedText, 0, renderedText.length(), textBounds);
        setMeasuredDimension(resolveSize(textBounds.width(), widthMeasureSpec),
                resolveSize(textBounds.height(), heightMeasureSpec));
    }
}
