package x1.oem.UI;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import x.bailing.alarm.R;

import x1.Studio.Ali.VideoConfig.WifiInfo;

/**
 * Rows of the Wi-Fi networks a camera has found: one SSID per row. The caller replaces
 * DataSource and notifies.
 */
public class xWifiListAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    public List<WifiInfo> DataSource;

    public xWifiListAdapter(Context context, List<WifiInfo> list) {
        mInflater = LayoutInflater.from(context);
        DataSource = list;
    }

    public int getCount() {
        return DataSource == null ? 0 : DataSource.size();
    }

    public Object getItem(int position) {
        return DataSource.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null)
            convertView = mInflater.inflate(R.layout.item_wifi_list, parent, false);
        ((TextView) convertView.findViewById(R.id.textView)).setText(DataSource.get(position).getsId());
        return convertView;
    }
}
