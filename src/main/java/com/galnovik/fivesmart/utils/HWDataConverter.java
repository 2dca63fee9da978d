package com.galnovik.fivesmart.utils;

public class HWDataConverter {

    /**
     * 合并两个byte数组
     *
     * @param byte_1
     * @param byte_2
     */
    public static byte[] mergeByteArray(byte[] byte_1, byte[] byte_2) {
        // A null on either side returns null, not the other array. Example: {1, 2} and {3} give
        // {1, 2, 3}. Lengths whose sum exceeds Integer.MAX_VALUE go negative and throw
        // NegativeArraySizeException.
        if (byte_1 == null || byte_2 == null) return null;
        byte[] byte_3 = new byte[byte_1.length + byte_2.length];
        System.arraycopy(byte_1, 0, byte_3, 0, byte_1.length);
        System.arraycopy(byte_2, 0, byte_3, byte_1.length, byte_2.length);
        return byte_3;
    }

    /**
     * 合并两个byte数组
     *
     * @param byte_1
     * @param byte_2
     */
    public static byte[] mergeByteArray1(byte[] byte_1, byte[] byte_2) {
        // Gives the same result as mergeByteArray, copying one byte at a time. Past byte_1, index
        // i reads byte_2[i - byte_1.length]. With lengths 2 and 3, i = 4 reads byte_2[2].
        if (byte_1 == null || byte_2 == null) return null;
        byte[] byte_3 = new byte[byte_1.length + byte_2.length];

        for (int i = 0; i < byte_3.length; i++) {
            if (i < byte_1.length) {
                byte_3[i] = byte_1[i];
            } else {
                byte_3[i] = byte_2[i - byte_1.length];
            }
        }
        return byte_3;
    }
}
