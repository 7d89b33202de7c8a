package com.syvitix.AndroidCore;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;

/**
 * The app's plain settings files, shipped in assets/tdxcfg/: "[SECTION]" lines, then "Key=Value"
 * lines; a line starting with ';' or '#' is a comment. Every file whose name starts with the given
 * prefix is read (in name order, a later file overriding an earlier one), so each area ships its own
 * file. Section names are not case-sensitive, keys are.
 */
public class tdxSetFile
{
	public static final String DIR = "tdxcfg";

	private final HashMap<String, String> mValues = new HashMap<String, String>();

	public tdxSetFile(Context context, String szPrefix)
	{
		try
		{
			String[] files = context.getAssets().list(DIR);
			if(files == null)
				return;
			Arrays.sort(files);
			for(String file : files)
			{
				if(file.startsWith(szPrefix))
					Read(context, DIR + "/" + file);
			}
		}
		catch(IOException e)
		{
			throw new IllegalStateException("cannot read assets/" + DIR, e);
		}
	}

	private void Read(Context context, String szPath) throws IOException
	{
		Read(context.getAssets().open(szPath));
	}

	/** Reads one more settings file (its values override those read before) and closes it. */
	public void Read(InputStream in) throws IOException
	{
		try
		{
			BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
			String szSection = "";
			String line;
			while((line = reader.readLine()) != null)
			{
				line = line.trim();
				if(line.isEmpty() || line.startsWith(";") || line.startsWith("#"))
					continue;
				if(line.startsWith("[") && line.endsWith("]"))
				{
					szSection = line.substring(1, line.length()-1).trim().toUpperCase(Locale.ROOT);
					continue;
				}
				int eq = line.indexOf('=');
				if(eq > 0)
					mValues.put(szSection + "/" + line.substring(0, eq).trim(), line.substring(eq+1).trim());
			}
		}
		finally
		{
			in.close();
		}
	}

	public String GetString(String szSection, String szKey, String szDefault)
	{
		String value = mValues.get(szSection.toUpperCase(Locale.ROOT) + "/" + szKey);
		return value == null ? szDefault : value;
	}

	public int GetInt(String szSection, String szKey, int nDefault)
	{
		String value = GetString(szSection, szKey, null);
		try
		{
			return value == null ? nDefault : Integer.parseInt(value);
		}
		catch(NumberFormatException e)
		{
			return nDefault;
		}
	}

	public float GetFloat(String szSection, String szKey, float fDefault)
	{
		String value = GetString(szSection, szKey, null);
		try
		{
			return value == null ? fDefault : Float.parseFloat(value);
		}
		catch(NumberFormatException e)
		{
			return fDefault;
		}
	}
}
