package com.valtaren.littledoctorb.bean;

/**
 * 只有状态码和提示的返回
 */
public class RealNameBean extends ExitBean {
}
