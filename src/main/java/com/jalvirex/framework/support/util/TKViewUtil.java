/*
 * Reads the click listener a View currently holds through reflection on View's internal listener
 * holder; any failure yields null instead of an exception.
 */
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
        // For any View subclass the loop stops at View.class; a null view throws inside the try
        // and gives null.
        Class<?> viewClass = null;
        try
        {
            viewClass = view.getClass();
            while (viewClass != null && !viewClass.equals(View.class))
            {
                viewClass = viewClass.getSuperclass();
            }
        }
        catch (Throwable t)
        {
            t.printStackTrace();
            viewClass = null;
        }
        return viewClass;
    }

    public static View.OnClickListener getViewClickListener(View view)
    {
        try
        {
            Class<?> viewClass = getParentView(view);

            // mListenerInfo is declared on View, which is why the lookup starts from View.class
            // rather than the view's own class.
            Field mListenerInfoField = viewClass.getDeclaredField("mListenerInfo");
            mListenerInfoField.setAccessible(true);
            Object mListenerInfoInstance = mListenerInfoField.get(view);

            // getField finds only public fields; if the holder is null, getClass throws here and
            // the method returns null.
            Field mOnClickListenerField = mListenerInfoInstance.getClass().getField("mOnClickListener");
            mOnClickListenerField.setAccessible(true);
            Object listener = mOnClickListenerField.get(mListenerInfoInstance);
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
