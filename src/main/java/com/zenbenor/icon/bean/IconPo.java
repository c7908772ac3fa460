/*
 * Describes one downloadable app with plain getters and setters. Its download state is not a field
 * but an entry in a static map keyed by appId and shared by every instance, so copies with one
 * appId report the same state. Custom serialization writes a fixed subset of fields in a fixed
 * order, and reading a copy puts its saved state back into that map. Equality and hashing use
 * appId alone.
 */
package com.zenbenor.icon.bean;

import android.annotation.SuppressLint;

import com.zenbenor.icon.util.FileUtils;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.HashMap;

public class IconPo implements Serializable {
	private static final long serialVersionUID = 1L; // Serializable 版本号

	private String appName = ""; //软件名
	private String downUrl = ""; //下载链接
	private int appId = 0; //appid
	private String packageName = ""; //包名
	private String bigImage = ""; // 大图片
	private String bannerImage = ""; // 横幅图片
	private String noti_Des = "";
	private int resId = 0; // 小图标的resId
	private String imageUrl = ""; //图标url
	private String Apkmd5 = ""; //apk的md5
	private int ImgFromType = 0;

	/**
	 * Static and guarded by its own monitor; an appId's entry outlives any single IconPo and is
	 * only ever replaced, never removed.
	 */
	@SuppressLint("UseSparseArrays")
	private static HashMap<Integer, Integer> s_mapState = new HashMap<Integer, Integer>(); // 静态的AppId - 状态的map
	private long size = 0; //apk大小
	private int viewpos = 0; //位置

	private int notiCount; //通知的次数
	private int notiInterval; //通知时间间隔

	public IconPo() { }

	public IconPo(int appId,String packageName, String name,  int isFromType, int resId,
				  String logourl, String downurl, String md5) {

		this.appId = appId;
		this.packageName = packageName;
		this.appName = name;
		this.resId = resId;
		this.imageUrl = logourl;
		this.downUrl = downurl;
		// md5 must not be null here; only this constructor lowercases it, while setMD5 and
		// readObject store the value as given.
		this.Apkmd5 = md5.toLowerCase();
		this.ImgFromType = isFromType;
	}

	/**
	 * Writes fields in the exact order readObject reads them, so changing one side breaks the
	 * other. bigImage, bannerImage, noti_Des, notiCount and notiInterval are not written, and
	 * since field initializers do not run on deserialization they come back null or 0.
	 */
	private void writeObject(ObjectOutputStream out) throws IOException{
		out.writeInt(appId);
		out.writeLong(size);
		out.writeInt(ImgFromType);
		out.writeObject(imageUrl);
		out.writeObject(downUrl);
		out.writeInt(resId);
		out.writeObject(appName);
		out.writeObject(Apkmd5);
		out.writeObject(packageName);
		out.writeInt(viewpos);
		out.writeInt(getState());
	}

	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException{
		// appId must be restored before setState at the end, because setState keys the shared map
		// by it.
		this.setAppId(in.readInt());
		this.setSize(in.readLong());
		this.setImgFromType(in.readInt());
		this.setImageUrl((String)in.readObject());
		this.setDownloadUrl((String) in.readObject());
		this.setResId(in.readInt());
		this.setAppName((String) in.readObject());
		this.setMD5((String) in.readObject());
		this.setPackageName((String) in.readObject());
		this.setViewPos(in.readInt());
		// Overwrites the shared state for this appId, so deserializing an old copy replaces the
		// current state; a saved -1 is stored as a real entry.
		this.setState(in.readInt());
	}

	public String getNoti_Des() {
		return noti_Des;
	}

	public void setNoti_Des(String noti_Des) {
		this.noti_Des = noti_Des;
	}

	public int getViewPos(){
		return viewpos;
	}

	public void setViewPos(int pos){
		viewpos = pos;
	}

	public int getImgFromType(){
		return ImgFromType;
	}

	public void setImgFromType(int imgfrom){
		this.ImgFromType = imgfrom;
	}

	public long getSize(){
		return size;
	}

	/**
	 * For example, a size of 1536 gives 1536/1024 = 1.5, shown as 1.5K.
	 */
	public String getFormatSize(){
		return FileUtils.formatSize(size);
	}

	public void setSize(long size){
		this.size = size;
	}

	public String getMD5(){
		return Apkmd5;
	}

	public void setMD5(String md5){
		this.Apkmd5 = md5;
	}
	
	public String getImageUrl(){
		return imageUrl;
	}
	public void setImageUrl(String url){
		this.imageUrl = url;
	}

	public String getBigImage() {
		return bigImage;
	}

	public void setBigImage(String bigImage) {
		this.bigImage = bigImage;
	}

	public void setNotiCount(int count){
		notiCount = count;
	}

	public void setNotiInterval(int notiInterval){
		this.notiInterval = notiInterval;
	}

	public int getNotiCount(){
		return notiCount;
	}

	public int getNotiInterval(){
		return notiInterval;
	}

	public String getAppName() {
		return appName;
	}

	public String getDownloadUrl() {
		return downUrl;
	}

	public int getAppId() {
		return appId;
	}

	public String getPackageName() {
		return packageName;
	}

	public int getResId() {
		return resId;
	}

	public void setAppName(String name) {
		this.appName = name;
	}

	public void setDownloadUrl(String url) {
		this.downUrl = url;
	}

	public void setAppId(int id) {
		this.appId = id;
	}

	public void setPackageName(String pkg) {
		this.packageName = pkg;
	}

	public void setResId(int res) {
		this.resId = res;
	}

	public int getState() {
		return getState(this.appId);
	}

	public void setState(int state) {
		setState(this.appId, state);
	}

	// 获取appid对应的状态，没有记录时返回-1
	private static int getState(int appid){
		int state = -1;
		// HashMap is not thread-safe and every instance reaches it through these two statics, so
		// both take this lock.
		synchronized (s_mapState) {
			Integer theState = s_mapState.get(appid);
			state = theState == null ? -1 : theState;
		}
		return state;
	}
	
	private static void setState(int appid, int state){
		synchronized (s_mapState) {
			s_mapState.put(appid, state);
		}
	}
	
	public boolean isDownloading(){
		int state = getState();
		// Only states 10, 20 and 30 count; -1 for no entry, or any other value, gives false.
		if(state == 20 || state == 30 || state == 10){
			return true;
		}else{
			return false;
		}
	}
	
	/**
	 * 根据当前的应用的状态, 动态计算, 确定最终的状态.
	 */
	public void setStateByCalcApp() {
		setState(calcAppState());
	}
	
	/**
	 * Returns 0 in every case, so setStateByCalcApp records 0 for this appId.
	 */
	public int calcAppState() {
		return 0;
	}

	/**
	 * Compares appId only, so two items with different names or URLs but one appId are equal.
	 */
	@Override
	public boolean equals(Object obj) {
		if (obj == this) {
			return true;
		} else {
			if (!(obj instanceof IconPo)) {
				return false;
			}
			
			// 对appid进行比较 
			if ( ((IconPo)obj).appId != this.appId) {
				return false;
			}
			
			return true;
		}
	}
	
	@Override
	public int hashCode() {
		return (this.appId);
	}

	public String getBannerImage() {
		return bannerImage;
	}

	public void setBannerImage(String bannerImage) {
		this.bannerImage = bannerImage;
	}
}
