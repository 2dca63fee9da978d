/*
 * Converts between byte arrays and int or long values in little-endian order, with element 0 as
 * the least significant byte; byteToInt2 and int2byte are inverses.
 */
package com.weldarix.xinsiji.utils;

public class HWDataUtils 
{
	/**
	 * Reads b[0] to b[3], so b needs at least 4 elements; {0x01,0,0,0} gives 1 and {0,0x01,0,0}
	 * gives 256.
	 */
	public   static   int  byteToInt2( byte [] b)
	{
        int res=  0 ;  
        for ( int i= 0 ; i< 4 ; i++) 
        {
            int value = b[i]&0xff;
            int temp = value<<(8*i);
            res |= temp;
        }  
        return  res;  
    } 

		public static byte[] int2byte(int res) 
		{
			byte[] targets = new byte[4];
			targets[0] = (byte) (res & 0xff);// 最低位
			targets[1] = (byte) ((res >> 8) & 0xff);// 次低位
			targets[2] = (byte) ((res >> 16) & 0xff);// 次高位
			targets[3] = (byte) (res >>> 24);// 最高位,无符号右移。
			return targets;
		}
		
		/**
		 * Needs at least 8 bytes; each is masked to 0..255 before shifting, so negative bytes do
		 * not sign-extend into the higher bits.
		 */
		public static long bytesToLong(byte[] bytes) {
	        return (  (long) (bytes[7] & 0xff) << 56)
	                | (  (long) (bytes[6] & 0xff) << 48)
	                | (  (long) (bytes[5] & 0xff) << 40)
	                | (  (long) (bytes[4] & 0xff) << 32)
	                | (  (long) (bytes[3] & 0xff) << 24)
	                | (  (long) (bytes[2] & 0xff) << 16)
	                | (  (long) (bytes[1] & 0xff) << 8) 
	                |  (long) (bytes[0] & 0xff );
		}

		
}
