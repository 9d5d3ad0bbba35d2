/*
 * Shows an array of strings as rows and marks the row whose text equals name with a visible image,
 * so one current choice stands out among the options. Rows are recycled through a holder kept in
 * the view tag.
 */
package x1.oem.UI.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import x.bailing.alarm.R;

import x1.oem.UI.ItemHolder;

public class xSelectListAdapter extends BaseAdapter {

    private LayoutInflater mGroupInflater;
    private Context context;
    /**
     * If this is null, getCount reports zero rows.
     */
    public String[] DataSource;
    /**
     * Compared to each entry with equals, so the match is exact and case-sensitive; if the array
     * holds the same string twice, both rows are marked.
     */
    public String name;

    public xSelectListAdapter(Context c, String[] DataSourceList, String name) {
        this.context = c;
        this.name = name;
        mGroupInflater = (LayoutInflater) (context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE));
        DataSource = DataSourceList;
    }

    public int getCount() {
        int count = 0;
        if (DataSource != null) {
            count = DataSource.length;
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
        // Any exception while binding is printed and the row is still returned, possibly without
        // this position's text or mark.
        try {

            ItemHolder holder;

            if (convertView == null) {

                convertView = mGroupInflater.inflate(
                        R.layout.item_select_list, null);

                holder = new ItemHolder();

                AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                convertView.setLayoutParams(lp);
                convertView.setTag(holder);

                holder.N = (TextView) convertView.findViewById(R.id.item_text);
                holder.T = (ImageView) convertView.findViewById(R.id.item_img);
            } else {
                holder = (ItemHolder) convertView.getTag();
            }
            // 为TextView设置显示内容
            if (name.equals(DataSource[position])) {
                holder.T.setVisibility(View.VISIBLE);
            } else {
                holder.T.setVisibility(View.GONE);
            }
            holder.N.setText(DataSource[position]);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return convertView;
    }
}
