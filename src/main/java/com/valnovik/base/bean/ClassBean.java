/*
 * Serializable holder of a Class; id stays null until assigned.
 */
package com.valnovik.base.bean;

import java.io.Serializable;

public class ClassBean implements Serializable {
    public String id;
    public Class name;

    public ClassBean(Class name) {
        this.name = name;
    }
}
