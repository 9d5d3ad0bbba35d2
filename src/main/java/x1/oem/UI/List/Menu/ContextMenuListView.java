package x1.oem.UI.List.Menu;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * The item list of ContextMenu's layout.
 */
public class ContextMenuListView extends ListView {

    public ContextMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
