/*
 * Models a token response as a tree of plain beans. The outer object pairs a TokenBean with a
 * SvrinfoBean: the TokenBean holds a request id, the assumed role user and a set of temporary
 * credentials, and the SvrinfoBean says where the storage server is and which directories to use.
 * Every leaf value is a string, credential expiration included, so nothing here parses times or
 * numbers. Each level's toString embeds its children's toString, so printing the outer object
 * prints the whole tree.
 */
package com.weldarix.xinsiji.modules.cloud.entity;

public class UKCloudTokenRspEntity {

    /**
     * Null until setToken is called; getToken returns that same TokenBean instance, so edits made
     * through it change this response.
     */
    private TokenBean token;
    /**
     * Set and read independently of token, so either part can be present without the other.
     */
    private SvrinfoBean svrinfo;

    public TokenBean getToken() {
        return token;
    }

    public void setToken(TokenBean token) {
        this.token = token;
    }

    public SvrinfoBean getSvrinfo() {
        return svrinfo;
    }

    public void setSvrinfo(SvrinfoBean svrinfo) {
        this.svrinfo = svrinfo;
    }

    @Override
    public String toString() {
        // The concatenation calls the nested toString methods; a null token or svrinfo appears as
        // the word null instead of throwing.
        return "UKCloudTokenRspEntity{" +
                "token=" + token +
                ", svrinfo=" + svrinfo +
                '}';
    }

    /**
     * Static nested class, so it can be built on its own and passed to setToken; its fields keep
     * capitalised names, unlike the snake_case fields of SvrinfoBean.
     */
    public static class TokenBean {

        private String RequestId;
        private AssumedRoleUserBean AssumedRoleUser;
        /**
         * Credentials and AssumedRoleUser are separate objects, so either can be null while
         * RequestId is set.
         */
        private CredentialsBean Credentials;

        public String getRequestId() {
            return RequestId;
        }

        public void setRequestId(String RequestId) {
            this.RequestId = RequestId;
        }

        public AssumedRoleUserBean getAssumedRoleUser() {
            return AssumedRoleUser;
        }

        public void setAssumedRoleUser(AssumedRoleUserBean AssumedRoleUser) {
            this.AssumedRoleUser = AssumedRoleUser;
        }

        public CredentialsBean getCredentials() {
            return Credentials;
        }

        public void setCredentials(CredentialsBean Credentials) {
            this.Credentials = Credentials;
        }

        @Override
        public String toString() {
            // Uses the nested toString of AssumedRoleUser and Credentials, so their full contents
            // appear inside the braces.
            return "TokenBean{" +
                    "RequestId='" + RequestId + '\'' +
                    ", AssumedRoleUser=" + AssumedRoleUser +
                    ", Credentials=" + Credentials +
                    '}';
        }

        public static class AssumedRoleUserBean {

            private String AssumedRoleId;
            private String Arn;

            public String getAssumedRoleId() {
                return AssumedRoleId;
            }

            public void setAssumedRoleId(String AssumedRoleId) {
                this.AssumedRoleId = AssumedRoleId;
            }

            public String getArn() {
                return Arn;
            }

            public void setArn(String Arn) {
                this.Arn = Arn;
            }

            @Override
            public String toString() {
                return "AssumedRoleUserBean{" +
                        "AssumedRoleId='" + AssumedRoleId + '\'' +
                        ", Arn='" + Arn + '\'' +
                        '}';
            }
        }

        /**
         * The four credential values are set one by one through their setters and are not checked
         * against each other.
         */
        public static class CredentialsBean {

            private String AccessKeySecret;
            private String AccessKeyId;
            /**
             * Expiration is kept as text; comparing it with the current time needs parsing outside
             * this class.
             */
            private String Expiration;
            private String SecurityToken;

            public String getAccessKeySecret() {
                return AccessKeySecret;
            }

            public void setAccessKeySecret(String AccessKeySecret) {
                this.AccessKeySecret = AccessKeySecret;
            }

            public String getAccessKeyId() {
                return AccessKeyId;
            }

            public void setAccessKeyId(String AccessKeyId) {
                this.AccessKeyId = AccessKeyId;
            }

            public String getExpiration() {
                return Expiration;
            }

            public void setExpiration(String Expiration) {
                this.Expiration = Expiration;
            }

            public String getSecurityToken() {
                return SecurityToken;
            }

            public void setSecurityToken(String SecurityToken) {
                this.SecurityToken = SecurityToken;
            }

            @Override
            public String toString() {
                return "CredentialsBean{" +
                        "AccessKeySecret='" + AccessKeySecret + '\'' +
                        ", AccessKeyId='" + AccessKeyId + '\'' +
                        ", Expiration='" + Expiration + '\'' +
                        ", SecurityToken='" + SecurityToken + '\'' +
                        '}';
            }
        }
    }

    /**
     * Static nested bean describing where storage lives; cloud_type is kept as a string even
     * though the sample below shows a number.
     */
    public static class SvrinfoBean {
        /**
         * cloud_type : 0
         * storage_regionname : cn-hangzhou
         * storage_svrurl : oss-cn-hangzhou.aliyuncs.com
         * video_dir : stor/common/reg_test1/
         * preview_dir : pic/common/reg_test1/1.jpg
         */

        private String cloud_type;
        private String storage_regionname;
        private String storage_svrurl;
        /**
         * video_dir and preview_dir are stored verbatim, with no separator added or removed, so
         * joining them with a file name is left to the reader.
         */
        private String video_dir;
        private String preview_dir;

        public String getCloud_type() {
            return cloud_type;
        }

        public void setCloud_type(String cloud_type) {
            this.cloud_type = cloud_type;
        }

        public String getStorage_regionname() {
            return storage_regionname;
        }

        public void setStorage_regionname(String storage_regionname) {
            this.storage_regionname = storage_regionname;
        }

        public String getStorage_svrurl() {
            return storage_svrurl;
        }

        public void setStorage_svrurl(String storage_svrurl) {
            this.storage_svrurl = storage_svrurl;
        }

        public String getVideo_dir() {
            return video_dir;
        }

        public void setVideo_dir(String video_dir) {
            this.video_dir = video_dir;
        }

        public String getPreview_dir() {
            return preview_dir;
        }

        public void setPreview_dir(String preview_dir) {
            this.preview_dir = preview_dir;
        }

        @Override
        public String toString() {
            // Prints the five server fields in declaration order, single-quoted, with a null field
            // shown as 'null'.
            return "SvrinfoBean{" +
                    "cloud_type='" + cloud_type + '\'' +
                    ", storage_regionname='" + storage_regionname + '\'' +
                    ", storage_svrurl='" + storage_svrurl + '\'' +
                    ", video_dir='" + video_dir + '\'' +
                    ", preview_dir='" + preview_dir + '\'' +
                    '}';
        }
    }
}
