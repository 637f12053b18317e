/*
 * Runs the response through LastDsXmlHandler and keeps the formatted last_ds values that it
 * collects. A SAX, I/O or parser-setup error returns Failure and leaves the previous list in
 * place. Any other outcome returns Succeed, even when no values were found.
 */
package com.honeywell.aero.godirectnetwork.api;

import com.honeywell.aero.godirectnetwork.api.core.ApiResult;
import com.honeywell.aero.godirectnetwork.api.core.ResultStatus;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

/**
 * Handles the Data
 */

public class LastDsResponse extends ApiResult {

    /**
     * Empty until a parse succeeds; after that it holds whatever list the handler returned.
     */
    private List<String> lastDs = new ArrayList<>();

    /**
     * parses the data to XmlHandler
     */
    @Override
    public ResultStatus parse(String response) {
        try
        {
            lastDs = new LastDsXmlHandler().parse3(response);
        }
        catch (SAXException e)
        {
            return ResultStatus.Failure;
        }
        catch (IOException e)
        {
            return ResultStatus.Failure;
        }
        catch (ParserConfigurationException e)
        {
            return ResultStatus.Failure;
        }

        return ResultStatus.Succeed;
    }

    public List<String> getLastDs() {
        return lastDs;
    }
}
