// Stand-in for the map engine (us.ba3.me, not served; only MapView.java is the project's): a bitmap's pixels as RGBA bytes.
package us.ba3.me.util;

import android.graphics.Bitmap;

import java.nio.ByteBuffer;

public final class ImageUtil {
    private ImageUtil() {
    }

    public static byte[] getBitmapData(Bitmap bitmap) {
        Bitmap rgba = bitmap.getConfig() == Bitmap.Config.ARGB_8888 ? bitmap : bitmap.copy(Bitmap.Config.ARGB_8888, false);
        ByteBuffer buffer = ByteBuffer.allocate(rgba.getByteCount());
        rgba.copyPixelsToBuffer(buffer);
        return buffer.array();
    }
}
