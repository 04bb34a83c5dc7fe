package com.albenor;

/**
 * One testimonial: a picture, what the customer said and who said it.
 */
public class DataObject {

    int image;
    String text, name;

    public DataObject(int image, String text, String name) {
        this.image = image;
        this.text = text;
        this.name = name;
    }
}
