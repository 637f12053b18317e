/*
 * Holds the details of one server as mutable fields with getters and setters, with host as its
 * identity. equals and hashCode both look only at host and ignore letter case. So records with
 * hosts "Srv1" and "SRV1" count as the same server in hash sets and maps, even when their names,
 * paths or statuses differ.
 */
package com.honeywell.aero.godirectnetwork.database;

import java.util.Locale;

public class ServerInfo {
  /**
   * Defaults to an empty string so equals and hashCode work before setHost is called. After
   * setHost(null), hashCode throws NullPointerException, and so does equals when called on this
   * record.
   */
  private String host = "";
  private String ip;
  private String name = "";
  private String path;
  private String protocol;
  private String version;
  private String description;
  private TailLocation status;
  private String label = "";

  public String getName() {
    return name;
  }

  public void setStatus(TailLocation status) {
    this.status = status;
  }

  public void setName(String name) {
    this.name = name;
  }

  public String getProtocol() {
    return protocol;
  }

  public void setProtocol(String protocol) {
    this.protocol = protocol;
  }

  public String getVersion() {
    return version;
  }

  public void setVersion(String version) {
    this.version = version;
  }

  public String getIp() {
    return ip;
  }

  public void setIp(String ip) {
    this.ip = ip;
  }

  public String getDescription() {
    return description;
  }

  public void setDescription(String description) {
    this.description = description;
  }

  @Override
  public boolean equals(Object obj) {
    if (obj == null) {
      return false;
    }
    // Accepts ServerInfo and any subclass, so a subclass instance can equal a plain ServerInfo
    // with the same host.
    if (!ServerInfo.class.isAssignableFrom(obj.getClass())) {
      return false;
    }
    final ServerInfo other = (ServerInfo) obj;
    // Only the other record's host is compared; equalsIgnoreCase returns false when that host is
    // null.
    return this.getHost().equalsIgnoreCase(other.host);
  }

  public String getLabel() {
    return label;
  }

  public void setLabel(String label) {
    this.label = label;
  }

  public TailLocation getStatus() {
    return status;
  }

  public void setHost(String host) {
    this.host = host;
  }

  public String getHost() {
    return host;
  }

  public void setPath(String path) {
    this.path = path;
  }

  @Override
  public int hashCode() {
    // The hash is taken from host alone, case ignored.
    return host.toLowerCase(Locale.ROOT).hashCode();
  }

  public String getPath() {
    return path;
  }
}
