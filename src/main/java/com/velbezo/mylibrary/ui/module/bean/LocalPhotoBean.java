/*
 * Local photo entry identified by file path and timestamp. The constructor stores the time in the
 * superclass and has it formatted there. equals compares path and timestamp, while hashCode uses
 * only the path.
 */
package com.velbezo.mylibrary.ui.module.bean;

import java.io.Serializable;

public class LocalPhotoBean extends BasePhotoBean implements Serializable {
	private static final long serialVersionUID = 1L;
	
	private String path;

	public LocalPhotoBean(){
		
	}
	
	public LocalPhotoBean(long time, String path){
		super.setTimestamp(time);
		this.path = path;
		super.formatTimeStamp(time);
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}
	
	public boolean equals(Object obj){
		if(this == obj )
			return true;
		if(obj != null && obj.getClass() == LocalPhotoBean.class){
			LocalPhotoBean temp = (LocalPhotoBean)obj;
			if(temp.getPath().equals(path) && temp.getTimestamp() == getTimestamp()){
				return true;
			}
		}
		return false;
	}
	
	public int hashCode(){
		// Hashes only the path, which stays consistent with equals because equal beans always
		// share a path.
		return path.hashCode();
	}
}
