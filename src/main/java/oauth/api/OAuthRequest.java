/*
 * Describes an IAM API request: its parameters go into the URL query for GET and are returned from
 * getParams for POST, and the caller's headers are passed through unchanged.
 */
package oauth.api;

import app.iam.ApiRequest;
import app.iam.BaseUrl;
import app.iam.Endpoint;
import app.iam.HttpMethod;

import java.util.Map;

public class OAuthRequest extends ApiRequest {

    private final BaseUrl baseUrl = BaseUrl.IAM_BASE;
    private Map<String, String> params;
    private Map<String, String> headers;

    public OAuthRequest(Endpoint endpoint, HttpMethod method, Map<String, String> params, Map<String, String> headers) {
        super(endpoint, method);
        super.setBaseUrl(baseUrl);
        this.params = params;
        this.headers = headers;
    }

    @Override
    public String getUrl() {
        StringBuilder builder = new StringBuilder(super.getBaseUrl().buildUrl(getEndpoint()));
        // GET appends params as key=value pairs joined by & without URL-encoding; {a=1, b=2}
        // yields base?a=1&b=2, in the map's iteration order.
        if (super.getMethod() == HttpMethod.GET.getValue()) {
            builder = new StringBuilder(super.getBaseUrl().buildUrl(getEndpoint()));
            if (params != null &&
                    !params.isEmpty()) {
                builder.append("?");
                for(Map.Entry<String, String> entry : params.entrySet()) {
                    builder.append(entry.getKey()).append("=").append(entry.getValue()).append("&");
                }
            }

            // Removes the trailing & left by the loop.
            if (builder.length() > 0 && builder.charAt(builder.length() - 1) == '&') {
                builder.replace(builder.length()-1, builder.length(), "");
            }
        }

        return builder.toString();
    }

    @Override
    public Map<String, String> getHeaders() {
        return headers;
    }

    @Override
    public Map<String, String> getParams() {
        if (super.getMethod() == HttpMethod.POST.getValue()) {
            return params;
        }

        // Methods other than POST report no body params.
        return null;
    }
}
