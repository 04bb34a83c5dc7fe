/*
 * Holds one service item as strings (name, price, description, time, id, total) plus a selected
 * flag, each with a matching getter and setter. The TextView and ImageView fields and per, which
 * starts at 1, are left to callers.
 */
package com.albenor;

import android.widget.ImageView;
import android.widget.TextView;

public class Child1 {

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
     * The total is stored as passed; no method here computes it.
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
