/*
 * Describes the reply for a balance view: code and reason, a total sumMoney, and a list of
 * entries, each with type, money, username, status and a long time. Amounts are kept as strings,
 * so any arithmetic needs parsing first.
 */
package com.valtaren.littledoctorb.bean;

import java.util.List;

/**
 * 财务结算（余额和明细）
 */
public class CueBean {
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
             * The total is kept as the server's text, so it is shown exactly as sent.
             */
            private String sumMoney;
            /**
             * Null rather than empty when the reply has no list key.
             */
            private List<ListBean> list;

            public String getSumMoney() {
                return sumMoney;
            }

            public List<ListBean> getList() {
                return list;
            }

            public static class ListBean {
                private String type;
                private String money;
                private String username;
                private String status;
                /**
                 * The only numeric field, held as a long so values beyond the int range fit.
                 */
                private long time;

                public String getType() {
                    return type;
                }

                public String getMoney() {
                    return money;
                }

                public String getUsername() {
                    return username;
                }

                public String getStatus() {
                    return status;
                }

                public long getTime() {
                    return time;
                }
            }
        }
    }
}
