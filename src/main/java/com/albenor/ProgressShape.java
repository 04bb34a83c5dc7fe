package com.albenor;

import com.albenor.utils.ShapeType;

public interface ProgressShape {
    /**
     * @param type type of progress shape
     */
    public ShapeType setType(ShapeType type);

}
