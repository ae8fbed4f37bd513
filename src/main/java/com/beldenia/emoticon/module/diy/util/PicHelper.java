/*
 * Draws a template item's text onto a copy of a bitmap. picAddText paints the source into a new
 * ARGB_4444 bitmap of the same size, splits the item's hint on newlines and draws each line
 * centred horizontally. The vertical start is a percentage measured up from the bottom. A line too
 * wide for the image is wrapped with a StaticLayout instead.
 */
package com.beldenia.emoticon.module.diy.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

import com.beldenia.emoticon.module.diy.model.TemplateItemModel;

public class PicHelper {

    public static Bitmap picAddText(TemplateItemModel templateItemModel, Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // 创建画布
        Bitmap canvasBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(canvasBitmap);
        Paint paint = new Paint();
        canvas.drawBitmap(bitmap, new Rect(0, 0, width, height), new Rect(0, 0, width, height), paint);

        paint.setColor(templateItemModel.color);
        paint.setAntiAlias(true);
        paint.setTextSize(templateItemModel.textSize);
        String[] text = templateItemModel.hint.split("\n");
        // Counts from the bottom: with height 200 and positionY 20, the first baseline sits at 200
        // * 80 / 100 = 160 pixels from the top.
        float positionY = height * (100 - templateItemModel.positionY) / 100.0F;
        for (int i = 0; i < text.length; i++) {
            float len = paint.measureText(text[i]);
            if (len > width) {
                TextPaint newPaint = new TextPaint(paint);
                canvas.save();
                StaticLayout sl = new StaticLayout(text[i], newPaint, canvas.getWidth(), Layout.Alignment.ALIGN_NORMAL, 1, 0, false);
                // The layout draws from its top edge, so moving it up by textSize puts its first
                // line near the baseline.
                canvas.translate(0, positionY - templateItemModel.textSize);
                sl.draw(canvas);
                // Extra wrapped lines push later lines down: a 3-line layout at textSize 30 adds 2
                // * 32 = 64 before the common step below.
                positionY = positionY + (sl.getLineCount() - 1) * (templateItemModel.textSize + 2);
                canvas.restore();
            } else {
                // White text first gets a black, fake-bold stroked copy underneath as an outline,
                // then the paint goes back to the item colour.
                if (templateItemModel.color == Color.WHITE) {
                    paint.setColor(Color.BLACK);
                    paint.setStrokeWidth(3);
                    paint.setStyle(Paint.Style.FILL_AND_STROKE);
                    paint.setFakeBoldText(true);
                    canvas.drawText(text[i], (width - len) / 2, positionY, paint);
                    paint.setColor(templateItemModel.color);
                    paint.setStrokeWidth(0);
                    paint.setStyle(Paint.Style.FILL_AND_STROKE);
                    paint.setFakeBoldText(false);
                }
                canvas.drawText(text[i], (width - len) / 2, positionY, paint);
                bitmap.recycle();
            }
            // Every line, wrapped or not, then advances by textSize plus 5 pixels.
            positionY = positionY + templateItemModel.textSize + 5;
        }

        return canvasBitmap;
    }
}
