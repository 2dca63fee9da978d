/*
 * Holds a saved account's name, password, token and avatar with plain accessors. Equality and hash
 * use only the name, so two entries with the same name but different passwords or tokens count as
 * one user.
 */
package com.weldarix.xinsiji.manager.user.model;

/**
 * An account remembered on the login screen, stored as JSON. Two entries are the same user when
 * the account names match.
 */
public class User {

    private String name;
    private String password;
    private String token;
    private String avatar;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof User)) {
            return false;
        }
        String other = ((User) o).name;
        // Null-safe comparison: two users with null names are equal, and a null name never equals
        // a set one.
        return name == null ? other == null : name.equals(other);
    }

    @Override
    public int hashCode() {
        // A null name hashes to 0, which keeps the hash consistent with equals treating two null
        // names as equal.
        return name == null ? 0 : name.hashCode();
    }
}
