/*
 * Carries the data for a home screen as one serializable bean: advert, banner, news and question
 * lists, share and questionnaire links, contact phone numbers, price text, a remaining-quota
 * count, a city code and a coordinate pair. Fields are declared in several places between the
 * accessors, but each has a getter and setter that return or store it unchanged. Nothing here
 * checks, defaults or copies values, so every object field stays null until its setter runs.
 */
package com.privadex.demonstration.bean;

import java.io.Serializable;
import java.util.List;

public class HomeBean implements Serializable
{
	/**
	 * 广告资讯
	 */
	private List<NewsAdvertsInfo> newsAdvertsInfos;

	/**
	 * 问答链接
	 */
	private String questionnaireUrl;

	/**
	 * 问答分享头部链接
	 */
	private String questionnaireHeadUrl;

	/**
	 * 红点头部链接
	 */
	private String hdHeadUrl;

	/**
	 * 红包跳转链接
	 */
	private String reHeadUrl;

	/**
	 * 纬度
	 */
	private double locX;

	/**
	 * 经度
	 */
	private double locY;

	/**
	 * comImage has no note; it is stored and returned unchanged like the rest.
	 */
	private String comImage;
	/**
	 * 问答
	 */
	private List<InformationBean> questions;

	/**
	 * Lists are returned and stored by reference, so changes made through a returned list show up
	 * in this bean.
	 */
	public List<NewsAdvertsInfo> getNewsAdvertsInfos()
	{
		return newsAdvertsInfos;
	}

	public void setNewsAdvertsInfos(List<NewsAdvertsInfo> newsAdvertsInfos)
	{
		this.newsAdvertsInfos = newsAdvertsInfos;
	}

	public String getComImage()
	{
		return comImage;
	}

	public void setComImage(String comImage)
	{
		this.comImage = comImage;
	}

	/**
	 * Declared before shareTitle; Java allows a method to use a field declared further down the
	 * class body.
	 */
	public String getShareTitle()
	{
		return shareTitle;
	}

	public void setShareTitle(String shareTitle)
	{
		this.shareTitle = shareTitle;
	}

	/**
	 * 分享标题
	 */
	private String shareTitle;

	/**
	 * 第一次进入首页的广告数据
	 */
	private List<BannerBean> adverts;

	/**
	 * 城市编码
	 */
	private int cityId;

	/**
	 * 首页的banner图
	 */
	private List<BannerBean> banners;

	/**
	 * 经纪人加的规则
	 */
	private String agentPriceRule;

	/**
	 * 核心价值
	 */
	private String coreValue;

	/**
	 * 核心配套
	 */
	private List<HeXinPeiTao> coreSupport;

	public List<BannerBean> getAdverts()
	{
		return adverts;
	}

	public void setAdverts(List<BannerBean> adverts)
	{
		this.adverts = adverts;
	}

	/**
	 * 微信分享链接
	 */
	private String shareLink;

	/**
	 * cityId is a primitive int, so an absent city code reads as 0.
	 */
	public int getCityId()
	{
		return cityId;
	}

	public void setCityId(int cityId)
	{
		this.cityId = cityId;
	}

	public List<BannerBean> getBanners()
	{
		return banners;
	}

	public void setBanners(List<BannerBean> banners)
	{
		this.banners = banners;
	}

	public String getAgentPriceRule()
	{
		return agentPriceRule;
	}

	public void setAgentPriceRule(String agentPriceRule)
	{
		this.agentPriceRule = agentPriceRule;
	}

	public String getCoreValue()
	{
		return coreValue;
	}

	public void setCoreValue(String coreValue)
	{
		this.coreValue = coreValue;
	}

	public String getShareLink()
	{
		return shareLink;
	}

	public void setShareLink(String shareLink)
	{
		this.shareLink = shareLink;
	}

	/**
	 * newsInfos is likewise declared after its accessors.
	 */
	public List<NewsInfoBean> getNewsInfos()
	{
		return newsInfos;
	}

	public void setNewsInfos(List<NewsInfoBean> newsInfos)
	{
		this.newsInfos = newsInfos;
	}

	/**
	 * 动态消息列表
	 */
	private List<NewsInfoBean> newsInfos;

	/**
	 * 购房资格图
	 */
	private List<String> images;

	/**
	 * 买房专员电话
	 */
	private String comMobile;

	/**
	 * 楼盘经纪人电话
	 */
	private String proMobile;

	/**
	 * 经纪人加
	 */
	private String price;

	/**
	 * No note of its own and separate from agentPriceRule; each of the two rule strings has its
	 * own accessor pair.
	 */
	private String priceRule;

	/**
	 * 剩余名额
	 */
	private int num;

	/**
	 * 项目驾到的销售说解
	 */
	private List<SalesmanBean> sales;

	public List<String> getImages()
	{
		return images;
	}

	public void setImages(List<String> images)
	{
		this.images = images;
	}

	public String getComMobile()
	{
		return comMobile;
	}

	public void setComMobile(String comMobile)
	{
		this.comMobile = comMobile;
	}

	public String getProMobile()
	{
		return proMobile;
	}

	public void setProMobile(String proMobile)
	{
		this.proMobile = proMobile;
	}

	public String getPrice()
	{
		return price;
	}

	public void setPrice(String price)
	{
		this.price = price;
	}

	public String getPriceRule()
	{
		return priceRule;
	}

	public void setPriceRule(String priceRule)
	{
		this.priceRule = priceRule;
	}

	/**
	 * num defaults to 0, so an unset count reads the same as no remaining places.
	 */
	public int getNum()
	{
		return num;
	}

	public void setNum(int num)
	{
		this.num = num;
	}

	/**
	 * Its setter sits further down, after the questions accessors.
	 */
	public List<SalesmanBean> getSales()
	{
		return sales;
	}

	public List<InformationBean> getQuestions()
	{
		return questions;
	}

	public void setQuestions(List<InformationBean> questions)
	{
		this.questions = questions;
	}

	public void setSales(List<SalesmanBean> sales)
	{
		this.sales = sales;
	}

	public List<HeXinPeiTao> getCoreSupport()
	{
		return coreSupport;
	}

	public void setCoreSupport(List<HeXinPeiTao> coreSupport)
	{
		this.coreSupport = coreSupport;
	}

	public String getQuestionnaireUrl()
	{
		return questionnaireUrl;
	}

	public void setQuestionnaireUrl(String questionnaireUrl)
	{
		this.questionnaireUrl = questionnaireUrl;
	}

	public String getHdHeadUrl()
	{
		return hdHeadUrl;
	}

	public void setHdHeadUrl(String hdHeadUrl)
	{
		this.hdHeadUrl = hdHeadUrl;
	}

	public String getQuestionnaireHeadUrl()
	{
		return questionnaireHeadUrl;
	}

	public void setQuestionnaireHeadUrl(String questionnaireHeadUrl)
	{
		this.questionnaireHeadUrl = questionnaireHeadUrl;
	}

	public String getReHeadUrl()
	{
		return reHeadUrl;
	}

	public void setReHeadUrl(String reHeadUrl)
	{
		this.reHeadUrl = reHeadUrl;
	}

	/**
	 * Per the field notes locX holds latitude and locY longitude, so code mapping these to x and y
	 * axes must not swap them.
	 */
	public double getLocX()
	{
		return locX;
	}

	public void setLocX(double locX)
	{
		this.locX = locX;
	}

	public double getLocY()
	{
		return locY;
	}

	public void setLocY(double locY)
	{
		this.locY = locY;
	}

}
