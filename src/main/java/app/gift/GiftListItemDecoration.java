/*
 * Adds spacing below each list item and paints that gap in a fixed colour. Offsets are reserved
 * under every item, but onDraw paints only the gaps between attached children.
 */
package app.gift;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class GiftListItemDecoration extends RecyclerView.ItemDecoration {
    public Paint paint;
    public int spacing;

    public GiftListItemDecoration(int spacing, int borderColor) {
        this.spacing = spacing;
        this.paint = new Paint();
        this.paint.setColor(borderColor);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(0, 0, 0, 0);
        // Every item, including the last adapter item, gets bottom space equal to spacing, even
        // though the last visible gap is left unpainted.
        outRect.bottom = this.spacing;
    }

    // Draws a divider below every child except the last one.
    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int childCount = parent.getChildCount();
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        // The count is of attached children, not adapter items. For example, four visible rows
        // give three rectangles, and a single child gives none.
        for (int i = 0; i < childCount - 1; i++) {
            View view = parent.getChildAt(i);
            c.drawRect(left, view.getBottom(), right, view.getBottom() + this.spacing, this.paint);
        }
    }
}
