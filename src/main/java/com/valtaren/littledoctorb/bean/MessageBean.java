/*
 * Read-only holder for the message list reply: DataBean gives the code and reason, and its result
 * holds a list of entries, each with a title, content and createtime.
 */
package com.valtaren.littledoctorb.bean;

import java.util.List;

/**
 * 消息列表
 */
public class MessageBean {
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

            public static class ListBean {
                private String title;
                private String content;
                /**
                 * Primitive long, so an entry whose value was never filled reads as 0 rather than
                 * null.
                 */
                private long createtime;

                public String getTitle() {
                    return title;
                }

                public String getContent() {
                    return content;
                }

                public long getCreatetime() {
                    return createtime;
                }
            }
        }
    }
}
