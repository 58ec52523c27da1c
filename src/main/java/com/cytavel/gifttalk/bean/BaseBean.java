/*
 * Shared id and name for the beans that extend it; protected, so subclasses such as Subcategories
 * can fill them directly.
 */
package com.cytavel.gifttalk.bean;

public class BaseBean {

    protected String id;
    protected String name;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
