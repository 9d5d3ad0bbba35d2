/*
 * Shows the child devices paired with one host as a grid, filtered by the sensor category given in
 * the launch intent's "position" extra, and lets a user who is not a sub-account add, edit,
 * inspect or delete them. init reads the intent and preferences, initDatas fills parallel lists
 * from the "Book" table, and the grid adapter is built from childviewList. Commands go through
 * makeStates and sendCommands as "devParam=...;" strings over WAN or LAN, with a progress dialog
 * and a 15-second timeout. DeleteReceiver, registered in onResume and removed in onPause, handles
 * the replies: it closes that dialog, reloads the grid or redraws the linkage mode icons.
 */
package x1.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import x.bailing.alarm.R;

import x1.Global.ChildGridItem;
import x1.Studio.Ali.AppApplication;
import x1.Studio.Ali.Main;
import x1.Studio.Core.Terminal;
import x1.Studio.Core.TerminalLan;

/**
 * 传感器btn处理界面
 */
public class ChilddDevice extends SmsActivity {

    private GridView childGridView;
    private ChildViewAdapter gridAdapter;
    /**
     * Grid items in display order. When the user is not a sub-account, the last entry is the
     * add-device button that initDatas appends.
     */
    private List<ChildGridItem> childviewList;
    private ChildGridItem gridItemChild;
    private DeleteReceiver deleteReceiver;
    private IntentFilter intentFilter;
    private TextView title;
    /**
     * listDevid, listAddress and listStay are filled in step with childviewList by initDatas, so
     * index p of a tapped cell selects the same device in all three. The trailing add button has
     * no entry in them.
     */
    private List<String> listDevid;
    private List<String> listAddress;
    private List<String> listStay;
    /**
     * Sensor category from the intent, 1 to 8. It picks the devid prefix filter in initDatas, the
     * title in showTitle and which options dialog opens. It is distinct from the onItemClick
     * parameter of the same name.
     */
    private int position;
    /**
     * Host id. It is used as the videoId filter, as the WAN send target, and is compared with the
     * first nine characters of incoming messages.
     */
    private String cameraId = null;
    /**
     * Handle passed to LanSendData when IsOnline is false.
     */
    private int hkid = 0;
    /**
     * Chooses WAN or LAN sending and decides which serializable terminal extra is read and
     * forwarded.
     */
    private boolean IsOnline = true;
    private SharedPreferences IsSubAccount;
    /**
     * True for a sub-account. In that case no add button is appended and grid taps are not
     * handled.
     */
    private boolean IsSub = false;
    private int screenWidth;
    private Dialog midifyDialog, optionsDialog;
    private EditText edit;
    /**
     * Index of the last tapped grid cell, read by both options dialogs and by the delete
     * confirmation.
     */
    private int p;
    /**
     * Fields of the device at p, copied from the parallel lists when an options dialog opens and
     * forwarded to DeviceDetail or AddChildDevice. devidAddress also selects the row deleted after
     * a deletion reply.
     */
    private String devidAddress, realAddress, IsStay;
    /**
     * Progress dialog of the latest command. The receiver acts on a reply only while it is
     * showing, and the timeout counts it still showing as a failure.
     */
    private ProgressDialog infoDialogs = null;
    /**
     * Runs the send timeout. Pending callbacks are cleared before each new send and in onDestroy.
     */
    private Handler mHandler = new Handler();
    private LinearLayout linkageLayout;
    private LinearLayout accessLayout, manipulatorLayout;
    private ImageView accessImage, manipulatorImage;
    private TextView manipulatorText, accessText;
    /**
     * type is the linkage mode drawn by caseImage. Replies set it to 1, 2 or 3; the starting value
     * 4 matches no case in caseImage, so the icons stay as laid out.
     */
    private int linkage = 2, type = 4;
    private LinearLayout imageSuper;
    private LinearLayout layoutSuper;
    private IntentFilter logintentFilter;
    /**
     * Only one of these is set, depending on IsOnline, and it is passed on to TransitionActivity
     * and AddChildDevice.
     */
    private Terminal onlinePlayActivity = null;
    private TerminalLan lanPlayActivity = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_water);
        // init looks up views, so it must run after setContentView.
        init();
    }

    /**
     * Reads the launch extras, binds views, loads the grid and wires listeners. initDatas must run
     * before the adapter is built because it creates childviewList.
     */
    private void init() {
        DisplayMetrics dm = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;

        Intent intent = getIntent();
        cameraId = intent.getStringExtra("cameraId");
        // A missing extra counts as online.
        IsOnline = intent.getBooleanExtra("NetType", true);
        hkid = intent.getIntExtra("hkid", 0);
        // A missing extra gives 0, which matches no category: the grid then holds only the add
        // button and the title is unchanged.
        position = intent.getIntExtra("position", 0);
        // Only the terminal matching the connection type is read; the other field stays null.
        if (IsOnline) {
            onlinePlayActivity = (Terminal) getIntent().getSerializableExtra("onlineVideos");
        } else {
            lanPlayActivity = (TerminalLan) getIntent().getSerializableExtra("lanVideos");
        }
        IsSubAccount = getSharedPreferences("SubAccountFlag", MODE_PRIVATE);
        IsSub = IsSubAccount.getBoolean("IsSubPre", false);
        title = (TextView) findViewById(R.id.text_child);
        imageSuper = (LinearLayout) findViewById(R.id.image_super);
        layoutSuper = (LinearLayout) findViewById(R.id.layout_super);
        linkageLayout = (LinearLayout) findViewById(R.id.linkages_layout);
        accessLayout = (LinearLayout) findViewById(R.id.menjin_layout);
        manipulatorLayout = (LinearLayout) findViewById(R.id.manipulator_layout);
        accessImage = (ImageView) findViewById(R.id.access);
        manipulatorImage = (ImageView) findViewById(R.id.manipulator);
        manipulatorText = (TextView) findViewById(R.id.manipulator_text);
        accessText = (TextView) findViewById(R.id.access_text);
        childGridView = (GridView) findViewById(R.id.grid_child);
        initDatas();
        gridAdapter = new ChildViewAdapter(this, childviewList, cameraId);
        childGridView.setAdapter(gridAdapter);

        // Sub-accounts get no click listener, so for them the grid is view-only.
        if (!IsSub) {
            childGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {
                    // Here the last cell is always the add button, because this listener exists
                    // only when IsSub is false. For example, with three devices the count is 4:
                    // index 3 opens goAddDevice, and indices 0 to 2 open a menu.
                    if (position == parent.getCount() - 1) {
                        goAddDevice();
                    }
                    if (position < parent.getCount() - 1) {
                        p = position;
                        // Categories 4, 5, 7 and 8 use the smaller dialog without the zone entry.
                        // All other categories get the full menu.
                        if (ChilddDevice.this.position != 4
                                && ChilddDevice.this.position != 5
                                && ChilddDevice.this.position != 7
                                && ChilddDevice.this.position != 8) {
                            showOptionsMenu();
                        } else {
                            showOptionsMenus();
                        }
                    }
                }
            });
        }
        // For category 8, showTitle sends a command, so it runs after the lists, adapter and views
        // are ready.
        showTitle();

        imageSuper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes only the host identity; the terminal object is not forwarded here.
                Intent intent = new Intent();
                Bundle mBundle = new Bundle();
                mBundle.putBoolean("NetType", IsOnline);
                mBundle.putString("cameraId", cameraId);
                mBundle.putInt("hkid", hkid);
                intent.putExtras(mBundle);
                intent.setClass(ChilddDevice.this, SuperControlActivity.class);
                startActivity(intent);
            }
        });
        accessLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // type is set before sending, and the SLDZMODE10 reply sets it again before
                // redrawing. The icons therefore change only when the reply arrives.
                type = 1;
                makeStates("SLDZMODE10");
            }
        });
        manipulatorLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles between modes 3 and 2. From any other state, including 1 and the initial
                // 4, the first tap sends SLDZMODE00 and sets type 3; the next tap sends SLDZMODE01
                // and sets type 2.
                if (type != 3) {
                    type = 3;
                    makeStates("SLDZMODE00");
                } else {
                    type = 2;
                    makeStates("SLDZMODE01");
                }

            }
        });
    }

    /**
     * Sets the heading from the category. Category 4 also shows the super-control row. Category 8
     * shows the linkage row and asks the host for its mode. Positions outside 1 to 8 leave the
     * title as laid out.
     */
    private void showTitle() {
        switch (position) {
            case 1:
                title.setText(this.getResources()
                        .getString(R.string.doors));
                break;
            case 2:
                title.setText(this.getResources()
                        .getString(R.string.motion));
                break;
            case 3:
                title.setText(this.getResources()
                        .getString(R.string.water));
                break;
            case 4:
                title.setText(this.getResources()
                        .getString(R.string.remote));
                layoutSuper.setVisibility(View.VISIBLE);
                break;
            case 5:
                title.setText(this.getResources()
                        .getString(R.string.medical));
                break;
            case 6:
                title.setText(this.getResources()
                        .getString(R.string.fire));
                break;
            case 7:
                title.setText(this.getResources()
                        .getString(R.string.emergency));
                break;
            case 8:
                linkageLayout.setVisibility(View.VISIBLE);
                title.setText(this.getResources().getString(R.string.wired_output));
                // The receiver answers the plain SLDZMODE reply with caseImage(type), using
                // whatever type is current at that moment.
                makeStates("SLDZMODE");
                break;
            default:
                break;
        }
    }

    /**
     * Opens TransitionActivity with the host identity, the category under the "linkage" key, and
     * the terminal object for the current connection type.
     */
    protected void goAddDevice() {
        Intent intent = new Intent();
        intent.putExtra("NetType", IsOnline);
        intent.putExtra("cameraId", cameraId);
        intent.putExtra("hkid", hkid);
        intent.putExtra("linkage", position);
        if (IsOnline) {
            intent.putExtra("onlineVideos", onlinePlayActivity);
        } else {
            intent.putExtra("lanVideos", lanPlayActivity);
        }
        intent.setClass(ChilddDevice.this, TransitionActivity.class);
        startActivity(intent);
    }

    /**
     * Rebuilds all four lists from scratch on each call, which is what lets the receiver call it
     * again to refresh. A row is kept only when videoId equals cameraId and the first two
     * characters of devid match the prefix for the current category. For example, position 3 keeps
     * devids starting with "BW".
     */
    private void initDatas() {
        childviewList = new ArrayList<ChildGridItem>();
        listDevid = new ArrayList<String>();
        listAddress = new ArrayList<String>();
        listStay = new ArrayList<String>();
        String name, devid, Isstay, videoId, type;

        // With no database, only the add button (when not a sub-account) is listed.
        if (Main.deviceDb != null) {

            Cursor cursor = Main.deviceDb.query("Book", null, null, null, null,
                    null, null);
            // moveToFirst returns false on an empty table, so the loop is skipped.
            if (cursor.moveToFirst()) {

                do {
                    name = cursor
                            .getString(cursor.getColumnIndex("name"));
                    Isstay = cursor.getString(cursor
                            .getColumnIndex("Isstay"));
                    devid = cursor.getString(cursor
                            .getColumnIndex("devid"));
                    videoId = cursor.getString(cursor
                            .getColumnIndex("videoId"));
                    // Rows with a null videoId or from other hosts are skipped. When cameraId is
                    // null, nothing matches.
                    if (videoId != null && videoId.equals(cameraId)) {
                        // devid must have at least two characters here, or substring throws.
                        type = devid.substring(0, 2);
                        switch (position) {
                            case 1:
                                if (type.equals("BM")) {
                                    listStay.add(Isstay);
                                    listDevid.add(devid);
                                    listAddress.add(name);
                                    // For categories 1, 2, 3 and 6 the icon depends on Isstay: "1"
                                    // picks one drawable, and any other value picks the _child
                                    // one. Isstay must not be null at this point.
                                    if (Isstay.equals("1")) {
                                        gridItemChild = new ChildGridItem(
                                                R.drawable.door, name, devid);
                                    } else {
                                        gridItemChild = new ChildGridItem(
                                                R.drawable.door_child, name,
                                                devid);
                                    }
                                    childviewList.add(gridItemChild);
                                }
                                break;
                            case 2:
                                if (type.equals("BI")) {
                                    listStay.add(Isstay);
                                    listDevid.add(devid);
                                    listAddress.add(name);
                                    if (Isstay.equals("1")) {
                                        gridItemChild = new ChildGridItem(
                                                R.drawable.move, name, devid);
                                    } else {
                                        gridItemChild = new ChildGridItem(
                                                R.drawable.infrade_child, name,
                                                devid);
                                    }
                                    childviewList.add(gridItemChild);
                                }
                                break;
                            case 3:
                                if (type.equals("BW")) {
                                    listStay.add(Isstay);
                                    listDevid.add(devid);
                                    listAddress.add(name);
                                    if (Isstay.equals("1")) {
                                        gridItemChild = new ChildGridItem(
                                                R.drawable.water, name, devid);
                                    } else {
                                        gridItemChild = new ChildGridItem(
                                                R.drawable.water_child, name,
                                                devid);
                                    }
                                    childviewList.add(gridItemChild);
                                }
                                break;
                            case 4:
                                if (type.equals("BR")) {
                                    listStay.add(Isstay);
                                    listDevid.add(devid);
                                    listAddress.add(name);
                                    // Categories 4, 5, 7 and 8 use one icon whatever Isstay holds.
                                    gridItemChild = new ChildGridItem(
                                            R.drawable.remote_child, name, devid);
                                    childviewList.add(gridItemChild);
                                }
                                break;
                            case 5:
                                if (type.equals("BY")) {
                                    listStay.add(Isstay);
                                    listDevid.add(devid);
                                    listAddress.add(name);
                                    gridItemChild = new ChildGridItem(
                                            R.drawable.siren_d, name, devid);
                                    childviewList.add(gridItemChild);
                                }
                                break;
                            case 6:
                                if (type.equals("BS")) {
                                    listStay.add(Isstay);
                                    listDevid.add(devid);
                                    listAddress.add(name);
                                    if (Isstay.equals("1")) {
                                        gridItemChild = new ChildGridItem(
                                                R.drawable.smoke, name, devid);
                                    } else {
                                        gridItemChild = new ChildGridItem(
                                                R.drawable.smoke_child, name,
                                                devid);
                                    }
                                    childviewList.add(gridItemChild);
                                }
                                break;
                            case 7:
                                if (type.equals("BE")) {
                                    listStay.add(Isstay);
                                    listDevid.add(devid);
                                    listAddress.add(name);
                                    gridItemChild = new ChildGridItem(
                                            R.drawable.sos_child, name, devid);
                                    childviewList.add(gridItemChild);
                                }
                                break;
                            case 8:
                                if (type.equals("LD")) {
                                    listStay.add(Isstay);
                                    listDevid.add(devid);
                                    listAddress.add(name);
                                    gridItemChild = new ChildGridItem(
                                            R.drawable.linkages, name, devid);
                                    childviewList.add(gridItemChild);
                                }
                                break;
                        }
                    }
                } while (cursor.moveToNext());
            }
            // The cursor is closed whether or not any rows matched.
            cursor.close();
        }
        // The add button goes last, with devid "Null", which is why onItemClick treats the final
        // cell as add.
        if (!IsSub) {
            ChildGridItem gridItemChild = new ChildGridItem(R.drawable.add_button, this
                    .getResources().getString(R.string.str_add_device), "Null");
            childviewList.add(gridItemChild);
        }
    }

    /**
     * Caches the tapped device from the parallel lists, then shows dialog_device with
     * edit-address, edit-zone, remove, details and cancel entries. Each entry starts its action
     * and then dismisses the dialog.
     */
    private void showOptionsMenu() {
        // p comes from a cell above the add button, so it indexes the parallel lists directly.
        IsStay = listStay.get(p);
        devidAddress = listDevid.get(p);
        realAddress = listAddress.get(p);

        View view = LayoutInflater.from(ChilddDevice.this).inflate(
                R.layout.dialog_device, null);
        final AlertDialog alertDialog = new AlertDialog.Builder(ChilddDevice.this)
                .create();
        alertDialog.setView(view);
        alertDialog.show();
        LinearLayout addressLayout = (LinearLayout) view
                .findViewById(R.id.dialog_edit_address);
        LinearLayout zoneLayout = (LinearLayout) view
                .findViewById(R.id.dialog_edit_zone);
        LinearLayout removeLayout = (LinearLayout) view
                .findViewById(R.id.dialog_remove_device);
        LinearLayout detailsLayout = (LinearLayout) view
                .findViewById(R.id.dialog_device_details);
        LinearLayout cancelLayout = (LinearLayout) view
                .findViewById(R.id.dialog_cancel);
        addressLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // false opens the address edit; the zone entry below passes true, which is
                // forwarded as IsSector.
                goAddChild(false);
                alertDialog.dismiss();
            }
        });
        zoneLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goAddChild(true);
                alertDialog.dismiss();
            }
        });
        removeLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialogDelet();
                alertDialog.dismiss();
            }
        });
        detailsLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                goDeviceDetails();
                alertDialog.dismiss();
            }
        });
        cancelLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });

    }

    /**
     * Same flow as showOptionsMenu but uses dialog_remote, which has no zone entry.
     */
    private void showOptionsMenus() {
        IsStay = listStay.get(p);
        devidAddress = listDevid.get(p);
        realAddress = listAddress.get(p);

        View view = LayoutInflater.from(ChilddDevice.this).inflate(
                R.layout.dialog_remote, null);
        final AlertDialog alertDialog = new AlertDialog.Builder(ChilddDevice.this)
                .create();
        alertDialog.setView(view);
        alertDialog.show();
        LinearLayout addressLayout = (LinearLayout) view
                .findViewById(R.id.dialog_edit_address);
        LinearLayout removeLayout = (LinearLayout) view
                .findViewById(R.id.dialog_remove_device);
        LinearLayout detailsLayout = (LinearLayout) view
                .findViewById(R.id.dialog_device_details);
        LinearLayout cancelLayout = (LinearLayout) view
                .findViewById(R.id.dialog_cancel);
        addressLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                goAddChild(false);
                alertDialog.dismiss();
            }
        });
        removeLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialogDelet();
                alertDialog.dismiss();
            }
        });
        detailsLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                goDeviceDetails();
                alertDialog.dismiss();
            }
        });
        cancelLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });

    }

    /**
     * Passes the current title text as "type", so DeviceDetail receives the category name along
     * with the cached device fields.
     */
    protected void goDeviceDetails() {
        Intent intent = new Intent();
        intent.setClass(ChilddDevice.this, DeviceDetail.class);
        intent.putExtra("type", title.getText().toString());
        intent.putExtra("IsStay", IsStay);
        intent.putExtra("devid", devidAddress);
        intent.putExtra("realAddress", realAddress);
        startActivity(intent);
    }

    /**
     * Reopens AddChildDevice in update mode (Isupdate true) for the cached device, forwarding
     * IsStays as IsSector.
     */
    protected void goAddChild(boolean IsStays) {
        Intent intent = new Intent();
        intent.setClass(ChilddDevice.this, AddChildDevice.class);
        if (IsOnline) {
            intent.putExtra("onlineVideos", onlinePlayActivity);
        } else {
            intent.putExtra("lanVideos", lanPlayActivity);
        }
        intent.putExtra("NetType", IsOnline);
        intent.putExtra("cameraId", cameraId);
        intent.putExtra("hkid", hkid);
        intent.putExtra("IsStay", IsStay);
        intent.putExtra("devid", devidAddress);
        intent.putExtra("realAddress", realAddress);
        intent.putExtra("Isupdate", true);
        intent.putExtra("IsSector", IsStays);
        startActivity(intent);
    }

    /**
     * Sends only when the app reports a network connection. A WAN send also needs
     * Consts.OnlineState; otherwise a toast shows and nothing is sent. LAN skips the host-state
     * check.
     */
    private void makeStates(String cmd) {
        if (AppApplication.getInstance().isNetwork(ChilddDevice.this)) {
            if (IsOnline) {
                if (Consts.OnlineState) {
                    sendCommands(cmd);
                } else {
                    Toast.makeText(getApplicationContext(), R.string.host_offline, Toast.LENGTH_SHORT).show();
                }
            } else {
                sendCommands(cmd);
            }
        } else {
            Toast.makeText(getApplicationContext(), R.string.network_not_connected, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Does nothing when Main.ServiceCall is null, so no dialog appears in that case. Otherwise it
     * wraps cmd, so that SLDZMODE10 becomes "devParam=SLDZMODE10;", and sends it by cameraId over
     * WAN or by hkid over LAN.
     */
    private void sendCommands(String cmd) {
        if (Main.ServiceCall != null) {
            Consts.send = true;
            if (IsOnline) {
                Main.ServiceCall.WanSendData(cameraId, "devParam=" + cmd + ";", 0);
            } else {
                Main.ServiceCall.LanSendData(hkid, "devParam=" + cmd + ";", 0);
            }
            //发送等待效果 
            infoDialogs = new ProgressDialog(ChilddDevice.this);
            infoDialogs.setMessage(getResources().getString(R.string.wifi_send_command));
            // Touches outside the dialog do not close it, so only a reply, the timeout or
            // onDestroy dismisses it.
            infoDialogs.setCanceledOnTouchOutside(false);
            infoDialogs.show();
            if (mHandler != null) {
                // Earlier timeouts are removed first, so only the newest send can report failure.
                // If no reply dismisses the dialog within 15000 ms, the runnable dismisses it and
                // shows the failure toast.
                mHandler.removeCallbacksAndMessages(null);
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (infoDialogs.isShowing()) {
                            infoDialogs.dismiss();
                            Toast.makeText(getApplicationContext(), R.string.Wifi_send_failure, Toast.LENGTH_SHORT)
                                    .show();
                        }
                    }
                }, 15000);
            }
        }
    }

    /**
     * Asks for confirmation and, on OK, sends "deletDev" followed by the devid without its
     * two-character prefix. Only 16-character devids are sent; a 16-character id yields a
     * 14-character suffix, and any other length does nothing. The local row is removed only when
     * the deletDev reply arrives.
     */
    private void dialogDelet() {
        AlertDialog.Builder mDialog = new AlertDialog.Builder(this);
        mDialog.setMessage(this.getResources().getString(R.string.str_delete_child));
        mDialog.setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Reads devidAddress again from p, so the later deleteFromSql removes the
                // confirmed device.
                devidAddress = listDevid.get(p);
                if (devidAddress != null && devidAddress.length() == 16) {
                    String devids = devidAddress.substring(2, devidAddress.length());
                    makeStates("deletDev" + devids);
                }
            }
        });
        mDialog.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        // Back or an outside touch does not close the dialog; one of the buttons must be chosen.
        mDialog.setCancelable(false);
        mDialog.show();
    }

    /**
     * A fresh receiver is registered on each resume and unregistered in onPause, so replies are
     * handled only while the screen is in the foreground. From API 33 on it is registered as not
     * exported, so other apps cannot deliver to it.
     */
    @Override
    protected void onResume() {
        super.onResume();
        intentFilter = new IntentFilter();
        intentFilter.addAction("studycode.action.broadcast.add");
        deleteReceiver = new DeleteReceiver();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(deleteReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(deleteReceiver, intentFilter);
        }
    }

    /**
     * Stops a pending timeout and closes a showing progress dialog so neither outlives the
     * activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mHandler.removeCallbacksAndMessages(null);
        if (infoDialogs != null && infoDialogs.isShowing()) {
            infoDialogs.dismiss();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (deleteReceiver != null) {
            this.unregisterReceiver(deleteReceiver);
        }
    }

    /**
     * Removes the row with this devid on this host.
     */
    protected void deleteFromSql(String devid) {
        if (Main.deviceDb != null) {
            // The table is named "BOOK" here while initDatas queries "Book". SQLite matches table
            // names case-insensitively, so both refer to the same table. Matching on videoId too
            // keeps the same devid under another host.
            Main.deviceDb.delete("BOOK", "devid=? and videoId=?",
                    new String[]{String.valueOf(devid), cameraId});
        }
    }

    /**
     * Handles the "newmsgs" extra of the studycode.action.broadcast.add broadcast. A 35-character
     * devAlarm message for this host reloads the grid. The exact replies deletDev and the SLDZMODE
     * variants count only while the send dialog is showing; each one closes it, updates state and
     * shows the success toast.
     */
    class DeleteReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle bundlee = intent.getExtras();
            String newmsgs = bundlee.getString("newmsgs");
            if (newmsgs != null) {
                // For a 35-character message, substring(0, 9) gives characters 0 to 8 and
                // substring(10, 18) gives characters 10 to 17, so character 9 is skipped between
                // the host id and the devAlarm tag.
                if (newmsgs.length() == 35) {
                    String checkalarm = newmsgs.substring(10, 18);
                    String cameraIds = newmsgs.substring(0, 9);
                    if (checkalarm.equals("devAlarm")
                            && cameraIds.equals(cameraId)) {
                        initDatas();
                        gridAdapter = new ChildViewAdapter(ChilddDevice.this, childviewList, cameraId);
                        childGridView.setAdapter(gridAdapter);
                    }
                }
                // Every branch tests isShowing again, so once one match dismisses the dialog, the
                // later branches do nothing.
                if (infoDialogs != null) {
                    if (infoDialogs.isShowing() && newmsgs.equals("deletDev")) {
                        infoDialogs.dismiss();
                        // The row is deleted before initDatas reloads, so the rebuilt grid no
                        // longer shows the device.
                        deleteFromSql(devidAddress);
                        initDatas();
                        gridAdapter = new ChildViewAdapter(ChilddDevice.this, childviewList, cameraId);
                        childGridView.setAdapter(gridAdapter);
                        Toast.makeText(getApplicationContext(), R.string.Wifi_send_suc, Toast.LENGTH_SHORT)
                                .show();
                    }
                    // Reply to the plain SLDZMODE query from showTitle: it redraws with the
                    // current type.
                    if (infoDialogs.isShowing() && newmsgs.equals("SLDZMODE")) {
                        infoDialogs.dismiss();
                        caseImage(type);
                        Toast.makeText(getApplicationContext(), R.string.Wifi_send_suc, Toast.LENGTH_SHORT)
                                .show();
                    }
                    if (infoDialogs.isShowing() && newmsgs.equals("SLDZMODE10")) {
                        infoDialogs.dismiss();
                        // Each mode reply sets type itself, so the icons follow the host's answer
                        // even when type held another value.
                        type = 1;
                        caseImage(type);
                        Toast.makeText(getApplicationContext(), R.string.Wifi_send_suc, Toast.LENGTH_SHORT)
                                .show();
                    }
                    if (infoDialogs.isShowing() && newmsgs.equals("SLDZMODE01")) {
                        infoDialogs.dismiss();
                        type = 2;
                        caseImage(type);
                        Toast.makeText(getApplicationContext(), R.string.Wifi_send_suc, Toast.LENGTH_SHORT)
                                .show();
                    }
                    if (infoDialogs.isShowing() && newmsgs.equals("SLDZMODE00")) {
                        infoDialogs.dismiss();
                        type = 3;
                        caseImage(type);
                        Toast.makeText(getApplicationContext(), R.string.Wifi_send_suc, Toast.LENGTH_SHORT)
                                .show();
                    }
                }
            }
        }
    }

    /**
     * Draws the linkage mode. Mode 1 highlights the access side with black text and grays the
     * other side. Modes 2 and 3 highlight the manipulator side, with its on or off icon
     * respectively. Other values change nothing.
     */
    public void caseImage(int type) {
        switch (type) {
            case 1:
                accessImage.setImageResource(R.drawable.guard);
                manipulatorImage.setImageResource(R.drawable.manipulator_en);
                accessText.setTextColor(getResources().getColor(R.color.black));
                manipulatorText.setTextColor(getResources().getColor(R.color.gray));
                break;
            case 2:
                accessImage.setImageResource(R.drawable.guard_en);
                manipulatorImage.setImageResource(R.drawable.manipulator_on);
                accessText.setTextColor(getResources().getColor(R.color.gray));
                manipulatorText.setTextColor(getResources().getColor(R.color.black));
                break;
            case 3:
                accessImage.setImageResource(R.drawable.guard_en);
                manipulatorImage.setImageResource(R.drawable.manipulator_off);
                accessText.setTextColor(getResources().getColor(R.color.gray));
                manipulatorText.setTextColor(getResources().getColor(R.color.black));
                break;
        }
    }

}
