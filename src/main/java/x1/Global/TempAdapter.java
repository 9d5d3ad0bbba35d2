package x1.Global;

import android.content.Context;

import java.util.List;

import x1.Studio.Ali.Bean.GridItem;
import x1.activity.GridViewAdapter;

/** Cells of the alarm-temperature grid: the same icon-and-title cells as the host page's grid. */
public class TempAdapter extends GridViewAdapter {

	public TempAdapter(Context context, List<GridItem> list) {
		super(context, list);
	}
}
