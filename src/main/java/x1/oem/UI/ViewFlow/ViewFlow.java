package x1.oem.UI.ViewFlow;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Adapter;

/** A horizontal pager: the adapter's views side by side, one a page, turned by a swipe. */
public class ViewFlow extends ViewGroup
{
	private int		page;
	private float	downX;

	public ViewFlow(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	/** Puts every view of the adapter in at once, so their ids can be found right away. */
	public void setAdapter(Adapter adapter)
	{
		removeAllViews();
		for (int i = 0; i < adapter.getCount(); i++)
			addView(adapter.getView(i, null, this));
		page = 0;
		scrollTo(0, 0);
	}

	@Override
	protected void onMeasure(int widthSpec, int heightSpec)
	{
		int w = MeasureSpec.getSize(widthSpec), h = 0;
		for (int i = 0; i < getChildCount(); i++)
		{
			getChildAt(i).measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY), heightSpec);
			h = Math.max(h, getChildAt(i).getMeasuredHeight());
		}
		setMeasuredDimension(w, resolveSize(h, heightSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b)
	{
		for (int i = 0; i < getChildCount(); i++)
			getChildAt(i).layout(i * (r - l), 0, (i + 1) * (r - l), b - t);
		scrollTo(page * (r - l), 0);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent e)
	{
		if (e.getAction() == MotionEvent.ACTION_DOWN)
			downX = e.getX();
		return e.getAction() == MotionEvent.ACTION_MOVE && Math.abs(e.getX() - downX) > ViewConfiguration.get(getContext()).getScaledTouchSlop();
	}

	@Override
	public boolean onTouchEvent(MotionEvent e)
	{
		if (e.getAction() == MotionEvent.ACTION_DOWN)
			downX = e.getX();
		else if (e.getAction() == MotionEvent.ACTION_UP)
		{
			float dx = e.getX() - downX;
			if (Math.abs(dx) > getWidth() / 4)
				page = Math.max(0, Math.min(getChildCount() - 1, page + (dx < 0 ? 1 : -1)));
			scrollTo(page * getWidth(), 0);
		}
		return true;
	}
}
