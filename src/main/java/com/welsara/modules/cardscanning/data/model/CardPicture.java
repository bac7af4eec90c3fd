/*
 * Describes one card image file on external storage: its name, full path and modification time,
 * whether its last recognition was flagged as a network error, and the stored CardInfo once one is
 * attached.
 */
package com.welsara.modules.cardscanning.data.model;

import com.welsara.modules.cardscanning.data.entity.CardInfo;

public class CardPicture {
	private long lastModified;
	private String pictureName;
	private String picturePath;
	private boolean isNetworkError;
	private CardInfo cardInfo;
	
	public long getLastModified() {
		return lastModified;
	}
	public void setLastModified(long lastModified) {
		this.lastModified = lastModified;
	}
	
	public String getPicturePath() {
		return picturePath;
	}
	
	public void setPicturePath(String picturePath) {
		this.picturePath = picturePath;
	}
	
	public String getPictureName() {
		return pictureName;
	}
	
	public void setPictureName(String pictureName) {
		this.pictureName = pictureName;
	}

	/**
	 * Copies the current picture path into the attached CardInfo's path field before returning it,
	 * so a returned record points at this file; returns null when no record is attached.
	 */
	public CardInfo getCardInfo() {
		if(cardInfo != null){
			cardInfo.path = picturePath;
		}
		return cardInfo;
	}

	public void setCardInfo(CardInfo cardInfo) {
		this.cardInfo = cardInfo;
	}
	
	public boolean isNetworkError() {
		return isNetworkError;
	}
	
	public void setNetworkError(boolean isNetworkError) {
		this.isNetworkError = isNetworkError;
	}
}
