/*
 * Builds a section title from a time string, replacing its leading part with the word for today
 * when the string matches the current date as formatted by the inherited format.
 */
package com.velbezo.mylibrary.ui.module.bean;

import java.util.Date;

public class TimeTitleBean extends BasePhotoBean {
	
	private String timeTitle;
	
	public TimeTitleBean(){
		
	}
	
	public TimeTitleBean(String time){
		Date date = new Date(System.currentTimeMillis());
		// format is inherited; the title is rewritten only when the whole string equals the
		// current date's formatted text.
		if(format.format(date).equals(time)){
			int length = time.length();
			// Keeps the last four characters and replaces everything before them; a 10-character
			// time becomes "今天 " followed by its final 4 characters.
			this.timeTitle = time.replace(time.substring(0,length-4),"今天 ");
		}else{
			this.timeTitle = time;
		}
	}

	public String getTimeTitle() {
		return timeTitle;
	}

	public void setTimeTitle(String timeTitle) {
		this.timeTitle = timeTitle;
	}
}
