/*
 * Relays JPush custom messages to MainActivity as an app-internal broadcast. onReceive ignores
 * every other action and copies the message text. When extras are present, it also passes the raw
 * extras plus the type and orderid values read from them.
 */
package com.valtaren.littledoctorb.manager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.telbelio.library.JsonIsNull;
import com.valtaren.littledoctorb.MainActivity;
import com.valtaren.littledoctorb.Manifest;

import org.json.JSONException;
import org.json.JSONObject;

import cn.jpush.android.api.JPushInterface;

/**
 * 极光自定义消息接收：把消息、type、orderid 转发给 MainActivity
 */
public class JPushReceiver extends BroadcastReceiver {
    private static final String TAG = "JPushReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
            return;
        }
        String message = intent.getStringExtra(JPushInterface.EXTRA_MESSAGE);
        String extras = intent.getStringExtra(JPushInterface.EXTRA_EXTRA);
        Intent msgIntent = new Intent(MainActivity.MESSAGE_RECEIVED_ACTION);
        msgIntent.putExtra(MainActivity.KEY_MESSAGE, message);
        // With no extras, the broadcast still goes out carrying only the message.
        if (!TextUtils.isEmpty(extras)) {
            msgIntent.putExtra(MainActivity.KEY_EXTRAS, extras);
            try {
                // extras 为 json：{"type":..,"orderid":..}，缺少的键为空串
                JSONObject json = new JSONObject(extras);
                msgIntent.putExtra(MainActivity.KEY_TYPE, JsonIsNull.isNull("type", json));
                msgIntent.putExtra(MainActivity.KEY_ORDERID, JsonIsNull.isNull("orderid", json));
            } catch (JSONException e) {
                // On bad JSON the raw extras are still sent, just without type and orderid.
                Log.e(TAG, "extras 不是 json: " + extras);
            }
        }
        // setPackage keeps the broadcast inside this app. The permission argument means only
        // receivers holding JPUSH_MESSAGE get it.
        msgIntent.setPackage(context.getPackageName());
        context.sendBroadcast(msgIntent, Manifest.permission.JPUSH_MESSAGE);
    }
}
