// Stand-in for MagicIndicator's net.lucode.hackware.magicindicator.buildins.circlenavigator.CircleNavigator: one ring a page, the current one filled.
package net.lucode.hackware.magicindicator.buildins.circlenavigator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;
import net.lucode.hackware.magicindicator.abs.IPagerNavigator;

public class CircleNavigator extends View implements IPagerNavigator {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius;
    private final float spacing;
    private final float strokeWidth;
    private int circleColor = Color.LTGRAY;
    private int circleCount;
    private int currentIndex;
    private float offset;
    private OnCircleClickListener circleClickListener;

    public CircleNavigator(Context context) {
        super(context);
        float density = context.getResources().getDisplayMetrics().density;
        radius = 3 * density;
        spacing = 8 * density;
        strokeWidth = density;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (circleCount <= 0) return;
        float step = radius * 2 + spacing;
        float start = (getWidth() - (circleCount * step - spacing)) / 2 + radius;
        float y = getHeight() / 2f;
        paint.setColor(circleColor);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
        for (int i = 0; i < circleCount; i++) {
            canvas.drawCircle(start + i * step, y, radius, paint);
        }
        paint.setStyle(Paint.Style.FILL);
        canvas.drawCircle(start + (currentIndex + offset) * step, y, radius, paint);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        currentIndex = position;
        offset = position + 1 < circleCount ? positionOffset : 0;
        invalidate();
    }

    @Override
    public void onPageSelected(int position) {
        currentIndex = position;
        offset = 0;
        invalidate();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onAttachToMagicIndicator() {
        invalidate();
    }

    @Override
    public void onDetachFromMagicIndicator() {
    }

    @Override
    public void notifyDataSetChanged() {
        invalidate();
    }

    public int getCircleCount() {
        return circleCount;
    }

    public void setCircleCount(int count) {
        circleCount = count;
        invalidate();
    }

    public void setCircleColor(int color) {
        circleColor = color;
        invalidate();
    }

    public void setCircleClickListener(OnCircleClickListener listener) {
        circleClickListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (circleClickListener == null || circleCount <= 0) return super.onTouchEvent(event);
        // The library's CircleNavigator, on lift-off, reports the ring nearest the touch, and only
        // when the finger stayed within the touch slop of where it went down. This stub reports
        // any ACTION_UP whose slot index falls in range, drags included. Taps past the right end
        // of the row are dropped, while the cast truncates toward zero, so a tap up to one step
        // left of the first ring still counts as index 0.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // The tapped ring is the one whose slot holds the touch's x.
            float step = radius * 2 + spacing;
            float left = (getWidth() - (circleCount * step - spacing)) / 2;
            int index = (int) ((event.getX() - left) / step);
            if (index >= 0 && index < circleCount) {
                circleClickListener.onClick(index);
            }
        }
        return true;
    }

    public interface OnCircleClickListener {
        void onClick(int index);
    }
}
