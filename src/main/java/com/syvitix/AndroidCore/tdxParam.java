package com.syvitix.AndroidCore;

import java.util.ArrayList;

/**
 * Numbered parameters of a view or control message: each slot has a type and a string value.
 * Setting a slot again replaces it; setting slot n makes the count at least n + 1 (slots between
 * stay empty, type 0).
 */
public class tdxParam {
    private final ArrayList<Integer> mTypes = new ArrayList<Integer>();
    private final ArrayList<String> mValues = new ArrayList<String>();

    public void setTdxParam(int nNo, int nType, String szValue) {
        while (mValues.size() <= nNo) {
            mTypes.add(0);
            mValues.add("");
        }
        mTypes.set(nNo, nType);
        mValues.set(nNo, szValue);
    }

    public int getParamNum() {
        return mValues.size();
    }

    /** The value of slot nNo, null when there is no such slot. */
    public String getParamByNo(int nNo) {
        return nNo >= 0 && nNo < mValues.size() ? mValues.get(nNo) : null;
    }

    /** The type of slot nNo, -1 when there is no such slot. */
    public int getParamTypeByNo(int nNo) {
        return nNo >= 0 && nNo < mTypes.size() ? mTypes.get(nNo) : -1;
    }
}
