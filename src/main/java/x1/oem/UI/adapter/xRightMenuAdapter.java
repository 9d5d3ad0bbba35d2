package x1.oem.UI.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import x.bailing.alarm.R;

/**
 * Rows of a drop-down menu (rightdown_menu's list): one text line per item.
 */
public class xRightMenuAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    private List DataSource;

    public xRightMenuAdapter(Context context, List list) {
        mInflater = LayoutInflater.from(context);
        DataSource = list;
    }

    public int getCount() {
        return DataSource.size();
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
            convertView = mInflater.inflate(R.layout.rightdown_i, parent, false);
        ((TextView) convertView.findViewById(R.id.list_menu_text)).setText(String.valueOf(DataSource.get(position)));
        return convertView;
    }
}
