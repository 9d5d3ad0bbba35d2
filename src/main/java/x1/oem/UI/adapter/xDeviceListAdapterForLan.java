/*
 * Binds a list of TerminalLan devices to rows of the b layout, using each device's Name as its id
 * for the database lookups. getView stores the current device and ItemHolder in the info and
 * holder fields, and getAddress, getHostTel and getIMEI read them, so these helpers work only
 * after getView has set them. Every row is drawn with the online look: normal icons, black status
 * text and the host_state_on label.
 */
package x1.oem.UI.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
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

import x1.Global.HostTel;
import x1.Studio.Ali.Main;
import x1.Studio.Core.TerminalLan;
import x1.oem.UI.ItemHolder;

public class xDeviceListAdapterForLan extends BaseAdapter {
    private Context context;
    /**
     * Device of the row being bound; overwritten on each getView call and read by the lookup
     * helpers.
     */
    private TerminalLan info = null;
    private LayoutInflater mGroupInflater;
    public List<TerminalLan> DataSource;
    private View.OnClickListener IconOnClickListener;
    private String hostTel;
    private SharedPreferences hAddress_preferences;
    /**
     * Holder of the row being bound, shared with the helpers the same way as info.
     */
    private ItemHolder holder = null;

    public xDeviceListAdapterForLan(Context c, List<TerminalLan> DataSourceList, int HeightPixels,
                                    View.OnClickListener IconOnClickListener) {
        context = c;
        mGroupInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.IconOnClickListener = IconOnClickListener;
        DataSource = DataSourceList;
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
    public View getView(int position, View convertView, ViewGroup parent) {
        // Any exception while binding, such as a null column value in a lookup, is printed and the
        // view is returned as far as it got bound.
        try {
            if (convertView == null) {
                convertView = mGroupInflater.inflate(R.layout.b, null);
                holder = new ItemHolder();
                holder.iconImage = (ImageView) convertView.findViewById(R.id.icon_image);
                holder.I = convertView.findViewById(R.id.icon);
                holder.I.setOnClickListener(IconOnClickListener);
                holder.T = (ImageView) convertView.findViewById(R.id.house);
                AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
                        AbsListView.LayoutParams.FILL_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
                convertView.setLayoutParams(lp);
                // Tagging before the remaining fields are filled still works, because the tag
                // holds this same holder object.
                convertView.setTag(holder);
                holder.N = (TextView) convertView.findViewById(R.id.y);
                holder.O = (TextView) convertView.findViewById(R.id.z);
                holder.address = (TextView) convertView.findViewById(R.id.address);
                holder.hostTel = (TextView) convertView.findViewById(R.id.host_tel);
                holder.hostID = (TextView) convertView.findViewById(R.id.host_id);
                holder.imei = (TextView) convertView.findViewById(R.id.imei);
            } else {
                holder = (ItemHolder) convertView.getTag();
            }
            if (DataSource != null) {
                info = DataSource.get(position);
            }
            if (info != null && holder != null) {
                // There is no offline branch here: each row gets the online icons and status text.
                holder.iconImage.setImageResource(R.drawable.setting);
                holder.T.setImageDrawable(context.getResources().getDrawable(R.drawable.house));
                // The device's Name is shown as its account id and also used as the key in every
                // lookup below.
                holder.N.setText(context.getResources().getString(R.string.account_id) + info.Name);
                holder.O.setText(context.getResources().getString(R.string.host_state_on));
                holder.O.setTextColor(Color.BLACK);
                getAddress();
                getHostTel();
                getIMEI();
                // The icon's listener is shared by all rows, so the position tag is what tells the
                // rows apart.
                holder.I.setTag(position);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return convertView;
    }

    /**
     * Keeps the address of the last HostAddress row whose cameraid equals the device Name; with no
     * match or no database, the label is followed by the text null.
     */
    public void getAddress() {
        String deviceId = null;
        String hAddress = null;
        String hostAddress = null;
        if (Main.deviceDb != null) {
            Cursor cursor = Main.deviceDb.query("HostAddress", null, null, null, null, null, null);
            if (cursor.moveToFirst()) {
                do {
                    deviceId = cursor.getString(cursor.getColumnIndex("cameraid"));
                    hAddress = cursor.getString(cursor.getColumnIndex("hostAddress"));
                    if (deviceId.equals(info.Name)) {
                        hostAddress = hAddress;
                    }
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        holder.address.setText(context.getResources().getString(R.string.install_address) + hostAddress);
    }

    /**
     * HostTel is asked for the number stored for this device Name, which is appended to the
     * host_sim label.
     */
    public void getHostTel() {
        HostTel host = new HostTel(context);
        hostTel = host.GetHostTel(info.Name);
        holder.hostTel.setText(context.getResources().getString(R.string.host_sim) + hostTel);
    }

    /**
     * Scans the Firmware table, keeping the host id and IMEI of the last row whose cameraId equals
     * the device Name.
     */
    public void getIMEI() {
        String deviceIdss = null;
        String hostIds = null;
        String hostId = null;
        String imeis = null;
        String imei = null;
        if (Main.deviceDb != null) {
            Cursor cursor = Main.deviceDb.query("Firmware", null, null, null, null, null, null);
            if (cursor.moveToFirst()) {
                do {
                    deviceIdss = cursor.getString(cursor.getColumnIndex("cameraId"));
                    hostId = cursor.getString(cursor.getColumnIndex("hostId"));
                    imei = cursor.getString(cursor.getColumnIndex("imei"));
                    if (deviceIdss.equals(info.Name)) {
                        // The literal text NULL stored in a column is treated the same as no
                        // value.
                        hostIds = hostId.equals("NULL") ? null : hostId;
                        imeis = imei.equals("NULL") ? null : imei;
                    }
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        holder.hostID.setText(context.getResources().getString(R.string.host_id) + hostIds);
        holder.imei.setText(context.getResources().getString(R.string.host_imei) + imeis);
    }
}
