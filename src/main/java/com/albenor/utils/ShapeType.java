package com.albenor.utils;

/**
 * The shapes a progress view can take (see ProgressShape).
 */
public enum ShapeType {
    LINE, CIRCLE
}
