package x1.activity;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import x.bailing.alarm.R;

import x1.Global.RowAdapter;
import x1.Studio.Ali.Bean.GridItem;

/** Cells of the alarm-host page's function grid: an icon and its title. */
public class GridViewAdapter extends RowAdapter<GridItem> {

	public GridViewAdapter(Context context, List<GridItem> list) {
		super(context, list, R.layout.grid);
	}

	@Override
	protected void bind(View row, GridItem item, int position) {
		((ImageView) row.findViewById(R.id.item)).setImageResource(item.getImageId());
		((TextView) row.findViewById(R.id.itemName)).setText(item.getTitle());
	}
}
