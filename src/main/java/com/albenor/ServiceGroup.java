/*
 * Plain holder for one group of the services list: picture, heading and description strings plus
 * the list of Child entries under it, all null until their setters run.
 */
package com.albenor;

import java.util.ArrayList;

/**
 * One service with its sub-services, a group of the services list.
 */
public class ServiceGroup {

    private String image, heading, desc;
    private ArrayList<Child> items;

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getHeading() {
        return heading;
    }

    public void setHeading(String heading) {
        this.heading = heading;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    /**
     * Returns the stored list itself, so changes made to it show in this group.
     */
    public ArrayList<Child> getItems() {
        return items;
    }

    public void setItems(ArrayList<Child> items) {
        this.items = items;
    }
}
