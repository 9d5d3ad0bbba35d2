package x1.oem.UI.ViewFlow;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import x.bailing.alarm.R;

/**
 * The two pages of the live-view control bar. They are inflated with the screen's own context,
 * so their buttons' android:onClick handlers are the screen's methods.
 */
public class DiffAdapter extends BaseAdapter {

    private static final int[] PAGES = { R.layout.fx_bt_1, R.layout.fx_bt_2 };
    private final LayoutInflater inflater;

    public DiffAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    public int getCount() {
        return PAGES.length;
    }

    public Object getItem(int position) {
        return PAGES[position];
    }

    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return convertView != null ? convertView : inflater.inflate(PAGES[position], parent, false);
    }
}
