/*
 * Gson-mapped user-info response holding a result code, a message and a data block with one person
 * and a list of groups. Field names mostly match the capitalised JSON keys directly, since Gson
 * uses field names unless an annotation overrides them. Every class in the graph implements
 * Serializable, so the whole object can pass through Java serialization, but only when the
 * Object-typed fields hold serializable values at runtime. The toString methods nest: the outer
 * one calls DataBean's, which calls PersonBean's and the List's, and the List's calls each
 * GroupBean's.
 */
package com.valnovik.module.login.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class UserInfoBean implements Serializable {

    /**
     * Capitalised names are kept so they match the JSON keys without annotations.
     */
    public String ResultCode;
    public String ResultMsg;
    public DataBean Data;

    @Override
    public String toString() {
        return "UserInfoBean{" +
                "ResultCode='" + ResultCode + '\'' +
                ", ResultMsg='" + ResultMsg + '\'' +
                ", Data=" + Data +
                '}';
    }

    public static class DataBean implements Serializable {
        public PersonBean Person;
        /**
         * Unlike Person, this field is lower case, so the JSON key must be lower case too; a null
         * list prints as null in toString.
         */
        public List<GroupBean> group;

        @Override
        public String toString() {
            return "DataBean{" +
                    "Person=" + Person +
                    ", group=" + group +
                    '}';
        }

        public static class PersonBean implements Serializable {
            @Override
            public String toString() {
                // Object and Integer fields are printed unquoted, string fields quoted.
                return "PersonBean{" +
                        "id='" + id + '\'' +
                        ", Code='" + Code + '\'' +
                        ", ParentCode='" + ParentCode + '\'' +
                        ", Name='" + Name + '\'' +
                        ", SCode='" + SCode + '\'' +
                        ", Weight=" + Weight +
                        ", Company='" + Company + '\'' +
                        ", Department='" + Department + '\'' +
                        ", PostCode=" + PostCode +
                        ", Post='" + Post + '\'' +
                        ", PersonDesc='" + PersonDesc + '\'' +
                        ", PKey=" + PKey +
                        ", Phone='" + Phone + '\'' +
                        ", Email='" + Email + '\'' +
                        ", Tel='" + Tel + '\'' +
                        ", DepartmentId='" + DepartmentId + '\'' +
                        ", SubsubcomId='" + SubsubcomId + '\'' +
                        ", CompanyId='" + CompanyId + '\'' +
                        ", UserPhotoBase64='" + UserPhotoBase64 + '\'' +
                        ", LoginId='" + LoginId + '\'' +
                        '}';
            }

            /**
             * The JSON key ID maps to the lower-case field id.
             */
            @SerializedName("ID")
            public String id;
            public String Code;
            public String ParentCode;
            public String Name;
            public String SCode;
            /**
             * Boxed Integer, so a missing weight stays null instead of becoming 0.
             */
            public Integer Weight;
            public String Company;
            public String Department;
            /**
             * Object-typed fields take whatever JSON type arrives: a string, a number as Double,
             * or a map or list.
             */
            public Object PostCode;
            public String Post;
            public String PersonDesc;
            public Object PKey;
            public String Phone;
            public String Email;
            public String Tel;
            public String DepartmentId;
            public String SubsubcomId;
            public String CompanyId;
            /**
             * Holds the photo as Base64 text, which can be long and is printed in full by
             * toString.
             */
            public String UserPhotoBase64;
            public String LoginId;
        }

        public static class GroupBean implements Serializable {

            @Override
            public String toString() {
                // Apart from GName, the Object fields are printed with their own toString,
                // unquoted, and null ones print as null.
                return "GroupBean{" +
                        "id='" + id + '\'' +
                        ", Code='" + Code + '\'' +
                        ", ParentCode='" + ParentCode + '\'' +
                        ", Name='" + Name + '\'' +
                        ", SCode='" + SCode + '\'' +
                        ", Weight=" + Weight +
                        ", GName=" + GName +
                        ", pgid=" + pgid +
                        ", GKey=" + GKey +
                        ", DepartmentId=" + DepartmentId +
                        ", SubsubcomId=" + SubsubcomId +
                        '}';
            }

            @SerializedName("ID")
            public String id;
            public Object SubsubcomId;
            public String Code;
            public String ParentCode;
            public String Name;
            public String SCode;
            public Object GName;
            /**
             * Maps the JSON key PGID onto the lower-case field pgid.
             */
            @SerializedName("PGID")
            public Object pgid;
            /**
             * Boxed Integer, so an absent weight is null.
             */
            public Integer Weight;
            public Object DepartmentId;
            public Object GKey;
        }
    }
}
