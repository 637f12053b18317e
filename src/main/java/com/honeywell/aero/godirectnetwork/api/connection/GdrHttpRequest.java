/*
 * Describes a GET request to an arbitrary host and path. The URL is built as the base URL of
 * NON_GDR_HTTPS or NON_GDR_HTTP, chosen by the secure flag, followed by the host and then the
 * path.
 */
package com.honeywell.aero.godirectnetwork.api.connection;

import com.honeywell.aero.godirectnetwork.api.core.ApiRequest;
import com.honeywell.aero.godirectnetwork.api.core.Endpoint;
import com.honeywell.aero.godirectnetwork.api.core.HttpMethod;
import com.honeywell.aero.godirectnetwork.api.core.ServerUrl;

public class GdrHttpRequest extends ApiRequest {
   private final String path;
   private final String host;
   /**
    * Defaults to false. Only the three-argument constructor can turn it on.
    */
   private boolean secure = false;

   public GdrHttpRequest(String host, String uri) {
      super(Endpoint.IP, HttpMethod.GET);
      setServerUrl(ServerUrl.NON_GDR_HTTP);
      this.path = uri;
      this.host = host;
   }

   public GdrHttpRequest(String host, String uri, boolean isSercu) {
      super(Endpoint.IP, HttpMethod.GET);
      // The server URL is always set to NON_GDR_HTTP here. getUrl picks the HTTPS base itself when
      // secure is true.
      setServerUrl(ServerUrl.NON_GDR_HTTP);
      this.path = uri;
      this.host = host;
      secure = isSercu;
   }

   @Override
   public String getUrl() {
      StringBuilder urlBuilder = new StringBuilder();

      if (secure) {
         urlBuilder.append(ServerUrl.NON_GDR_HTTPS.getBaseUrl());
      } else {
         urlBuilder.append(ServerUrl.NON_GDR_HTTP.getBaseUrl());
      }

      // No separator is inserted between host and path, so a path meant to follow the host must
      // carry its own leading slash.
      return urlBuilder
         .append(host)
         .append(path)
         .toString();
   }
}
