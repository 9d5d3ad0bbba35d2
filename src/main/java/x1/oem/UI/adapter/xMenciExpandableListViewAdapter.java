/*
 * Adapts grouped data to an Android ExpandableListView. Each group row shows a name from
 * group_list and how many of four slots are filled. Each child row shows the integer from
 * child_list and whether menciMap holds an entry for it. group_list and child_list are matched by
 * group position, and menciMap is keyed by the string "group-child" built from row positions, so
 * all three must describe the same layout. Rows are recycled through a holder kept in the view
 * tag, and every child's edit label shares the one click listener passed in.
 */
package x1.oem.UI.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import x.bailing.alarm.R;

import x1.Studio.Ali.Bean.MenciInfo;
import x1.oem.UI.ItemHolder;

public class xMenciExpandableListViewAdapter extends BaseExpandableListAdapter {
    public ArrayList<ArrayList<MenciInfo>> MenciInfoList;
    /**
     * Keyed by "groupPosition-childPosition", e.g. "1-2" for the third child of the second group;
     * a missing key means that slot has no entry. The constructor replaces this initial empty map
     * with its argument.
     */
    public Map<String, MenciInfo> menciMap = new HashMap<String, MenciInfo>();
    public ArrayList<String> group_list;
    public ArrayList<MenciInfo> MenciList;
    public ArrayList<ArrayList<Integer>> child_list;
    private LayoutInflater mGroupInflater;
    private Context context;
    /**
     * Shared by every child's edit label; the clicked view it receives carries that row's
     * positions in its tag.
     */
    private View.OnClickListener EditOnClick;

    /**
     * Keeps the given lists and map by reference, so changes the caller makes to them appear the
     * next time rows are bound.
     */
    public xMenciExpandableListViewAdapter(Context context,
            ArrayList<String> group_list,
            ArrayList<ArrayList<Integer>> child_list, Map<String, MenciInfo> menciMap, View.OnClickListener EditOnClick) {
        this.group_list = group_list;
        this.child_list = child_list;
        this.context = context;
        mGroupInflater = (LayoutInflater) (context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE));
        this.menciMap = menciMap;
        this.EditOnClick = EditOnClick;
    }

    @Override
    public int getGroupCount() {
        return group_list.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Needs an inner list in child_list for every group position that group_list reports.
        return child_list.get(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return group_list.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return child_list.get(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
            View convertView, ViewGroup parent) {
        ItemHolder groupHolder;
        // Views are inflated and looked up only for a new row; a recycled row gets its holder back
        // from the tag set here.
        if (convertView == null) {
            convertView = mGroupInflater.inflate(R.layout.menci_list_ground,
                    null);
            groupHolder = new ItemHolder();
            groupHolder.N = ((TextView) (convertView.findViewById(R.id.menci_room_name)));
            groupHolder.C = ((TextView) convertView.findViewById(R.id.menci_room_count));
            groupHolder.T = ((ImageView) convertView.findViewById(R.id.menci_down_img));
            convertView.setTag(groupHolder);
        } else {
            groupHolder = (ItemHolder) convertView.getTag();
        }

        // 为TextView设置显示内容
        String info = null;
        if (group_list != null) {
            info = group_list.get(groupPosition);
        }

        if (info != null) {
            if (groupHolder != null) {
                groupHolder.N.setText(info);
                int count = 0;
                // Filled slots are counted by probing keys groupPosition-0 through
                // groupPosition-3, so the total is always out of four whatever child_list holds;
                // e.g. group 1 with "1-0" and "1-2" present shows "2/4".
                for (int i = 0; i < 4; i++) {
                    MenciInfo menci = menciMap.get(groupPosition + "-" + i);
                    if (menci != null) {
                        count++;
                    }
                }

                groupHolder.C.setText(count + "/4");
            }
        }

        // This runs for recycled rows too, so the arrow matches this group's expanded state rather
        // than whatever group last used the row.
        if (isExpanded) {
            groupHolder.T.setBackgroundResource(R.drawable.menci_up);
        } else {
            groupHolder.T.setBackgroundResource(R.drawable.menci_down);
        }

        return convertView;

    }

    @Override
    public View getChildView(int groupPosition, int childPosition,
            boolean isLastChild, View convertView, ViewGroup parent) {
        ItemHolder itemHolder;
        if (convertView == null) {
            convertView = mGroupInflater.inflate(
                    R.layout.menci_list_child, null);

            itemHolder = new ItemHolder();
            itemHolder.O = ((TextView) convertView.findViewById(R.id.menci_position_name));
            itemHolder.S = ((TextView) convertView.findViewById(R.id.menci_position_state_tv));
            itemHolder.E = ((TextView) convertView.findViewById(R.id.menci_edit_tv));
            // The listener is attached once per inflated row; the position tag below is reset on
            // every bind because a recycled row may now show another child.
            itemHolder.E.setOnClickListener(EditOnClick);
            convertView.setTag(itemHolder);
        } else {
            itemHolder = (ItemHolder) convertView.getTag();
        }

        // Positions are stored as strings, e.g. {"0","3"} for group 0, child 3, so the shared
        // listener can tell which row was tapped.
        itemHolder.E
                .setTag(new String[] { groupPosition + "", childPosition + "" });
        // 为TextView设置显示内容
        if (child_list != null) {
            int info = (Integer) (child_list.get(groupPosition)
                    .get(childPosition));
            /**
             * 如果未添加数据，显示不同的相关信息
             */

            itemHolder.O.setText(info + "");

            // Uses the same key format as the group count, so a child shown as filled here is also
            // counted in its group's total.
            MenciInfo menci = menciMap.get(groupPosition + "-" + childPosition);
            if (menci != null) {
                String alarmPosition = menci.getAlarmPosition();
                // alarmPosition is parsed as an integer; 0 blanks the state text, and any other
                // value shows it as a preset position, e.g. "5" gives "(预置位：5)".
                if (Integer.valueOf(alarmPosition) == 0) {
                    itemHolder.S.setText("");
                } else {
                    // Visibility is restored here because the empty-slot branch hides this view
                    // and the row may be recycled.
                    itemHolder.S.setVisibility(View.VISIBLE);
                    itemHolder.S.setText("(预置位：" + alarmPosition + ")");
                }
                // Rows with an entry get the edit label and black text on all three views.
                itemHolder.E.setText("编辑");
                itemHolder.S.setTextColor(context.getResources().getColor(
                        R.color.font_color_black));
                itemHolder.O.setTextColor(context.getResources().getColor(
                        R.color.font_color_black));
                itemHolder.E.setTextColor(context.getResources().getColor(
                        R.color.font_color_black));

            } else {

                // Hides the state text so an empty slot shows only the child number, the not-added
                // label and hint-coloured text.
                itemHolder.S.setVisibility(View.GONE);
                itemHolder.E.setText("未添加");
                itemHolder.S.setTextColor(context.getResources().getColor(
                        R.color.font_hint_color));
                itemHolder.O.setTextColor(context.getResources().getColor(
                        R.color.font_hint_color));
                itemHolder.E.setTextColor(context.getResources().getColor(
                        R.color.font_hint_color));

            }

        }
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Makes the first view visible and writes the second: a parsed position of 0 gives the
     * str_colse string in parentheses, and any other value gives the raw position in parentheses.
     */
    private void initData(TextView S, TextView S2, MenciInfo menci) {
        S.setVisibility(View.VISIBLE);

        if (Integer.valueOf(menci.getAlarmPosition()) == 0) {
            S2.setText("(" + context.getString(R.string.str_colse) + ")");
        } else {
            S2.setText("(" + menci.getAlarmPosition() + ")");
        }
    }

}
