/*
 * Describes the reply for a patient record: a data wrapper with code and reason, and a result that
 * carries the patient's profile fields plus a list of past visits. The class has only getters;
 * like the sibling beans that activities pass to gson.fromJson, its private field names are what
 * tie it to the reply's keys. Every value is a String except the visit list and each visit's
 * acceptTime, which is a long.
 */
package com.valtaren.littledoctorb.bean;

import java.util.List;

/**
 * 病历（患者信息和就诊记录）
 */
public class BingLiBean {
    /**
     * Stays null when the reply has no data object, because Gson leaves missing keys unset.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * Status code kept as text; the activities in this code compare such codes with "200" and
         * "303" using string equals.
         */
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
            private String username;
            /**
             * Sex and age are kept as text exactly as sent, not as enums or numbers.
             */
            private String sex;
            private String age;
            private String disease;
            private String bloodType;
            private String allergy;
            private String avatar;
            private String mobile;
            /**
             * Visit history; it is null, not empty, when the key is absent from the reply.
             */
            private List<ListBean> list;

            public String getUsername() {
                return username;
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

            public String getBloodType() {
                return bloodType;
            }

            public String getAllergy() {
                return allergy;
            }

            public String getAvatar() {
                return avatar;
            }

            public String getMobile() {
                return mobile;
            }

            public List<ListBean> getList() {
                return list;
            }

            public static class ListBean {
                /**
                 * The only numeric field in this class, held as a long so values beyond the int
                 * range fit.
                 */
                private long acceptTime;
                private String doctorName;
                private String prescription;
                private String guidance;

                public long getAcceptTime() {
                    return acceptTime;
                }

                public String getDoctorName() {
                    return doctorName;
                }

                public String getPrescription() {
                    return prescription;
                }

                public String getGuidance() {
                    return guidance;
                }
            }
        }
    }
}
