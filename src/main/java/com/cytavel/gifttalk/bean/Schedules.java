/*
 * Wraps a single Schedule object in a field named schedules.
 */
package com.cytavel.gifttalk.bean;

public class Schedules{
    private Schedule schedules;

    public Schedule getSchedules() {
        return schedules;
    }

    public void setSchedules(Schedule schedules) {
        this.schedules = schedules;
    }
}
