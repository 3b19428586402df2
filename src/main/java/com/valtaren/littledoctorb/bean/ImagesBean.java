/*
 * Read-only holder for a chat room image reply. An outer object wraps a DataBean carrying a code,
 * a reason and a result, and the result's imgs list holds one imgurl per picture. No field is
 * assigned in these classes, so any value not filled from outside reads as null.
 */
package com.valtaren.littledoctorb.bean;

import java.util.List;

/**
 * 聊天室图片
 */
public class ImagesBean {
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
             * Returned as stored, with no copy and no null guard.
             */
            private List<ImgsBean> imgs;

            public List<ImgsBean> getImgs() {
                return imgs;
            }

            public static class ImgsBean {
                private String imgurl;

                public String getImgurl() {
                    return imgurl;
                }
            }
        }
    }
}
