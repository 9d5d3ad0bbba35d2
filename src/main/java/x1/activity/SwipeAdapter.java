package x1.activity;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import x.bailing.alarm.R;
import x1.Global.RowAdapter;

/**
 * Alarm-log rows for SwipeListView: the entry fills the row, and its delete part of width
 * rightWidth lies beyond the right edge until the row is slid left.
 */
public class SwipeAdapter extends RowAdapter<WXMessage> {

	public interface onRightItemClickListener {
		void onRightItemClick(View v, int position);
	}

	private int mRightWidth;
	private onRightItemClickListener mListener;

	public SwipeAdapter(Context context, List<WXMessage> data, int rightWidth) {
		super(context, data, R.layout.log_item);
		mRightWidth = rightWidth;
	}

	public void setOnRightItemClickListener(onRightItemClickListener listener) {
		mListener = listener;
	}

	@Override
	protected void bind(View row, WXMessage msg, final int position) {
		View left = row.findViewById(R.id.item_left);
		View right = row.findViewById(R.id.item_right);
		left.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
		right.setLayoutParams(new LinearLayout.LayoutParams(mRightWidth, LinearLayout.LayoutParams.MATCH_PARENT));
		((TextView) row.findViewById(R.id.Log_time)).setText(msg.getTime());
		((TextView) row.findViewById(R.id.Log_action)).setText(msg.getSomething());
		((TextView) row.findViewById(R.id.log_mode)).setText(msg.getMode());
		right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mListener != null)
					mListener.onRightItemClick(v, position);
			}
		});
	}
}
