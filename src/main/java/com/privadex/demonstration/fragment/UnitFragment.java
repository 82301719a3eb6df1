/*
 * Shows a list of units, each opened to show its rooms, and hands a tapped room on to a registered
 * listener. newInstance stores the unit names and a per-unit list of rooms in the fragment
 * arguments. onCreateView reads them back, sets the header and then builds the adapter, so getData
 * must run before initView. The inner adapter reads the fragment's two lists directly, pairing
 * unit i with room list i.
 */
package com.privadex.demonstration.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.privadex.demonstration.R;
import com.privadex.demonstration.bean.RoomBean;
import com.privadex.demonstration.utils.ToastUtil;

import java.util.ArrayList;

public class UnitFragment extends Fragment implements ExpandableListView.OnChildClickListener, View.OnKeyListener {
    private ExpandableListView elv_unit;
    private MyEAdapter meAdapter;

    /**
     * Argument keys, shared by newInstance when writing and getData when reading.
     */
    private static final String UNITLIST = "unitList";
    private static final String ROOMLIST = "roomList";
    private ArrayList<String> unitlist;
    /**
     * Outer index matches a position in unitlist and each inner list holds that unit's rooms, so
     * both lists need the same length or getChildrenCount fails.
     */
    private ArrayList<ArrayList<RoomBean>> roomlist;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_unit, container, false);
        // Must come before initView, because the adapter's counts read unitlist and roomlist and
        // would fail if they were still null.
        getData();
        initHeader(view);
        initView(view);
        return view;
    }

    public static UnitFragment newInstance(ArrayList<String> unitlist, ArrayList<ArrayList<RoomBean>> roomlist) {
        Bundle bundle = new Bundle();
        bundle.putStringArrayList(UNITLIST, unitlist);
        bundle.putSerializable(ROOMLIST, roomlist);
        UnitFragment unitFragment = new UnitFragment();
        unitFragment.setArguments(bundle);
        return unitFragment;
    }

    /**
     * If there are no arguments, both lists keep their current values. meAdapter is non-null here
     * only when this instance already built a view, and then the list is told to redraw with the
     * lists just read.
     */
    private void getData() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            unitlist = bundle.getStringArrayList(UNITLIST);
            roomlist = (ArrayList<ArrayList<RoomBean>>) bundle.getSerializable(ROOMLIST);
            if (meAdapter != null) {
                meAdapter.notifyDataSetChanged();
            }
        }
    }

    private void initHeader(View view) {
        TextView tv_header_title = (TextView) view.findViewById(R.id.tv_header_title);
        tv_header_title.setText("请选择房号");
        // The back control pops the activity's fragment back stack rather than finishing the
        // activity.
        view.findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().getSupportFragmentManager().popBackStack();
            }
        });
    }

    private void initView(View view) {
        elv_unit = (ExpandableListView) view.findViewById(R.id.elv_unit);
        meAdapter = new MyEAdapter(getActivity());
        elv_unit.setAdapter(meAdapter);
        elv_unit.setOnChildClickListener(this);
        // Passing null removes the expand and collapse arrow from group rows.
        elv_unit.setGroupIndicator(null);
        // Opens every group up front, so with three units, groups 0, 1 and 2 all start expanded.
        for (int i = 0; i < meAdapter.getGroupCount(); i++)
            elv_unit.expandGroup(i);
    }

    private class MyEAdapter extends BaseExpandableListAdapter {
        private Activity activity;

        public MyEAdapter(Activity activity) {
            super();
            this.activity = activity;
        }

        public int getGroupCount() {
            return unitlist.size();
        }

        public int getChildrenCount(int groupPosition) {
            return roomlist.get(groupPosition).size();
        }

        public Object getGroup(int groupPosition) {
            return unitlist.get(groupPosition);
        }

        public Object getChild(int groupPosition, int childPosition) {
            return roomlist.get(groupPosition).get(childPosition);
        }

        /**
         * Every group and child reports id 0, and hasStableIds returning false tells the list not
         * to rely on these ids.
         */
        public long getGroupId(int groupPosition) {
            return 0;
        }

        public long getChildId(int groupPosition, int childPosition) {
            return 0;
        }

        public boolean hasStableIds() {
            return false;
        }

        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            // Reuses a recycled row when one is given and inflates a new one only when convertView
            // is null.
            if (convertView == null) {
                convertView = View.inflate(activity, R.layout.row_unit_main, null);
            }
            TextView tv_unit = (TextView) convertView.findViewById(R.id.tv_unit);
            tv_unit.setText(unitlist.get(groupPosition));

            // A clickable row handles the touch itself, so the list's own group click handling,
            // which would collapse the group, is not reached.
            convertView.setClickable(true);
            return convertView;
        }


        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = View.inflate(activity, R.layout.row_unit_sub, null);
            }
            TextView tv_room = (TextView) convertView.findViewById(R.id.tv_room);
            // The row shows the room's remark text, not its position.
            tv_room.setText(roomlist.get(groupPosition).get(childPosition).getRemark());

            return convertView;
        }

        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }
    }

    /**
     * Optional; when null, child taps are still consumed but nothing else happens.
     */
    private UnitChildClickListener unitChildClickListener;

    public void setUnitChildClickListener(UnitChildClickListener unitChildClickListener) {
        this.unitChildClickListener = unitChildClickListener;
    }

    public interface UnitChildClickListener {
        public void onUnitChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id);
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        if (unitChildClickListener!=null){
            unitChildClickListener.onUnitChildClick(parent, v, groupPosition, childPosition, id);
        }
        // Returning true marks the child click as handled.
        return true;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                ToastUtil.showToast(getActivity(), "back");
                break;
        }
        // Returns false, so the back key still goes on to normal handling after the toast.
        return false;
    }
}
