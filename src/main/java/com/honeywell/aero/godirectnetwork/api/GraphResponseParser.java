/*
 * Turns an rrd XML dump into ChartData by way of GraphXmlHandler, keeping at most 200 points per
 * series. SAX, read and parser-setup exceptions give Failure, and a finished parse gives Succeed.
 */
package com.honeywell.aero.godirectnetwork.api;

import java.io.IOException;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

import com.honeywell.aero.godirectnetwork.api.core.ApiResult;
import com.honeywell.aero.godirectnetwork.api.core.ResultStatus;
import com.honeywell.aero.godirectnetwork.bottomtabs.device.moreinfo.viewmodel.ChartData;

public class GraphResponseParser extends ApiResult {

    private ChartData graph;

    public ResultStatus parse(String s) {
        try {
            final GraphXmlHandler task = new GraphXmlHandler();
            // 200 caps how many of the newest points each series keeps. The means the handler
            // stores still use every value.
            final ChartData chartData = task.parse(s, 200);
            // Only assigned after a finished parse, so a failure keeps the previous chart, or null
            // if none was ever parsed.
            graph = chartData;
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

    public ChartData getGraph() {
        // Null until a parse succeeds.
        return graph;
    }
}
