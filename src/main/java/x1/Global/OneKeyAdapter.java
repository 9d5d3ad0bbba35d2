package x1.Global;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

import x.bailing.alarm.R;

/**
 * Device ids with a check box each, for the one-key arm/disarm screen. Which rows are checked is
 * kept in one static map keyed by position; a new adapter starts with none checked.
 */
public class OneKeyAdapter extends RowAdapter<String> {
	private static HashMap<Integer, Boolean> isSelected = new HashMap<Integer, Boolean>();

	public OneKeyAdapter(Context context, ArrayList<String> list) {
		super(context, list, R.layout.all_id_item);
		isSelected = new HashMap<Integer, Boolean>();
		for (int i = 0; i < list.size(); i++)
			isSelected.put(i, false);
	}

	public static HashMap<Integer, Boolean> getIsSelected() {
		return isSelected;
	}

	@Override
	protected void bind(View row, String item, final int position) {
		((TextView) row.findViewById(R.id.tv)).setText(item);
		final CheckBox box = (CheckBox) row.findViewById(R.id.checkBox1);
		box.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				isSelected.put(position, box.isChecked());
			}
		});
		box.setChecked(isSelected.get(position));
	}
}
