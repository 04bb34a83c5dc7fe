/*
 * Holds one service item as strings (name, price, description, time, id, total) plus a selected
 * flag, each reached through a paired getter and setter. The widget fields and per are not touched
 * by any method here.
 */
package com.albenor;

import android.widget.ImageView;
import android.widget.TextView;

public class Child {

    String service, price, desc, time, sid, tot;
    private boolean selected;
    TextView tvp, total, cb, textViewno;
    ImageView info, addcart, plus, minus;
    int per = 1;

    public void settime(String time) {
        this.time = time;

    }

    public String getTime() {
        return time;
    }

    public void setid(String id) {
        sid = id;

    }

    public String getId() {
        return sid;
    }

    public String getService() {
        return service;
    }

    public void setService(String service) {
        this.service = service;

    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;

    }

    public void setDescription(String desc) {
        this.desc = desc;
    }

    public String getDescription() {

        return desc;
    }

    public String getTotal() {
        return tot;
    }

    /**
     * Stores the total as given; nothing here derives it from price or per.
     */
    public void SetTotal(String tot) {
        this.tot = tot;
    }


    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;

    }


}
