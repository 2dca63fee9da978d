/*
 * Holds a temporary storage access grant: a key pair and security token, the endpoint and bucket
 * to use, an expiry value and a resource path. Values are exposed only through getters, and
 * toString renders every field as an indented block.
 */
package com.weldarix.xinsiji.modules.cloud.entity;

public class HJOssTokenResp {
    private String accessKeyId;
    private String accessKeySecret;
    private String securityToken;
    private String requestId;
    private String endpoint;
    private String bucket;
    /**
     * Boxed Long, so an absent expiry stays null; toString prints it without quotes, unlike the
     * string fields.
     */
    private Long expire;
    private String resourcePath;

    public String getAccessKeyId() {
        return accessKeyId;
    }

    public String getAccessKeySecret() {
        return accessKeySecret;
    }

    public String getSecurityToken() {
        return securityToken;
    }

    public String getRequestId() {
        return requestId;
    }

    public String getEndpoint() {
        return endpoint;
    }

    public String getBucket() {
        return bucket;
    }

    public Long getExpire() {
        return expire;
    }

    public String getResourcePath() {
        return resourcePath;
    }

    @Override
    public String toString() {
        // Each field goes on its own line after two tabs, and string values sit in single quotes;
        // a null field prints as 'null'.
        return "\tHJOssTokenResp: {\n" +
                "\t\taccessKeyId: '" + accessKeyId + "',\n" +
                "\t\taccessKeySecret: '" + accessKeySecret + "',\n" +
                "\t\tsecurityToken: '" + securityToken + "',\n" +
                "\t\trequestId: '" + requestId + "',\n" +
                "\t\tendpoint: '" + endpoint + "',\n" +
                "\t\tbucket: '" + bucket + "',\n" +
                "\t\texpire: " + expire + ",\n" +
                "\t\tresourcePath: '" + resourcePath + "'\n" +
                "\t}";
    }
}
