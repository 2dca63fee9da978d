/*
 * A whole packet: the eight-byte header followed by the data bytes. PackageSerializable writes the
 * header, then the data. parsePackage parses the header, checks its data size against the bytes
 * left, and copies exactly that many bytes from just after the header; any bytes beyond are
 * ignored.
 */
package com.weldarix.xinsiji.entity;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class TransProtocol {
    Hdr hdr;
    byte[] data;

    public TransProtocol(Hdr hdr, byte[] data) {
        this.hdr = hdr;
        this.data = data;
    }

    public void setHdr(Hdr hdr) {
        this.hdr = hdr;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public Hdr getHdr() {
        return hdr;
    }

    public byte[] getData() {
        return data;
    }

    public int getPackageSize(){
        // Null data counts as zero bytes. The header's own dataSize is whatever hdr holds; it is
        // not recomputed from data here.
        if (data != null) {
            return hdr.getHdrSize() + data.length;
        } else {
            return hdr.getHdrSize();
        }
    }

    public byte[] PackageSerializable(){
        byte[] bytes;
        ByteBuffer buffer = ByteBuffer.allocate(getPackageSize()).order(ByteOrder.LITTLE_ENDIAN);
        buffer.put(hdr.HdrSerializable());
        if (data != null) {
            buffer.put(data);
        }

        bytes = buffer.array();
        return bytes;
    }

    public static TransProtocol parsePackage(byte[] bytes) {
        Hdr hdr = Hdr.parseHdr(bytes);
        if (hdr != null) {
            int dataSize = hdr.getDataSize();
            // Rejects sizes that would read past the input; for example, a 20-byte input with an
            // 8-byte header allows at most 12 data bytes.
            if (dataSize < 0 || dataSize > bytes.length - hdr.getHdrSize()) {
                return null;
            }
            ByteBuffer buffer = ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
            byte[] b = new byte[dataSize];
            ((Buffer) buffer).position(hdr.getHdrSize());
            buffer.get(b);
            return new TransProtocol(hdr, b);
        }
        return null;
    }

    @Override
    public String toString(){
        return "ProtocolPackage{" +
                hdr.toString() +
                '}';
    }
}
