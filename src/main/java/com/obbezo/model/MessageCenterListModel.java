/*
 * One message-center entry with public fields and matching accessors; strings start empty and
 * msgType starts at 0, so a new instance reads as unread until set.
 */
package com.obbezo.model;

/**
 * 消息中心列表的一条消息
 */
public class MessageCenterListModel {
	/**
	 * Fields are public, so they can be read or written directly as well as through the accessors.
	 */
	public String msgId = "";
	public String imgPath = "";
	public String msgTitle = "";
	public String msgContent = "";
	public String msgDate = "";
	// 0 未读，1 已读
	public int msgType;

	public void setMsgId(String msgId) {
		this.msgId = msgId;
	}

	public String getMsgId() {
		return msgId;
	}

	public void setImgPath(String imgPath) {
		this.imgPath = imgPath;
	}

	public String getImgPath() {
		return imgPath;
	}

	public void setMsgTitle(String msgTitle) {
		this.msgTitle = msgTitle;
	}

	public String getMsgTitle() {
		return msgTitle;
	}

	public void setMsgContent(String msgContent) {
		this.msgContent = msgContent;
	}

	public String getMsgContent() {
		return msgContent;
	}

	public void setMsgDate(String msgDate) {
		this.msgDate = msgDate;
	}

	public String getMsgDate() {
		return msgDate;
	}

	public void setMsgType(int msgType) {
		this.msgType = msgType;
	}

	public int getMsgType() {
		return msgType;
	}
}
