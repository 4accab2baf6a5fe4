/*
 * Stand-in for the Baidu mobile statistics SDK (com.baidu.mobstat), which no registry here serves.
 * It holds the four static calls that AppApplication makes and sends nothing anywhere.
 */
package com.baidu.mobstat;

import android.content.Context;

public class StatService {
    public static void setDebugOn(boolean debugOn) {
    }

    public static void setAppKey(String appKey) {
    }

    public static void setStartType(boolean autoStart) {
    }

    public static void autoTrace(Context context) {
    }
}
