package com.valnovik.component.router;

/**
 * Sample object sent with withObject by goSearch; serialized as JSON by JsonServiceImpl.
 */
public class TestBean {

    public int id;
    public String name;

    public TestBean() {
    }

    public TestBean(int id, String name) {
        this.id = id;
        this.name = name;
    }
}
