/*
 * Extends BaseApproveListBean with executor ids, detail text and a replies list, and lets the UI
 * add a reply authored by the current user to both that list and an adapter.
 */
package com.privadex.demonstration.bean;

import android.content.Context;

import com.privadex.demonstration.adapters.InstructInnerAdapter;
import com.privadex.demonstration.application.MyApplication;

import java.io.Serializable;
import java.util.List;

/**
 * Description: 指点
 */
public class InstructListBean extends BaseApproveListBean implements Serializable
{
	private List<String> executorId;

	private String details;

	public List<RepliesBean> getReplies()
	{
		return replies;
	}

	public void setReplies(List<RepliesBean> replies)
	{
		this.replies = replies;
	}

	/**
	 * 点赞、回复
	 */
	private List<RepliesBean> replies;

	public List<String> getExecutorId()
	{
		return executorId;
	}

	public void setExecutorId(List<String> executorId)
	{
		this.executorId = executorId;
	}

	public String getDetails()
	{
		return details;
	}

	public void setDetails(String details)
	{
		this.details = details;
	}

	/**
	 * Builds the reply from the user held by MyApplication and the current time in milliseconds;
	 * replies must already be non-null, as add is called on it directly.
	 */
	public void setCommentUsers(InstructInnerAdapter instructInnerAdapter, Context context, String message,
			boolean mTag, RepliesBean comment)
	{
		RepliesBean likeBean = new RepliesBean();
		UserBean userBean = MyApplication.getInstance().getUserBean();
		likeBean.setCommentHeadUrl(userBean.getHeadUrl());
		likeBean.setCommentName(userBean.getName());
		likeBean.setCommentId(userBean.getId());
		likeBean.setContent(message);
		likeBean.setCreateTime(System.currentTimeMillis());
		// comment is read only when mTag is true, so it may be null otherwise and the reply then
		// carries no reply id or name.
		if (mTag)
		{
			likeBean.setReplyId(comment.getId());
			likeBean.setReplyName(comment.getCommentName());
		}
		this.replies.add(likeBean);
		instructInnerAdapter.addItemData(likeBean);
	}
}
