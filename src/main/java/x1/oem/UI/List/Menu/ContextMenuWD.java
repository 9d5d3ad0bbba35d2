/*
 * Shows a full-screen popup menu in which each row also carries a delete icon whose tap is
 * reported separately. SetItem stores the item names, and Show builds a fresh Adapter over them
 * and displays the popup at the parent window's origin. The Adapter reads the outer DataSource
 * field on every call, so after SetItem changes the items, UpdateSubListView only has to ask it to
 * redraw. Row taps notify the listener and close the popup; delete taps notify it and leave the
 * popup open.
 */
package x1.oem.UI.List.Menu;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

import x.bailing.alarm.R;

@TargetApi(Build.VERSION_CODES.CUPCAKE)
public class ContextMenuWD extends PopupWindow {
    private Context Context;
    private View ContentView;
    private View ParentView;
    private TextView Title;
    private ArrayList<HashMap<String, Object>> DataSource;
    /**
     * Holds the adapter built by the latest Show. It is null until Show runs with items, so
     * UpdateSubListView does nothing before that.
     */
    private Adapter DataAdapter;

    /**
     * onItemClick gets the row position and an id equal to it, because getItemId returns the
     * position. onItemDeleteClick gets the row position, or -1 if the stored tag cannot be parsed.
     */
    public interface OnItemClickListener {
        public void onItemClick(int position, long id);

        public void onItemDeleteClick(int position);
    }

    private OnItemClickListener ItemClickListener;

    public ContextMenuWD(Context context, View ParentView) {
        super(ParentView, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
        Init(context, ParentView);
    }

    private void Init(Context context, View ParentView) {
        this.Context = context;
        this.ParentView = ParentView;
        LayoutInflater inflate = (LayoutInflater) Context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ContentView = inflate.inflate(R.layout.context_menu_wd, null);
        ContentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Close();
            }
        });
        ContentView.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Every key is consumed; only a back key press-down closes the popup.
                boolean result = true;
                if ((event.getAction() == KeyEvent.ACTION_DOWN)
                        && (keyCode == KeyEvent.KEYCODE_BACK)) {
                    Close();
                }
                return result;
            }
        });
        Title = ((TextView) ContentView.findViewById(R.id.contextMenuTitle));
        ContentView.bringToFront();
        super.setContentView(ContentView);
        // Touchable is not set here; Show sets it together with focus just before displaying.
        this.setFocusable(true);
        this.setAnimationStyle(R.style.context_menu_anim);
        this.update();
    }

    public void Show() {
        if (DataSource != null) {
            ListView contextMenuListView = ((ListView) ContentView.findViewById(R.id.contextMenuList));
            // Each Show replaces the earlier adapter with a new one, and DataAdapter keeps track
            // of it for UpdateSubListView.
            DataAdapter = new Adapter(Context);
            contextMenuListView.setAdapter(DataAdapter);
            contextMenuListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (ItemClickListener != null) {
                        ItemClickListener.onItemClick(position, id);
                    }
                    // Row taps always close the menu, unlike delete taps in the Adapter.
                    Close();
                }
            });
        }
        setFocusable(true);
        setTouchable(true);
        update();
        showAtLocation(ParentView, Gravity.NO_GRAVITY, 0, 0);
    }

    private void Close() {
        if (isShowing())
            dismiss();
    }

    public void setTitle(String Name) {
        if (Name == null)
            Title.setText(R.string.context_menu_title);
        else
            Title.setText(Name.trim());
    }

    /**
     * Follows the same rules as the plain menu. A null list returns false and changes nothing, and
     * an empty list sets DataSource to null and returns true. Otherwise the existing list is
     * cleared and refilled with one "Name" map per item. Call UpdateSubListView afterwards to
     * refresh a menu that is already showing.
     */
    public boolean SetItem(ArrayList<String> ItemNames) {
        boolean v = false;
        if (ItemNames != null) {
            if (ItemNames.size() > 0) {
                if (DataSource == null)
                    DataSource = new ArrayList<HashMap<String, Object>>();
                else
                    DataSource.clear();
                HashMap<String, Object> Item;
                String ItemName = "Name";
                for (int i = 0; i < ItemNames.size(); i++) {
                    Item = new HashMap<String, Object>();
                    Item.put(ItemName, ItemNames.get(i));
                    DataSource.add(Item);
                }
            } else DataSource = null;
            v = true;
        }
        return v;
    }

    public void UpdateSubListView() {
        // notifyDataSetChanged makes the list ask getCount and getView again, and both read
        // DataSource directly. After an empty SetItem, getCount returns 0 and the list goes blank.
        if (DataAdapter != null)
            DataAdapter.notifyDataSetChanged();
    }

    public void SetOnItemClickListener(OnItemClickListener listener) {
        ItemClickListener = listener;
    }


    /**
     * Stores a row's two child views in that row's tag, so recycled rows skip findViewById.
     */
    public class ItemViewHolder {
        public ImageView D;
        public TextView I;
    }

    public class Adapter extends BaseAdapter {
        private LayoutInflater mInflater;

        public Adapter(Context context) {
            this.mInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            // Returns 0 when SetItem has set DataSource to null, giving an empty list.
            return DataSource != null ? DataSource.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            // The row id is its position, so the id passed to onItemClick equals the position.
            return position;
        }

        protected static final int BUTTON_ADD = 0;

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = null;
            if (DataSource != null) {
                int Pos = position;
                ItemViewHolder holder;
                // convertView is null when the list has no recycled row to offer. In that case a
                // new row is inflated and its holder attached; otherwise the holder stored on the
                // recycled row is reused.
                if (convertView == null) {
                    holder = new ItemViewHolder();
                    convertView = mInflater.inflate(R.layout.context_menu_item_wd, null);
                    holder.D = (ImageView) convertView.findViewById(R.id.wd_item_delete);
                    holder.I = (TextView) convertView.findViewById(R.id.wd_item_title);
                    convertView.setTag(holder);
                } else {
                    holder = (ItemViewHolder) convertView.getTag();
                }
                holder.I.setText((String) DataSource.get(Pos).get("Name"));
                // The click handler reads the position back from this tag at click time instead of
                // keeping its own copy. A recycled icon therefore reports its current row: a row
                // reused from position 0 for position 7 is retagged 7.
                holder.D.setTag(position);
                holder.D.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (ItemClickListener != null && v != null && v.getTag() != null) {
                            int position = -1;
                            try {
                                // The tag holds an Integer, so String.valueOf then parseInt gives
                                // it back unchanged, e.g. 7 becomes "7" and then 7. Any failure
                                // falls back to -1.
                                position = Integer.parseInt(String.valueOf(v.getTag()));
                            } catch (Exception e) {
                                position = -1;
                            } finally {
                                // Runs in finally, so the listener is called once per tap whenever
                                // it and the tag are non-null, with -1 if parsing failed. The
                                // popup is not closed here.
                                ItemClickListener.onItemDeleteClick(position);
                            }
                        }
                    }
                });
                view = convertView;
            }
            return view;
        }
    }
}
