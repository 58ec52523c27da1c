package com.cytavel.gifttalk.bean;

/**
 * The times of day ("HH:mm", Beijing time, ascending) at which new articles and products appear.
 */
public class Schedule {

    private String[] post;
    private String[] item;

    public String[] getPost() {
        return post;
    }

    public String[] getItem() {
        return item;
    }
}
