/*
 * Binds a list of DevInfo devices to list rows, each showing the device name and a connection
 * state taken from getOnline(). Rows are recycled through a holder kept in the view tag. The
 * caller supplies one icon click listener that all rows share, and each icon is tagged with its
 * row position so the listener can find the device in DataSource.
 */
package x1.oem.UI.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import x.bailing.alarm.R;

import x1.Studio.Ali.Bean.DevInfo;
import x1.oem.UI.ItemHolder;

public class xOnlineDeviceListAdapter extends BaseAdapter {

    private LayoutInflater mGroupInflater;
    private Context context;
    private View.OnClickListener IconOnClickListener;
    /**
     * Read on every count and bind; a null list is treated as empty.
     */
    public List<DevInfo> DataSource;

    public xOnlineDeviceListAdapter(Context c, List<DevInfo> DataSource, int HeightPixels,
            View.OnClickListener IconOnClickListener) {
        this.context = c;
        mGroupInflater = (LayoutInflater) (context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE));

        this.IconOnClickListener = IconOnClickListener;
        this.DataSource = DataSource;

    }

    public int getCount() {
        int count = 0;
        if (DataSource != null) {
            count = DataSource.size();
        }
        return count;
    }

    public Object getItem(int position) {
        return null;
    }

    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemHolder holder;

        if (convertView == null) {

            convertView = mGroupInflater.inflate(R.layout.b, null);

            holder = new ItemHolder();

            holder.I = convertView.findViewById(R.id.icon);
            // The listener is set once per inflated row; the position tag set during binding tells
            // it which row's icon was tapped.
            holder.I.setOnClickListener(IconOnClickListener);
            holder.T = (ImageView) convertView.findViewById(R.id.house);
            // The row is inflated without a parent, so explicit params make it as wide as the list
            // and as tall as its content.
            AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            convertView.setLayoutParams(lp);
            convertView.setTag(holder);
            holder.N = (TextView) convertView.findViewById(R.id.y);
            holder.O = (TextView) convertView.findViewById(R.id.z);
        } else {
            holder = (ItemHolder) convertView.getTag();
        }
        // 为TextView设置显示内容
        DevInfo info = null;
        if (DataSource != null) {
            info = DataSource.get(position);
        }
        if (info != null && holder != null) {
            int isOnline = info.getOnline();
            holder.N.setText(info.getName());
            // 0 shows "连接中" (connecting) in grey, 1 shows "在线" (online) in black, and any other
            // value shows "离线" (offline) in grey; e.g. 2 and -1 both read as offline.
            if (isOnline == 0) {
                holder.O.setText("连接中");
                holder.O.setTextColor(Color.GRAY);

            } else if (isOnline == 1) {
                holder.O.setText("在线");
                holder.O.setTextColor(Color.BLACK);
            } else {
                holder.O.setText("离线");
                holder.O.setTextColor(Color.GRAY);
            }

            // This is reset on each bind because a recycled icon may have belonged to another
            // position.
            holder.I.setTag(position);
        }
        return convertView;
    }

}
