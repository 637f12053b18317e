/*
 * Sends OAuth token and user-info requests through RequestSender on the given Volley queue and
 * turns each reply into a typed result for the caller. Both methods share one shape: build a fresh
 * result object, mark it Failure on a transport error or let it parse the body otherwise, then
 * hand it to the callback.
 */
package oauth.api;

import app.iam.ApiRequest;
import app.iam.RequestSender;
import app.iam.ErrorType;
import app.iam.ResponseCallback;
import app.iam.ResultCallback;
import app.iam.ResultStatus;

import com.android.volley.RequestQueue;

public class OAuthClient {
    /**
     * The single shared instance; the private constructor keeps it the only one.
     */
    public static final OAuthClient INSTANCE = new OAuthClient();

    private OAuthClient() {}

    public void requestToken(
            RequestQueue queue,
            ApiRequest request,
            final ResultCallback callback) {
        RequestSender
                .withQueue(queue)
                .send(request, new ResponseCallback() {
                    @Override
                    public void onResponse(String response, String appCode, ErrorType error) {
                        // With a null callback the reply is dropped without being parsed.
                        if(callback != null) {
                            TokenResponse result = new TokenResponse();
                            // On error the body is never parsed, so the result keeps its default
                            // fields apart from the Failure status.
                            if (error != null) {
                                result.status = ResultStatus.Failure;
                            }
                            else {
                                result.parse(response);
                            }
                            callback.onResult(result);
                        }
                    }
                });
    }

    public void requestUserInfo(
            RequestQueue queue,
            ApiRequest request,
            final ResultCallback callback) {
        RequestSender
                .withQueue(queue)
                .send(request, new ResponseCallback() {
                    @Override
                    public void onResponse(String response, String appCode, ErrorType error) {
                        if(callback != null) {
                            UserInfoResponse result = new UserInfoResponse();
                            if (error != null) {
                                result.status = ResultStatus.Failure;
                            }
                            else {
                                result.parse(response);
                            }
                            callback.onResult(result);
                        }
                    }
                });
    }
}
