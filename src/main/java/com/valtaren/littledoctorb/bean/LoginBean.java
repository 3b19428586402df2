/*
 * Read-only holder for the login reply: DataBean gives the code and reason, and its result holds
 * the user's id, session id, mobile, avatar, rongToken and expert string.
 */
package com.valtaren.littledoctorb.bean;

/**
 * 登录返回数据
 */
public class LoginBean {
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
             * An int here, while other replies keep userId as a String; ShowExitDialog resets the
             * stored "userId" preference with putInt, so the stored copy is an int too.
             */
            private int userId;
            private String sessionId;
            private String mobile;
            private String avatar;
            private String rongToken;
            private String expert;

            public int getUserId() {
                return userId;
            }

            public String getSessionId() {
                return sessionId;
            }

            public String getMobile() {
                return mobile;
            }

            public String getAvatar() {
                return avatar;
            }

            public String getRongToken() {
                return rongToken;
            }

            public String getExpert() {
                return expert;
            }
        }
    }
}
