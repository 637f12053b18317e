/*
 * Turns an XML device list into LinkInfo objects by way of DeviceListXmlHandler. Any SAX, read or
 * parser-setup exception gives Failure, and a finished parse gives Succeed.
 */
package com.honeywell.aero.godirectnetwork.api;

import java.io.IOException;
import java.util.Collections;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

import com.honeywell.aero.godirectnetwork.api.core.ApiResult;
import com.honeywell.aero.godirectnetwork.api.core.ResultStatus;
import com.honeywell.aero.godirectnetwork.bottomtabs.config.LinkInfo;

public class DeviceListResponse extends ApiResult {
    private List<LinkInfo> devices;

    public ResultStatus parse(String s) {
        try {
            final DeviceListXmlHandler task = new DeviceListXmlHandler();
            // Only assigned when parsing finishes, so after a failure devices keeps its earlier
            // value, or stays null if no parse has ever succeeded.
            devices = task.parseDevices(s);
        }
        catch (SAXException ex) {
            return ResultStatus.Failure;
        }
        catch (IOException ex2) {
            return ResultStatus.Failure;
        }
        catch (ParserConfigurationException ex3) {
            return ResultStatus.Failure;
        }
        return ResultStatus.Succeed;
    }

    public List<LinkInfo> getDevices() {
        // Read-only view of the last parsed list, or null before the first successful parse.
        return (devices ==null?null: Collections.unmodifiableList(devices));
    }
}
