/*
 * Response wrapper with two Date values for today's work start and end; either may be null if it
 * was never set.
 */
package com.privadex.demonstration.bean;

import java.io.Serializable;
import java.util.Date;

public class AttendanceTodayBean extends MsgBean implements Serializable {
	private Date stratWorkTime;
	private Date endWorkTime;

	public Date getStratWorkTime() {
		return stratWorkTime;
	}

	public void setStratWorkTime(Date stratWorkTime) {
		this.stratWorkTime = stratWorkTime;
	}

	public Date getEndWorkTime() {
		return endWorkTime;
	}

	public void setEndWorkTime(Date endWorkTime) {
		this.endWorkTime = endWorkTime;
	}

}
