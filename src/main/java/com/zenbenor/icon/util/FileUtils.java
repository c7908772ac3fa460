/*
 * Small file helpers: an external-storage check and its free space, byte-count formatting, and
 * rename, delete and exists wrappers that return the File call's boolean result.
 */
package com.zenbenor.icon.util;

import android.os.Environment;
import android.os.StatFs;

import java.io.File;
import java.text.DecimalFormat;

public class FileUtils {

	public static boolean isExternalStorageMounted() {
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}

	public static long getAvailableSize() {
		long size = -1;
		// Returns -1 when external storage is not mounted; otherwise it multiplies free blocks by
		// block size, both held as long so the product does not overflow an int.
		if(isExternalStorageMounted()) {
			File path = Environment.getExternalStorageDirectory();
			StatFs stat = new StatFs(path.getPath());
			long blockSize = stat.getBlockSize();
			long blocks = stat.getFreeBlocks();
			size = (blocks * blockSize);
			return  size;
		}else{
			return size;
		}
	}


	/**
	 * 格式化文件大小为 K/M,大于 1GB 仍以M大小显示
	 * @param size 单位为Byte
	 */
	public static String formatSize(float size){
		String str="";
		// Below 1 MiB the result is in K, otherwise in M: 3145728 gives 3M and 2147483648 gives
		// 2048M.
		if(size<1024f * 1024f){ 
			DecimalFormat df = new DecimalFormat("0.##");  
			size=size/1024f;
			str=df.format(size)+"K";
		}else{
			DecimalFormat df = new DecimalFormat("0.##"); 
			size=size/(1024f * 1024f);
			str=df.format(size)+"M";
		}
		return str;
	}
	
	public static void sleep(long milli){
		try {
			// An interrupt ends the sleep early and is dropped, and the thread's interrupt flag
			// stays cleared.
			Thread.sleep(milli);
		} catch (InterruptedException e) {
			//ignore it.
		}
	}
	
	public static boolean renameFile(String oldPath, String newPath){
		File oldFile = new File(oldPath);
		File newFile = new File(newPath);
		return oldFile.renameTo(newFile);
	}
	
	public static boolean deleteFile(String path){
		File file = new File(path);
		return file.delete();
	}
	
	public static boolean fileExists(String path){
		File file = new File(path);
		return file.exists();
	}
}
