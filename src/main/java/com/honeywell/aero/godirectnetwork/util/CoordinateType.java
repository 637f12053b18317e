/*
 * Names which axis of a geographic coordinate a value belongs to.
 */
package com.honeywell.aero.godirectnetwork.util;

public enum CoordinateType {
    Latitude,
    Longitude
}
