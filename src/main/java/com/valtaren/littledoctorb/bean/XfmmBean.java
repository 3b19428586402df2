package com.valtaren.littledoctorb.bean;

/**
 * 只有状态码和提示的返回
 */
public class XfmmBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String code;
        private String reason;

        public String getCode() {
            return code;
        }

        public String getReason() {
            return reason;
        }
    }
}
