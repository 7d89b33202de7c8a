package com.jalvirex.framework.support.util;

import android.view.View;

import java.lang.reflect.Field;

/**
 * 通过反射获取View已设置的点击监听器
 */
public class TKViewUtil
{
    /**
     * Walks up from the view's own class to View.class itself.
     */
    static Class<?> getParentView(View view)
    {
        Class<?> pv = null;
        try
        {
            pv = view.getClass();
            while (pv != null && !pv.equals(View.class))
            {
                pv = pv.getSuperclass();
            }
        }
        catch (Throwable t)
        {
            t.printStackTrace();
            pv = null;
        }
        return pv;
    }

    public static View.OnClickListener getViewClickListener(View view)
    {
        try
        {
            // Any failure, including a View with no listener info, is caught and gives null.
            Class<?> rcaClz = getParentView(view);

            Field mListenerInfoField = rcaClz.getDeclaredField("mListenerInfo");
            mListenerInfoField.setAccessible(true);
            Object mListenerInfoInstance = mListenerInfoField.get(view);

            Field mOnClickListener = mListenerInfoInstance.getClass().getField("mOnClickListener");
            mOnClickListener.setAccessible(true);
            Object listener = mOnClickListener.get(mListenerInfoInstance);
            if (listener != null)
            {
                return (View.OnClickListener) listener;
            }
        }
        catch (Throwable t)
        {
            t.printStackTrace();
        }
        return null;
    }
}
