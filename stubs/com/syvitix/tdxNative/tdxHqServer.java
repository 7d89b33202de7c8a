// Stand-in for the quote server behind the native engine: answers quote requests (JSON in, JSON out)
// computed from the data file hqdata.json shipped beside it (index minute lines and sector-movement
// records, by date and type; A/H pairs with their quotes; the stocks' tips).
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
	 * answers {"Date","Close","Min":[[hhmm,price]...],"Marks":[records of Type]}; "AHINFO" {"Code","Setcode"}
	 * answers the A/H pair of the stock (see AhInfo); "HQREQ_GGTIPINFO" {"code","setcode"} answers the
	 * stock's tips (see GgTips). Unknown: {"Error":...}.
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
			if("AHINFO".equals(szFunc))
				return AhInfo(req.optString("Code"), req.optInt("Setcode")).toString();
			if("HQREQ_GGTIPINFO".equals(szFunc))
				return GgTips(req.optString("code"), req.optInt("setcode")).toString();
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

	/**
	 * The other share of the stock's A/H pair: {"Flag":"H股"|"A股","Code","Setcode","Name","Xj","Zs",
	 * "PairIsH","HkdRate" (CNY per HKD)}; {} when the stock has no pair.
	 */
	static JSONObject AhInfo(String szCode, int nSetcode) throws JSONException
	{
		String szStk = nSetcode + ":" + szCode;
		JSONArray pairs = Data().optJSONArray("ah");
		for(int i = 0; i < pairs.length(); i++)
		{
			JSONArray pair = pairs.optJSONArray(i);
			int nSide = szStk.equals(pair.optString(0)) ? 1 : szStk.equals(pair.optString(1)) ? 0 : -1;
			if(nSide < 0)
				continue;
			String szOther = pair.optString(nSide);
			JSONObject hq = Data().optJSONObject("hq").optJSONObject(szOther);
			int nColon = szOther.indexOf(':');
			return new JSONObject().put("Flag", nSide == 1 ? "H股" : "A股")
					.put("Code", szOther.substring(nColon + 1))
					.put("Setcode", Integer.parseInt(szOther.substring(0, nColon)))
					.put("Name", hq.optString("name")).put("Xj", hq.optDouble("xj")).put("Zs", hq.optDouble("zs"))
					.put("PairIsH", nSide == 1).put("HkdRate", Data().optDouble("hkdrate"));
		}
		return new JSONObject();
	}

	/** The stock's tips, newest first, each "MM-DD text": {"txt":"[...]"} (a JSON array as text), "" when none. */
	static JSONObject GgTips(String szCode, int nSetcode) throws JSONException
	{
		String szStk = nSetcode + ":" + szCode;
		List<JSONObject> list = new ArrayList<JSONObject>();
		JSONArray tips = Data().optJSONArray("ggtip");
		for(int i = 0; i < tips.length(); i++)
		{
			if(szStk.equals(tips.optJSONObject(i).optString("stk")))
				list.add(tips.optJSONObject(i));
		}
		Collections.sort(list, new Comparator<JSONObject>()
		{
			@Override
			public int compare(JSONObject a, JSONObject b)
			{
				return b.optInt("date") - a.optInt("date");
			}
		});
		JSONArray txt = new JSONArray();
		for(JSONObject tip : list)
			txt.put(String.format(java.util.Locale.ROOT, "%02d-%02d %s", tip.optInt("date") / 100 % 100,
					tip.optInt("date") % 100, tip.optString("txt")));
		return new JSONObject().put("txt", list.isEmpty() ? "" : txt.toString());
	}

	/**
	 * A request through the session engine (tdxSessionMgrProtocol.SendHqReq): answered later on the main
	 * thread to rec.OnHqRec, error -1 when the answer is {"Error":...}.
	 */
	public static int Post(final String szFunc, final String szReq, final com.syvitix.tdxTx.tdxTxInterface rec)
	{
		new android.os.Handler(android.os.Looper.getMainLooper()).post(new Runnable()
		{
			@Override
			public void run()
			{
				String szAns = Request(szFunc, szReq);
				rec.OnHqRec(szAns.startsWith("{\"Error\"") ? -1 : 0, szFunc, szAns, "", null);
			}
		});
		return 0;
	}
}
