/*
 * Draws a red circle with a white count near the top-right of its bounds, to be layered over a
 * menu icon; setCount stores the text and requests a redraw, and draw paints nothing for null,
 * empty or "0".
 */
package br.com.altemex.superquina.Util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;

/**
 * Contador (badge) desenhado no canto do icone do menu; "0" ou vazio nao desenha nada.
 */
public class CountDrawable extends Drawable {

    private final Paint mBadgePaint;
    private final Paint mTextPaint;
    private final Rect mTxtRect = new Rect();
    /**
     * Starts empty, so nothing is drawn until setCount gives a nonzero text.
     */
    private String mCount = "";

    public CountDrawable(Context context) {
        mBadgePaint = new Paint();
        mBadgePaint.setColor(Color.RED);
        mBadgePaint.setAntiAlias(true);
        mBadgePaint.setStyle(Paint.Style.FILL);

        mTextPaint = new Paint();
        mTextPaint.setColor(Color.WHITE);
        mTextPaint.setAntiAlias(true);
        mTextPaint.setFakeBoldText(true);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10,
                context.getResources().getDisplayMetrics()));
    }

    public void setCount(String count) {
        mCount = count;
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        if (mCount == null || "".equals(mCount) || "0".equals(mCount)) {
            return;
        }
        Rect bounds = getBounds();
        float width = bounds.right - bounds.left;
        float height = bounds.bottom - bounds.top;

        // circulo no canto superior direito do icone
        float radius = ((Math.max(width, height) / 2)) / 2;
        // Example with 48x48 bounds: radius is 48 / 2 / 2 = 12, the centre is (48 - 12 - 1 + 5, 12
        // - 5) = (40, 7) and the circle radius is 17.5, so the badge reaches past the top and
        // right edges of the bounds.
        float centerX = (width - radius - 1) + 5;
        float centerY = radius - 5;
        canvas.drawCircle(centerX, centerY, radius + 5.5f, mBadgePaint);

        mTextPaint.getTextBounds(mCount, 0, mCount.length(), mTxtRect);
        float textHeight = mTxtRect.bottom - mTxtRect.top;
        // The baseline sits half the measured text height below the centre, which centres the
        // digits vertically in the circle.
        canvas.drawText(mCount, centerX, centerY + (textHeight / 2f), mTextPaint);
    }

    /**
     * Alpha and colour filter are ignored; both paints keep their fixed colours.
     */
    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
    }

    @Override
    public int getOpacity() {
        return PixelFormat.UNKNOWN;
    }
}
