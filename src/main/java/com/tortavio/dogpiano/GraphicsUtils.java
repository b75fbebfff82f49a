package com.tortavio.dogpiano;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Graphics utilities for manipulating images and other drawing tasks.
 */
public class GraphicsUtils {

    /**
     * Utility to convert from InputStream to byte array.
     *
     * @param inputStream Input stream to convert
     * @return Byte array corresponding to the input stream
     */
    public static byte[] bytesFromInputStream(InputStream inputStream) throws IOException {

        // Output stream to hold the bytes
        ByteArrayOutputStream bos = new ByteArrayOutputStream();

        // Read in bytes in chunks
        byte[] buffer = new byte[1024];
        int byteCount;
        // read may return fewer bytes than asked, so only byteCount bytes are copied; -1 marks the
        // end of the stream.
        while ((byteCount = inputStream.read(buffer, 0, buffer.length)) != -1) {
            bos.write(buffer, 0, byteCount);
        }

        // Convert to byte array
        bos.flush();
        // An empty stream gives an empty array. The stream is not closed here; that is left to the
        // caller.
        return bos.toByteArray();
    }

    /**
     * Scales an image to fit the given dimensions while keeping its aspect ratio. When both
     * dimensions are positive, one of them is kept and the other is derived from the image's
     * aspect ratio; otherwise the image is returned unchanged.
     *
     * @param image  Image to resize
     * @param width  Target width
     * @param height Target height
     * @return Resized image
     */
    public static Bitmap getResizedBitmap(Bitmap image, int width, int height) {

        // No resizing is done when one dimension is not positive
        if (height > 0 && width > 0) {

            // Landscape target: keep the height and derive the width
            float aspectRatio = (float) image.getWidth() / (float) image.getHeight();
            // A square target has ratio 1 and takes the else branch. Example: a 400x200 image
            // (ratio 2) with target 300x100 becomes 200x100.
            if ((float) width / (float) height > 1) {
                width = (int) (height * aspectRatio);
            }

            // Otherwise keep the width and derive the height
            else {
                // The cast truncates, e.g. width 100 over ratio 0.75 gives height 133.
                height = (int) (width / aspectRatio);
            }
            image = Bitmap.createScaledBitmap(image, width, height, true);
        }
        return image;
    }

    /**
     * Returns the dominant color integer of the given bitmap image.
     *
     * @param image Image to extract the dominant color from
     * @return Integer representation of the dominant image color
     */
    public static int getDominantColor(Bitmap image) {

        // Find dominant color by resizing image to 1 pixel (taking the mean across all pixels)
        Bitmap newImage = Bitmap.createScaledBitmap(image, 1, 1, true);
        int color = newImage.getPixel(0, 0);
        newImage.recycle();

        // Want the color to remain bright for our text color, so transfer to HSV
        float[] hsv = new float[3];
        Color.RGBToHSV(Color.red(color), Color.green(color), Color.blue(color), hsv);
        // Only the value channel is raised; hue and saturation are kept, so black becomes a grey
        // at 70% brightness.
        if (hsv[2] < 0.7f) {// brightness is lower than 0.7
            hsv[2] = 0.7f;
        }
        // The result is fully opaque; the sampled pixel's alpha is dropped.
        color = Color.HSVToColor(hsv);
        return color;
    }
}
