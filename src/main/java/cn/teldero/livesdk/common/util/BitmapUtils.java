/*
 * Draws a scaled copy of a bitmap through a shader into a rounded rectangle, giving a new bitmap
 * of the asked size.
 */
package cn.teldero.livesdk.common.util;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

/**
 * Bitmap drawing.
 */
public class BitmapUtils {

    /** A w×h copy of the bitmap with corners rounded by radiusPx. */
    public static Bitmap radiusBitmap(Bitmap source, int w, int h, int radiusPx) {
        // ARGB_8888 has an alpha channel, so the cut-off corners stay transparent.
        Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The source is first scaled to exactly w×h, so the shader maps it one pixel to one pixel
        // and CLAMP never has to repeat edge pixels.
        paint.setShader(new BitmapShader(Bitmap.createScaledBitmap(source, w, h, true),
                Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        new Canvas(out).drawRoundRect(new RectF(0, 0, w, h), radiusPx, radiusPx, paint);
        return out;
    }
}
