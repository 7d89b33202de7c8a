package com.syvitix.FrameCfg;

import android.content.Context;

import com.syvitix.AndroidCore.tdxAndroidCore;
import com.syvitix.AndroidCore.tdxAppFuncs;
import com.syvitix.AndroidCore.tdxSetFile;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * The frame config: the broker's frame settings (section [FRAME], read through
 * tdxAppFuncs.GetQsCfgIntFrame / GetQsCfgStringFrame) and the frame's items, one section
 * "[ITEM id]" each with Title and RunParam ("key=value;key2=value2"). It is the app's
 * assets/tdxcfg/framecfg*.ini, overridden key by key by a tdxcfg/framecfg.ini the broker leaves
 * in the user path (tdxAndroidCore.GetUserPath()). Read at each look-up, so a changed file counts.
 */
public class tdxFrameCfgV3 {
    public static final String USER_FILE = "tdxcfg/framecfg.ini";

    private static tdxFrameCfgV3 mInstance = null;

    public static synchronized tdxFrameCfgV3 getInstance() {
        if (mInstance == null) {
            mInstance = new tdxFrameCfgV3();
        }
        return mInstance;
    }

    private tdxSetFile Load() {
        Context context = tdxAppFuncs.getInstance().GetAppContext();
        tdxSetFile theCfg = new tdxSetFile(context, "framecfg");
        File theUserFile = new File(tdxAndroidCore.GetUserPath() + USER_FILE);
        if (theUserFile.isFile()) {
            try {
                theCfg.Read(new FileInputStream(theUserFile));
            } catch (IOException e) {
                // an unreadable user file leaves the shipped settings
            }
        }
        return theCfg;
    }

    public int GetQsCfgInt(String szKey, int nDefault) {
        return Load().GetInt("FRAME", szKey, nDefault);
    }

    public String GetQsCfgString(String szKey, String szDefault) {
        return Load().GetString("FRAME", szKey, szDefault);
    }

    /** The frame item with that id; null when the config has none. */
    public tdxItemInfo FindTdxItemInfoByKey(String szKey) {
        return FindItem("ITEM ", szKey);
    }

    /** The quote-side item (section "[HQITEM id]", same keys as a frame item) with that id; null when the config has none. */
    public tdxItemInfo FindHQItemInfoByID(String szID) {
        return FindItem("HQITEM ", szID);
    }

    private tdxItemInfo FindItem(String szSectionPrefix, String szID) {
        if (szID == null || szID.isEmpty()) {
            return null;
        }
        tdxSetFile theCfg = Load();
        String szTitle = theCfg.GetString(szSectionPrefix + szID, "Title", null);
        if (szTitle == null) {
            return null;
        }
        return new tdxItemInfo(szID, szTitle, theCfg.GetString(szSectionPrefix + szID, "RunParam", ""));
    }
}
