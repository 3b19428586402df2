/*
 * Read-only holder for the nearby order reply: DataBean gives the code and reason, and its result
 * holds a list of orders. Each ListBean entry carries patient, appointment, address, payment and
 * position fields. PrediagnosisBean's entry class extends this one, so a field added here also
 * appears in prediagnosis order entries.
 */
package com.valtaren.littledoctorb.bean;

import java.util.List;

/**
 * 附近订单
 */
public class OrderBean {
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
             * Public and non-final so that PrediagnosisBean's ListBean can inherit every field and
             * getter and add only a status.
             */
            public static class ListBean {
                private String id;
                private String userId;
                private String username;
                private String avatar;
                private String sex;
                /**
                 * age, sex, payStatus and payFee are strings, so any numeric comparison or
                 * arithmetic needs a parse first.
                 */
                private String age;
                private String disease;
                /**
                 * Primitive long, so an order whose value was never filled reads as 0. DataUtils
                 * formats millisecond longs of this kind into date text.
                 */
                private long appointTime;
                private String address;
                private String detailedAddress;
                private String descript;
                private String payStatus;
                private String payFee;
                private String identification;
                private String mobile;
                /**
                 * x and y are primitive doubles, so an order without a position reads as 0.0, 0.0
                 * and cannot be told apart from a real point at those coordinates.
                 */
                private double x;
                private double y;

                public String getId() {
                    return id;
                }

                public String getUserId() {
                    return userId;
                }

                public String getUsername() {
                    return username;
                }

                public String getAvatar() {
                    return avatar;
                }

                public String getSex() {
                    return sex;
                }

                public String getAge() {
                    return age;
                }

                public String getDisease() {
                    return disease;
                }

                public long getAppointTime() {
                    return appointTime;
                }

                public String getAddress() {
                    return address;
                }

                public String getDetailedAddress() {
                    return detailedAddress;
                }

                public String getDescript() {
                    return descript;
                }

                public String getPayStatus() {
                    return payStatus;
                }

                public String getPayFee() {
                    return payFee;
                }

                public String getIdentification() {
                    return identification;
                }

                public String getMobile() {
                    return mobile;
                }

                public double getX() {
                    return x;
                }

                public double getY() {
                    return y;
                }
            }
        }
    }
}
