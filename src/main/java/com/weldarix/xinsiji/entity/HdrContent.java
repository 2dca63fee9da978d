/*
 * Packs the header fields into one 32-bit word: code in bits 0 to 7, cmd in bits 8 to 15, dir in
 * bit 26, version in bits 27 to 29 and prefix in bits 30 to 31. Bits 16 to 25 are left at zero
 * when writing and ignored when reading. Both constructors mask each value to its width.
 * Serialization shifts and ORs the values into one int written little-endian, and parsing reverses
 * this but accepts only version 1, the response direction and prefix 3. A request built here
 * therefore never passes parseHdrContent.
 */
package com.weldarix.xinsiji.entity;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class HdrContent {

    /** request接口 */
    public static final int PROTOCOL_DIR_REQUEST = 0;

    /** response接口 */
    public static final int PROTOCOL_DIR_RESPONSE = 1;

    /** 协议版本，我们只支持version== 1 */
    public static final int PROTOCOL_VERSION_VALUE = 1;

    /** 第30,31位是协议前缀位,我们只支持prefix==3*/
    public static final int PROTOCOL_PREFIX_VALUE = 3;


    //协议位

    /** 第[0,7]位是服务器或客户端返回POST请求的状态码 */
    private static final int PROTOCOL_CODE_BIT = 0;
    private static final int PROTOCOL_CODE_BIT_WIDTH = 8;
    /**
     * Code used by the two-argument constructor, which builds requests.
     */
    private static final int PROTOCOL_CODE_VALUE = 0;

    /** 第[8,15]位是cmd */
    private static final int PROTOCOL_CMD_BIT = 8;
    private static final int PROTOCOL_CMD_BIT_WIDTH = 8;

    /** 第26位是接口信息，为0,表示request接口，为1,表示response接口 */
    private static final int PROTOCOL_DIR_BIT = 26;
    private static final int PROTOCOL_DIR_BIT_WIDTH = 1;

    /** 第[27,29]位是协议，我们只支持version== 1 */
    private static final int PROTOCOL_VERSION_BIT = 27;
    private static final int PROTOCOL_VERSION_BIT_WIDTH = 3;

    /** 第[30,31]位是协议前缀位,我们只支持prefix==3*/
    private static final int PROTOCOL_PREFIX_BIT = 30;
    private static final int PROTOCOL_PREFIX_BIT_WIDTH = 2;


     int prefix;
     int dir;
     int version;
     int cmd;
     int code;

    public int getPrefix() {
        return prefix;
    }

    public void setPrefix(int prefix) {
        this.prefix = prefix;
    }

    public int getDir() {
        return dir;
    }

    public void setDir(int dir) {
        this.dir = dir;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public int getCmd() {
        return cmd;
    }

    public int getCode() {
        return code;
    }

    public void setCmd(int cmd) {
        this.cmd = cmd;
    }

    public HdrContent(int prefix, int dir, int version, int cmd, int code) {

        // Extra high bits are dropped without error; for example, cmd 0x1A5 masked to 8 bits is
        // stored as 0xA5.
        this.prefix = (prefix) & lowBitSet(PROTOCOL_PREFIX_BIT_WIDTH);
        this.dir = (dir) & lowBitSet(PROTOCOL_DIR_BIT_WIDTH);
        this.version = version & lowBitSet(PROTOCOL_VERSION_BIT_WIDTH);
        this.cmd = cmd & lowBitSet(PROTOCOL_CMD_BIT_WIDTH);
        this.code = code & lowBitSet(PROTOCOL_CODE_BIT_WIDTH);
    }


    /**
     * Fills in the fixed values: prefix 3, version 1 and code 0; only dir and cmd vary.
     */
    public HdrContent(int dir, int  cmd) {
        this.prefix = PROTOCOL_PREFIX_VALUE & lowBitSet(PROTOCOL_PREFIX_BIT_WIDTH);
        this.dir = (dir) & lowBitSet(PROTOCOL_DIR_BIT_WIDTH);
        this.version = PROTOCOL_VERSION_VALUE & lowBitSet(PROTOCOL_VERSION_BIT_WIDTH);
        this.cmd = cmd & lowBitSet(PROTOCOL_CMD_BIT_WIDTH);
        this.code = PROTOCOL_CODE_VALUE & lowBitSet(PROTOCOL_CODE_BIT_WIDTH);
    }

    public static int getHdrContentSize(){
        return 4;
    }

    public byte[] HdrContentSerializable(){
        byte[] bytes;

        int content = 0;

        // Prefix 3 shifted to bit 30 sets the sign bit, so the word is negative, which is
        // harmless. Example: prefix 3, version 1, dir 0, cmd 0x10 and code 0 give 0xC8001000,
        // written as bytes 00 10 00 C8.
        content |= (this.prefix << PROTOCOL_PREFIX_BIT); //prefix
        content |= (this.version << PROTOCOL_VERSION_BIT); //version
        content |= (this.dir << PROTOCOL_DIR_BIT); //dir
        content |= (this.cmd << PROTOCOL_CMD_BIT); //cmd
        content |= (this.code << PROTOCOL_CODE_BIT); //code

        ByteBuffer buffer = ByteBuffer.allocate(getHdrContentSize()).order(ByteOrder.LITTLE_ENDIAN);
        buffer.putInt(content);
        bytes = buffer.array();

        return bytes;
    }

    public static HdrContent parseHdrContent(byte[] bytes){
        ByteBuffer buffer = ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
        int content = 0;

        // Reads the first four bytes; an array shorter than 4 bytes throws
        // IndexOutOfBoundsException.
        content = buffer.getInt(0);

        // The arithmetic right shift copies the sign bit into the upper bits, but the two-bit mask
        // keeps only bits 30 and 31, so prefix 3 decodes correctly.
        int prefix = (content >> PROTOCOL_PREFIX_BIT) & lowBitSet(PROTOCOL_PREFIX_BIT_WIDTH); //prefix
        int version = (content >> PROTOCOL_VERSION_BIT) & lowBitSet(PROTOCOL_VERSION_BIT_WIDTH); //version
        int dir = (content >> PROTOCOL_DIR_BIT) & lowBitSet(PROTOCOL_DIR_BIT_WIDTH); //dir
        int cmd = (content >> PROTOCOL_CMD_BIT) & lowBitSet(PROTOCOL_CMD_BIT_WIDTH); //cmd
        int code = (content >> PROTOCOL_CODE_BIT) & lowBitSet(PROTOCOL_CODE_BIT_WIDTH); //code

        // Anything other than a version-1 response with prefix 3 gives null, which Hdr.parseHdr
        // passes on as null.
        if (version != PROTOCOL_VERSION_VALUE //version仅支持1
                || dir != PROTOCOL_DIR_RESPONSE//响应接口
                || prefix != PROTOCOL_PREFIX_VALUE) {//prefix仅支持3
            return null;
        } else {
            return new HdrContent(prefix, dir, version, cmd, code);
        }
    }

    /**
     * Builds a mask of the given number of low one-bits; for example, 3 gives 0b111, which is 7,
     * and 0 gives 0.
     */
    private static int lowBitSet(int number){
        int mask = 0;
        int shift = 0;

        while (shift < number) {
            mask |= (0x1 << shift);
            shift++;
        }

        return mask;
    }


    @Override
    public String toString() {
        return "ProtocolHdrContent{" +
                "prefix=" + prefix +
                ", dir=" + dir +
                ", version=" + version +
                ", cmd=" + Integer.toHexString(cmd) +
                ", code=" + code +
                '}';
    }
}
