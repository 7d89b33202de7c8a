package com.syvitix.AndroidCore;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A named callback message a view sends to its OEM listener (the host), e.g. "GGVIEW" with the stock
 * to open. Parameters are kept in the order they are set: {"Name":name,"Params":[p0,p1,...]}.
 */
public class tdxCallBackMsg
{
	public static final String KEY_NAME = "Name";
	public static final String KEY_PARAMS = "Params";

	private final JSONObject mMsgObj = new JSONObject();
	private final JSONArray mParams = new JSONArray();

	public tdxCallBackMsg(String szName)
	{
		try
		{
			mMsgObj.put(KEY_NAME, szName);
			mMsgObj.put(KEY_PARAMS, mParams);
		}
		catch (JSONException e)
		{
			throw new IllegalStateException(e);
		}
	}

	public void SetParam(String szParam)
	{
		mParams.put(szParam);
	}

	public void SetParam(int nParam)
	{
		mParams.put(nParam);
	}

	public void SetParam(JSONArray jsParam)
	{
		mParams.put(jsParam);
	}

	public JSONObject GetMsgObj()
	{
		return mMsgObj;
	}
}
