// Stand-in for the map engine (us.ba3.me, not served; only MapView.java is the project's): the image format of a tile package.
package us.ba3.me;

public enum ImageDataType {
}
