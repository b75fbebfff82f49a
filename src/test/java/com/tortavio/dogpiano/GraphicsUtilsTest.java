/*
 * Checks GraphicsUtils' two picture helpers on bitmaps made in memory. One resizes a bitmap to fit
 * a bounding box while keeping its aspect ratio. The other picks a dominant colour and brightens
 * it when it is too dark.
 */
package com.tortavio.dogpiano;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GraphicsUtilsTest {

    @Test
    public void resizeKeepsTheAspectRatio() {
        Bitmap image = Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888);
        // A 400 x 200 bitmap in a 1280 x 1280 box: the width limits first, giving 1280 and a
        // height of 1280 / 2 = 640. In a 1280 x 300 box the height limits, giving 300 and a width
        // of 600.
        Bitmap square = GraphicsUtils.getResizedBitmap(image, 1280, 1280);
        assertEquals(1280, square.getWidth());
        assertEquals(640, square.getHeight());
        Bitmap landscape = GraphicsUtils.getResizedBitmap(image, 1280, 300);
        assertEquals(600, landscape.getWidth());
        assertEquals(300, landscape.getHeight());
        // A zero bound returns the input bitmap itself, not a scaled copy.
        assertSame(image, GraphicsUtils.getResizedBitmap(image, 0, 1280));
    }

    @Test
    public void dominantColourIsKeptBright() {
        Bitmap dark = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        dark.eraseColor(Color.rgb(0, 0, 100));
        // Dark blue 100 comes back raised to 179 with red and green left at 0, while an already
        // bright orange is returned unchanged.
        assertEquals(Color.rgb(0, 0, 179), GraphicsUtils.getDominantColor(dark));
        Bitmap bright = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        bright.eraseColor(Color.rgb(200, 100, 0));
        assertEquals(Color.rgb(200, 100, 0), GraphicsUtils.getDominantColor(bright));
    }
}
