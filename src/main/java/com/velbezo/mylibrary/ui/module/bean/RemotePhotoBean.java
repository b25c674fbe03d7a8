package com.velbezo.mylibrary.ui.module.bean;

import java.io.Serializable;
import java.util.Objects;

public class RemotePhotoBean extends BasePhotoBean implements Serializable {
	private static final long serialVersionUID = 1L;
	
	private int id;
	/**
	 * Kept in step with the base timestamp only through setTime.
	 */
	private long time;
	private String content;
	private String thumb;
	private long length;
	private boolean isDownloaded;
	
	public void setDownloaded(boolean isDownloaded){
		this.isDownloaded = isDownloaded;
	}

	public boolean isDownloaded() {
		return isDownloaded;
	}
	
	public void setId(int id) {
		this.id = id;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setLength(long length) {
		this.length = length;
	}

	public void setThumb(String thumb) {
		this.thumb = thumb;
	}

	/**
	 * Sets the local time, the base timestamp and the formatted text together so they always
	 * agree.
	 */
	public void setTime(long time) {
		this.time = time;
		super.setTimestamp(time);
		super.formatTimeStamp(time);
	}

	public int getId() {
		return id;
	}

	public String getContent() {
		return content;
	}

	public long getLength() {
		return length;
	}

	public String getThumb() {
		return thumb;
	}

	public long getTime() {
		return time;
	}
	
	/**
	 * Equal only to an object of exactly this class whose content, thumb, id and timestamp all
	 * match. length and isDownloaded are ignored, so marking a bean as downloaded does not change
	 * its equality.
	 */
	public boolean equals(Object obj){
		if(this == obj )
			return true;
		if(obj != null && obj.getClass() == RemotePhotoBean.class){
			RemotePhotoBean temp = (RemotePhotoBean)obj;
			if(Objects.equals(temp.getContent(), content) && temp.getTimestamp() == getTimestamp() && Objects.equals(temp.getThumb(), thumb) && temp.getId() == id){
				return true;
			}
		}
		return false;
	}
	
	/**
	 * The sum of the content hash, thumb hash (0 for an unset one) and id, wrapping on int
	 * overflow. Beans that are equal give equal sums, because all three values take part in equals.
	 */
	public int hashCode(){
		return Objects.hashCode(content) + Objects.hashCode(thumb) + id;
	}
}
