/*
 * A Button that draws an arrow over its normal rendering: a horizontal shaft with a two-line head
 * at the left or right end. The arrow is GRAY_COLOR normally and PRESSED_COLOR while pressed or
 * focused. With symbol.none only the standard button is drawn.
 */
package com.norvevia.view.calendar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.widget.Button;

public class SymbolButton extends Button {

    public enum symbol {
        none,
        arrowLeft,
        arrowRight
    }

    private static final int GRAY_COLOR        = 0xffaaaaaa;
    private static final int PRESSED_COLOR    = 0xff442200;

    private Paint paint = new Paint();
    private RectF arrowBounds = new RectF();
    private RectF bounds = new RectF();
    private symbol symbolType = symbol.none;

    public SymbolButton(Context context, symbol st) {
        super(context);
        symbolType = st;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setAntiAlias(true);
        paint.setStrokeCap(Paint.Cap.ROUND);

        bounds.set(0, 0, getWidth(), getHeight());

        // Margins of 6 px left and right, 4 at the top and 8 at the bottom, e.g. a 100 × 60 button
        // gives bounds 6..94 by 4..52.
        bounds.left += 6;
        bounds.right -= 6;
        bounds.top += 4;
        bounds.bottom -= 8;

        if (symbolType != symbol.none) {
            paint.setStrokeWidth(5);
            paint.setColor(GRAY_COLOR);

            if (isPressed() || isFocused()) {
                paint.setColor(PRESSED_COLOR);
            }

            drawSymbol(canvas);
        }
    }

    private void drawSymbol(Canvas canvas) {
        arrowBounds.set(bounds);
        // Continuing that example, arrowBounds becomes 21..79 by 9..47, with centerY 28.
        arrowBounds.inset(15, 5);

        canvas.drawLine(arrowBounds.left, arrowBounds.centerY(), arrowBounds.right, arrowBounds.centerY(), paint);

        if (symbolType == symbol.arrowRight) {
            // Each head line runs from the tip 6 px back to the top or bottom edge, e.g. from (79,
            // 28) to (73, 9) and to (73, 47).
            canvas.drawLine(arrowBounds.right, arrowBounds.centerY(), arrowBounds.right - 6, arrowBounds.top, paint);
            canvas.drawLine(arrowBounds.right, arrowBounds.centerY(), arrowBounds.right - 6, arrowBounds.bottom, paint);
        }

        if (symbolType == symbol.arrowLeft) {
            canvas.drawLine(arrowBounds.left, arrowBounds.centerY(), arrowBounds.left + 6, arrowBounds.top, paint);
            canvas.drawLine(arrowBounds.left, arrowBounds.centerY(), arrowBounds.left + 6, arrowBounds.bottom, paint);
        }
    }
}
