/*
 * Holds the logged-in salesperson's profile so it can travel both as a Java-serialized object and
 * through an Android Parcel. Most fields have getter and setter pairs; totalScore and level have
 * no setters, so they are filled by deserialization or by the Parcel constructor. The Parcel path
 * is symmetric: writeToParcel writes the twelve fields in declaration order, and CREATOR calls the
 * protected constructor, which reads them back in that same order.
 */
package com.privadex.demonstration.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.List;

/**
 * 登录的销售员
 */
public class UserBean implements Serializable, Parcelable {
	private String id;
	private String name;
	private String headUrl;
	private String sign;
	private String imei;
	private String position;
	private String star;
	private String mobile;
	private List<String> images;
	private int loginType;
	private Long totalScore;
	private String level;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getHeadUrl() {
		return headUrl;
	}

	public void setHeadUrl(String headUrl) {
		this.headUrl = headUrl;
	}

	public String getSign() {
		return sign;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}

	public String getImei() {
		return imei;
	}

	public void setImei(String imei) {
		this.imei = imei;
	}

	public String getPosition() {
		return position;
	}

	public void setPosition(String position) {
		this.position = position;
	}

	public String getStar() {
		return star;
	}

	public void setStar(String star) {
		this.star = star;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public List<String> getImages() {
		return images;
	}

	public void setImages(List<String> images) {
		this.images = images;
	}

	public int getLoginType() {
		return loginType;
	}

	public void setLoginType(int loginType) {
		this.loginType = loginType;
	}

	public Long getTotalScore() {
		return totalScore;
	}

	public String getLevel() {
		return level;
	}

	/**
	 * The no-arg constructor lets serializers and plain callers build an empty bean and then fill
	 * it through the setters.
	 */
	public UserBean() {
	}

	// UserPublishActivity 以 Parcelable 读取 userInfo
	protected UserBean(Parcel in) {
		// Parcels have no field names, so these reads must stay in exactly the order of
		// writeToParcel; adding or reordering a field means changing both methods together.
		id = in.readString();
		name = in.readString();
		headUrl = in.readString();
		sign = in.readString();
		imei = in.readString();
		position = in.readString();
		star = in.readString();
		mobile = in.readString();
		// Pairs with writeStringList, so a null list written on one side comes back as null here.
		images = in.createStringArrayList();
		loginType = in.readInt();
		// readValue is used for the boxed Long so that a null totalScore survives the round trip;
		// readLong could not represent null.
		totalScore = (Long) in.readValue(Long.class.getClassLoader());
		level = in.readString();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(id);
		dest.writeString(name);
		dest.writeString(headUrl);
		dest.writeString(sign);
		dest.writeString(imei);
		dest.writeString(position);
		dest.writeString(star);
		dest.writeString(mobile);
		// Must match createStringArrayList in the constructor.
		dest.writeStringList(images);
		dest.writeInt(loginType);
		// writeValue records a type tag with the value, which lets a null Long be written and read
		// back.
		dest.writeValue(totalScore);
		dest.writeString(level);
	}

	@Override
	public int describeContents() {
		// Returns 0 because no file descriptors are written into the parcel.
		return 0;
	}

	/**
	 * Parcelable requires this public static CREATOR; the system calls it to unmarshal a UserBean,
	 * for example from Intent extras.
	 */
	public static final Creator<UserBean> CREATOR = new Creator<UserBean>() {
		@Override
		public UserBean createFromParcel(Parcel in) {
			return new UserBean(in);
		}

		@Override
		public UserBean[] newArray(int size) {
			return new UserBean[size];
		}
	};
}
