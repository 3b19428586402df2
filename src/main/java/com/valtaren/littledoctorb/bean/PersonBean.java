/*
 * Read-only holder for the personal info reply: DataBean gives the code and reason, and its result
 * holds the account's profile fields, including names, sex, mobile, avatar, organization, title,
 * profile text and two status strings.
 */
package com.valtaren.littledoctorb.bean;

/**
 * 个人信息
 */
public class PersonBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String code;
        private String reason;
        private ResultBean result;

        public String getCode() {
            return code;
        }

        public String getReason() {
            return reason;
        }

        public ResultBean getResult() {
            return result;
        }

        public static class ResultBean {
            /**
             * username and realname are separate fields, and nothing here derives one from the
             * other.
             */
            private String username;
            private String realname;
            private String sex;
            private String mobile;
            private String avatar;
            private String organization;
            private String title;
            private String profile;
            /**
             * Both statuses are plain strings with no allowed values defined in this class, so any
             * check compares against literal text chosen by the caller.
             */
            private String idcardStatus;
            private String certificationStatus;

            public String getUsername() {
                return username;
            }

            public String getRealname() {
                return realname;
            }

            public String getSex() {
                return sex;
            }

            public String getMobile() {
                return mobile;
            }

            public String getAvatar() {
                return avatar;
            }

            public String getOrganization() {
                return organization;
            }

            public String getTitle() {
                return title;
            }

            public String getProfile() {
                return profile;
            }

            public String getIdcardStatus() {
                return idcardStatus;
            }

            public String getCertificationStatus() {
                return certificationStatus;
            }
        }
    }
}
