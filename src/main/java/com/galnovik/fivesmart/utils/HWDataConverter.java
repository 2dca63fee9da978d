package com.galnovik.fivesmart.utils;

public class HWDataConverter {

    /**
     * 合并两个byte数组
     *
     * @param first
     * @param second
     */
    public static byte[] mergeByteArray(byte[] first, byte[] second) {
        // A null on either side returns null, not the other array. Example: {1, 2} and {3} give
        // {1, 2, 3}. Lengths whose sum exceeds Integer.MAX_VALUE go negative and throw
        // NegativeArraySizeException.
        if (first == null || second == null) return null;
        byte[] merged = new byte[first.length + second.length];
        System.arraycopy(first, 0, merged, 0, first.length);
        System.arraycopy(second, 0, merged, first.length, second.length);
        return merged;
    }

    /**
     * 合并两个byte数组
     *
     * @param first
     * @param second
     */
    public static byte[] mergeByteArray1(byte[] first, byte[] second) {
        // Gives the same result as mergeByteArray, copying one byte at a time. Past first, index
        // i reads second[i - first.length]. With lengths 2 and 3, i = 4 reads second[2].
        if (first == null || second == null) return null;
        byte[] merged = new byte[first.length + second.length];

        for (int i = 0; i < merged.length; i++) {
            if (i < first.length) {
                merged[i] = first[i];
            } else {
                merged[i] = second[i - first.length];
            }
        }
        return merged;
    }
}
