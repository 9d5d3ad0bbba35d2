/*
 * Supplies grid cells for a list of ChildGridItem, each cell showing an icon, a name and a badge.
 * The badge counts rows in the local "Count" table that match this adapter's cameraId and the
 * item's device id. getView reuses cells through a Holder kept as the view tag and calls
 * getDeviceNum to decide whether the badge is shown.
 */
package x1.activity;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import x.bailing.alarm.R;

import x1.Global.ChildGridItem;
import x1.Studio.Ali.Main;

public class ChildViewAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater layoutInflater;
	private List<ChildGridItem> list;
	private ImageView mImageView;
	private String cameraId;

	public ChildViewAdapter(Context context, List<ChildGridItem> list,
			String cameraId) {
		this.context = context;
		this.list = list;
		this.cameraId = cameraId;
		layoutInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		// A cell is inflated only when no reusable one is passed in. Its child views are cached in
		// the Holder tag, so later binds skip findViewById.
		if (convertView == null) {
			holder = new Holder();
			convertView = layoutInflater.inflate(R.layout.childview, null);
			holder.img = (ImageView) convertView.findViewById(R.id.item);
			holder.name = (TextView) convertView.findViewById(R.id.itemName);
			holder.count = (TextView) convertView
					.findViewById(R.id.child_alarmCount);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		holder.img.setImageResource(list.get(position).getImgid());
		holder.name.setText(list.get(position).getName());
		// A zero count hides the badge entirely instead of showing "0".
		if (getDeviceNum(list.get(position).getDevid()) > 0) {
			holder.count.setVisibility(View.VISIBLE);
			holder.count
					.setText(getDeviceNum(list.get(position).getDevid()) + "");
		} else {
			holder.count.setVisibility(View.GONE);
		}
		return convertView;
	}

	public int getDeviceNum(String DeviceId) {
		// 16-character ids are shortened before matching, to their first 10 characters if they end
		// in "HH" and to their first 12 otherwise. Ids of any other length are used as given.
		if(DeviceId.length()==16){
			if(DeviceId.endsWith("HH")){
				DeviceId = DeviceId.substring(0, 10);
			}else{
				DeviceId = DeviceId.substring(0, 12);
			}
		}
		List<String> listDeviceId = new ArrayList<String>();
		// Reads every row of "Count" and counts those whose cameraId and deviceId both match; when
		// there is no database, the count is 0.
		if (Main.deviceDb != null) {
			Cursor cursor = Main.deviceDb.query("Count", null, null, null, null,
					null, null);
			if (cursor.moveToFirst()) {
				do {
					String cameraIds = cursor.getString(cursor.getColumnIndex("cameraId"));
					String deviceId = cursor.getString(cursor.getColumnIndex("deviceId"));
					if (cameraId.equals(cameraIds) && DeviceId.equals(deviceId)) {
						listDeviceId.add(cameraIds);
					}
				} while (cursor.moveToNext());
			}
			cursor.close();
		}
		return listDeviceId.size();
	}

	class Holder {
		private ImageView img;
		private TextView name, count;
	}

}
