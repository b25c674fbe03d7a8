/*
 * Groups a list of photo or video entries under a date string, using its own date field in place
 * of the inherited one.
 */
package com.velbezo.mylibrary.ui.module.bean;

import java.util.List;

public class PhotoVideoListBean extends BasePhotoBean {
	
	/**
	 * Shadows the superclass's date; the overridden getDate and setDate read and write this field.
	 */
	private String date;
	private List<BasePhotoBean> list;
	
	@Override
	public String getDate() {
		return date;
	}

	@Override
	public void setDate(String date) {
		this.date = date;
	}

	public PhotoVideoListBean(){
		
	}
	
	public PhotoVideoListBean(String date, List<BasePhotoBean> list){
		this.date = date;
		this.list = list;
	}
	
	/**
	 * Leaves date null.
	 */
	public PhotoVideoListBean(List<BasePhotoBean> list){
		this.list = list;
	}
	
	public List<BasePhotoBean> getList() {
		return list;
	}
	
	public void setList(List<BasePhotoBean> list) {
		this.list = list;
	}
	
}
