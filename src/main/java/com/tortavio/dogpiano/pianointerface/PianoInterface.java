/*
 * Draws a one-octave piano of seven white and five black key bitmaps below a top band, and maps
 * touch points to key numbers 0 to 11. setImages runs from the constructor once the view size and
 * top band are set. It scales every bitmap to the remaining height, derives black-key width and
 * positions from the transparent cutouts in the white-key images, and fills parallel up/down lists
 * plus an upperKeys list in key-number order. update hit-tests a point, flags the Key pressed and
 * records its key number in that pointer's slot in pointers; the release methods clear slots and
 * flags. onDraw repaints from the pressed flags every frame, swapping in pressed images and
 * placing up to two paw bitmaps.
 */
package com.tortavio.dogpiano.pianointerface;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.SurfaceView;

import com.tortavio.dogpiano.R;

import java.util.ArrayList;
import java.util.List;

public class PianoInterface extends SurfaceView {

    /**
     * The lists are parallel: entry i of whiteKeysDown or blackKeysDown is the pressed image for
     * entry i of whiteKeysUp or blackKeysUp, and only the Up lists carry the pressed flag that
     * update, the release methods and onDraw use.
     */
    List<Key> whiteKeysUp = new ArrayList<>();
    List<Key> whiteKeysDown = new ArrayList<>();
    List<Key> blackKeysUp = new ArrayList<>();
    List<Key> blackKeysDown =  new ArrayList<>();

    /**
     * One slot per touch pointer id, holding the key number that pointer is on, or -1; the
     * constructor creates 12 slots, so only pointer ids 0 to 11 can be recorded.
     */
    List<Integer> pointers = new ArrayList<>();
    /**
     * Hit areas for touches above blackBorder, added in key-number order 0 to 11 so
     * upperKeys.get(keyNum) finds a key's entry; each entry says whether the key is white and
     * gives its index into the white or black lists.
     */
    List<UpperKey> upperKeys= new ArrayList<>();

    /**
     * Key number of the most recent hit in update; -1 until the first hit, and no release method
     * resets it.
     */
    public int pressedKey = -1;

    Bitmap paw, paw2;

    /**
     * Bounce counter and direction used only by plotmandel.
     */
    int val = 1;
    boolean up = true;
    int width, height;
    /**
     * Height of the band above the keys, 12% of the view height; keys are drawn from here down,
     * and update returns -2 for points at or above it.
     */
    float top = 0.0f;
    /**
     * Absolute y where the black-key cutout ends; points at or above it are hit-tested against
     * upperKeys, points below it against white keys only.
     */
    int blackBorder;

    Paint paint = new Paint();

    public PianoInterface(Context context, int width, int height) {
        super(context);
        setFocusable(true);
        setFocusableInTouchMode(true);
        this.width = width;
        this.height = height;
        // Must be set before setImages, which sizes every key bitmap to height - top.
        top = height*0.12f;
        // SurfaceView skips onDraw by default; this turns it back on.
        setWillNotDraw(false);
        paint.setColor(Color.WHITE);
        setImages();

        // Twelve empty slots, one per trackable pointer id.
        pointers.add(-1);
        pointers.add(-1);
        pointers.add(-1);
        pointers.add(-1);
        pointers.add(-1);
        pointers.add(-1);
        pointers.add(-1);
        pointers.add(-1);
        pointers.add(-1);
        pointers.add(-1);
        pointers.add(-1);
        pointers.add(-1);
    }

    /**
     * Scans down the column where the key's right-hand cutout begins and returns the first fully
     * opaque row, which is how far the cutout reaches from the image top; -1 if that column never
     * becomes opaque.
     */
    int getBlackBorder(Bitmap whiteKey) {
        int index = getAlphaIndex(whiteKey);
        for(int i=0; i<whiteKey.getHeight(); i++) {
            int pixel = whiteKey.getPixel(index, i);
            int alpha = Color.alpha(pixel);
            if(alpha == 255) return i;
        }
        return -1;
    }

    /**
     * Returns the x where the first opaque run of row 0 ends. If column 0 is not opaque, leading
     * transparent pixels are skipped until an opaque one appears, and the first non-opaque pixel
     * after it is returned. Alphas 0,0,255,255,0 give 4; 255,255,0 give 2; a row that stays opaque
     * or never becomes opaque gives -1.
     */
    int getAlphaIndex(Bitmap whiteKey) {
        boolean alphaStart = true;
        int alpha;
        for(int i=0; i<whiteKey.getWidth(); i++) {
            int pixel = whiteKey.getPixel(i, 0);
            alpha = Color.alpha(pixel);

            if(i == 0 && alpha < 255) alphaStart = false;

            if(i > 0 && alphaStart == false) {
                if(alpha == 255) {
                    alphaStart = true;
                }
            }

            if(alphaStart) {
                if (alpha < 255) {
                    return i;
                }
            }

        }
        return -1;
    }

    /**
     * Returns the first fully opaque x in row 0, which is the width of a transparent cutout on the
     * key's left edge; -1 if row 0 has no opaque pixel.
     */
    int getSolidIndex(Bitmap whiteKey) {
        for(int i=0; i<whiteKey.getWidth(); i++) {
            int pixel = whiteKey.getPixel(i, 0);
            int alpha = Color.alpha(pixel);
            if(alpha == 255) {
                return i;
            }
        }

        return -1;
    }

    /**
     * Slots hold key numbers, so each occupied slot is resolved through upperKeys to the white or
     * black Key whose flag is cleared, and the slot is emptied.
     */
    public void releaseAllKeys() {
        for(int i=0; i<pointers.size(); i++) {
            int key = pointers.get(i);

            if(key != -1) {
                UpperKey upperKey = upperKeys.get(key);
                pointers.set(i, -1);

                if (upperKey.white) {
                    whiteKeysUp.get(upperKey.index).pressed = false;
                } else {
                    blackKeysUp.get(upperKey.index).pressed = false;
                }
            }
        }
    }

    /**
     * Only pointer slot 0 is examined. It is cleared together with its key's flag unless it is
     * empty or holds key 0 or 1, which stay pressed.
     */
    public void releaseAllKeysNotSecond() {
        int key = pointers.get(0);

        if(key != -1) {
            if(key != 1 && key != 0) {
                UpperKey upperKey = upperKeys.get(key);
                pointers.set(0, -1);

                if (upperKey.white) {
                    whiteKeysUp.get(upperKey.index).pressed = false;
                } else {
                    blackKeysUp.get(upperKey.index).pressed = false;
                }
            }
        }
    }

    /**
     * Returns the key number recorded for a pointer id, or -1 if none; List.get throws for ids
     * outside 0 to 11.
     */
    public int getKey(int pointer) {
        return pointers.get(pointer);
    }

    /**
     * Uses the stored key number directly as a position in whiteKeysUp and clears that entry's
     * flag; the pointer slot keeps its value.
     */
    public void releaseSecondKey(int pointer) {
        int key = pointers.get(pointer);
        whiteKeysUp.get(key).pressed = false;
    }

    /**
     * Despite the parameter name, this takes a key number: it clears that key's flag and empties
     * only the first pointer slot that still holds it.
     */
    public void releaseMoveKey(int oldPointer) {
        UpperKey upperKey = upperKeys.get(oldPointer);

        if (upperKey.white) {
            whiteKeysUp.get(upperKey.index).pressed = false;
        } else {
            blackKeysUp.get(upperKey.index).pressed = false;
        }

        for (int i = 0; i < pointers.size(); i++) {
            if (pointers.get(i) == oldPointer) {
                pointers.set(i, -1);
                break;
            }
        }
    }

    /**
     * Ids of -1 or at or past the slot count do nothing, and so does an empty slot.
     */
    public void releaseKey(int pointer) {
        if(pointer != -1 && pointer < pointers.size()) {
            int key = pointers.get(pointer);

            if(key != -1) {
                UpperKey upperKey = upperKeys.get(key);
                pointers.set(pointer, -1);

                if (upperKey.white) {
                    whiteKeysUp.get(upperKey.index).pressed = false;
                } else {
                    blackKeysUp.get(upperKey.index).pressed = false;
                }
            }
        }


    }

    /**
     * Returns the key number under the point: -2 in the top band, or the previous pressedKey for
     * pointer -1 or when no span contains the point. It only sets pressed flags and never clears
     * the key this pointer held before.
     */
    public int update(int pointer, PianoPoint point) {
        UpperKey upperKey = null;

        if(point.y <= top) return -2;
        if(pointer == -1) return pressedKey;
        if(point.y > blackBorder) {
            for (int i = 0; i < whiteKeysUp.size(); i++) {
                Key key = whiteKeysUp.get(i);
                if (point.x >= key.left && point.x < key.right) {
                    // For a pointer id past the 12 slots, pointers.set throws and the exception is
                    // swallowed, so the key stays flagged pressed but is recorded in no slot and
                    // pressedKey is unchanged.
                    try {
                        key.pressed = true;
                        pointers.set(pointer, key.keyNum);
                        pressedKey = key.keyNum;
                        break;
                    } catch (Exception e) {

                    }
                }
            }
        }
        if(point.y <= blackBorder) {
            // Stops at the first span containing x, right edge inclusive. With newWidth 154, C#
            // spans 110..194 and D spans 154..308, so x 170 hits C# because it comes first in key
            // order. If nothing matches, upperKey is left on the last entry, key 11, which is then
            // pressed.
            for(int i=0; i<upperKeys.size(); i++) {
                upperKey = upperKeys.get(i);
                if (point.x >= upperKey.left && point.x <= upperKey.right) {
                    upperKey = upperKeys.get(i);
                    break;
                }
            }

            if(upperKey.white == true) {
                whiteKeysUp.get(upperKey.index).pressed = true;
                pointers.set(pointer, upperKey.keyNum);
                pressedKey = upperKey.keyNum;
            }
            else {
                // As with white keys, an exception from pointers.set leaves this black key flagged
                // but pressedKey unchanged.
                try {
                    blackKeysUp.get(upperKey.index).pressed = true;
                    pointers.set(pointer, upperKey.keyNum);
                    pressedKey = upperKey.keyNum;
                }
                catch(Exception e) {

                }
            }
        }

        return pressedKey;
    }

    /**
     * Builds every key bitmap and span from left to right; each white key is placed at widthSoFar
     * and widthSoFar then grows by newWidth.
     */
    void setImages() {
        Bitmap whiteKey = BitmapFactory.decodeResource(getResources(), R.drawable.cup);
        paw = BitmapFactory.decodeResource(getResources(), R.drawable.paw3);
        paw2 = BitmapFactory.decodeResource(getResources(), R.drawable.paw3);

        // Scaling by source height / (height - top) makes every key bitmap exactly fill the area
        // below the band: a 400 px source with height 1920 and top 230.4 gives newHeight
        // round(1689.6) = 1690.
        float newWhiteImageScale = whiteKey.getHeight() / (height - top);
        // width / 7 is integer division before the round, so 1080 gives 154 and up to 6 px at the
        // right stay uncovered.
        int newWidth = Math.round(width / 7);
        int newHeight = Math.round(whiteKey.getHeight() / newWhiteImageScale);

        Bitmap whiteDownKey;

        // Each paw is one key wide and half a key tall.
        paw = Bitmap.createScaledBitmap(paw, newWidth, newHeight / 2, true);
        paw2 = Bitmap.createScaledBitmap(paw2, newWidth, newHeight / 2, true);


        float widthSoFar = 0f;
        float totalLeft = widthSoFar;
        float totalRight = totalLeft + newWidth;
        whiteKeysUp.add(new Key(totalLeft, totalRight, Bitmap.createScaledBitmap(whiteKey, newWidth, newHeight, true), 0));
        Bitmap whiteDown = BitmapFactory.decodeResource(getResources(), R.drawable.cdown);
        whiteKeysDown.add(new Key(totalLeft, totalRight, Bitmap.createScaledBitmap(whiteDown, newWidth, newHeight, true), 0));
        upperKeys.add(new UpperKey(true, 0, totalLeft, totalRight, 0));

        whiteKey = BitmapFactory.decodeResource(getResources(), R.drawable.cup);
        whiteKey = Bitmap.createScaledBitmap(whiteKey, newWidth, newHeight, true);
        // alphaStart is where C's right-hand cutout begins; blackBorder is how far down that
        // cutout reaches, shifted by top into view coordinates.
        int alphaStart = getAlphaIndex(whiteKey);
        blackBorder = (int) (top + getBlackBorder(whiteKey));
        Bitmap blackKey = BitmapFactory.decodeResource(getResources(), R.drawable.dup);
        Bitmap whiteKey2 = Bitmap.createScaledBitmap(blackKey, newWidth, newHeight, true);
        int solidStart = getSolidIndex(whiteKey2);
        // Black key width spans C's right cutout plus D's left cutout: newWidth 154, alphaStart
        // 110 and solidStart 40 give 44 + 40 = 84, so C# is placed at 110..194, straddling the C–D
        // boundary at 154.
        int blackKeyWidth = (newWidth - alphaStart) + solidStart;
        // Both bitmaps served only for measuring.
        blackKey.recycle();
        whiteKey2.recycle();

        blackKey = BitmapFactory.decodeResource(getResources(), R.drawable.csup);
        blackKey = Bitmap.createScaledBitmap(blackKey, blackKeyWidth, newHeight, true);
        float blackTotalLeft = alphaStart;
        float blackTotalRight = blackTotalLeft + blackKeyWidth;
        blackKeysUp.add(new Key(blackTotalLeft, blackTotalRight, blackKey, 1));
        Bitmap blackDown = BitmapFactory.decodeResource(getResources(), R.drawable.csdown);
        blackKey = Bitmap.createScaledBitmap(blackDown, blackKeyWidth, newHeight, true);
        blackKeysDown.add(new Key(blackTotalLeft, blackTotalRight, blackKey, 1));
        upperKeys.add(new UpperKey(false, 1, blackTotalLeft, blackTotalRight, 0));

        widthSoFar += newWidth;

        whiteKey = BitmapFactory.decodeResource(getResources(), R.drawable.dup);
        whiteKey = Bitmap.createScaledBitmap(whiteKey, newWidth, newHeight, true);
        totalLeft = widthSoFar;
        totalRight = totalLeft + newWidth;
        whiteKeysUp.add(new Key(totalLeft, totalRight, whiteKey, 2));
        whiteDown = BitmapFactory.decodeResource(getResources(), R.drawable.ddown);
        whiteDownKey = Bitmap.createScaledBitmap(whiteDown, newWidth, newHeight, true);
        whiteKeysDown.add(new Key(totalLeft, totalRight, whiteDownKey, 2));
        upperKeys.add(new UpperKey(true, 2, totalLeft, totalRight, 1));

        //DSharp
        alphaStart = getAlphaIndex(whiteDownKey);

        // From here on, each black key is offset from the left edge widthSoFar of the preceding
        // white key by that key's own cutout start, taken from its pressed image; C# instead used
        // C's unpressed image with offset 0.
        blackKey = BitmapFactory.decodeResource(getResources(), R.drawable.dsup);
        blackKey = Bitmap.createScaledBitmap(blackKey, blackKeyWidth, newHeight, true);
        blackTotalLeft = widthSoFar + alphaStart;
        blackTotalRight = blackTotalLeft + blackKeyWidth;
        blackKeysUp.add(new Key(blackTotalLeft, blackTotalRight, blackKey, 3));
        blackDown = BitmapFactory.decodeResource(getResources(), R.drawable.dsdown);
        blackKey = Bitmap.createScaledBitmap(blackDown, blackKeyWidth, newHeight, true);
        blackKeysDown.add(new Key(blackTotalLeft, blackTotalRight, blackKey, 3));
        upperKeys.add(new UpperKey(false, 3, blackTotalLeft, blackTotalRight, 1));

        widthSoFar += newWidth;

        whiteKey = BitmapFactory.decodeResource(getResources(), R.drawable.eup);
        whiteKey = Bitmap.createScaledBitmap(whiteKey, newWidth, newHeight, true);
        totalLeft = widthSoFar;
        totalRight = totalLeft + newWidth;
        whiteKeysUp.add(new Key(totalLeft, totalRight, whiteKey, 4));
        whiteDown = BitmapFactory.decodeResource(getResources(), R.drawable.edown);
        whiteDownKey = Bitmap.createScaledBitmap(whiteDown, newWidth, newHeight, true);
        whiteKeysDown.add(new Key(totalLeft, totalRight, whiteDownKey, 4));
        upperKeys.add(new UpperKey(true, 4, totalLeft, totalRight, 2));

        widthSoFar += newWidth;

        whiteKey = BitmapFactory.decodeResource(getResources(), R.drawable.fup);
        whiteKey = Bitmap.createScaledBitmap(whiteKey, newWidth, newHeight, true);
        totalLeft = widthSoFar;
        totalRight = totalLeft + newWidth;
        whiteKeysUp.add(new Key(totalLeft, totalRight, whiteKey, 5));
        whiteDown = BitmapFactory.decodeResource(getResources(), R.drawable.fdown);
        whiteDownKey = Bitmap.createScaledBitmap(whiteDown, newWidth, newHeight, true);
        whiteKeysDown.add(new Key(totalLeft, totalRight, whiteDownKey, 5));
        upperKeys.add(new UpperKey(true, 5, totalLeft, totalRight, 3));

        //FSharp
        alphaStart = getAlphaIndex(whiteDownKey);

        blackKey = BitmapFactory.decodeResource(getResources(), R.drawable.fsup);
        blackKey = Bitmap.createScaledBitmap(blackKey, blackKeyWidth, newHeight, true);
        blackTotalLeft = widthSoFar + alphaStart;
        blackTotalRight = blackTotalLeft + blackKeyWidth;
        blackKeysUp.add(new Key(blackTotalLeft, blackTotalRight, blackKey, 6));
        blackDown = BitmapFactory.decodeResource(getResources(), R.drawable.fsdown);
        blackKey = Bitmap.createScaledBitmap(blackDown, blackKeyWidth, newHeight, true);
        blackKeysDown.add(new Key(blackTotalLeft, blackTotalRight, blackKey, 6));
        upperKeys.add(new UpperKey(false, 6, blackTotalLeft, blackTotalRight, 2));

        widthSoFar += newWidth;

        whiteKey = BitmapFactory.decodeResource(getResources(), R.drawable.gup);
        whiteKey = Bitmap.createScaledBitmap(whiteKey, newWidth, newHeight, true);
        totalLeft = widthSoFar;
        totalRight = totalLeft + newWidth;
        whiteKeysUp.add(new Key(totalLeft, totalRight, whiteKey, 7));
        whiteDown = BitmapFactory.decodeResource(getResources(), R.drawable.gdown);
        whiteDownKey = Bitmap.createScaledBitmap(whiteDown, newWidth, newHeight, true);
        whiteKeysDown.add(new Key(totalLeft, totalRight, whiteDownKey, 7));
        upperKeys.add(new UpperKey(true, 7, totalLeft, totalRight, 4));

        //GSharp
        alphaStart = getAlphaIndex(whiteDownKey);

        blackKey = BitmapFactory.decodeResource(getResources(), R.drawable.gsup);
        blackKey = Bitmap.createScaledBitmap(blackKey, blackKeyWidth, newHeight, true);
        blackTotalLeft = widthSoFar + alphaStart;
        blackTotalRight = blackTotalLeft + blackKeyWidth;
        blackKeysUp.add(new Key(blackTotalLeft, blackTotalRight, blackKey, 8));
        blackDown = BitmapFactory.decodeResource(getResources(), R.drawable.gsdown);
        blackKey = Bitmap.createScaledBitmap(blackDown, blackKeyWidth, newHeight, true);
        blackKeysDown.add(new Key(blackTotalLeft, blackTotalRight, blackKey, 8));
        upperKeys.add(new UpperKey(false, 8, blackTotalLeft, blackTotalRight, 3));

        widthSoFar += newWidth;

        whiteKey = BitmapFactory.decodeResource(getResources(), R.drawable.aup);
        whiteKey = Bitmap.createScaledBitmap(whiteKey, newWidth, newHeight, true);
        totalLeft = widthSoFar;
        totalRight = totalLeft + newWidth;
        whiteKeysUp.add(new Key(totalLeft, totalRight, whiteKey, 9));
        whiteDown = BitmapFactory.decodeResource(getResources(), R.drawable.adown);
        whiteDownKey = Bitmap.createScaledBitmap(whiteDown, newWidth, newHeight, true);
        whiteKeysDown.add(new Key(totalLeft, totalRight, whiteDownKey, 9));
        upperKeys.add(new UpperKey(true, 9, totalLeft, totalRight, 5));

        //ASharp
        alphaStart = getAlphaIndex(whiteDownKey);

        blackKey = BitmapFactory.decodeResource(getResources(), R.drawable.asup);
        blackKey = Bitmap.createScaledBitmap(blackKey, blackKeyWidth, newHeight, true);
        blackTotalLeft = widthSoFar + alphaStart;
        blackTotalRight = blackTotalLeft + blackKeyWidth;
        blackKeysUp.add(new Key(blackTotalLeft, blackTotalRight, blackKey, 10));
        blackDown = BitmapFactory.decodeResource(getResources(), R.drawable.asdown);
        blackKey = Bitmap.createScaledBitmap(blackDown, blackKeyWidth, newHeight, true);
        blackKeysDown.add(new Key(blackTotalLeft, blackTotalRight, blackKey, 10));
        upperKeys.add(new UpperKey(false, 10, blackTotalLeft, blackTotalRight, 4));

        widthSoFar += newWidth;

        whiteKey = BitmapFactory.decodeResource(getResources(), R.drawable.bup);
        whiteKey = Bitmap.createScaledBitmap(whiteKey, newWidth, newHeight, true);
        totalLeft = widthSoFar;
        totalRight = totalLeft + newWidth;
        whiteKeysUp.add(new Key(totalLeft, totalRight, whiteKey, 11));
        whiteDown = BitmapFactory.decodeResource(getResources(), R.drawable.bdown);
        whiteDownKey = Bitmap.createScaledBitmap(whiteDown, newWidth, newHeight, true);
        whiteKeysDown.add(new Key(totalLeft, totalRight, whiteDownKey, 11));
        upperKeys.add(new UpperKey(true, 11, totalLeft, totalRight, 6));

        whiteDown.recycle();

        // end each white key's upper hit area just before the black key that follows it
        for(int i=0; i<upperKeys.size(); i++) {
            UpperKey newKey = upperKeys.get(i);

            // Entry 0 is white, so i-1 is never negative. Keys 4 and 11 have no black key after
            // them and keep their full span, while C's span 0..154 becomes 0..109 when C# starts
            // at 110.
            if(!newKey.white) {
                UpperKey oldKey = upperKeys.get(i-1);
                oldKey.right = newKey.left-1;
            }
        }
    }

    /**
     * White keys are drawn first so the black keys drawn after them overlap. Paw positions are
     * collected for at most two pressed keys; a third pressed key overwrites the second paw's
     * position.
     */
    @Override
    public void onDraw(Canvas canvas) {
        // The default top rests the paw fully on the bottom edge. A pressed white key moves it to
        // height - h/1.5, so a third of the paw falls below the view: an 845 px paw on a 1920 px
        // view gets a top of about 1357 instead of 1075. Black-key paws keep the default.
        float pawTop = height-paw.getHeight();
        float pawTop2 = height-paw.getHeight();
        float pawLeft = 0f, pawLeft2 = 0f;
        boolean drawPaw = false, drawPaw2 = false;

        for (int i = 0; i < whiteKeysUp.size(); i++) {
            Key key = whiteKeysUp.get(i);
            if (key.pressed == true) {
                Key downKey = whiteKeysDown.get(i);
                canvas.drawBitmap(downKey.image, key.left, top, null);
                if (!drawPaw) {
                    pawTop = height-paw.getHeight() / 1.5f;
                    pawLeft = key.left;
                    drawPaw = true;
                } else {
                    pawTop2 = height-paw.getHeight() / 1.5f;
                    pawLeft2 = key.left;
                    drawPaw2 = true;
                }
            } else {
                canvas.drawBitmap(key.image, key.left, top, null);
            }
        }

        for (int i = 0; i < blackKeysUp.size(); i++) {
            Key key = blackKeysUp.get(i);
            if (key.pressed == true) {
                if (!drawPaw) {
                    canvas.drawBitmap(blackKeysDown.get(i).image, key.left, top, null);
                    // The paw is shifted left by a quarter of the black key's width, for example
                    // 21 px for an 84 px key.
                    pawLeft = key.left-blackKeysDown.get(i).image.getWidth()/4;
                    drawPaw = true;
                } else {
                    canvas.drawBitmap(blackKeysDown.get(i).image, key.left, top, null);
                    pawLeft2 = key.left-blackKeysDown.get(i).image.getWidth()/4;
                    drawPaw2 = true;
                }
            }
            else canvas.drawBitmap(key.image, key.left, top, null);
        }

        if(drawPaw) {
            canvas.drawBitmap(paw, pawLeft, pawTop, null);
        }
        // The second paw also uses the paw bitmap.
        if(drawPaw2) {
            canvas.drawBitmap(paw, pawLeft2, pawTop2, null);
        }

        // Requests the next frame at once, so onDraw runs continuously and shows pressed-flag
        // changes without any other invalidation.
        invalidate();
    }

    /**
     * Renders an escape-time fractal over the canvas. Pixel (x, y) maps to a complex point
     * starting at (minr, mini) and stepping by xscale and yscale, which are taken from the view
     * width and height while the loops run over the canvas size. The iteration count starts at val
     * rather than 0, and val moves by one on each call, so repeated calls shift the colors.
     */
    void plotmandel(double minr, double maxr, double mini, double maxi, short maxmag, Canvas canvas) {
        short x, y, index;
        double thisr, newr, newi, newr2, newi2;

        // val bounces between 0 and 256: from 255 it steps to 256 and turns down, and from 1 it
        // steps to 0 and turns up.
        if(up) val++;
        else val--;

        if(val > 255) up = false;
        if (val < 1) up = true;

        double xscale = (maxr - minr) / width;
        double yscale = (maxi - mini) / height;

        // This local Paint hides the field.
        Paint paint = new Paint();

        for (y = 0; y < canvas.getHeight(); y++) {
            thisr = minr;
            for (x = 0; x < canvas.getWidth(); x++) {
                index = (short) val;
                newr = 0.0;
                newi = 0.0;
                // Iterates z = z² + c, with the squares saved before newi changes so newr uses the
                // old values. It stops at maxmag or when |z|² reaches 4, and as a do-while it runs
                // once even when val already exceeds maxmag.
                do {
                    index++;
                    newr2 = newr * newr;
                    newi2 = newi * newi;
                    newi = newr * 2.0 * newi + mini;
                    newr = newr2 - newi2 + thisr;
                } while (index < maxmag && newr2 + newi2 < 4.0);

                // 256 / maxmag is integer division: maxmag 64 gives 4, so index 30 becomes color
                // 120, while any maxmag above 256 gives 0 for every pixel.
                short color = (short) (index * (256 / maxmag));

                if(color > 1000) color = 1000;

                // The capped color is multiplied into the int that Paint uses as its ARGB color.
                paint.setColor(color * -67777);

                canvas.drawPoint(x, y, paint);
                thisr += xscale;
            }
            // mini is reused as the current row's imaginary part and grows by yscale after each
            // row.
            mini += yscale;
        }
    }

}
