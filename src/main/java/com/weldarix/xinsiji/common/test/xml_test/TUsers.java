/*
 * Plain holder of one test user row (id, username, pass, my) with a getter and setter per field
 * and no checks; each field starts at the Java default, 0 or null.
 */
package com.weldarix.xinsiji.common.test.xml_test;

/**
 * One row of the test users table.
 */
public class TUsers {

    private int id;
    private String username;
    private String pass;
    private int my;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPass() {
        return pass;
    }

    public void setPass(String pass) {
        this.pass = pass;
    }

    public int getMy() {
        return my;
    }

    public void setMy(int my) {
        this.my = my;
    }
}
