package com.ixvivex.payment.Utils;

import android.content.Context;
import android.speech.tts.TextToSpeech;

import java.util.Locale;

/**
 * 语音播报: 一个应用内共用的系统 TextToSpeech, 中文
 */
public class SpeechUtils {
    private static SpeechUtils singleton;
    private TextToSpeech textToSpeech;

    public static synchronized SpeechUtils getInstance(Context context) {
        if (singleton == null) {
            singleton = new SpeechUtils(context.getApplicationContext());
        }
        return singleton;
    }

    private SpeechUtils(Context context) {
        textToSpeech = new TextToSpeech(context, new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                if (status == TextToSpeech.SUCCESS) {
                    textToSpeech.setLanguage(Locale.CHINA);
                }
            }
        });
    }
}
