package x1.oem.UI.ViewFlow;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Adapter;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

/**
 * A horizontal pager: the adapter's views side by side, each as wide as this view; a swipe
 * snaps to the nearest page, a fling to the next one in its direction. setAdapter attaches all
 * pages at once, so their views can be found straight after it.
 */
public class ViewFlow extends HorizontalScrollView {

    private final LinearLayout pages;
    private boolean flung;

    public ViewFlow(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        pages = new LinearLayout(context);
        addView(pages);
    }

    public void setAdapter(Adapter adapter) {
        pages.removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++)
            pages.addView(adapter.getView(i, null, pages),
                    new LinearLayout.LayoutParams(getWidth(), LinearLayout.LayoutParams.MATCH_PARENT));
        scrollTo(0, 0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        for (int i = 0; i < pages.getChildCount(); i++)
            pages.getChildAt(i).getLayoutParams().width = MeasureSpec.getSize(widthMeasureSpec);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        flung = false;
        boolean handled = super.onTouchEvent(ev);
        int action = ev.getActionMasked(), w = getWidth();
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && !flung && w > 0)
            smoothScrollTo((getScrollX() + w / 2) / w * w, 0);
        return handled;
    }

    @Override
    public void fling(int velocityX) {
        int w = getWidth();
        flung = true;
        smoothScrollTo((getScrollX() / w + (velocityX > 0 ? 1 : 0)) * w, 0);
    }
}
