/*
 * Groups IconPo items under one type string; setBean appends to a list that starts empty, sized
 * for five, and grows as needed.
 */
package com.zenbenor.icon.bean;

import java.util.ArrayList;

public class CustomApkBean {
	public CustomApkBean( ){
		arrBean = new ArrayList<IconPo>(5);
	}
	String type;
	ArrayList<IconPo> arrBean;
	
	public void setBean(IconPo b){
		arrBean.add(b);
	}
	
	public ArrayList<IconPo> getBeans(){
		return arrBean;
	}
	
	public void setType(String type){
		this.type = type;
	}
	
	public String getType(){
		return type;
	}
	
}
