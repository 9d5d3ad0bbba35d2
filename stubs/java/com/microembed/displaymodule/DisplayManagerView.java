/*
 * Stand-in for the window manager of the camera vendor's video renderer (libdisplaymodule, GL),
 * which no registry serves: a plain view group of displayNum DisplayViews. Exclusive mode shows
 * the current window alone at full size; otherwise the page of `layout` windows (1, 4, 9: a
 * square grid) that holds the current one, framed. A tap selects the window under it (the
 * listener hears onSelectionChanged, then onTouchStart); a swipe on a window is reported with
 * onSwipeOnDisplay, direction 0 down, 1 up, 2 right, 3 left (the way the finger moved).
 */
package com.microembed.displaymodule;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

public class DisplayManagerView extends ViewGroup
{
	public interface OnDisplayManagerViewListener
	{
		void onSwipeOnDisplay(DisplayView display, int direction);

		void onTouchStart();

		void onSelectionChanged(DisplayView from, DisplayView to);
	}

	private DisplayView[]					displays	= new DisplayView[0];
	private int								current;
	private int								layout		= 1;
	private boolean							exclusive	= true;
	private OnDisplayManagerViewListener	listener;
	private float							downX, downY;
	private final Paint						frame		= new Paint();

	public DisplayManagerView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		setWillNotDraw(false);
		frame.setColor(Color.YELLOW);
		frame.setStyle(Paint.Style.STROKE);
		frame.setStrokeWidth(4);
		setDisplayNum(1);
	}

	public void setDisplayNum(int num)
	{
		removeAllViews();
		displays = new DisplayView[num];
		for (int i = 0; i < num; i++)
			addView(displays[i] = new DisplayView(getContext()));
		current = 0;
		requestLayout();
	}

	/** Windows a page shows when not exclusive. */
	public void setLayout(int layout)
	{
		this.layout = layout;
		requestLayout();
	}

	public void setExclusive(boolean exclusive)
	{
		this.exclusive = exclusive;
		requestLayout();
		invalidate();
	}

	public DisplayView currentDisplay()
	{
		return displays[current];
	}

	public DisplayView displayAtIndex(int index)
	{
		return displays[index];
	}

	public void setOnDisplayManagerViewListener(OnDisplayManagerViewListener listener)
	{
		this.listener = listener;
	}

	public void onResume()
	{
		invalidate();
	}

	private int columns()
	{
		return exclusive ? 1 : Math.max(1, (int) Math.ceil(Math.sqrt(layout)));
	}

	private boolean shown(int i)
	{
		return exclusive ? i == current : i / layout == current / layout;
	}

	@Override
	protected void onMeasure(int widthSpec, int heightSpec)
	{
		int w = MeasureSpec.getSize(widthSpec), h = MeasureSpec.getSize(heightSpec), n = columns();
		for (DisplayView d : displays)
			d.measure(MeasureSpec.makeMeasureSpec(w / n, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(h / n, MeasureSpec.EXACTLY));
		setMeasuredDimension(w, h);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b)
	{
		int n = columns(), w = (r - l) / n, h = (b - t) / n;
		for (int i = 0; i < displays.length; i++)
		{
			int k = exclusive ? 0 : i % layout;
			displays[i].setVisibility(shown(i) ? View.VISIBLE : View.GONE);
			displays[i].layout(k % n * w, k / n * h, k % n * w + w, k / n * h + h);
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas)
	{
		super.dispatchDraw(canvas);
		if (!exclusive)
		{
			View c = displays[current];
			canvas.drawRect(c.getLeft() + 2, c.getTop() + 2, c.getRight() - 2, c.getBottom() - 2, frame);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent e)
	{
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent e)
	{
		if (e.getAction() == MotionEvent.ACTION_DOWN)
		{
			downX = e.getX();
			downY = e.getY();
		}
		else if (e.getAction() == MotionEvent.ACTION_UP && listener != null)
		{
			float dx = e.getX() - downX, dy = e.getY() - downY, slop = 40 * getResources().getDisplayMetrics().density;
			DisplayView at = displayAt(downX, downY);
			if (Math.abs(dx) < slop && Math.abs(dy) < slop)
			{
				DisplayView from = displays[current];
				for (int i = 0; i < displays.length; i++)
					if (displays[i] == at)
						current = i;
				invalidate();
				if (from != at)
					listener.onSelectionChanged(from, at);
				listener.onTouchStart();
			}
			else if (at != null)
				listener.onSwipeOnDisplay(at, Math.abs(dy) > Math.abs(dx) ? (dy > 0 ? 0 : 1) : (dx > 0 ? 2 : 3));
		}
		return true;
	}

	private DisplayView displayAt(float x, float y)
	{
		for (DisplayView d : displays)
			if (d.getVisibility() == View.VISIBLE && x >= d.getLeft() && x < d.getRight() && y >= d.getTop() && y < d.getBottom())
				return d;
		return displays[current];
	}
}
