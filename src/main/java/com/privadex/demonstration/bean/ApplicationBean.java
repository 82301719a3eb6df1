/*
 * Response wrapper carrying a list of ApplicationsListBean items on top of the fields it inherits
 * from MsgBean.
 */
package com.privadex.demonstration.bean;

import java.io.Serializable;
import java.util.List;

public class ApplicationBean extends MsgBean implements Serializable {
	private List<ApplicationsListBean> applications;

	public List<ApplicationsListBean> getApplications() {
		return applications;
	}

	public void setApplications(List<ApplicationsListBean> applications) {
		this.applications = applications;
	}

}
