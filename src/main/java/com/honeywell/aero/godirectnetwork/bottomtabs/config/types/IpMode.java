package com.honeywell.aero.godirectnetwork.bottomtabs.config.types;

/**
 * Enum class for IP Modes.
 */
public enum IpMode {
   /**
    * ConnectionType checks the AVIO case through ConnectionManager.isAvioIp().
    */
   AVIOIP,
   NONAVIOIP
}
