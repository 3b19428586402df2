/*
 * Read-only holder for the user's own prediagnosis orders: the same code, reason and list shape as
 * OrderBean, but each entry also has a status.
 */
package com.valtaren.littledoctorb.bean;

import java.util.List;

/**
 * 我的预诊订单
 */
public class PrediagnosisBean {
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
            private List<ListBean> list;

            public List<ListBean> getList() {
                return list;
            }

            /**
             * 字段同附近订单，另有订单状态
             */
            public static class ListBean extends OrderBean.DataBean.ResultBean.ListBean {
                /**
                 * The only field beyond the inherited order fields. The inherited getters still
                 * work here because they are public in OrderBean's ListBean.
                 */
                private String status;

                public String getStatus() {
                    return status;
                }
            }
        }
    }
}
