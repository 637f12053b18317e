/*
 * ConnectionChecker is a singleton that sends plain GET requests through RequestManager and hands
 * each reply to an ApiCallback as an ApiResult. Each of the three request methods builds an
 * anonymous ApiResult, runs its parse on the raw body, and then delivers it. Success depends only
 * on the body text and never on the ErrorType passed back. requestHost and requestNcse go through
 * requestWithoutRetry, while requestInfo uses request.
 */
package com.honeywell.aero.godirectnetwork.api.connection;

import android.text.TextUtils;

import com.honeywell.aero.godirectnetwork.api.core.ApiCallback;
import com.honeywell.aero.godirectnetwork.api.core.ApiResult;
import com.honeywell.aero.godirectnetwork.api.core.ErrorType;
import com.honeywell.aero.godirectnetwork.api.core.RequestManager;
import com.honeywell.aero.godirectnetwork.api.core.ResponseCallback;
import com.honeywell.aero.godirectnetwork.api.core.ResultStatus;

public class ConnectionChecker {
   /**
    * Created eagerly when the class loads. The private constructor below leaves getInstance as the
    * only way to reach it.
    */
   private static final ConnectionChecker instance = new ConnectionChecker();

   private ConnectionChecker() {

   }

   public static ConnectionChecker getInstance() {
      return instance;
   }

   /**
    * The request is sent once. An empty or null body becomes Failure. Any other body is stored as
    * data and marked Succeed, whatever errorType says.
    */
   public void requestHost(GdrHttpRequest request, ApiCallback apiCallback) {
      RequestManager.getInstance().requestWithoutRetry(request, new ResponseCallback() {
         @Override
         public void onComplete(String response, String taskId, ErrorType errorType) {
            // With a null callback the request is still sent, but its outcome is dropped.
            if (apiCallback != null) {
               ApiResult result = new ApiResult() {
                  @Override
                  public ResultStatus parse(String response) {
                     if (response == null || TextUtils.isEmpty(response)) {
                        status = ResultStatus.Failure;
                     } else {
                        data = response;
                        status = ResultStatus.Succeed;
                     }
                     return status;
                  }
               };
               // status and data are set only inside parse, so it must run before the result is
               // handed to the callback.
               result.parse(response);
               apiCallback.onResult(result);
            }
         }
      });
   }

   /**
    * Parses a reply exactly as requestHost does. It differs only in going through
    * RequestManager.request rather than requestWithoutRetry.
    */
   public void requestInfo(GdrHttpRequest request, ApiCallback apiCallback) {
      RequestManager.getInstance().request(request, new ResponseCallback() {
         @Override
         public void onComplete(String response, String taskId, ErrorType errorType) {
            if (apiCallback != null) {
               ApiResult result = new ApiResult() {
                  @Override
                  public ResultStatus parse(String response) {
                     if (response == null || TextUtils.isEmpty(response)) {
                        status = ResultStatus.Failure;
                     } else {
                        data = response;
                        status = ResultStatus.Succeed;
                     }
                     return status;
                  }
               };
               result.parse(response);
               apiCallback.onResult(result);
            }
         }
      });
   }

   public void requestNcse(GdrHttpRequest request, ApiCallback apiCallback) {
      RequestManager.getInstance().requestWithoutRetry(request, new ResponseCallback() {
         @Override
         public void onComplete(String response, String taskId, ErrorType errorType) {
            if (apiCallback != null) {
               ApiResult result = new ApiResult() {
                  @Override
                  public ResultStatus parse(String response) {
                     // A reply counts as success only if it contains the case-sensitive text
                     // "NCSE". For example, "OK" gives Failure and "NCSE-1" gives Succeed.
                     if (response == null || TextUtils.isEmpty(response) || !response.contains("NCSE")) {
                        status = ResultStatus.Failure;
                     } else {
                        data = response;
                        status = ResultStatus.Succeed;
                     }
                     return status;
                  }
               };
               result.parse(response);
               apiCallback.onResult(result);
            }
         }
      });
   }
}
