/*
 * Read-only holder for the qualification certification reply: DataBean gives the code and reason,
 * and its result holds a single status string.
 */
package com.valtaren.littledoctorb.bean;

/**
 * 资质认证
 */
public class ZiZhiBean {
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
             * This name differs from certificationStatus in PersonBean, so code reading this
             * status must call getCertificationStayus.
             */
            private String certificationStayus;

            public String getCertificationStayus() {
                return certificationStayus;
            }
        }
    }
}
