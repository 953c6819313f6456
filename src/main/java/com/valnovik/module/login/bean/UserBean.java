/*
 * Flat Gson-mapped user record; every value except the int status is kept as a string, and dates
 * and flags are not parsed here.
 */
package com.valnovik.module.login.bean;

import com.valnovik.base.bean.BaseBean;

public class UserBean extends BaseBean {

    public String id;
    public String username;
    public String phone;
    public String email;
    /**
     * A primitive int, so a missing status reads as 0 and cannot be told apart from an explicit 0.
     */
    public int status;
    public String token;
    public String salt;
    public String store;
    public String principalName;
    public String merchantType;
    public String businessLicense;
    public String businessName;
    public String qualificationPhotos;
    public String auditStatus;
    public String auditFailDesc;
    public String auditTime;
    /**
     * Dates stay in whatever text form arrives; comparing or formatting them is left to callers.
     */
    public String createDate;
    public String updateDate;
    public String vipDueTime;
    public String delFlag;

    @Override
    public String toString() {
        // Lists all twenty fields in declaration order; strings are quoted, so a null string shows
        // as 'null' in quotes, while status is printed bare.
        return "UserBean{" +
                "id='" + id + '\'' +
                ", username='" + username + '\'' +
                ", phone='" + phone + '\'' +
                ", email='" + email + '\'' +
                ", status=" + status +
                ", token='" + token + '\'' +
                ", salt='" + salt + '\'' +
                ", store='" + store + '\'' +
                ", principalName='" + principalName + '\'' +
                ", merchantType='" + merchantType + '\'' +
                ", businessLicense='" + businessLicense + '\'' +
                ", businessName='" + businessName + '\'' +
                ", qualificationPhotos='" + qualificationPhotos + '\'' +
                ", auditStatus='" + auditStatus + '\'' +
                ", auditFailDesc='" + auditFailDesc + '\'' +
                ", auditTime='" + auditTime + '\'' +
                ", createDate='" + createDate + '\'' +
                ", updateDate='" + updateDate + '\'' +
                ", vipDueTime='" + vipDueTime + '\'' +
                ", delFlag='" + delFlag + '\'' +
                '}';
    }
}
