/*
 * Builds a PianoInterface for a 700 x 500 area from the application context and checks its key
 * layout and hit testing. It expects seven white and five black keys, each black key straddling a
 * white-key border, and black keys reaching to blackBorder. update() maps a point to a key number
 * for a given pointer slot and marks that key pressed.
 */
package com.tortavio.dogpiano.pianointerface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PianoInterfaceTest {

    private PianoInterface piano;

    @Before
    public void layOutKeys() {
        // top and blackBorder are derived from the key pictures, so the tests read them instead of
        // fixing pixel values.
        piano = new PianoInterface(RuntimeEnvironment.getApplication(), 700, 500);
    }

    @Test
    public void laysOutSevenWhiteAndFiveBlackKeysFromThePictures() {
        assertEquals(7, piano.whiteKeysUp.size());
        assertEquals(5, piano.blackKeysUp.size());
        int[] blackNumbers = {1, 3, 6, 8, 10};
        int[] whiteBelow = {0, 1, 3, 4, 5};
        for (int i = 0; i < 5; i++) {
            Key black = piano.blackKeysUp.get(i);
            // The right edge of the white key below must fall strictly inside the black key.
            float border = piano.whiteKeysUp.get(whiteBelow[i]).right;
            assertEquals(blackNumbers[i], black.keyNum);
            assertTrue(black.left < border && border < black.right);
        }
        // the black keys reach down to the notches' depth (60% of the white key's height)
        assertEquals(piano.top + 0.6f * (500 - piano.top), piano.blackBorder, 2f);
    }

    @Test
    public void updateFindsTheKeyUnderThePoint() {
        float white = piano.blackBorder + 10;
        float upper = piano.top + 10;
        // A point above the keyboard's top makes update return -2 and not a key number.
        assertEquals(-2, piano.update(0, new PianoPoint(150, piano.top - 1)));
        // Below blackBorder only white keys are hit; x = 150 lies in the second white key,
        // numbered 2, and getKey(0) then reports it for slot 0.
        assertEquals(2, piano.update(0, new PianoPoint(150, white)));
        assertEquals(2, piano.getKey(0));
        assertTrue(piano.whiteKeysUp.get(1).pressed);
        // Above blackBorder, a black key wins where it covers the point: x = 100 hits black key 1.
        // At x = 150 and 250 no black key covers the point, so they fall through to white keys 2
        // and 4. Each call uses its own pointer slot.
        assertEquals(1, piano.update(1, new PianoPoint(100, upper)));
        assertTrue(piano.blackKeysUp.get(0).pressed);
        assertEquals(2, piano.update(2, new PianoPoint(150, upper)));
        assertEquals(4, piano.update(3, new PianoPoint(250, upper)));
    }
}
