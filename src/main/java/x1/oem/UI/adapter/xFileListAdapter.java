/*
 * Shows a list of strings, one per row of the fl_b layout, writing each string into the row's y
 * text view.
 */
package x1.oem.UI.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import x.bailing.alarm.R;

public class xFileListAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater mGroupInflater;
    public List<String> DataSource;

    public xFileListAdapter(Context c, List<String> List) {
        context = c;
        mGroupInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        DataSource = List;
    }

    @Override
    public int getCount() {
        int count = 0;

        if (DataSource != null) {
            count = DataSource.size();
        }

        return count;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        xFileListAdapter.FileListItemHolder holder;
        String name = null;
        if (view == null) {
            view = this.mGroupInflater.inflate(R.layout.fl_b, null);
            holder = new FileListItemHolder();
            // -1 and -2 are the MATCH_PARENT and WRAP_CONTENT constants: full width, height
            // wrapped to the content.
            AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(-1, -2);
            view.setLayoutParams(layoutParams);
            // The holder rides in the view's tag so a recycled row can reuse its looked-up text
            // view.
            view.setTag(holder);
            holder.nameText = (TextView) view.findViewById(R.id.y);
        } else {
            holder = (xFileListAdapter.FileListItemHolder) view.getTag();
        }
        // A null entry leaves the text unchanged, so a recycled row keeps the name it showed
        // before.
        if (this.DataSource != null)
            name = (String) this.DataSource.get(position);
        if ((name != null) && (holder != null))
            holder.nameText.setText(name);
        return view;
    }

    /**
     * Caches the row's text view between getView calls.
     */
    public class FileListItemHolder {
        public TextView nameText;
    }
}
