/*
 * Response wrapper holding the list of AttendanceBean records returned alongside the inherited
 * MsgBean fields.
 */
package com.privadex.demonstration.bean;

import java.io.Serializable;
import java.util.List;

public class AttendanceListBean extends MsgBean implements Serializable {
	private List<AttendanceBean> punchInfos;

	public List<AttendanceBean> getPunchInfos() {
		return punchInfos;
	}

	public void setPunchInfos(List<AttendanceBean> punchInfos) {
		this.punchInfos = punchInfos;
	}

}
