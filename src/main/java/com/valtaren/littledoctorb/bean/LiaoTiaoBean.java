/*
 * Read-only holder for a chat room member reply. DataBean gives the code, the reason and a result
 * whose users list has one UsersBean per member, with id, avatar, an expert string and two
 * coordinates.
 */
package com.valtaren.littledoctorb.bean;

import java.util.List;

/**
 * 聊天室成员
 */
public class LiaoTiaoBean {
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
            private List<UsersBean> users;

            public List<UsersBean> getUsers() {
                return users;
            }

            /**
             * userId and expert are strings here, unlike the int userId in LoginBean, so comparing
             * the two needs a conversion.
             */
            public static class UsersBean {
                private String userId;
                private String avatar;
                /**
                 * x and y are primitive doubles, so a member whose values were never filled reads
                 * as 0.0 rather than null.
                 */
                private double x;
                private double y;
                private String expert;

                public String getUserId() {
                    return userId;
                }

                public String getAvatar() {
                    return avatar;
                }

                public double getX() {
                    return x;
                }

                public double getY() {
                    return y;
                }

                public String getExpert() {
                    return expert;
                }
            }
        }
    }
}
