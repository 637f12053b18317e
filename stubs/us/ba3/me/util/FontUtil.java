// Stand-in for the map engine (us.ba3.me, not served; only MapView.java is the project's): draws a text label into a bitmap, to
// be shown as a marker image, in the font family of that name (the platform's default where it has none).
package us.ba3.me.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;

public final class FontUtil {
    private static Context context;

    private FontUtil() {
    }

    public static void setContext(Context c) {
        context = c;
    }

    public static Bitmap createBitmapWithFont(String fontName, int fontStyle, float fontSize, int fillColor,
                                              int strokeColor, float strokeWidth, String text) {
        float density = context == null ? 1f : context.getResources().getDisplayMetrics().density;
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTypeface(Typeface.create(fontName, fontStyle));
        paint.setTextSize(fontSize * density);
        Rect bounds = new Rect();
        paint.getTextBounds(text, 0, text.length(), bounds);
        int pad = (int) Math.ceil(strokeWidth) + 1;
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, bounds.width() + 2 * pad), Math.max(1, bounds.height() + 2 * pad),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        float x = pad - bounds.left;
        float y = pad - bounds.top;
        if (strokeWidth > 0) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(strokeWidth);
            paint.setColor(strokeColor);
            canvas.drawText(text, x, y, paint);
        }
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(fillColor);
        canvas.drawText(text, x, y, paint);
        return bitmap;
    }
}
