/*
 * The 26 letters A to Z drawn by MySideBar; a letter's array index is the index its listener
 * receives.
 */
package com.lorvatia.net.tupperware.cityshow;

/**
 * 侧边栏字母
 */
public class DataAll {
    public static String[] word = { "A", "B", "C", "D", "E", "F", "G", "H",
            "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U",
            "V", "W", "X", "Y", "Z" };
}
