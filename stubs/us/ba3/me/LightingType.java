// Stand-in for the map engine (us.ba3.me, not served; only MapView.java is the project's): the lighting model (its ordinal reaches
// the native side).
package us.ba3.me;

public enum LightingType {
    kLightingTypeClassic
}
