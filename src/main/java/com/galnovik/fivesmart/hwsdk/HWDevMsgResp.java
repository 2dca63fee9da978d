/*
 * Response to a device message: raw bytes and a separate size field and code.
 */
package com.galnovik.fivesmart.hwsdk;

import java.util.Arrays;

public class HWDevMsgResp {
    /**
     * dataSize is kept apart from data.length, so decoding should use dataSize bytes; nothing here
     * keeps the two equal.
     */
    public byte[]  data;                //JSON 格式数据
    public int     dataSize;            //data数据大小
    public int     code;                //code

    @Override
    public String toString() {
        // Arrays.toString prints the bytes as numbers, so '{' appears as 123, not as JSON text.
        return "HWDevMsgResp{" +
                "data=" + Arrays.toString(data) +
                ", dataSize=" + dataSize +
                ", code=" + code +
                '}';
    }
}
