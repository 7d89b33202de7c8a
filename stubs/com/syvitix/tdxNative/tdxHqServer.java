// Stand-in for the quote server behind the native engine: answers quote requests (JSON in, JSON out)
// computed from the data file hqdata.json shipped beside it (index minute lines and sector-movement
// records, by date and type).
package com.syvitix.tdxNative;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.TreeSet;

public class tdxHqServer
{
	private static JSONObject mData;

	private static synchronized JSONObject Data()
	{
		if(mData == null)
		{
			try(InputStream in = tdxHqServer.class.getResourceAsStream("hqdata.json"))
			{
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] buf = new byte[4096];
				for(int n; (n = in.read(buf)) > 0;)
					out.write(buf, 0, n);
				mData = new JSONObject(out.toString("UTF-8"));
			}
			catch(IOException | JSONException e)
			{
				throw new IllegalStateException("hqdata.json", e);
			}
		}
		return mData;
	}

	/**
	 * One request: "DPYD" {"Date":yyyymmdd or 0 for the latest,"Type":1|2} answers
	 * {"PD":date,"DF":0 latest / 1 other,"List":[records by time]}; "FST" {"Code","Setcode","Date","Type"}
	 * answers {"Date","Close","Min":[[hhmm,price]...],"Marks":[records of Type]}. Unknown: {"Error":...}.
	 */
	public static String Request(String szFunc, String szReq)
	{
		try
		{
			JSONObject req = new JSONObject(szReq);
			if("DPYD".equals(szFunc))
				return Dpyd(req.optInt("Date"), req.optInt("Type")).toString();
			if("FST".equals(szFunc))
				return Fst(req.optString("Code"), req.optInt("Setcode"), req.optInt("Date"), req.optInt("Type")).toString();
			return new JSONObject().put("Error", "unknown function " + szFunc).toString();
		}
		catch(JSONException e)
		{
			return "{\"Error\":\"bad request\"}";
		}
	}

	/** The trading days in the data: days with a minute line or a movement record. */
	private static int LatestDate()
	{
		TreeSet<Integer> dates = new TreeSet<Integer>();
		JSONObject fst = Data().optJSONObject("fst");
		for(java.util.Iterator<String> it = fst.keys(); it.hasNext();)
		{
			JSONArray days = fst.optJSONArray(it.next());
			for(int i = 0; i < days.length(); i++)
				dates.add(days.optJSONObject(i).optInt("date"));
		}
		JSONArray recs = Data().optJSONArray("dpyd");
		for(int i = 0; i < recs.length(); i++)
			dates.add(recs.optJSONObject(i).optInt("date"));
		return dates.isEmpty() ? 0 : dates.last();
	}

	private static JSONArray Records(int nDate, int nType)
	{
		List<JSONObject> list = new ArrayList<JSONObject>();
		JSONArray recs = Data().optJSONArray("dpyd");
		for(int i = 0; i < recs.length(); i++)
		{
			JSONObject rec = recs.optJSONObject(i);
			if(rec.optInt("date") == nDate && rec.optInt("type") == nType)
				list.add(rec);
		}
		Collections.sort(list, new Comparator<JSONObject>()
		{
			@Override
			public int compare(JSONObject a, JSONObject b)
			{
				return a.optInt("time") - b.optInt("time");
			}
		});
		return new JSONArray(list);
	}

	static JSONObject Dpyd(int nDate, int nType) throws JSONException
	{
		int nLatest = LatestDate();
		int nDay = nDate == 0 ? nLatest : nDate;
		return new JSONObject().put("PD", nDay).put("DF", nDay == nLatest ? 0 : 1)
				.put("List", Records(nDay, nType));
	}

	static JSONObject Fst(String szCode, int nSetcode, int nDate, int nType) throws JSONException
	{
		int nDay = nDate == 0 ? LatestDate() : nDate;
		JSONObject ans = new JSONObject().put("Code", szCode).put("Date", nDay).put("Min", new JSONArray());
		JSONArray days = Data().optJSONObject("fst").optJSONArray(nSetcode + ":" + szCode);
		for(int i = 0; days != null && i < days.length(); i++)
		{
			JSONObject day = days.optJSONObject(i);
			if(day.optInt("date") == nDay)
				ans.put("Close", day.optDouble("close")).put("Min", day.optJSONArray("min"));
		}
		return ans.put("Marks", nType == 0 ? new JSONArray() : Records(nDay, nType));
	}
}
