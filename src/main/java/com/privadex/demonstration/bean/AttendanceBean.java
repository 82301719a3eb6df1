/*
 * Holds one day's attendance record: a date, start and end punch times and their status types.
 * getTime turns the record into a display string in which late parts are coloured red.
 */
package com.privadex.demonstration.bean;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;

import java.io.Serializable;

public class AttendanceBean extends MsgBean implements Serializable{
	private String punchdate;
	private String startPunchTime;
	private String endPunchTime;
	private String statu;
	private int startStatuType;
	private int endStatuType;
	
	public String getStatu() {
		return statu;
	}

	public void setStatu(String statu) {
		this.statu = statu;
	}

	public String getPunchdate() {
		return punchdate;
	}

	public void setPunchdate(String punchdate) {
		this.punchdate = punchdate;
	}

	public String getStartPunchTime() {
		return startPunchTime;
	}

	public void setStartPunchTime(String startPunchTime) {
		this.startPunchTime = startPunchTime;
	}

	public String getEndPunchTime() {
		return endPunchTime;
	}

	public void setEndPunchTime(String endPunchTime) {
		this.endPunchTime = endPunchTime;
	}

	public int getStartStatuType() {
		return startStatuType;
	}

	public void setStartStatuType(int startStatuType) {
		this.startStatuType = startStatuType;
	}

	public int getEndStatuType() {
		return endStatuType;
	}

	public void setEndStatuType(int endStatuType) {
		this.endStatuType = endStatuType;
	}
	
	/**
	 * 判断是否迟到,true为不迟到，false为迟到
	 * @return true为不迟到，false为迟到
	 */
	public boolean isNotLate(){
		// A status type of 0 means on time for that punch. For example, start 0 and end 2 returns
		// false.
		if(startStatuType==0&&endStatuType==0)
			return true;
		else 
		return false;
	}

	/**
	 * Returns null when both punch times are null. The last branch is reached only when the start
	 * time is null and the end time is not.
	 */
	public SpannableString getTime() {
		SpannableString spannableStrs = null;
		String result;
		if (startPunchTime != null&&endPunchTime!=null) {
			result = startPunchTime + " - " + endPunchTime;
			spannableStrs = new SpannableString(result);
			if (isNotLate()) {
				spannableStrs.setSpan(new ForegroundColorSpan(Color.argb(255,
						50, 50, 50)), 0, spannableStrs.length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			} else if(startStatuType==0&&endStatuType!=0){
				// For example, "09:00 - 18:30" has length 13; with an end time of length 5, the
				// red span covers indexes 8 to 13, which is the end time alone.
				spannableStrs.setSpan(new ForegroundColorSpan(Color.argb(255,
						255, 59, 59)), spannableStrs.length()-endPunchTime.length(), spannableStrs
						.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			} else if(startStatuType!=0&&endStatuType==0){
				spannableStrs.setSpan(new ForegroundColorSpan(Color.argb(255,
						255, 59, 59)),0, startPunchTime.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}else {
				spannableStrs.setSpan(new ForegroundColorSpan(Color.argb(255,
						255, 59, 59)), 0, spannableStrs
						.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		} else if(startPunchTime != null&&endPunchTime==null){
			// A missing end time is shown as "-- --"; only the start time can be coloured red.
			result = startPunchTime + " - " + "-- --";
			spannableStrs = new SpannableString(result);
			if(startStatuType!=0){
				spannableStrs.setSpan(new ForegroundColorSpan(Color.argb(255,
						255, 59, 59)), 0, startPunchTime.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}else if(startPunchTime != null||endPunchTime!=null){
			// A missing start time is shown as "-- --", and only the end time can be coloured red.
			result ="-- -- - " + endPunchTime;
			spannableStrs = new SpannableString(result);
			if(endStatuType!=0){
				spannableStrs.setSpan(new ForegroundColorSpan(Color.argb(255,
						255, 59, 59)), spannableStrs.length()-endPunchTime.length(), spannableStrs.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
		return spannableStrs;
	}
}
