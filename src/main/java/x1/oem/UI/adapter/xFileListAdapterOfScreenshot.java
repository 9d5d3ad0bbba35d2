/*
 * Shows a list of Screenshot entries, each row with a name, a size, a send button and a thumbnail.
 * For type S the thumbnail is decoded from the file at a reduced size, for type R a fixed
 * record_play background is set, and other types leave the thumbnail unchanged. The send buttons
 * of all rows share the listener given to the constructor and carry their row position as their
 * tag.
 */
package x1.oem.UI.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;
import java.util.WeakHashMap;

import x.bailing.alarm.R;

import x1.Studio.Core.Screenshot;
import x1.Studio.Core.Tool;

public class xFileListAdapterOfScreenshot extends BaseAdapter {
    private Context context;
    private LayoutInflater mGroupInflater;
    public List<Screenshot> DataSource;
    private View.OnClickListener IconOnClickListener;
    private WeakHashMap<Integer, View> map = new WeakHashMap<Integer, View>();

    public xFileListAdapterOfScreenshot(Context c, List<Screenshot> List, View.OnClickListener IconOnClickListener) {
        context = c;
        this.IconOnClickListener = IconOnClickListener;
        mGroupInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        DataSource = List;
    }

    @Override
    public int getCount() {
        int count = 0;
        if (DataSource != null)
            count = DataSource.size();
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
        xFileListAdapterOfScreenshot.FileListItemHolder holder;
        Screenshot info = null;
        View itemView = this.map.get(position);
        if (itemView == null) { //判断是否已经缓存
            itemView = this.mGroupInflater.inflate(R.layout.fl_f_s_b, null);
            holder = new FileListItemHolder();
            holder.thumbnail = ((ImageView) itemView.findViewById(R.id.thumbnail));
            holder.sendButton = ((ImageView) itemView.findViewById(R.id.sendBtn));
            // One listener serves every row; the position tag set at the end of getView identifies
            // the row.
            holder.sendButton.setOnClickListener(IconOnClickListener);
            // -1 and -2 are MATCH_PARENT and WRAP_CONTENT: full width, height wrapped to the
            // content.
            AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(-1, -2);
            itemView.setLayoutParams(layoutParams);
            itemView.setTag(holder);
            holder.nameText = ((TextView) itemView.findViewById(R.id.y));
            holder.sizeText = ((TextView) itemView.findViewById(R.id.z));
        } else {
            holder = (FileListItemHolder) itemView.getTag();
        }
        if (this.DataSource != null)
            info = (Screenshot) this.DataSource.get(position);
        if ((info != null) && (holder != null)) {
            holder.nameText.setText(info.Name);
            holder.sizeText.setText(info.Size);
            // Image files are decoded in two passes to limit memory: the first reads only the
            // dimensions, Tool.computeSampleSize turns them into inSampleSize, and the second
            // decodes the sampled bitmap.
            if (info.Type.equals("S")) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(info.FilePath, options);
                options.inSampleSize = Tool.computeSampleSize(options, -1, 16384);
                options.inJustDecodeBounds = false;
                try {
                    // A file that cannot be decoded yields null and leaves the thumbnail as it
                    // was; running out of memory is caught and has the same effect, so the row
                    // still appears.
                    Bitmap bitmap = BitmapFactory.decodeFile(info.FilePath, options);
                    if (bitmap != null)
                        holder.thumbnail.setImageBitmap(bitmap);
                } catch (OutOfMemoryError outOfMemoryError) {
                }
            } else if (info.Type.equals("R")) {
                // Recordings get a fixed play graphic as background instead of a decoded image.
                holder.thumbnail.setBackgroundResource(R.drawable.record_play);
            }
        }
        // Set on every call, so the button always reports the position the row currently shows.
        holder.sendButton.setTag(position);
        return itemView;
    }

    public class FileListItemHolder {
        public ImageView thumbnail;
        public TextView nameText;
        public TextView sizeText;
        public ImageView sendButton;
    }
}
