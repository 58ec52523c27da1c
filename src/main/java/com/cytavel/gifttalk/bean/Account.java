/*
 * Holds whether an account exists and its token, as a plain mutable pair with no checks.
 */
package com.cytavel.gifttalk.bean;

public class Account {
    private boolean exist;
    private String token;

    public boolean isExist() {
        return exist;
    }

    public void setExist(boolean exist) {
        this.exist = exist;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
