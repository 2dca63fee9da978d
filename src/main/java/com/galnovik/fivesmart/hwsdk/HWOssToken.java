/*
 * Holds temporary storage access values with an endpoint, a bucket and an expire value as public
 * fields; nothing here checks or converts them.
 */
package com.galnovik.fivesmart.hwsdk;

public class HWOssToken {
    public String accessKeyId;
    public String accessKeySecret;
    public String securityToken;
    public String requestId;
    public String endpoint;
    public String bucket;
    public int expire;

    @Override
    public String toString() {
        // Prints every field exactly as stored, including the key secret and the security token.
        return "HWOssToken{" +
                "accessKeyId='" + accessKeyId + '\'' +
                ", accessKeySecret='" + accessKeySecret + '\'' +
                ", securityToken='" + securityToken + '\'' +
                ", requestId='" + requestId + '\'' +
                ", endpoint='" + endpoint + '\'' +
                ", bucket='" + bucket + '\'' +
                ", expire=" + expire +
                '}';
    }
}
