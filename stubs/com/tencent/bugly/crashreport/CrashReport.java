// Stand-in for Tencent Bugly's CrashReport: the real one uploads crash reports to its remote
// service, which these machines must not reach. Initialising it does nothing.
package com.tencent.bugly.crashreport;

import android.content.Context;

public class CrashReport {
    public static void initCrashReport(Context context, String appId, boolean isDebug) {
    }
}
