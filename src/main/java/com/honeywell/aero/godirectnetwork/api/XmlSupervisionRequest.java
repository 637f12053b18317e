/*
 * Posts a prebuilt XML body, such as one from RequestFactory, to the router's supervision
 * endpoint. It sends the cookie headers plus an XML content type and the body's length.
 */
package com.honeywell.aero.godirectnetwork.api;

import java.nio.charset.StandardCharsets;
import java.util.Map;

import com.honeywell.aero.godirectnetwork.api.core.Endpoint;
import com.honeywell.aero.godirectnetwork.api.core.HttpMethod;

public class XmlSupervisionRequest extends BaseRequest {

    private final String body;

    public XmlSupervisionRequest(String body) {
        super(Endpoint.GDR_SUPERVISION, HttpMethod.POST);
        this.body = body;
    }

    @Override
    public String getBody() {
        return body;
    }

    @Override
    public Map<String, String> getHeaders() {

        // The headers from super are changed in place before being returned.
        Map headers = super.getHeaders();
        headers.put("Content-Type", "text/xml; charset=utf-8");
        // The length is the UTF-8 byte count, not the char count: a body containing é counts two
        // bytes for it. The body must be non-null, because it is measured here.
        headers.put("Content-Length", "" + body.getBytes(StandardCharsets.UTF_8).length);

        return headers;
    }
}
