/*
 * Fetches the package manager page and passes the IDS status found in it to the given callback,
 * but only when the router's VoIP mode is AVIOIP. In any other mode no request is made and the
 * callback is never invoked.
 */
package com.honeywell.aero.godirectnetwork.api.requests.ids;

import com.honeywell.aero.godirectnetwork.api.core.Endpoint;
import com.honeywell.aero.godirectnetwork.api.core.ErrorType;
import com.honeywell.aero.godirectnetwork.api.core.HttpMethod;
import com.honeywell.aero.godirectnetwork.api.core.RequestManager;
import com.honeywell.aero.godirectnetwork.api.core.ResponseCallback;
import com.honeywell.aero.godirectnetwork.api.core.ResultStatus;
import com.honeywell.aero.godirectnetwork.bottomtabs.config.ConnectionManager;
import com.honeywell.aero.godirectnetwork.bottomtabs.config.types.IpMode;

public class IdsPackageFetcher {
    public static void fetch(final IdsStatusCallback callback) {
        if (ConnectionManager.router.getVoipMode() == IpMode.AVIOIP) { // ONLY if we are in avio mode.
            RequestManager.getInstance().request(new IdsRequest(Endpoint.GDR_PACKAGE_MANAGER, HttpMethod.GET),
                    new ResponseCallback(){
                        @Override
                        public void onComplete(String response, String message, ErrorType error) {
                            PackageListParser parser = new PackageListParser();
                            // A transport error reports IDS_STATUS_UNKNOWN with an empty address
                            // and passes the error on.
                            if (error != null) {
                                parser.status = ResultStatus.Failure;
                                parser.message = message;
                                callback.onResult(new IdsStatus("",IdsState.IDS_STATUS_UNKNOWN),error);
                            } else {
                                parser.parse(response);
                                // The error is null here even when parsing found no package table;
                                // in that case the status passed on is null.
                                callback.onResult(parser.getStatus(),null);
                            }
                        }
                    });
        }
    }

}
