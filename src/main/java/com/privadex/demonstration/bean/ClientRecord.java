/*
 * Holds one client follow-up record as a serializable bean: client and follower identifiers, how
 * and where the visit happened, the client's stated preferences, free-text notes and three
 * timestamps. Every getter and setter returns or stores its field unchanged, with no null, range
 * or format checks, and toString joins all fields into one line. The fields are package-private,
 * so classes in the same package can also read or write them without the accessors.
 */
package com.privadex.demonstration.bean;

import java.io.Serializable;

/**
 * 客户跟进实体
 *
 */
public class ClientRecord implements Serializable
{

	/**
	 * Primitive long, so a record that never had setId called reports 0 rather than null.
	 */
	long id;// 跟进ID（编辑时传）

	String custId;// 客户编码

	/**
	 * Plain String, so nothing here limits it to the three ways listed in the note.
	 */
	String visitWay;// 到访方式（电话来访，自行来访，业主带看）

	String visitPurpose;// 到访目的

	String visitPurposeReturn;// 来访价格

	/**
	 * All intent fields are strings, so area, price and floor values are kept as entered text and
	 * this class never parses or compares them.
	 */
	String intentArea;// 意向面积

	String intentPrice;// 意向价格

	String intentRegion;// 意向地区

	String intentUse;// 意向用途

	String intentLayout;// 意向户型

	String intentFloor;// 意向楼层

	String intentFace;// 意向朝向

	String intentType;// 意向类型

	/**
	 * Together with followCustName this pair is set separately, and nothing keeps the id and the
	 * name consistent with each other.
	 */
	String followCustId;// 被跟进客户ID（用于组员间跟进）

	String followCustName;// 被跟进客户姓名（用于组员间跟进）

	String followInfo;// 跟进信息

	String headUrl;// 跟进人头像

	String remark;// 备注

	/**
	 * The three time fields are primitive longs defaulting to 0 when unset; this class sets no
	 * unit and no order between createTime, modifyTime and visitTime.
	 */
	long createTime;// 跟进时间

	long modifyTime;// 修改时间

	long visitTime;// 到访时间

	String visitBuilding;// 到访楼栋

	String visitRoom;// 到访房间

	/**
	 * Stored as free text like the other descriptive fields, with no check against a fixed set of
	 * stages.
	 */
	String custStage;// 客户状态

	public long getId()
	{
		return id;
	}

	public void setId(long id)
	{
		this.id = id;
	}

	public String getCustId()
	{
		return custId;
	}

	public void setCustId(String custId)
	{
		this.custId = custId;
	}

	public String getVisitWay()
	{
		return visitWay;
	}

	public void setVisitWay(String visitWay)
	{
		this.visitWay = visitWay;
	}

	public String getVisitPurpose()
	{
		return visitPurpose;
	}

	public void setVisitPurpose(String visitPurpose)
	{
		this.visitPurpose = visitPurpose;
	}
	
	public String getVisitPurposeReturn()
	{
		return visitPurposeReturn;
	}

	public void setVisitPurposeReturn(String visitPurposeReturn)
	{
		this.visitPurposeReturn = visitPurposeReturn;
	}

	public String getIntentArea()
	{
		return intentArea;
	}

	public void setIntentArea(String intentArea)
	{
		this.intentArea = intentArea;
	}

	public String getIntentPrice()
	{
		return intentPrice;
	}

	public void setIntentPrice(String intentPrice)
	{
		this.intentPrice = intentPrice;
	}

	public String getIntentRegion()
	{
		return intentRegion;
	}

	public void setIntentRegion(String intentRegion)
	{
		this.intentRegion = intentRegion;
	}

	public String getIntentUse()
	{
		return intentUse;
	}

	public void setIntentUse(String intentUse)
	{
		this.intentUse = intentUse;
	}

	public String getIntentLayout()
	{
		return intentLayout;
	}

	public void setIntentLayout(String intentLayout)
	{
		this.intentLayout = intentLayout;
	}

	public String getIntentFloor()
	{
		return intentFloor;
	}

	public void setIntentFloor(String intentFloor)
	{
		this.intentFloor = intentFloor;
	}

	public String getIntentFace()
	{
		return intentFace;
	}

	public void setIntentFace(String intentFace)
	{
		this.intentFace = intentFace;
	}

	public String getIntentType()
	{
		return intentType;
	}

	public void setIntentType(String intentType)
	{
		this.intentType = intentType;
	}

	public String getFollowCustId()
	{
		return followCustId;
	}

	public void setFollowCustId(String followCustId)
	{
		this.followCustId = followCustId;
	}

	public String getFollowCustName()
	{
		return followCustName;
	}

	public void setFollowCustName(String followCustName)
	{
		this.followCustName = followCustName;
	}

	public String getFollowInfo()
	{
		return followInfo;
	}

	public void setFollowInfo(String followInfo)
	{
		this.followInfo = followInfo;
	}

	public String getRemark()
	{
		return remark;
	}

	public void setRemark(String remark)
	{
		this.remark = remark;
	}

	public String getHeadUrl()
	{
		return headUrl;
	}

	public void setHeadUrl(String headUrl)
	{
		this.headUrl = headUrl;
	}

	public long getCreateTime()
	{
		return createTime;
	}

	public void setCreateTime(long createTime)
	{
		this.createTime = createTime;
	}

	public long getModifyTime()
	{
		return modifyTime;
	}

	public void setModifyTime(long modifyTime)
	{
		this.modifyTime = modifyTime;
	}

	public long getVisitTime()
	{
		return visitTime;
	}

	public void setVisitTime(long visitTime)
	{
		this.visitTime = visitTime;
	}

	public String getVisitBuilding()
	{
		return visitBuilding;
	}

	public void setVisitBuilding(String visitBuilding)
	{
		this.visitBuilding = visitBuilding;
	}

	public String getVisitRoom()
	{
		return visitRoom;
	}

	public void setVisitRoom(String visitRoom)
	{
		this.visitRoom = visitRoom;
	}

	public String getCustStage()
	{
		return custStage;
	}

	public void setCustStage(String custStage)
	{
		this.custStage = custStage;
	}

	/**
	 * Lists every field in declaration order as name=value pairs, printing an unset String as null
	 * and an unset time as 0; the output carries followInfo and remark in full.
	 */
	@Override
	public String toString()
	{
		return "ClientRecord [id=" + id + ", custId=" + custId + ", visitWay=" + visitWay + ", visitPurpose="
				+ visitPurpose + ", visitPurposeReturn=" + visitPurposeReturn + ", intentArea=" + intentArea
				+ ", intentPrice=" + intentPrice + ", intentRegion=" + intentRegion + ", intentUse=" + intentUse
				+ ", intentLayout=" + intentLayout + ", intentFloor=" + intentFloor + ", intentFace=" + intentFace
				+ ", intentType=" + intentType + ", followCustId=" + followCustId + ", followCustName="
				+ followCustName + ", followInfo=" + followInfo + ", headUrl=" + headUrl + ", remark=" + remark
				+ ", createTime=" + createTime + ", modifyTime=" + modifyTime + ", visitTime=" + visitTime
				+ ", visitBuilding=" + visitBuilding + ", visitRoom=" + visitRoom + ", custStage=" + custStage + "]";
	}

}
