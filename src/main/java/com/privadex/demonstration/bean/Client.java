/*
 * Plain serializable record for one customer, holding identity, sales owner, classification,
 * personal details, purchase intent and timestamps. Each field has a matching getter and setter
 * that stores the value as given, with no checks. Because the fields have no access modifier,
 * classes in the same package can also read and write them directly.
 */
package com.privadex.demonstration.bean;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java computes one from the class shape; adding, removing or
 * retyping a field changes it, and previously serialized copies then fail to deserialize.
 */
public class Client implements Serializable {
	/**
	 * id and propertyId are numeric while saleId is text, so the ids are kept in different forms.
	 */
	long id;
	String name;
	String mobile;
	long propertyId;
	String saleId;
	String saleName;
	/**
	 * All cust* classification values are free text, so any allowed set of values is enforced
	 * outside this class.
	 */
	String custType;
	String custGrade;
	String custPurpose;
	String custLabel;
	String custStage;
	String sex;
	/**
	 * Numeric fields default to 0 when never set, and String fields default to null.
	 */
	int age;
	String job;
	long birthday;
	String custArea;
	String isMarried;
	String custImpression;
	String custSource;
	String custStatus;
	/**
	 * Every intent* value, including price and area, is stored as text and never parsed here.
	 */
	String intentArea;
	String intentPrice;
	String intentRegion;
	String intentUse;
	String intentLayout;
	String intentFloor;
	String intentFace;
	String remark;
	/**
	 * The time fields are raw long values; nothing in this class converts or formats them.
	 */
	long lastVisitTime;
	long lastVisitTimeReturn;
	long createTime;
	long modifyTime;
	long custTypeChangeDate;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public long getPropertyId() {
		return propertyId;
	}

	public void setPropertyId(long propertyId) {
		this.propertyId = propertyId;
	}

	public String getSaleId() {
		return saleId;
	}

	public void setSaleId(String saleId) {
		this.saleId = saleId;
	}

	public String getSaleName() {
		return saleName;
	}

	public void setSaleName(String saleName) {
		this.saleName = saleName;
	}

	public String getCustType() {
		return custType;
	}

	public void setCustType(String custType) {
		this.custType = custType;
	}

	public String getCustGrade() {
		return custGrade;
	}

	public void setCustGrade(String custGrade) {
		this.custGrade = custGrade;
	}

	public String getCustPurpose() {
		return custPurpose;
	}

	public void setCustPurpose(String custPurpose) {
		this.custPurpose = custPurpose;
	}

	public String getCustStage() {
		return custStage;
	}

	public void setCustStage(String custStage) {
		this.custStage = custStage;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public int getAge() {
		return age;
	}

	public void setAge(int age) {
		this.age = age;
	}

	public String getJob() {
		return job;
	}

	public void setJob(String job) {
		this.job = job;
	}

	public long getBirthday() {
		return birthday;
	}

	public void setBirthday(long birthday) {
		this.birthday = birthday;
	}

	public String getCustArea() {
		return custArea;
	}

	public void setCustArea(String custArea) {
		this.custArea = custArea;
	}

	/**
	 * Marital status is held as a String rather than a boolean, so its values are whatever the
	 * caller stores.
	 */
	public String getIsMarried() {
		return isMarried;
	}

	public void setIsMarried(String isMarried) {
		this.isMarried = isMarried;
	}

	public String getCustImpression() {
		return custImpression;
	}

	public void setCustImpression(String custImpression) {
		this.custImpression = custImpression;
	}

	public String getCustSource() {
		return custSource;
	}

	public void setCustSource(String custSource) {
		this.custSource = custSource;
	}

	public String getCustStatus() {
		return custStatus;
	}

	public void setCustStatus(String custStatus) {
		this.custStatus = custStatus;
	}

	public String getIntentArea() {
		return intentArea;
	}

	public void setIntentArea(String intentArea) {
		this.intentArea = intentArea;
	}

	public String getIntentPrice() {
		return intentPrice;
	}

	public void setIntentPrice(String intentPrice) {
		this.intentPrice = intentPrice;
	}

	public String getIntentRegion() {
		return intentRegion;
	}

	public void setIntentRegion(String intentRegion) {
		this.intentRegion = intentRegion;
	}

	public String getIntentUse() {
		return intentUse;
	}

	public void setIntentUse(String intentUse) {
		this.intentUse = intentUse;
	}

	public String getIntentLayout() {
		return intentLayout;
	}

	public void setIntentLayout(String intentLayout) {
		this.intentLayout = intentLayout;
	}

	public String getIntentFloor() {
		return intentFloor;
	}

	public void setIntentFloor(String intentFloor) {
		this.intentFloor = intentFloor;
	}

	public String getIntentFace() {
		return intentFace;
	}

	public void setIntentFace(String intentFace) {
		this.intentFace = intentFace;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public long getLastVisitTime() {
		return lastVisitTime;
	}

	public void setLastVisitTime(long lastVisitTime) {
		this.lastVisitTime = lastVisitTime;
	}

	public long getLastVisitTimeReturn() {
		return lastVisitTimeReturn;
	}

	public void setLastVisitTimeReturn(long lastVisitTimeReturn) {
		this.lastVisitTimeReturn = lastVisitTimeReturn;
	}

	public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public long getModifyTime() {
		return modifyTime;
	}

	public void setModifyTime(long modifyTime) {
		this.modifyTime = modifyTime;
	}

	
	public String getCustLabel() {
		return custLabel;
	}

	public void setCustLabel(String custLabel) {
		this.custLabel = custLabel;
	}

	
	public long getCustTypeChangeDate() {
		return custTypeChangeDate;
	}

	public void setCustTypeChangeDate(long custTypeChangeDate) {
		this.custTypeChangeDate = custTypeChangeDate;
	}
	@Override
	public String toString() {
		// Prints every field in declaration order, with custLabel placed between custPurpose and
		// custStage. Unset strings appear as "null" and unset numbers as 0, for example "Client
		// [id=0, name=null, ...]". It includes the mobile number and the remark.
		return "Client [id=" + id + ", name=" + name + ", mobile=" + mobile
				+ ", propertyId=" + propertyId + ", saleId=" + saleId
				+ ", saleName=" + saleName + ", custType=" + custType
				+ ", custGrade=" + custGrade + ", custPurpose=" + custPurpose
				+ ", custLabel=" + custLabel + ", custStage=" + custStage
				+ ", sex=" + sex + ", age=" + age + ", job=" + job
				+ ", birthday=" + birthday + ", custArea=" + custArea
				+ ", isMarried=" + isMarried + ", custImpression="
				+ custImpression + ", custSource=" + custSource
				+ ", custStatus=" + custStatus + ", intentArea=" + intentArea
				+ ", intentPrice=" + intentPrice + ", intentRegion="
				+ intentRegion + ", intentUse=" + intentUse + ", intentLayout="
				+ intentLayout + ", intentFloor=" + intentFloor
				+ ", intentFace=" + intentFace + ", remark=" + remark
				+ ", lastVisitTime=" + lastVisitTime + ", lastVisitTimeReturn="
				+ lastVisitTimeReturn + ", createTime=" + createTime
				+ ", modifyTime=" + modifyTime + ", custTypeChangeDate="
				+ custTypeChangeDate + "]";
	}

}
