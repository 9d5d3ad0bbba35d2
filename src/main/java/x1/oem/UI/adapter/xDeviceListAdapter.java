/*
 * Binds a list of TerminalGroup devices to rows of the b layout, one row per device, showing its
 * id, row count, install address, SIM number, host id, IMEI, an alert badge and an online or
 * offline look. getView picks the row's device and ItemHolder and stores them in the info and
 * holder fields. getAddress, getHostTel, getIMEI and readParameter then read those fields instead
 * of taking arguments, so they work only after getView has set them for the current row. The
 * database helpers scan a whole table of Main.deviceDb and keep the value from the last row whose
 * camera id matches the device id.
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

import java.util.ArrayList;
import java.util.List;

import x.bailing.alarm.R;

import x1.Global.HostTel;
import x1.Studio.Ali.AppApplication;
import x1.Studio.Ali.Main;
import x1.Studio.Core.TerminalGroup;
import x1.oem.UI.ItemHolder;

public class xDeviceListAdapter extends BaseAdapter {
    private Context context;
    /**
     * Device of the row being bound; overwritten on each getView call and read by the lookup
     * helpers.
     */
    private TerminalGroup info = null;
    private LayoutInflater mGroupInflater;
    /**
     * May be null, in which case getCount reports zero rows.
     */
    public List<TerminalGroup> DataSource;
    private View.OnClickListener IconOnClickListener;
    private String hostTel;
    private SharedPreferences hAddress_preferences;
    /**
     * Holder of the row being bound, shared with the helpers the same way as info.
     */
    private ItemHolder holder = null;
    /**
     * Rebuilt on every getIdList call; only its size is used.
     */
    private List<String> listCameraid;

    public xDeviceListAdapter(Context c, List<TerminalGroup> DataSources, int HeightPixels,
                              View.OnClickListener IconOnClickListener) {
        context = c;
        this.IconOnClickListener = IconOnClickListener;
        mGroupInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        DataSource = DataSources;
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
        // Returns null for every position, so a caller needing the device must index DataSource
        // itself.
        return null;
    }

    @Override
    public long getItemId(int position) {
        // The row id is simply the position.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated only when there is no recycled view; its ItemHolder is stored in
        // the view's tag so a recycled row skips the findViewById calls.
        if (convertView == null) {
            convertView = mGroupInflater.inflate(R.layout.b, null);
            holder = new ItemHolder();
            holder.I = convertView.findViewById(R.id.icon);
            holder.I.setOnClickListener(IconOnClickListener);
            holder.pcsText = (TextView) convertView.findViewById(R.id.host_pcs);
            holder.iconImage = (ImageView) convertView.findViewById(R.id.icon_image);
            holder.iconText = (TextView) convertView.findViewById(R.id.wifi_text);
            // Hidden once when the row is inflated; nothing in this adapter shows it again.
            holder.iconText.setVisibility(View.GONE);
            holder.T = (ImageView) convertView.findViewById(R.id.house);
            // Makes the row fill the list's width and wrap its content's height.
            AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
                    AbsListView.LayoutParams.FILL_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
            convertView.setLayoutParams(lp);
            holder.gsmImage = (ImageView) convertView.findViewById(R.id.gsm_image);
            holder.N = (TextView) convertView.findViewById(R.id.y);
            holder.O = (TextView) convertView.findViewById(R.id.z);
            holder.address = (TextView) convertView.findViewById(R.id.address);
            holder.hostTel = (TextView) convertView.findViewById(R.id.host_tel);
            holder.hostID = (TextView) convertView.findViewById(R.id.host_id);
            holder.imei = (TextView) convertView.findViewById(R.id.imei);
            holder.hostAlarm = (TextView) convertView.findViewById(R.id.host_alarm);
            convertView.setTag(holder);
        } else {
            holder = (ItemHolder) convertView.getTag();
        }
        if (DataSource != null) {
            info = DataSource.get(position);
        }
        if (info != null && holder != null) {
            String isOnline = info.getGroup().getOnline();
            holder.N.setText(context.getResources().getString(R.string.account_id) + info.getGroup().getDevId());
            // One-based row number, e.g. the third row shows "3pcs".
            holder.pcsText.setText((position + 1) + "pcs");
            // Each fills one label of holder from info, so they must run after info and holder are
            // set above.
            getAddress();
            getHostTel();
            getIMEI();
            // Online matches either of two labels. Rows are recycled, so each branch below sets
            // every image, status text and colour it changes; otherwise a reused row would keep
            // the previous device's look.
            if (isOnline.equals("在线") || isOnline.equals("Online")) {
                if (AppApplication.getInstance().isNetwork(context)) {
                    // readParameter rescans the Parameter table on each comparison. 34 shows
                    // host_gprs, 35 hides the icon (35 is also its default when no numeric row
                    // matches), 36 shows host_lan, and any other two-digit value shows host_wifi.
                    if (readParameter() == 34) {
                        holder.gsmImage.setVisibility(View.VISIBLE);
                        holder.gsmImage.setImageResource(R.drawable.host_gprs);
                    } else if (readParameter() == 35) {
                        holder.gsmImage.setVisibility(View.GONE);
                    } else if (readParameter() == 36) {
                        holder.gsmImage.setVisibility(View.VISIBLE);
                        holder.gsmImage.setImageResource(R.drawable.host_lan);
                    } else {
                        holder.gsmImage.setVisibility(View.VISIBLE);
                        holder.gsmImage.setImageResource(R.drawable.host_wifi);
                    }
                    // Device online and phone connected: normal setting and house icons, online
                    // status text, black labels.
                    holder.iconImage.setImageResource(R.drawable.setting);
                    holder.O.setText(context.getResources().getString(R.string.host_state_on));
                    holder.T.setImageDrawable(context.getResources().getDrawable(R.drawable.house));
                    holder.pcsText.setTextColor(context.getResources().getColor(R.color.pcs_text));
                    holder.O.setTextColor(Color.BLACK);
                    holder.N.setTextColor(Color.BLACK);
                    holder.address.setTextColor(Color.BLACK);
                    holder.hostTel.setTextColor(Color.BLACK);
                    holder.hostID.setTextColor(Color.BLACK);
                    holder.imei.setTextColor(Color.BLACK);
                } else {
                    // Device reported online but the phone has no network: drawn with the same
                    // grey look and GSM icon as an offline device.
                    holder.iconImage.setImageResource(R.drawable.setting_gray);
                    holder.gsmImage.setVisibility(View.VISIBLE);
                    holder.gsmImage.setImageResource(R.drawable.host_gsm);
                    holder.O.setText(context.getResources().getString(R.string.host_state_con));
                    holder.T.setImageDrawable(context.getResources().getDrawable(R.drawable.house_d));
                    holder.O.setTextColor(Color.GRAY);
                    holder.N.setTextColor(Color.GRAY);
                    holder.address.setTextColor(Color.GRAY);
                    holder.hostTel.setTextColor(Color.GRAY);
                    holder.hostID.setTextColor(Color.GRAY);
                    holder.imei.setTextColor(Color.GRAY);
                    holder.pcsText.setTextColor(Color.GRAY);
                }
            } else {
                // Offline device: grey icons and labels, GSM icon, and the host_state_con status
                // text.
                holder.iconImage.setImageResource(R.drawable.setting_gray);
                holder.gsmImage.setVisibility(View.VISIBLE);
                holder.gsmImage.setImageResource(R.drawable.host_gsm);
                holder.O.setText(context.getResources().getString(R.string.host_state_con));
                holder.T.setImageDrawable(context.getResources().getDrawable(R.drawable.house_d));
                holder.O.setTextColor(Color.GRAY);
                holder.N.setTextColor(Color.GRAY);
                holder.address.setTextColor(Color.GRAY);
                holder.hostTel.setTextColor(Color.GRAY);
                holder.hostID.setTextColor(Color.GRAY);
                holder.imei.setTextColor(Color.GRAY);
                holder.pcsText.setTextColor(Color.GRAY);
            }
            // Counts rows of the Count table for this device, e.g. three matching rows show a
            // badge of 3; zero hides the badge so a recycled row shows no stale count.
            if (getIdList(info.getGroup().getDevId()) > 0) {
                holder.hostAlarm.setVisibility(View.VISIBLE);
                holder.hostAlarm.setText("" + getIdList(info.getGroup().getDevId()));
            } else {
                holder.hostAlarm.setVisibility(View.GONE);
            }
            // The icon's listener is the one passed to the constructor and shared by all rows, so
            // the position tag is what tells the rows apart.
            holder.I.setTag(position);
        }
        return convertView;
    }

    /**
     * Reads every HostAddress row and keeps the address of the last one whose cameraid equals the
     * device id; with no match or no database, the label is followed by the text null.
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
                    if (deviceId.equals(info.getGroup().getDevId())) {
                        hostAddress = hAddress;
                    }
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        holder.address.setText(context.getResources().getString(R.string.install_address) + hostAddress);
    }

    public void getHostTel() {
        HostTel host = new HostTel(context);
        hostTel = host.GetHostTel(info.getGroup().getDevId());
        holder.hostTel.setText(context.getResources().getString(R.string.host_sim) + hostTel);
    }

    /**
     * Scans the Firmware table the same way, keeping the host id and IMEI of the last row matching
     * the device id.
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
                    if (deviceIdss.equals(info.getGroup().getDevId())) {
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

    /**
     * Returns how many Count rows carry the given camera id; the type column read below does not
     * affect the result.
     */
    public int getIdList(String cameraIds) {
        String cameraid = null;
        listCameraid = new ArrayList<String>();
        if (Main.deviceDb != null) {
            Cursor cursor = Main.deviceDb.query("Count", null, null, null, null, null, null);
            if (cursor.moveToFirst()) {
                do {
                    cameraid = cursor.getString(cursor.getColumnIndex("cameraId"));
                    cursor.getString(cursor.getColumnIndex("type"));
                    if (cameraIds.equals(cameraid)) {
                        listCameraid.add(cameraid);
                    }
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        return listCameraid.size();
    }

    /**
     * Returns the connection type code for the current device, or 35 if the database is absent or
     * no matching row has an all-digit hostparameter.
     */
    private int readParameter() {
        String pcameraId = null;
        String allparameter = null;
        int gsmNum = 35;
        if (Main.deviceDb != null) {
            Cursor cursor = Main.deviceDb.query("Parameter", null, null, null, null, null, null);
            if (cursor.moveToFirst()) {
                do {
                    pcameraId = cursor.getString(cursor.getColumnIndex("cameraId"));
                    allparameter = cursor.getString(cursor.getColumnIndex("hostparameter"));
                    // A later matching row overrides an earlier one; a non-numeric value leaves
                    // the previous result in place.
                    if (pcameraId.equals(info.getGroup().getDevId())) {
                        // characters 7-8 of the numeric parameter string hold the connection type
                        if (allparameter.matches("^[0-9]+$")) {
                            // E.g. "0000000360" gives substring "36" and so 36; an all-digit value
                            // shorter than nine characters makes substring throw.
                            gsmNum = Integer.parseInt(allparameter.substring(7, 9));
                        }
                    }
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        return gsmNum;
    }
}
