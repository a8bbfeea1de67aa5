/*
 * Stores a moment as a Date, plus its year, month, day, hour and minute as public ints, taken from
 * the current time or from a given Date. The ints are computed once in the constructor and do not
 * follow later changes to titleDate.
 */
package com.jalvafen.sofaful.user.model;

import java.io.Serializable;
import java.util.Date;

public class WrittenTime implements Serializable {
    public Date titleDate;
    public int year, month, date, hour, min;

    public WrittenTime(){
        titleDate = new Date(System.currentTimeMillis());
        // Date.getYear counts years from 1900 and getMonth counts January as 0, hence the added
        // 1900 and 1. These getters use the default time zone.
        year = titleDate.getYear() + 1900;
        month = titleDate.getMonth()+ 1;
        date = titleDate.getDate();
        hour = titleDate.getHours();
        min = titleDate.getMinutes();
    }

    public WrittenTime (Date titleDate){
        this.titleDate = titleDate;
        // A null titleDate throws NullPointerException here.
        this.year = this.titleDate.getYear() + 1900;
        this.month = this.titleDate.getMonth() + 1;
        this.date = this.titleDate.getDate();
        this.hour = this.titleDate.getHours();
        this.min = this.titleDate.getMinutes();
    }
}
