/*
 * Keeps the app's small settings and cached values in one private SharedPreferences file. Every
 * typed get/put, clear and remove method goes through one static handle, which the first call to
 * any of them opens from the Context it is given; later calls reuse it, whatever Context they
 * pass. saveObject and readObject open the same file on each call instead, and store objects as
 * Java-serialized bytes written out as an uppercase hex string. bytesToHexString and StringToBytes
 * are the encoder and decoder pair for that string.
 */
package com.weldarix.xinsiji.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class HWCacheUtil {

	/**
	 * Shared by all typed accessors; null until the first of them runs.
	 */
	private static SharedPreferences mSharedPreferences;
	private static final String CACHE_FILE_NAME = "Y31";
	
	/**
	 * Boolean 类型
	 * @param context
	 * @param key
	 * @param defValue
	 * @return
	 */
	public static boolean getBoolean(Context context,String key,boolean defValue)
	{
		if(mSharedPreferences == null)
		{
			mSharedPreferences = context.getSharedPreferences(CACHE_FILE_NAME,Context.MODE_PRIVATE);
		}
		
		return mSharedPreferences.getBoolean(key, defValue);
	}
	
	public static void putBoolean(Context context,String key,boolean value)
	{
		if(mSharedPreferences == null)
		{
			mSharedPreferences = context.getSharedPreferences(CACHE_FILE_NAME,Context.MODE_PRIVATE);
		}
		
		// apply() updates the in-memory map at once and writes to disk in the background, so a
		// following get sees the new value even before the write finishes.
		mSharedPreferences.edit().putBoolean(key, value).apply();
	}
	
	public static void putString(Context context,String key,String value)
	{
		if(mSharedPreferences == null)
		{
			mSharedPreferences = context.getSharedPreferences(CACHE_FILE_NAME,Context.MODE_PRIVATE);
		}
		
		mSharedPreferences.edit().putString(key, value).apply();
	}
	
	public static String getString(Context context,String key,String def)
	{
		if(mSharedPreferences == null)
		{
			mSharedPreferences = context.getSharedPreferences(CACHE_FILE_NAME,Context.MODE_PRIVATE);
		}
		
		return mSharedPreferences.getString(key, def);
	}
	
	public static void putInt(Context context,String key,int value)
	{
		if(mSharedPreferences == null)
		{
			mSharedPreferences = context.getSharedPreferences(CACHE_FILE_NAME,Context.MODE_PRIVATE);
		}
		
		mSharedPreferences.edit().putInt(key, value).apply();
	}
	
	public static int getInt(Context context,String key,int def)
	{
		if(mSharedPreferences == null)
		{
			mSharedPreferences = context.getSharedPreferences(CACHE_FILE_NAME,Context.MODE_PRIVATE);
		}
		
		return mSharedPreferences.getInt(key, def);
	}
	
	public static void putLong(Context context,String key,long value)
	{
		if(mSharedPreferences == null)
		{
			mSharedPreferences = context.getSharedPreferences(CACHE_FILE_NAME,Context.MODE_PRIVATE);
		}
		
		mSharedPreferences.edit().putLong(key, value).apply();
	}
	
	public static long getLong(Context context,String key,long def)
	{
		if(mSharedPreferences == null)
		{
			mSharedPreferences = context.getSharedPreferences(CACHE_FILE_NAME,Context.MODE_PRIVATE);
		}
		// A missing key never throws; getLong simply returns def.
		long time = 0;
		try
		{
			time = mSharedPreferences.getLong(key, def);
		} catch (Exception e)
		{
			// Reached when the key holds a value of another type, such as one written by putInt,
			// so that int is widened to long. If the value is not an int either, this call throws
			// as well, and the exception leaves the method.
			time = mSharedPreferences.getInt(key, 0);
		}
		return time;
	}
	
	public static void clearData(Context context)
	{
		if(mSharedPreferences == null)
		{
			mSharedPreferences = context.getSharedPreferences(CACHE_FILE_NAME,Context.MODE_PRIVATE);
		}
		// Removes every key in the file, including objects written by saveObject.
		mSharedPreferences.edit().clear().apply();
	}
	
	public static void removeData(Context context,String key)
	{
		if(mSharedPreferences == null)
		{
			mSharedPreferences = context.getSharedPreferences(CACHE_FILE_NAME,Context.MODE_PRIVATE);
		}
		mSharedPreferences.edit().remove(key).apply();
	}
	
	/**
	 * value must be Serializable; otherwise writeObject throws NotSerializableException, an
	 * IOException, which is printed here and nothing is stored.
	 */
	public static void saveObject(Context context,String key,Object value)  
	{  
		// MODE_PRIVATE, so this is the same file the cached handle uses.
		SharedPreferences.Editor sharedata = context.getSharedPreferences(CACHE_FILE_NAME, Context.MODE_PRIVATE).edit();  
		try
		{
			ByteArrayOutputStream bos = new ByteArrayOutputStream();  
			ObjectOutputStream os = new ObjectOutputStream(bos);  
			os.writeObject(value);  
			String bytesToHexString = bytesToHexString(bos.toByteArray());
			sharedata.putString(key, bytesToHexString);  
			sharedata.apply();
		} catch (IOException e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Each byte becomes exactly two uppercase hex digits, high digit first: 0x0A gives "0A", and
	 * -1 is masked to 255, giving "FF". A null array gives null and an empty array gives "".
	 */
	public static String bytesToHexString(byte[] bArray) 
	{
		if (bArray == null){
			return null;
		}
		if (bArray.length == 0){
			return "";
		}
		StringBuilder sb = new StringBuilder(bArray.length);
		String sTemp;
		for (int i = 0; i < bArray.length; i++) 
		{
			sTemp = Integer.toHexString(0xFF & bArray[i]);
			// Pads single-digit values, so 5 is written as "05" and the string length stays twice
			// the byte count.
			if (sTemp.length() < 2){
				sb.append(0);
			}
			sb.append(sTemp.toUpperCase());
		}
		return sb.toString();
	}
	
	/**
	 * Returns null when the key is absent, holds an empty string, or cannot be decoded or
	 * deserialized. Any exception, including the one raised when StringToBytes returns null, is
	 * printed and swallowed.
	 */
	public static Object readObject(Context context, String key) 
	{
		try 
		{
			SharedPreferences shareData = context.getSharedPreferences(CACHE_FILE_NAME, Context.MODE_PRIVATE);
			boolean bool = shareData.contains(key);
			if (bool) 
			{
				String result = shareData.getString(key, "");
				if (TextUtils.isEmpty(result)) {
					return null;
				}
				byte[] bytes = StringToBytes(result);
				ByteArrayInputStream bis = new ByteArrayInputStream(bytes);
				ObjectInputStream is = new ObjectInputStream(bis);
				Object ob = is.readObject();
				return ob;

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Reverses bytesToHexString. Returns null for an odd length or any character outside 0-9 and
	 * A-F; lower-case input is accepted because it is upper-cased first.
	 */
	public static byte[] StringToBytes(String pStr) 
	{
		pStr = pStr.toUpperCase().trim();
		// 验证合法性
		if (pStr.length() % 2 != 0) {
			return null;
		}
		byte[] mBytes = new byte[pStr.length() / 2];
		for (int i = 0; i < pStr.length(); i++) 
		{
			int m = 0, n = 0;
			char mChar = pStr.charAt(i);
			if (mChar >= 0x30 && mChar <= 0x39) {
				n = mChar - 0x30;
			} else if (mChar >= 0x41 && mChar <= 0x46) {
				// Subtracting 0x37 maps 'A' to 10 and 'F' to 15.
				n = mChar - 0x37;
			} else{
				return null;
			}
			// The first digit of the pair is the high nibble: for "7F", m = 7*16 = 112, and the
			// second digit gives 15, so the byte is 127.
			m = n * 16;
			// Moves i onto the second digit of the pair, so i is odd here and i/2 is the pair's
			// index; the loop's own i++ then jumps to the next pair.
			i = i+1;
			mChar = pStr.charAt(i);
			if (mChar >= 0x30 && mChar <= 0x39) {
				n = mChar - 0x30;
			} else if (mChar >= 0x41 && mChar <= 0x46) {
				n = mChar - 0x37;
			} else{
				return null;
			}
			n = n + m;
			// Values above 127 wrap when cast, so "FF" (255) is stored as -1.
			mBytes[i / 2] = (byte) n;
			
		}
		return mBytes;
	}  
}
