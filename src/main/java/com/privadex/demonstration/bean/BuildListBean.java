/*
 * Response wrapper holding an ArrayList of BuildBean entries, plus the inherited MsgBean fields.
 */
package com.privadex.demonstration.bean;

import java.util.ArrayList;

public class BuildListBean extends MsgBean {
	private ArrayList<BuildBean> buildings;

	public ArrayList<BuildBean> getBuildings() {
		return buildings;
	}

	public void setBuildings(ArrayList<BuildBean> buildings) {
		this.buildings = buildings;
	}

}
