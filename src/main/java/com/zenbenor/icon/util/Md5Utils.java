/*
 * Computes MD5 digests of strings and files and renders them as uppercase hex.
 */
package com.zenbenor.icon.util;

import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Utils {

	public static String bytesToHex(byte bytes[]) {
		StringBuilder sb = new StringBuilder( 2*bytes.length );   

		for(int i = 0; i < bytes.length; ++i) {  
			// %02X pads each byte to two uppercase digits, so a 16-byte digest gives 32
			// characters; IconPo's constructor lowercases its md5, so compare the two ignoring
			// case.
			sb.append( String.format("%02X", bytes[i]) );  
		}  
		
		return sb.toString(); 
	} 
	
	public static String md5OfString(String content) {
        String md5 = "";
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			digest.reset();
			// getBytes uses the platform default charset, so the digest of non-ASCII text depends
			// on that charset.
			digest.update(content.getBytes());
            byte[] md5Bytes = digest.digest();
            md5 = Md5Utils.bytesToHex(md5Bytes);
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
        return md5;
	}

		
	
	// 计算文件的md5
	public static String md5OfFile(String FilePath){ 
		InputStream fis = null; 
		byte[] buffer = new byte[1024]; 
		int numRead = 0; 
		MessageDigest md5; 
		try{ 
			fis = new FileInputStream(FilePath); 
			md5 = MessageDigest.getInstance("MD5"); 
			md5.reset(); 
			// Reads 1024 bytes at a time; null is returned on any failure, such as a missing file.
			while((numRead=fis.read(buffer)) > 0) { 
				md5.update(buffer,0,numRead); 
			} 
			fis.close(); 
			return Md5Utils.bytesToHex(md5.digest());
		}catch(Exception e) { 
			e.printStackTrace(); 
			try {
				if (fis != null) fis.close();
			} catch (Exception ignored) {
			}
			return null; 
		} 
	}
	
	
}
