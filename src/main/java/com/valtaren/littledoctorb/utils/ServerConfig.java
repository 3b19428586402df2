/*
 * Builds server URLs from a base that a system property can replace. The property is read on every
 * call, so a change applies to the next URL built.
 */
package com.valtaren.littledoctorb.utils;

/**
 * 服务器地址配置：接口和更新地址都从这里拼出，可由系统属性改写（每次调用时读取）
 */
public class ServerConfig {
    public static final String API_PROPERTY = "littledoctorb.api";
    public static final String UPDATE_PROPERTY = "littledoctorb.update";

    /**
     * 接口地址，如 api("login") → .../login.do?content=json
     */
    public static String api(String name) {
        return System.getProperty(API_PROPERTY, "http://203.0.113.10:8880/ddqk/Api/") + name + ".do?content=json";
    }

    /**
     * 更新文件地址
     */
    public static String update(String file) {
        // The file name is appended with no separator, so the base must end with a slash.
        return System.getProperty(UPDATE_PROPERTY, "http://www.update.example/ddqkapk/") + file;
    }
}
