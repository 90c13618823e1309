/*
 * Receives JPush broadcasts, logs each one with its extras, and acts only on custom messages.
 * onReceive picks a branch by action string. For a custom message, processCustomMessage re-sends
 * the message text as a local speakText broadcast under the extra money and posts a system
 * notification. printBundle turns the extras into readable lines for the log. Any exception in
 * onReceive is caught and ignored, so a failure ends handling without a trace.
 */
package com.ixvivex.payment.jpush;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;

import com.orhanobut.logger.Logger;
import com.ixvivex.payment.R;
import com.ixvivex.payment.Utils.SpeechUtils;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class MyReceiver extends BroadcastReceiver {
	private static final String TAG = "jpush";
	private SpeechUtils speechUtils;
	LocalBroadcastManager mLocalBroadcastManager;

	@Override
	public void onReceive(Context context, Intent intent) {
		try {
			// If the intent carries no extras, bundle is null and printBundle below throws, so the
			// catch ends handling before any branch runs.
			Bundle bundle = intent.getExtras();
			speechUtils = SpeechUtils.getInstance(context);
			// The local broadcast manager must be set before processCustomMessage, which sends
			// through it.
			mLocalBroadcastManager = LocalBroadcastManager.getInstance(context);
			Log.e(TAG, "[MyReceiver] onReceive - " + intent.getAction() + ", extras: " + printBundle(bundle));

			if ("cn.jpush.android.intent.REGISTRATION".equals(intent.getAction())) {
				String regId = bundle.getString("cn.jpush.android.REGISTRATION_ID");
				Log.e(TAG, "[MyReceiver] 接收Registration Id : " + regId);
			} else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent.getAction())) {
				Log.e(TAG, "[MyReceiver] 接收到推送下来的自定义消息: " + bundle.getString("cn.jpush.android.MESSAGE"));
				processCustomMessage(context, bundle);
			} else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent.getAction())) {
				Log.e(TAG, "[MyReceiver] 接收到推送下来的通知");
				int notifactionId = bundle.getInt("cn.jpush.android.NOTIFICATION_ID");
				Log.e(TAG, "[MyReceiver] 接收到推送下来的通知的ID: " + notifactionId);
			} else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) {
				Log.e(TAG, "[MyReceiver] 用户点击打开了通知");
			} else if ("cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK".equals(intent.getAction())) {
				Log.e(TAG, "[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString("cn.jpush.android.EXTRA"));

			} else if ("cn.jpush.android.intent.CONNECTION".equals(intent.getAction())) {
				boolean connected = intent.getBooleanExtra("cn.jpush.android.CONNECTION_CHANGE", false);
				Logger.w(TAG, "[MyReceiver]" + intent.getAction() + " connected state change to " + connected);
			} else {
				Log.e(TAG, "[MyReceiver] Unhandled intent - " + intent.getAction());
			}
		} catch (Exception e) {

		}
	}

	// 打印所有的 intent extra 数据
	private static String printBundle(Bundle bundle) {
		StringBuilder sb = new StringBuilder();
		// Each key is read with the getter for its expected type: the notification id as int, the
		// connection flag as boolean, and all others as strings.
		for (String key : bundle.keySet()) {
			if (key.equals("cn.jpush.android.NOTIFICATION_ID")) {
				sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
			} else if (key.equals("cn.jpush.android.CONNECTION_CHANGE")) {
				sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
			} else if (key.equals("cn.jpush.android.EXTRA")) {
				// An empty or missing EXTRA string is logged and skipped instead of parsed.
				if (TextUtils.isEmpty(bundle.getString("cn.jpush.android.EXTRA"))) {
					Logger.i(TAG, "This message has no Extra data");
					continue;
				}

				try {
					JSONObject json = new JSONObject(bundle.getString("cn.jpush.android.EXTRA"));
					Iterator<String> it = json.keys();

					while (it.hasNext()) {
						String myKey = it.next();
						// Each JSON field becomes its own line; for example {"a":"1"} gives
						// key:cn.jpush.android.EXTRA, value: [a - 1].
						sb.append("\nkey:" + key + ", value: [" + myKey + " - " + json.optString(myKey) + "]");
					}
				} catch (JSONException e) {
					// A malformed EXTRA is logged, and the remaining keys are still printed.
					Log.e(TAG, "Get message extra JSON error!");
				}

			} else {
				sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
			}
		}
		return sb.toString();
	}

	// 广播推送内容并发送Notification通知
	private void processCustomMessage(Context context, Bundle bundle) {
		NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
		String title = bundle.getString("cn.jpush.android.ALERT");
		String message = bundle.getString("cn.jpush.android.MESSAGE");
		builder.setSmallIcon(R.drawable.logo).setContentTitle(title).setContentText(message);
		Intent i = new Intent();
		// Local receivers listening for speakText get the raw message text in the extra money.
		i.setAction("speakText");
		i.putExtra("money", message);

		Log.e("jpush", "内容: " + message);
		mLocalBroadcastManager.sendBroadcast(i);

		NotificationManager nManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// The fixed id 1 makes each new message replace the previous notification instead of
		// adding another.
		nManager.notify(1, builder.build());
	}

}
