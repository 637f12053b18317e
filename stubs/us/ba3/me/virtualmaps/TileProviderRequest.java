// Stand-in for the map engine (us.ba3.me, not served; only MapView.java is the project's): the engine's request for a tile,
// known to the native side by its handle (0: no longer wanted).
package us.ba3.me.virtualmaps;

public class TileProviderRequest {
    private long nativeHandle;

    public TileProviderRequest(TileProviderRequest other) {
        nativeHandle = other.nativeHandle;
    }

    public long getNativeHandle() {
        return nativeHandle;
    }

    public void setNativeHandle(long handle) {
        nativeHandle = handle;
    }
}
