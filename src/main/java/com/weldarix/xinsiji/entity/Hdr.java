/*
 * Frame header: the four-byte HdrContent word followed by a four-byte little-endian data size,
 * eight bytes in all. HdrSerializable writes that layout, and parseHdr reads it back, returning
 * null when HdrContent.parseHdrContent rejects the first word.
 */
package com.weldarix.xinsiji.entity;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class Hdr{
    HdrContent hdrContent;
    int dataSize;

    public HdrContent getHdrContent() {
        return hdrContent;
    }

    public void setHdrContent(HdrContent hdrContent) {
        this.hdrContent = hdrContent;
    }

    public int getDataSize() {
        return dataSize;
    }

    public void setDataSize(int dataSize) {
        this.dataSize = dataSize;
    }

    public Hdr(HdrContent hdrContent, int dataSize) {
        this.hdrContent = hdrContent;
        this.dataSize = dataSize;
    }

    public int getHdrSize(){
        // 4 bytes of content plus 4 bytes of data size, so 8.
        return HdrContent.getHdrContentSize() + 4;
    }

    public byte[] HdrSerializable() {
        ByteBuffer buffer = ByteBuffer.allocate(getHdrSize()).order(ByteOrder.LITTLE_ENDIAN);
        buffer.put(hdrContent.HdrContentSerializable());
        buffer.putInt(dataSize);
        return buffer.array();
    }

    public static Hdr parseHdr(byte[] bytes) {
        ByteBuffer buffer = ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
        HdrContent hdrContent = HdrContent.parseHdrContent(bytes);//解析hdr
        if (hdrContent != null) {
            // Absolute read at offset 4; an input shorter than 8 bytes throws
            // IndexOutOfBoundsException here.
            int dataSize = buffer.getInt(HdrContent.getHdrContentSize());
            return new Hdr(hdrContent, dataSize);
        }
        return null;
    }

    @Override
    public String toString(){
        return "ProtocolHdr {" +
                hdrContent.toString() + ", " +
                "dataSize=" + dataSize +
                '}';
    }
}
