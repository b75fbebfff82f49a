/*
 * Holds a mutable pair of float coordinates as public fields.
 */
package com.tortavio.dogpiano.pianointerface;

public class PianoPoint {
    public float x,y;
    public PianoPoint(float x, float y) {
        this.x = x;
        this.y = y;
    }
}
