/*
 * Listens for incoming SMS broadcasts, rebuilds each message from its raw PDU, and forwards the
 * body to the phone login screen only when the sender matches one of two fixed service numbers.
 */
package com.mironia.activity.login;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsMessage;

import com.mironia.utils.HY_Log;

public class ZalleRen_SmsServer extends BroadcastReceiver {

	public String code = "";

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		if (bundle != null) {
			// Each PDU in the broadcast is decoded and matched on its own.
			Object[] pdus = (Object[]) bundle.get("pdus");
			for (Object p : pdus) {
				SmsMessage sms = SmsMessage.createFromPdu((byte[]) p);
				System.out.println("number:"
						+ sms.getOriginatingAddress() + "#body:"
						+ sms.getDisplayMessageBody());
				// 只处理来自验证码服务号码的短信
				if (sms.getOriginatingAddress().equals("1065756811000670224")
						|| sms.getOriginatingAddress().equals("10690312250670224")
						) {
					ZalleRen_Login_Phone.getSmsFromPhone(sms.getDisplayMessageBody());// 短信内容
					HY_Log.i("短信匹配成功");
				}
			}
		}
	}
}
