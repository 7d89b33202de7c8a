// Stand-in for the native control "UMobileAHInfoBar" (peer of mobieAHInfoBar): keeps the stock shown,
// asks the quote server for its A/H pair and answers 268488789 with the pair, or a null param when the
// stock has none.
package com.syvitix.tdxNative;

import com.syvitix.AndroidCore.tdxHqContrlView;
import com.syvitix.AndroidCore.tdxParam;

import org.json.JSONException;
import org.json.JSONObject;

class UMobileAHInfoBar extends tdxNativeEngine.NativeCtrl
{
	static final int JAMSG_SHOWAHBAR = 268488789;

	private String mCode = "";
	private int mSetcode;

	@Override
	public int OnCtrlNotify(int nMsgId, tdxParam param)
	{
		try
		{
			switch(nMsgId)
			{
			case tdxHqContrlView.HQMSG_SETSTK:
				mCode = param.getParamByNo(0);
				mSetcode = Integer.parseInt(param.getParamByNo(2));
				break;
			case tdxHqContrlView.HQMSG_REFRESH:
				if(mCode == null || mCode.isEmpty())
					return -1;
				break;
			default:
				return -1;
			}
			JSONObject pair = new JSONObject(tdxHqServer.Request("AHINFO",
					new JSONObject().put("Code", mCode).put("Setcode", mSetcode).toString()));
			tdxParam data = null;
			if(pair.has("Code"))
			{
				data = new tdxParam();
				data.setTdxParam(0, 0, pair.toString());
			}
			Answer(JAMSG_SHOWAHBAR, data);
			return 0;
		}
		catch(NumberFormatException | JSONException | NullPointerException e)
		{
			return -1;
		}
	}
}
