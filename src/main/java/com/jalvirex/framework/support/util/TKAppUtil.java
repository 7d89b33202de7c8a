/*
 * Debug helpers that read this process's thread count from its Linux /proc status file, either
 * once or in an endless background loop.
 */
package com.jalvirex.framework.support.util;

import android.text.TextUtils;
import android.util.Log;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

public class TKAppUtil
{
	/**
	 * 循环打印当前app运行的线程个数
	 */
	public static void checkCurrentThreadCount()
	{
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				// The loop never ends and reads the status file twice per pass, once for stdout
				// and once for the debug log, every 300 ms.
				while (true)
				{
					System.out.println("APP运行线程个数：" + getCurrentThreadCount());
					Log.d("APP运行线程个数::", getCurrentThreadCount());
					try
					{
						Thread.sleep(300);
					}
					catch (Exception ex)
					{
						ex.printStackTrace();
					}
				}
			}
		}).start();
	}
	
	/**
	 * 获取当前运行的线程个数
	 *
	 * @return 返回线程个数
	 */
	public static String getCurrentThreadCount()
	{
		RandomAccessFile raf = null;
		String threadcount = "0";
		// The process's own status file, one field per line.
		final String path = "/proc/" + android.os.Process.myPid() + "/status";
		try
		{
			raf = new RandomAccessFile(path, "r");
			StringBuilder sb = new StringBuilder();
			for (String line; (line = raf.readLine()) != null; )
			{
				// Joining with underscores keeps the line boundaries for the split below.
				sb.append(line).append("_");
			}
			String threadStr = TKStringUtils.replaceBlank(sb.toString());
			if (!TextUtils.isEmpty(threadStr))
			{
				String[] arr = threadStr.split("_");
				for (int i = 0; i < arr.length; i++)
				{
					String item = arr[i];
					if (item.contains("Threads:"))
					{
						// An item such as Threads:12 splits on colons and yields 12; if no item
						// matches, the result stays 0.
						String[] tempArr = item.split(":");
						if (tempArr.length > 1)
						{
							threadcount = tempArr[1];
							break;
						}
					}
				}
			}
			else
			{
				// 状态文件为空时返回-1
				threadcount = "-1";
				// Closed and nulled here so the finally block does not close it a second time.
				raf.close();
				raf = null;
			}
		}
		catch (FileNotFoundException e)
		{
			// 读取失败时保留当前的线程个数
		}
		catch (IOException e)
		{
			// 读取失败时保留当前的线程个数
		}
		finally
		{
			if (raf != null)
			{
				try
				{
					raf.close();
				}
				catch (IOException e)
				{
					// 关闭失败不影响结果
				}
			}
		}
		
		return threadcount;
	}
}
