package x.Studio.UI;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/** The framework's name for the slide helper, which the app keeps as x1.oem.UI.xSlide. */
public class xSlide extends x1.oem.UI.xSlide
{
	public xSlide(Context context, ArrayList<View> pageViews, ViewGroup viewGroupOfIndicator, ViewPager pager,
			int resIdOfIndicatorFocused, int resIdOfIndicator)
	{
		super(context, pageViews, viewGroupOfIndicator, pager, resIdOfIndicatorFocused, resIdOfIndicator);
	}
}
