// Stand-in for the map engine (us.ba3.me, not served; only MapView.java is the project's): a bitmap's pixels (RGBA) and size,
// taken when it is made.
package us.ba3.me;

import android.graphics.Bitmap;

import us.ba3.me.util.ImageUtil;

public class BitmapSimple {
    public final int width;
    public final int height;
    public final byte[] data;

    public BitmapSimple(Bitmap bitmap) {
        width = bitmap.getWidth();
        height = bitmap.getHeight();
        data = ImageUtil.getBitmapData(bitmap);
    }
}
