package com.honeywell.aero.godirectnetwork.api.requests.ids;

import com.honeywell.aero.godirectnetwork.api.core.ApiResult;
import com.honeywell.aero.godirectnetwork.api.core.ResultStatus;
import com.honeywell.aero.godirectnetwork.api.core.ServerUrl;
import com.honeywell.aero.godirectnetwork.util.PreferencesUtil;

import java.util.ArrayList;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

/**
 * The PackageListParser reads the package manager page
 * returned by the server. Will result in an internal
 * IDSStatus state.
 */

public class PackageListParser extends ApiResult {

    private IdsStatus status2;

    // Parse the html result to get the IDSStatus.


    public ResultStatus parse(String html) {
        Document document = Jsoup.parse(html,ServerUrl.GDR_HTTP.getBaseUrl());
        Element table = null;

        // If more than one panel mentions "installed packages", the last one wins.
        ArrayList<Element> panels = document.select(".groupbox-full");
        for(int i=0;i<panels.size();i++){
            String panelString = panels.get(i).toString();
            if (panelString.toLowerCase().contains("installed packages")){
                table= panels.get(i);
            }
        }

        // A case-insensitive "hon-ssm" anywhere in the package panel counts as installed, with a
        // fixed address.
        if (table != null && table.toString().toLowerCase().contains("hon-ssm")) {
            status = ResultStatus.Succeed;
            status2 = new IdsStatus(PreferencesUtil.getAppString("com.honeywell.aero.godirectnetwork.ids.ip", "10.244.244.2"),IdsState.IDS_INSTALLED);
        } else if (table == null) {
            //error -- table is null.
            status = ResultStatus.InvalidResponse;
        } else {
            status = ResultStatus.Succeed;
            // The empty address is what IdsManager reads as not installed.
            status2 =  new IdsStatus("",IdsState.IDS_NOT_INSTALLED);
        }
        return status;
    }

    // Get the status info
    public IdsStatus getStatus() {
        // Null before parse, or when parse found no package panel.
        return status2;
    }

}
