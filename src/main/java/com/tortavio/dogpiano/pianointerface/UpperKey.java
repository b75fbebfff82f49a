/*
 * Bundles a key's white flag, key number, index and left and right edges as mutable public fields.
 */
package com.tortavio.dogpiano.pianointerface;

public class UpperKey {
    public boolean white;
    public int keyNum, index;
    public float left, right;
    /**
     * The constructor stores every argument unchanged, with no validation.
     */
    public UpperKey(boolean white, int num, float left, float right, int index) {
        this.white = white;
        this.keyNum = num;
        this.left = left;
        this.right = right;
        this.index = index;
    }
}
