package com.tortavio.dogpiano.pianointerface;

import android.graphics.Bitmap;

/**
 * Class for managing a single key of the piano
 */
public class Key {

    // Attributes

    // Boundaries of the key
    public float left;
    public float right;
    public boolean pressed = false;
    public Bitmap image;
    public int keyNum;

    // Constructors

    public Key(float left, float right, Bitmap image, int keyNum) {
        this.left = left;
        this.right = right;
        this.image = image;
        this.keyNum = keyNum;
    }
}
