/*
 * Shows a full-screen popup over a parent view that lists text items under a title, and closes it
 * when one is picked. Callers fill the items with SetItem, may set a title and a listener, and
 * then call Show. Show binds the stored items to the list each time it runs. Tapping the area
 * around the list or pressing back dismisses the popup through Close.
 */
package x1.oem.UI.List.Menu;

import android.content.Context;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

import x.bailing.alarm.R;

public class ContextMenu extends PopupWindow {
    private Context Context;
    private View ContentView;
    private View ParentView;
    private TextView Title;
    /**
     * Holds one map per item, with the item text under the key "Name". It is null until SetItem
     * receives a non-empty list, and an empty list sets it back to null.
     */
    private ArrayList<HashMap<String, Object>> DataSource;

    public interface OnItemClickListener {
        public void onItemClick(int position, long id);
    }

    private OnItemClickListener ItemClickListener;

    public ContextMenu(Context context, View ParentView) {
        // The popup fills its parent, so taps that land on ContentView itself rather than on a
        // list row reach the click listener below and close the popup.
        super(ParentView, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
        Init(context, ParentView);
    }

    private void Init(Context context, View ParentView) {
        this.Context = context;
        this.ParentView = ParentView;
        LayoutInflater inflate = (LayoutInflater) Context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ContentView = inflate.inflate(R.layout.context_menu, null);
        ContentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Close();
            }
        });
        ContentView.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Returns true for every key, so the popup consumes all key events; only a back
                // key press-down closes it.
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
        // The popup must be focusable for its content to receive the back key handled above.
        this.setFocusable(true);
        this.setTouchable(true);
        this.setAnimationStyle(R.style.context_menu_anim);
        this.update();
    }

    public void Show() {
        // With no items the list keeps whatever it showed before, and only the popup is shown.
        if (DataSource != null) {
            // Binds each map's "Name" value to the item_title view of a context_menu_item row. A
            // new adapter is built on every Show, so items changed by SetItem appear at the next
            // Show.
            SimpleAdapter adapter1 = new SimpleAdapter(Context, DataSource, R.layout.context_menu_item,
                    new String[]{"Name"},
                    new int[]{R.id.item_title});
            ContextMenuListView contextMenuListView = ((ContextMenuListView) ContentView.findViewById(R.id.contextMenuList));
            contextMenuListView.setAdapter(adapter1);
            contextMenuListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (ItemClickListener != null) {
                        ItemClickListener.onItemClick(position, id);
                    }
                    // Closes after notifying, so the listener runs while the popup is still
                    // showing.
                    Close();
                }
            });
        }
        setFocusable(true);
        setTouchable(true);
        update();
        // Offset 0,0 with no gravity places the popup at the top-left of the window that holds
        // ParentView.
        showAtLocation(ParentView, Gravity.NO_GRAVITY, 0, 0);
    }

    private void Close() {
        // Guarded so that calling Close when the popup is already hidden does nothing.
        if (isShowing())
            dismiss();
    }

    public void setTitle(String Name) {
        // A null name restores the default title string. Other names are trimmed, so "  Edit "
        // shows as "Edit".
        if (Name == null)
            Title.setText(R.string.context_menu_title);
        else
            Title.setText(Name.trim());
    }

    /**
     * Returns false only for a null list, and then leaves the items unchanged. An empty list sets
     * DataSource to null and still returns true. For ["Copy","Delete"], DataSource becomes two
     * maps, {Name=Copy} and {Name=Delete}, in list order.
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

    public void SetOnItemClickListener(OnItemClickListener listener) {
        ItemClickListener = listener;
    }
}
