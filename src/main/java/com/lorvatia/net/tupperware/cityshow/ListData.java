/*
 * Immutable row of the city list holding name, py, id and the isFirst marker. All fields are set
 * once by the constructor and exposed only through getters; any isFirst value other than 1 means
 * the row is not the first of its letter.
 */
package com.lorvatia.net.tupperware.cityshow;

/**
 * 城市列表的一行
 */
public class ListData {
    private String name;
    private String py;
    private String id;
    /** 1: 该字母的第一行(显示字母) */
    private int isFirst;

    public ListData(String name, String py, String id, int isFirst) {
        this.name = name;
        this.py = py;
        this.id = id;
        this.isFirst = isFirst;
    }

    public String getName() {
        return name;
    }

    public String getPy() {
        return py;
    }

    public String getId() {
        return id;
    }

    public int getIsFirst() {
        return isFirst;
    }
}
