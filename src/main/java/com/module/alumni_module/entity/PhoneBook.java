/*
 * An immutable contact entry whose id, name and type are all set in the constructor.
 * PhoneBookAdapter shows only the name.
 */
package com.module.alumni_module.entity;

/**
 * 通讯录的一条
 */
public class PhoneBook {
    private int id;
    private String name;
    private String type;

    public PhoneBook(int id, String name, String type) {
        this.id = id;
        this.name = name;
        this.type = type;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }
}
