package com.syvitix.tdxUtil;

import android.util.Log;

// Log输出包装类
// 将所有的需要日志输出的东西都统一起来
// 加以控制，简化LOG输出
public class tdxLogOut {
    /**
     * Off by default, so every method below stays silent until SetLogFlag(true) is called.
     */
    private static boolean mbOpenLogFlag = false;

    public static void SetLogFlag(boolean bFlag) {
        mbOpenLogFlag = bFlag;
    }

    public static void LogE(String strTag, String strCont) {
    }

    public static void LogE(String strCont) {

    }

    // E类型的
    public static void e(String strTag, String strCont) {
        if (mbOpenLogFlag) {
            android.util.Log.e(strTag, strCont);
        }
    }

    // E类型的
    public static void e(String strCont) {
        if (mbOpenLogFlag) {
            e("tdxDefault", strCont);
        }
    }

    public static int e(String tag, String msg,
                               Throwable tr) {
        // Returns 0 when logging is off, otherwise whatever Log.e returns.
        return mbOpenLogFlag ? android.util.Log.e(tag, msg, tr) : 0;
    }

    /**
     * Send a DEBUG log message
     *
     * @param tag Used to identify the source of a log message.  It usually identifies
     *            the class or activity where the log call occurs.
     * @param msg The message you would like logged.
     */
    public static int d(String tag, String msg) {
        return mbOpenLogFlag ? android.util.Log.d(tag, msg) : 0;
    }

    /**
     * Send a DEBUG log message and log the exception.
     *
     * @param tag Used to identify the source of a log message.  It usually identifies
     *            the class or activity where the log call occurs.
     * @param msg The message you would like logged.
     * @param tr  An exception to log
     */
    public static int d(String tag, String msg, Throwable tr) {
        return mbOpenLogFlag ? android.util.Log.d(tag, msg, tr) : 0;
    }

    public static int i(String tag, String msg) {

        return mbOpenLogFlag ? android.util.Log.i(tag, msg) : 0;
    }

    //输出超长日志，可以使用循环打印的方法实现
    //利用subString对内容进行截取，分段输出
    public static void LogAllE(String strTag, String strCont) {
        //将所有日志输出都统一管理起来
        //LOG限制只能是3k
        //超过3k截取出来减个数字就好了
        if (!mbOpenLogFlag) return;
        if (strTag == null || strCont == null) return;
        try {
            int nIndex = 0;
            // Each piece is at most 3072 minus the tag length, e.g. a 1-char tag gives 3071-char
            // pieces, so 7000 chars log as [0] 3071, [1] 3071, [2] 858.
            int MAX_STR = 3072 - strTag.length();
            while (strCont.length() > MAX_STR) {
                android.util.Log.e(strTag + "[" + nIndex + "]", strCont.substring(0, MAX_STR));
                strCont = strCont.substring(MAX_STR);
                nIndex++;
                //分段过多时不再输出
                if (strCont == null || 10 < nIndex) return;
            }
            android.util.Log.e(strTag + "[" + nIndex + "]", strCont);
        } catch (Exception e) {
        }
    }

    /**
     * @param szLogInfo 要输出的日志内容
     * @Description 测试运行时间以及方法和所在行
     */
    public static void testRunTime(String szLogInfo) {
        String className = "";
        String methodName = "";
        int lineNumber = -1;
        //这里要加判断，看堆栈是否有3个以上元素
        //如果有，打印下标3的内容，因为0、1为获取堆栈的方法,2为tdxLogOut.testRunTime,3为调用的方法
        if (Thread.currentThread().getStackTrace().length > 3) {
            String fullClassName = Thread.currentThread().getStackTrace()[3].getClassName();
            className = fullClassName;
            // This keeps only the simple class name, e.g. "com.a.B" becomes "B". A name ending in
            // '.' is left whole.
            if (className.contains(".") && className.lastIndexOf(".") + 1 < className.length()) {
                className = className.substring(fullClassName.lastIndexOf(".") + 1);
            }
            methodName = Thread.currentThread().getStackTrace()[3].getMethodName();
            lineNumber = Thread.currentThread().getStackTrace()[3].getLineNumber();
            // The output goes through e(), so nothing is printed unless logging has been switched
            // on.
            tdxLogOut.e(className + "." + methodName + "():"
                    + lineNumber + " ==message:" + szLogInfo +
                    " CurMillis:" + System.currentTimeMillis());
        } else {
            tdxLogOut.e(" ==message:" + szLogInfo + " CurMillis:" + System.currentTimeMillis());
        }

    }
}
