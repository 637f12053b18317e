/*
 * Wraps RequestManager in a singleton so that each public method sends one request and turns the
 * raw reply into an ApiResult subtype for the caller's ApiCallback. Every reply arrives as a body,
 * a message and an ErrorType. Most handlers mark Failure and copy the message when the ErrorType
 * is non-null, and otherwise let a parser class read the body. A few judge the reply only by a
 * redirect or auth error type, or by whether the body is empty. HTML replies are flattened to
 * plain text with Html.fromHtml before parsing. requestConnectivity chains two requests: when
 * ConnectionManager.isVersion9() is true it first fetches and stores connectivity links, then
 * always requests the fallback page.
 */
package com.honeywell.aero.godirectnetwork.api;

import android.os.Build;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;

import com.honeywell.aero.godirectnetwork.api.core.ApiCallback;
import com.honeywell.aero.godirectnetwork.api.core.ApiRequest;
import com.honeywell.aero.godirectnetwork.api.core.ApiResult;
import com.honeywell.aero.godirectnetwork.api.core.Endpoint;
import com.honeywell.aero.godirectnetwork.api.core.ErrorType;
import com.honeywell.aero.godirectnetwork.api.core.HttpMethod;
import com.honeywell.aero.godirectnetwork.api.core.RequestManager;
import com.honeywell.aero.godirectnetwork.api.core.ResponseCallback;
import com.honeywell.aero.godirectnetwork.api.core.ResultStatus;
import com.honeywell.aero.godirectnetwork.bottomtabs.config.ConnectionManager;
import com.honeywell.aero.godirectnetwork.bottomtabs.usermanager.DeviceListStore;
import com.honeywell.aero.godirectnetwork.util.JsonUtil;
import com.honeywell.aero.godirectnetwork.util.MyApplication;

import org.json.JSONException;
import org.json.JSONObject;

public class ServerRequests {

    /**
     * Eager single instance. The class has no other fields, so every caller shares only the
     * methods and not any per-request state.
     */
    private static final ServerRequests instance = new ServerRequests();

    /**
     * Private so that callers must go through getInstance.
     */
    private ServerRequests() {
    }

    public static ServerRequests getInstance() {
        return instance;
    }

    /**
     * Sends a DefaultSupervisionRequest and feeds the page, converted from HTML to text, into
     * ConnectionsParser, whose parse return value becomes the status. The result is built before
     * the callback null check, so parsing runs even without a callback. Within this class only
     * requestConnectivity calls it, on both of its branches.
     */
    private void requestHtmlFallback(final ApiCallback callback) {
        DefaultSupervisionRequest connectivity = new DefaultSupervisionRequest();
        RequestManager.getInstance().request(connectivity, new ResponseCallback() {
            @Override
            public void onComplete(String response, String message, ErrorType errorType) {
                ConnectionsParser apiResult = new ConnectionsParser();
                if (errorType != null) {
                    apiResult.status = ResultStatus.Failure;
                    apiResult.message = message;
                } else {
                    // The two-argument Html.fromHtml with FROM_HTML_MODE_LEGACY needs API 24 (N),
                    // so older releases use the one-argument overload. Either way tags are dropped
                    // and entities decoded, so parse sees plain text, not markup.
                    String s = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? Html.fromHtml(response, Html.FROM_HTML_MODE_LEGACY).toString() : Html.fromHtml(response).toString();
                    // Logs the whole flattened page at info level on every successful reply.
                    Log.i("Done....", s);
                    apiResult.status = apiResult.parse(s);
                }

                if (callback != null) {
                    callback.onResult(apiResult);
                }
            }


        });
    }

    /**
     * Base pattern for most methods below: any non-null error type gives Failure with the
     * transport message; otherwise LocalUsersResponse.parse reads the body. The parse return value
     * is dropped, so on success the status is whatever parse stores itself. Nothing is built or
     * parsed when callback is null.
     */
    public void requestFormResponse(ApiRequest request, final ApiCallback callback) {
        RequestManager.getInstance().request(request, new ResponseCallback() {
            @Override
            public void onComplete(String response, String message, ErrorType errorType) {
                if (callback != null) {
                    LocalUsersResponse apiRespponse = new LocalUsersResponse();
                    if (errorType != null) {
                        apiRespponse.status = ResultStatus.Failure;
                        apiRespponse.message = message;
                    } else {
                        apiRespponse.parse(response);
                    }
                    callback.onResult(apiRespponse);
                }
            }
        });
    }

    /**
     * Success depends only on the body text, which must mention rebooting; errorType and message
     * are never read, so the message is not carried into the result.
     */
    public void requestRebootCheck(ShutDownRequest request, final ApiCallback callback) {
        RequestManager.getInstance().request(request, new ResponseCallback() {
            @Override
            public void onComplete(String response, String message, ErrorType errorType) {
                if (callback != null) {
                    ApiResult apiRespponse = new ApiResult() {
                        @Override
                        public ResultStatus parse(String response) {
                            final ResultStatus status;
                            // Because && binds tighter than ||, this reads as null, empty, or
                            // containing neither spelling means Failure. Example: "Device is
                            // Rebooting now" gives Succeed, while "REBOOTING" gives Failure
                            // because contains is case-sensitive.
                            if (response == null || TextUtils.isEmpty(response) || !response.contains("rebooting") && !response.contains("Rebooting")) {
                                status = ResultStatus.Failure;
                            } else {
                                status = ResultStatus.Succeed;
                            }
                            this.status = status;
                            return status;
                        }
                    };
                    apiRespponse.parse(response);
                    callback.onResult(apiRespponse);
                }
            }
        });
    }

    /**
     * Status depends only on the body: null or empty is Failure, anything else is Succeed and kept
     * in data. errorType and message are never read.
     */
    public void requestEmptyCheckedStatus(BaseRequest request, final ApiCallback callback) {
        RequestManager.getInstance().request(request, new ResponseCallback() {
            @Override
            public void onComplete(String response, String message, ErrorType errorType) {
                if (callback != null) {
                    ApiResult apiRespponse = new ApiResult() {
                        @Override
                        public ResultStatus parse(String response) {
                            final ResultStatus status;
                            // TextUtils.isEmpty already returns true for null, so the first test
                            // only makes that case explicit.
                            if (response == null || TextUtils.isEmpty(response)) {
                                status = ResultStatus.Failure;
                            } else {
                                // data keeps the raw body unchanged so the caller can read it
                                // itself.
                                this.data = response;
                                status = ResultStatus.Succeed;
                            }
                            this.status = status;
                            return status;
                        }
                    };
                    apiRespponse.parse(response);
                    callback.onResult(apiRespponse);
                }
            }
        });
    }

    /**
     * Clears stored cookies before sending, so the exchange starts without an earlier session. The
     * reply is judged by error type alone; a reply with no error type at all counts as Failure,
     * with its message copied.
     */
    public void requestWithRedirect(ApiRequest request, final ApiCallback callback) {
        MyApplication.getInstance().clearCookies();
        RequestManager.getInstance().request(request, new ResponseCallback() {
            @Override
            public void onComplete(String response, String message, ErrorType errorType) {
                if (callback != null) {
                    ApiResult apiResult = new ApiResult() {
                        @Override
                        public ResultStatus parse(String response) {
                            // Ignores the body; it exists only to yield Succeed on the redirect
                            // path.
                            return ResultStatus.Succeed;
                        }
                    };
                    // A redirect is the expected answer here
                    if (errorType == ErrorType.Redirection) {
                        apiResult.status = apiResult.parse(response);
                    } else {
                        apiResult.status = ResultStatus.Failure;
                        apiResult.message = message;
                    }
                    callback.onResult(apiResult);
                }
            }
        });
    }

    /**
     * Also starts from cleared cookies. On a reply with no error, the JSON field token is read and
     * passed through JsonUtil.orEmpty to DeviceListStore.setStatusText. The status is Succeed
     * whether or not the token could be read.
     */
    public void requestWithLogin(ApiRequest request, final ApiCallback callback) {
        MyApplication.getInstance().clearCookies();
        RequestManager.getInstance().request(request, new ResponseCallback() {
            @Override
            public void onComplete(final String response, String message, ErrorType errorType) {
                if (callback != null) {
                    ApiResult apiResult = new ApiResult() {

                        @Override
                        public ResultStatus parse(final String response) {
                            // A body that is not JSON, or lacks token, makes the JSONObject
                            // constructor or getString throw JSONException. In that case
                            // setStatusText is not called, only the stack trace is printed, and
                            // Succeed is still returned.
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                String token = jsonObject.getString("token");
                                DeviceListStore.setStatusText(JsonUtil.orEmpty(token));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            return ResultStatus.Succeed;
                        }

                    };
                    // Errors arrive with an empty body, so success needs a reply without an error.
                    if (errorType == null && response != null) {
                        apiResult.status = apiResult.parse(response);
                    } else {
                        apiResult.status = ResultStatus.Failure;
                        apiResult.message = message;
                    }
                    callback.onResult(apiResult);
                }
            }
        });
    }

    /**
     * Maps the error type alone to a status: Redirection is Succeed, AuthFailureError is
     * AuthFailure, and anything else, including no error at all, is Failure with the message. The
     * body is not read, and the anonymous ApiResult adds nothing to the base class.
     */
    public void requestAuthStatus(QueryRequest request, final ApiCallback callback) {
        RequestManager.getInstance().request(request, new ResponseCallback() {
            @Override
            public void onComplete(String response, String message, ErrorType errorType) {
                if (callback != null) {
                    ApiResult apiResult = new ApiResult() {
                    };
                    if (errorType == ErrorType.Redirection) {
                        apiResult.status = ResultStatus.Succeed;
                    } else {
                        apiResult.status = errorType == ErrorType.AuthFailureError ? ResultStatus.AuthFailure : ResultStatus.Failure;
                        apiResult.message = message;
                    }

                    callback.onResult(apiResult);
                }
            }
        });
    }

    /**
     * Same error-or-parse shape as requestFormResponse, with MediaListRequest as the result type.
     * Its parse return is dropped, so on success the status is whatever that class's parse stores.
     */
    public void requestAuthFlag(ApiRequest request, final ApiCallback callback) {
        RequestManager.getInstance().request(request, new ResponseCallback() {
            @Override
            public void onComplete(String response, String message, ErrorType errorType) {
                if (callback != null) {
                    MediaListRequest apiResult = new MediaListRequest();
                    if (errorType != null) {
                        apiResult.status = ResultStatus.Failure;
                        apiResult.message = message;
                    } else {
                        apiResult.parse(response);
                    }
                    callback.onResult(apiResult);
                }
            }
        });
    }

    /**
     * Removes every newline, carriage return and tab before LastDsResponse.parse, then forces
     * Succeed whatever parse decided. Example: "a\r\n\tb" reaches parse as "ab".
     */
    public void requestTrimmedText(StatsRequest request, final ApiCallback callback) {
        RequestManager.getInstance().request(request, new ResponseCallback() {
            @Override
            public void onComplete(String response, String message, ErrorType errorType) {
                if (callback != null) {
                    LastDsResponse apiResult = new LastDsResponse();
                    if (errorType != null) {
                        apiResult.status = ResultStatus.Failure;
                        apiResult.message = message;
                    } else {
                        apiResult.parse(response.replaceAll("\n", "").replaceAll("\r", "").replaceAll("\t", ""));
                        apiResult.status = ResultStatus.Succeed;
                    }
                    callback.onResult(apiResult);
                }
            }
        });
    }

    /**
     * Same trimming as requestTrimmedText, but the stats become a chart through
     * GraphResponseParser, whose status is kept.
     */
    public void requestTrimmedResponse(DeviceInfoRequest request, final ApiCallback callback) {
        RequestManager.getInstance().request(request, new ResponseCallback() {
            @Override
            public void onComplete(String response, String message, ErrorType errorType) {
                if (callback != null) {
                    // A non-null error type gives Failure before any trimming or parsing happens.
                    GraphResponseParser apiResult = new GraphResponseParser();
                    if (errorType != null) {
                        apiResult.status = ResultStatus.Failure;
                        apiResult.message = message;
                    } else {
                        apiResult.status = apiResult.parse(response.replaceAll("\n", "").replaceAll("\r", "").replaceAll("\t", ""));
                    }
                    callback.onResult(apiResult);
                }
            }
        });
    }

    /**
     * The caller's callback receives one result, the ConnectionsParser from requestHtmlFallback.
     * The link request's own result is never passed on; it only updates stored link info.
     */
    public void requestConnectivity(final ApiCallback callback) {
        // When supported, the connectivity links are fetched before the fallback page
        if (ConnectionManager.isVersion9()) {
            BaseRequest connectivity = new BaseRequest(Endpoint.GDR_DEVICE_CONNECTIVITY_LINK, HttpMethod.GET);
            // Goes through requestSimpleResponse, whose result is a DeviceConnectivityResponse;
            // the instanceof test guards the cast to it.
            getInstance().requestSimpleResponse(connectivity, new ApiCallback() {
                @Override
                public void onResult(ApiResult result) {
                    // Only a non-Failure result stores linkInfo; a failed link fetch is dropped
                    // and the fallback still runs. Storing before the fallback request means the
                    // links are set by the time the caller gets its result.
                    if (result.status != ResultStatus.Failure) {
                        if (result instanceof DeviceConnectivityResponse) {
                            // Fully qualified because the imported ConnectionManager is a
                            // different class from the config package.
                            com.honeywell.aero.godirectnetwork.bottomtabs.manageconnection.model.ConnectionManager.setServiceInfo(((DeviceConnectivityResponse) result).linkInfo);
                        }
                    }
                    // Qualified with ServerRequests.this because the call sits inside the
                    // anonymous ApiCallback.
                    ServerRequests.this.requestHtmlFallback(callback);
                }
            });
        } else {
            requestHtmlFallback(callback);
        }
    }

    /**
     * Same body-only rule as requestEmptyCheckedStatus: an empty reply is Failure, a non-empty one
     * is Succeed and kept in data.
     */
    public void requestTokenCheck(ProfilesRequest request, final ApiCallback callback) {
        RequestManager.getInstance().request(request, new ResponseCallback() {
            @Override
            public void onComplete(String response, String message, ErrorType errorType) {
                if (callback != null) {
                    ApiResult apiRespponse = new ApiResult() {
                        @Override
                        public ResultStatus parse(String response) {
                            final ResultStatus status;
                            if (response == null || TextUtils.isEmpty(response)) {
                                status = ResultStatus.Failure;
                            } else {
                                this.data = response;
                                status = ResultStatus.Succeed;
                            }
                            this.status = status;
                            return status;
                        }
                    };
                    apiRespponse.parse(response);
                    callback.onResult(apiRespponse);
                }
            }
        });
    }

    /**
     * The auth error is tested first, so AuthFailure wins even when a body is present. Otherwise
     * any non-empty body is Succeed, even under another error type, and a null or empty body is
     * Failure with the message.
     */
    public void requestAuthCheck(ApiRequest request, final ApiCallback callback) {
        RequestManager.getInstance().request(request, new ResponseCallback() {
            @Override
            public void onComplete(String response, String message, ErrorType errorType) {
                if (callback != null) {
                    ApiResult apiRespponse = new ApiResult() {
                    };
                    if (errorType == ErrorType.AuthFailureError) {
                        apiRespponse.status = ResultStatus.AuthFailure;
                        apiRespponse.message = message;
                    } else if (!TextUtils.isEmpty(response)) {
                        apiRespponse.status = ResultStatus.Succeed;
                    } else {
                        apiRespponse.status = ResultStatus.Failure;
                        apiRespponse.message = message;
                    }
                    callback.onResult(apiRespponse);
                }
            }
        });
    }

    /**
     * Same body-only rule as requestEmptyCheckedStatus: errorType and message are ignored, an
     * empty or null reply is Failure, and any other body is stored in data as Succeed.
     */
    public void requestNonEmptyStatus(BaseRequest request, final ApiCallback callback) {
        RequestManager.getInstance().request(request, new ResponseCallback() {
            @Override
            public void onComplete(String response, String message, ErrorType errorType) {
                if (callback != null) {
                    ApiResult apiRespponse = new ApiResult() {
                        @Override
                        public ResultStatus parse(String response) {
                            final ResultStatus status;
                            if (response == null || TextUtils.isEmpty(response)) {
                                status = ResultStatus.Failure;
                            } else {
                                this.data = response;
                                status = ResultStatus.Succeed;
                            }
                            this.status = status;
                            return status;
                        }
                    };
                    apiRespponse.parse(response);
                    callback.onResult(apiRespponse);
                }
            }
        });
    }

    /**
     * Error-or-parse pattern with RunningStatusResponse as the result. Status on success comes
     * only from what its parse stores, because the return is dropped.
     */
    public void requestResponseBody(ApiRequest request, final ApiCallback callback) {
        RequestManager.getInstance().request(request, new ResponseCallback() {
            @Override
            public void onComplete(String response, String message, ErrorType errorType) {
                if (callback != null) {
                    RunningStatusResponse apiResult = new RunningStatusResponse();
                    if (errorType != null) {
                        apiResult.status = ResultStatus.Failure;
                        apiResult.message = message;
                    } else {
                        apiResult.parse(response);
                    }
                    callback.onResult(apiResult);
                }
            }
        });
    }

    /**
     * Error-or-parse pattern with StringValueRequest as the result; the parse return is dropped
     * here as well.
     */
    public void requestPlainResponse(ApiRequest request, final ApiCallback callback) {
        RequestManager.getInstance().request(request, new ResponseCallback() {
            @Override
            public void onComplete(String response, String message, ErrorType errorType) {
                if (callback != null) {
                    StringValueRequest apiResult = new StringValueRequest();
                    if (errorType != null) {
                        apiResult.status = ResultStatus.Failure;
                        apiResult.message = message;
                    } else {
                        apiResult.parse(response);
                    }
                    callback.onResult(apiResult);
                }
            }
        });
    }

    /**
     * Sends a fixed SupervisionRequest, flattens the HTML reply to text as in requestHtmlFallback,
     * and uses the NavResponse parse return as the status. The result is built before the callback
     * check, so parsing runs even when callback is null.
     */
    public void requestHtmlPage(final ApiCallback callback) {
        RequestManager.getInstance().request(new SupervisionRequest(), new ResponseCallback() {
            @Override
            public void onComplete(String response, String message, ErrorType errorType) {
                NavResponse apiResult = new NavResponse();
                if (errorType != null) {
                    apiResult.status = ResultStatus.Failure;
                    apiResult.message = message;
                } else {
                    String html = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? Html.fromHtml(response, Html.FROM_HTML_MODE_LEGACY).toString() : Html.fromHtml(response).toString();
                    Log.i("Done....", html);
                    apiResult.status = apiResult.parse(html);
                }

                if (callback != null) {
                    callback.onResult(apiResult);
                }
            }
        });
    }

    /**
     * Flattens the HTML body to text and lets DeviceListResponse parse it. Unlike the plain
     * error-or-parse methods, the parse return value becomes the status.
     */
    public void requestHtmlResult(ApiRequest request, final ApiCallback callback) {
        RequestManager.getInstance().request(request, new ResponseCallback() {
            @Override
            public void onComplete(String response, String message, ErrorType errorType) {
                if (callback != null) {
                    DeviceListResponse apiRespponse = new DeviceListResponse();
                    if (errorType != null) {
                        apiRespponse.status = ResultStatus.Failure;
                        apiRespponse.message = message;
                    } else {
                        String s = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? Html.fromHtml(response, Html.FROM_HTML_MODE_LEGACY).toString() : Html.fromHtml(response).toString();
                        Log.i("Done....", s);
                        apiRespponse.status = apiRespponse.parse(s);
                    }
                    callback.onResult(apiRespponse);
                }
            }
        });
    }

    /**
     * Error-or-parse pattern with MediaListParser; the status on success is left to what parse
     * stores.
     */
    public void requestVersionResponse(ApiRequest request, final ApiCallback callback) {
        RequestManager.getInstance().request(request, new ResponseCallback() {
            @Override
            public void onComplete(String response, String message, ErrorType errorType) {
                if (callback != null) {
                    MediaListParser apiResult = new MediaListParser();
                    if (errorType != null) {
                        apiResult.status = ResultStatus.Failure;
                        apiResult.message = message;
                    } else {
                        apiResult.parse(response);
                    }
                    callback.onResult(apiResult);
                }
            }
        });
    }

    /**
     * Chooses the parser from ConnectionManager.getVoipMode().version when the reply arrives, not
     * when the request is sent. Example: version 7 or 8 uses DeviceListV7Parser and version 6 uses
     * DeviceListV4Parser. Both are held as DeviceListV4Parser, so the error and parse steps below
     * treat them alike.
     */
    public void requestDeviceMode(ApiRequest request, final ApiCallback callback) {
        RequestManager.getInstance().request(request, new ResponseCallback() {
            @Override
            public void onComplete(String response, String message, ErrorType errorType) {
                if (callback != null) {
                    DeviceListV4Parser parser;
                    // Version 7 and later answer in a different format
                    if (ConnectionManager.getVoipMode().version >= 7) {
                        parser = new DeviceListV7Parser();
                    } else {
                        parser = new DeviceListV4Parser();
                    }
                    if (errorType != null) {
                        parser.status = ResultStatus.Failure;
                        parser.message = message;
                    } else {
                        parser.parse(response);
                    }
                    callback.onResult(parser);
                }
            }
        });
    }

    /**
     * AuthFailure is reported only when the error type is AuthFailureError and the body contains
     * Client.AuthorizationError; every other error is Failure. On success, SuccessResponseParser
     * reads the body, but Succeed is set afterwards and overrides any status parse stored. Parsing
     * runs even when callback is null.
     */
    public void requestAuthorization(XmlPostRequest request, final ApiCallback callback) {
        RequestManager.getInstance().request(request, new ResponseCallback() {
            @Override
            public void onComplete(String response, String message, ErrorType errorType) {
                final SuccessResponseParser apiResult = new SuccessResponseParser();
                if (errorType != null) {
                    apiResult.status = errorType == ErrorType.AuthFailureError && response.contains("Client.AuthorizationError") ? ResultStatus.AuthFailure : ResultStatus.Failure;
                    apiResult.message = message;
                } else {
                    apiResult.parse(response);
                    apiResult.status = ResultStatus.Succeed;
                }

                if (callback != null) {
                    callback.onResult(apiResult);
                }
            }
        });
    }

    /**
     * On success, GdrInfoParser reads the body and then receives the URL prefix of the request
     * that was sent. The parameter is typed ApiRequest, but this cast requires callers to pass a
     * GdrVersionRequest.
     */
    public void requestDetailedResponse(ApiRequest request, final ApiCallback callback) {
        RequestManager.getInstance().request(request, new ResponseCallback() {
            @Override
            public void onComplete(String response, String message, ErrorType errorType) {
                final GdrInfoParser apiResult = new GdrInfoParser();
                if (errorType != null) {
                    apiResult.status = ResultStatus.Failure;
                    apiResult.message = message;
                } else {
                    apiResult.parse(response);
                    apiResult.setBaseUrl(((GdrVersionRequest) request).getUrlPrefix());
                }

                if (callback != null) {
                    callback.onResult(apiResult);
                }
            }
        });
    }

    /**
     * Error-or-parse pattern producing a DeviceConnectivityResponse. requestConnectivity relies on
     * this type to read linkInfo.
     */
    public void requestSimpleResponse(BaseRequest request, final ApiCallback callback) {
        RequestManager.getInstance().request(request, new ResponseCallback() {
            @Override
            public void onComplete(String response, String message, ErrorType errorType) {
                if (callback != null) {
                    DeviceConnectivityResponse apiResult = new DeviceConnectivityResponse();
                    if (errorType != null) {
                        apiResult.status = ResultStatus.Failure;
                        apiResult.message = message;
                    } else {
                        apiResult.parse(response);
                    }
                    callback.onResult(apiResult);
                }
            }
        });
    }

    /**
     * Same body-only rule as requestEmptyCheckedStatus, for an LruSupervisionRequest: the error
     * type is ignored and a non-empty body is kept in data as Succeed.
     */
    public void requestNonEmptyCheck(LruSupervisionRequest request, final ApiCallback callback) {
        RequestManager.getInstance().request(request, new ResponseCallback() {
            @Override
            public void onComplete(String response, String message, ErrorType errorType) {
                if (callback != null) {
                    ApiResult apiRespponse = new ApiResult() {
                        @Override
                        public ResultStatus parse(String response) {
                            final ResultStatus status;
                            if (response == null || TextUtils.isEmpty(response)) {
                                status = ResultStatus.Failure;
                            } else {
                                this.data = response;
                                status = ResultStatus.Succeed;
                            }
                            this.status = status;
                            return status;
                        }
                    };
                    apiRespponse.parse(response);
                    callback.onResult(apiRespponse);
                }
            }
        });
    }

    /**
     * Error-or-parse pattern with LinkListParser, where the parse return value becomes the status,
     * so a body the parser rejects can still yield Failure.
     */
    public void requestStatusResponse(ApiRequest request, final ApiCallback callback) {
        RequestManager.getInstance().request(request, new ResponseCallback() {
            @Override
            public void onComplete(String response, String message, ErrorType errorType) {
                if (callback != null) {
                    LinkListParser apiResult = new LinkListParser();
                    if (errorType != null) {
                        apiResult.status = ResultStatus.Failure;
                        apiResult.message = message;
                    } else {
                        apiResult.status = apiResult.parse(response);
                    }
                    callback.onResult(apiResult);
                }
            }
        });
    }
}
