// Stand-in for the trading app's native engine (its view/control layer): the native peers of the Java
// views and controls. A control's requests (OnCtrlNotify) reach the peer of its native class; the peer
// asks the quote server (tdxHqServer) and answers on the main thread through the control's onNotify.
package com.syvitix.tdxNative;

import android.os.Handler;
import android.os.Looper;

import com.syvitix.AndroidCore.baseContrlView;
import com.syvitix.AndroidCore.tdxParam;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class tdxNativeEngine
{
	/** A native control: gets the Java control's requests, answers with Answer. */
	public abstract static class NativeCtrl
	{
		long mPtr;
		long mParentPtr;
		baseContrlView mJavaCtrl;

		public abstract int OnCtrlNotify(int nMsgId, tdxParam param);

		/** Sends an answer to the Java control, later, on the main thread (as the engine does). */
		protected void Answer(final int nMsgId, final tdxParam param)
		{
			MAIN.post(new Runnable()
			{
				@Override
				public void run()
				{
					boolean bAlive;
					synchronized(tdxNativeEngine.class)
					{
						bAlive = CTRLS.get(mPtr) == NativeCtrl.this;
					}
					if(bAlive)
						mJavaCtrl.onNotify(nMsgId, param, mPtr);
				}
			});
		}
	}

	interface Factory
	{
		NativeCtrl Create();
	}

	private static final Handler MAIN = new Handler(Looper.getMainLooper());
	private static final Map<String, Factory> CLASSES = new HashMap<String, Factory>();
	private static final Map<Long, String> VIEWS = new HashMap<Long, String>();
	private static final Map<Long, NativeCtrl> CTRLS = new HashMap<Long, NativeCtrl>();
	private static long mNextPtr = 1;

	static
	{
		CLASSES.put("UMobileDpydListV3", new Factory() { public NativeCtrl Create() { return new UMobileDpydListV3(); } });
		CLASSES.put("UMobileFst", new Factory() { public NativeCtrl Create() { return new UMobileFst(); } });
		CLASSES.put("UMobileAHInfoBar", new Factory() { public NativeCtrl Create() { return new UMobileAHInfoBar(); } });
	}

	public static synchronized long CreateView(String szNativeClass)
	{
		long ptr = mNextPtr++;
		VIEWS.put(ptr, szNativeClass == null ? "" : szNativeClass);
		return ptr;
	}

	/** Deletes a native view and the controls under it. */
	public static synchronized void DeleteView(long nViewPtr)
	{
		VIEWS.remove(nViewPtr);
		for(Iterator<NativeCtrl> it = CTRLS.values().iterator(); it.hasNext();)
		{
			if(it.next().mParentPtr == nViewPtr)
				it.remove();
		}
	}

	/** The peer of a Java control under a native view; 0 for an unknown class or parent. */
	public static synchronized long CreateCtrl(long nParentViewPtr, String szNativeClass, baseContrlView javaCtrl)
	{
		Factory factory = CLASSES.get(szNativeClass);
		if(factory == null || !VIEWS.containsKey(nParentViewPtr))
			return 0;
		NativeCtrl ctrl = factory.Create();
		ctrl.mPtr = mNextPtr++;
		ctrl.mParentPtr = nParentViewPtr;
		ctrl.mJavaCtrl = javaCtrl;
		CTRLS.put(ctrl.mPtr, ctrl);
		return ctrl.mPtr;
	}

	public static synchronized void DeleteCtrl(long nCtrlPtr)
	{
		CTRLS.remove(nCtrlPtr);
	}

	/** A request to a control's peer: the peer's result, -1 for a deleted or unknown control. */
	public static int CtrlNotify(long nCtrlPtr, int nMsgId, tdxParam param)
	{
		NativeCtrl ctrl;
		synchronized(tdxNativeEngine.class)
		{
			ctrl = CTRLS.get(nCtrlPtr);
		}
		return ctrl == null ? -1 : ctrl.OnCtrlNotify(nMsgId, param);
	}
}
