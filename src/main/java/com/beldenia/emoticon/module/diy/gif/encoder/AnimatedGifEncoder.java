/*
 * Wraps the fmsware GIF encoder, turning each Android Bitmap into a java.awt BufferedImage before
 * handing it on. Calls follow the wrapped encoder's order: start on a stream, optional repeat and
 * delay, addFrame once per frame, then finish.
 */
package com.beldenia.emoticon.module.diy.gif.encoder;

import android.graphics.Bitmap;

import java.awt.image.BufferedImage;
import java.io.OutputStream;

/**
 * Encodes Bitmap frames into an animated GIF through the fmsware encoder.
 */
public class AnimatedGifEncoder {

    private final com.madgag.gif.fmsware.AnimatedGifEncoder encoder = new com.madgag.gif.fmsware.AnimatedGifEncoder();

    public boolean start(OutputStream os) {
        return encoder.start(os);
    }

    public void setRepeat(int iter) {
        encoder.setRepeat(iter);
    }

    public void setDelay(int ms) {
        encoder.setDelay(ms);
    }

    public boolean addFrame(Bitmap bitmap, boolean recycle) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // Copies the ARGB pixels with a row stride equal to the width, so a 100 by 50 frame fills
        // a 5000-int array; recycling waits until the pixels are copied into the image.
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        image.setRGB(0, 0, width, height, pixels, 0, width);
        if (recycle) {
            bitmap.recycle();
        }
        return encoder.addFrame(image);
    }

    public boolean finish() {
        return encoder.finish();
    }
}
