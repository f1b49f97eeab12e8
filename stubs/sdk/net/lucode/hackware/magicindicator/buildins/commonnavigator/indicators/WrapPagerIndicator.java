// Stand-in for MagicIndicator's net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.WrapPagerIndicator: a filled rounded box behind the current title that moves with the page.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;
import java.util.ArrayList;
import java.util.List;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.model.PositionData;

public class WrapPagerIndicator extends View implements IPagerIndicator {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private List<PositionData> positions = new ArrayList<>();
    /**
     * Both paddings are final with no setters, so they stay at 6 dp and 10 dp. MagicIndicator's
     * WrapPagerIndicator has setVerticalPadding and setHorizontalPadding.
     */
    private final int verticalPadding;
    private final int horizontalPadding;
    private int fillColor;
    private float roundRadius;
    private boolean roundRadiusSet;

    public WrapPagerIndicator(Context context) {
        super(context);
        float density = context.getResources().getDisplayMetrics().density;
        verticalPadding = (int) (6 * density);
        horizontalPadding = (int) (10 * density);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        paint.setColor(fillColor);
        float radius = roundRadiusSet ? roundRadius : rect.height() / 2;
        canvas.drawRoundRect(rect, radius, radius, paint);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (positions.isEmpty()) return;
        int last = positions.size() - 1;
        PositionData current = positions.get(Math.max(0, Math.min(position, last)));
        PositionData next = positions.get(Math.max(0, Math.min(position + 1, last)));
        // The box always moves linearly with the offset. MagicIndicator's WrapPagerIndicator also
        // accepts start and end interpolators, which this stub lacks.
        rect.left = current.mContentLeft - horizontalPadding + (next.mContentLeft - current.mContentLeft) * positionOffset;
        rect.right = current.mContentRight + horizontalPadding + (next.mContentRight - current.mContentRight) * positionOffset;
        rect.top = current.mContentTop - verticalPadding + (next.mContentTop - current.mContentTop) * positionOffset;
        rect.bottom = current.mContentBottom + verticalPadding + (next.mContentBottom - current.mContentBottom) * positionOffset;
        invalidate();
    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPositionDataProvide(List<PositionData> dataList) {
        positions = dataList;
    }

    public int getFillColor() {
        return fillColor;
    }

    public void setFillColor(int fillColor) {
        this.fillColor = fillColor;
    }

    public float getRoundRadius() {
        return roundRadius;
    }

    public void setRoundRadius(float roundRadius) {
        this.roundRadius = roundRadius;
        roundRadiusSet = true;
    }
}
