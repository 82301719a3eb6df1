/*
 * Lists building names passed in through the fragment arguments and reports the tapped row to a
 * registered listener. newInstance stores the list in the argument Bundle, and onCreateView reads
 * it back into an ArrayAdapter. The back button pops the fragment back stack, and onItemClick
 * relays the raw AdapterView callback, so the receiver can read the building name with
 * parent.getItemAtPosition(position).
 */
package com.privadex.demonstration.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.privadex.demonstration.R;

import java.util.ArrayList;

/**
 * 选择楼栋
 */
public class BuildingFragment extends Fragment implements AdapterView.OnItemClickListener {
	/**
	 * Bundle key shared by newInstance and onCreateView; both sides must use the same string.
	 */
	private static final String BUILDINGLIST = "buildingList";
	private BuildingItemClickListener buildingItemClickListener;

	/**
	 * The list goes into the arguments Bundle rather than a field because the system restores
	 * arguments when it recreates the fragment.
	 */
	public static BuildingFragment newInstance(ArrayList<String> buildingList) {
		Bundle bundle = new Bundle();
		bundle.putStringArrayList(BUILDINGLIST, buildingList);
		BuildingFragment buildingFragment = new BuildingFragment();
		buildingFragment.setArguments(bundle);
		return buildingFragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_building, container, false);
		((TextView) view.findViewById(R.id.tv_header_title)).setText("请选择楼栋");
		view.findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Pops the back stack instead of finishing, which returns to the previous fragment
				// of the same activity when this one was added with addToBackStack.
				getActivity().getSupportFragmentManager().popBackStack();
			}
		});
		ListView lvBuilding = (ListView) view.findViewById(R.id.lv_building);
		// Reuses the unit row layout and puts each building string into its tv_unit view;
		// getArguments() is null if the fragment was created without newInstance, and this line
		// then throws.
		lvBuilding.setAdapter(new ArrayAdapter<String>(getActivity(), R.layout.row_unit_main, R.id.tv_unit,
				getArguments().getStringArrayList(BUILDINGLIST)));
		lvBuilding.setOnItemClickListener(this);
		return view;
	}

	public void setBuildingItemClickListener(BuildingItemClickListener buildingItemClickListener) {
		this.buildingItemClickListener = buildingItemClickListener;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Without a registered listener, a tap does nothing.
		if (buildingItemClickListener != null) {
			buildingItemClickListener.onBuildingItemClick(parent, view, position, id);
		}
	}

	public interface BuildingItemClickListener {
		void onBuildingItemClick(AdapterView<?> parent, View view, int position, long id);
	}
}
