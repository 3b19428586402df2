/*
 * Read-only holder for the reply to creating an emergency help chat room: DataBean carries the
 * code and reason, and its result holds a single id string.
 */
package com.valtaren.littledoctorb.bean;

/**
 * 创建紧急救助聊天室
 */
public class JinjiBean {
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
             * Kept as a String, so no numeric parsing happens in this class.
             */
            private String id;

            public String getId() {
                return id;
            }
        }
    }
}
