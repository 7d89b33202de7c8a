package com.syvitix.FrameCfg;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One item of the frame config: its id (e.g. "Stock.dyhyw"), its title and the run parameters
 * the view it opens reads, written "key=value;key2=value2".
 */
public class tdxItemInfo {
    public String mstrID;
    public String mstrTitle;
    private final Map<String, String> mRunParams = new LinkedHashMap<>();

    public tdxItemInfo(String strID, String strTitle, String strRunParams) {
        mstrID = strID;
        mstrTitle = strTitle;
        if (strRunParams != null) {
            for (String pair : strRunParams.split(";")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    mRunParams.put(pair.substring(0, eq).trim(), pair.substring(eq + 1).trim());
                }
            }
        }
    }

    /** The run parameter's value, "" when the item has none under that key. */
    public String getRunParamValue(String strKey) {
        String value = mRunParams.get(strKey);
        return value == null ? "" : value;
    }
}
