/*
 * Serializable value object: six strings set once by the constructor plus a mutable selection
 * flag. Only the title, the date and the flag can be read back, and FileTypeAdapter shows the date
 * and the flag.
 */
package com.jalbero.mobileplatform.approval;

import java.io.Serializable;

public class ApprovalItem implements Serializable{

	private String title;
	private String applyUser;
	private String applyType;
	private String date;
	private String content;
	private String code;
	/**
	 * Starts false; only setSelected changes it.
	 */
	private boolean selected;
	
	public ApprovalItem(String title,String applyUser,String applyType,String date,String content,String code){
		this.title = title;
		this.applyUser = applyUser;
		this.applyType = applyType;
		this.date = date;
		this.content = content;
		this.code = code;
	}
	
	public String getTitle() {
		return title;
	}

	public String getDate() {
		return date;
	}
	
	public void setSelected(boolean selected){
		this.selected = selected;
	}
	
	public boolean isSelected() {
		return this.selected;
	}
	
}
