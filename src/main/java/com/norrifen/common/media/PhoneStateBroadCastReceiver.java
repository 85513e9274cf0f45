/*
 * Hands every received broadcast to each registered listener. For intents that are not outgoing
 * calls, SMS, alarm or boot events, it then reads the current call state and reports it to the
 * static musicPlayer. The listeners and musicPlayer are static, so every receiver instance the
 * system creates shares them, and they must be set before broadcasts arrive.
 */
package com.norrifen.common.media;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class PhoneStateBroadCastReceiver extends BroadcastReceiver
{
    private static final String TAG = "PhoneStateBroadCastReceiver";

    /**
     * Not synchronized. Listeners should not add or remove themselves inside handleEvent, because
     * onReceive walks this list with a for-each loop.
     */
    private static List<PhoneStateChangeListener> mListeners = new ArrayList<PhoneStateChangeListener>();

    /**
     * When this is null, call-state changes are only logged.
     */
    public static IMusicPlayer musicPlayer;

    private static final String ALARM_ACTION = "intent.extra.alarm";

    private static final String ALARM_START_ACTION = "com.android.alarmclock.ALARM_ALERT";

    public static final String SMS_RECEIVED_ACTION = "android.provider.Telephony.SMS_RECEIVED";

    public static final String PHONE_STATE_ACTION = "android.intent.action.PHONE_STATE";

    private static String mIncomingNumber;

    public static void addListener(PhoneStateChangeListener listener)
    {
        mListeners.add(listener);
    }

    public static boolean removeListener(PhoneStateChangeListener listener)
    {
        return mListeners.remove(listener);
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        Log.d(TAG, "smstt onReceive:" + intent.getAction());

        // Listeners see every action before the branches below decide anything.
        for (PhoneStateChangeListener listener : mListeners)
        {
            listener.handleEvent(context, intent);
        }

        if (intent.getAction().equals(Intent.ACTION_NEW_OUTGOING_CALL))
        {
            Log.i(TAG, "call out:" + intent.getStringExtra(Intent.EXTRA_PHONE_NUMBER));
        }
        else if (printLog(intent))
        {
            Log.i(TAG, "LogPrint complete");
        }
        else
        {
            TelephonyManager tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
            // Reads the current state from TelephonyManager rather than from the intent, and
            // passes 0 for idle or 1 for ringing or off-hook.
            switch (tm.getCallState())
            {
                // 电话挂机
                case TelephonyManager.CALL_STATE_IDLE:
                    Log.i(TAG, "incoming IDLE");
                    if (null != musicPlayer)
                    {
                        musicPlayer.phoneStatuChange(0);
                    }
                    break;
                // 电话响铃或接听
                case TelephonyManager.CALL_STATE_RINGING:
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    // 获取来电号码
                    mIncomingNumber = intent.getStringExtra("incoming_number");
                    Log.i(TAG, "RINGING :" + mIncomingNumber);
                    if (null != musicPlayer)
                    {
                        musicPlayer.phoneStatuChange(1);
                    }
                    break;
            }
        }
    }

    /**
     * Logs and returns true for SMS, alarm and boot actions, which makes onReceive skip the
     * call-state check. The alarm actions match by suffix, so any action ending with either name
     * counts.
     */
    private boolean printLog(Intent intent)
    {
        if (intent.getAction().equals(SMS_RECEIVED_ACTION))
        {
            Log.i(TAG, "message come");
        }
        else if (intent.getAction().endsWith(ALARM_ACTION))
        {
            Log.i(TAG, "alarm clock");
        }
        else if (intent.getAction().endsWith(ALARM_START_ACTION))
        {
            Log.i(TAG, "alarm clock");
        }
        else if (intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED))
        {
            Log.i(TAG, "boot complete");
        }
        else
        {
            return false;
        }
        return true;
    }
}
