/*
 * Plain holder for two appointment time and price pairs, exposed through getters and setters; all
 * four fields start as null until set.
 */
package com.albenor;

public class ListItembooking {
    String aptime;
    String price;
    String aptime1;
    String price1;


    public String getaptime() {
        return aptime;
    }

    public void setaptime(String aptime) {
        this.aptime = aptime;
    }

    public String getprice() {
        return price;
    }

    public void setprice(String price) {
        this.price = price;
    }

    public String getaptime1() {
        return aptime1;
    }

    public void setaptime1(String aptime1) {
        this.aptime1 = aptime1;
    }

    public String getprice1() {
        return price1;
    }

    public void setprice1(String price1) {
        this.price1 = price1;
    }

}
