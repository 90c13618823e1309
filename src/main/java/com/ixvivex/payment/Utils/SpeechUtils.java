package com.ixvivex.payment.Utils;

import android.content.Context;

/**
 * 语音播报: 一个应用内共用的实例 (the push receiver only gets it; nothing in the app speaks)
 */
public class SpeechUtils {
    private static SpeechUtils singleton;

    public static synchronized SpeechUtils getInstance(Context context) {
        if (singleton == null) {
            singleton = new SpeechUtils();
        }
        return singleton;
    }
}
