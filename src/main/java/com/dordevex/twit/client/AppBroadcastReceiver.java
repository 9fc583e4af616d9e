/*
 * Maps incoming broadcast actions to small int codes through a static table and hands each
 * recognised one to ApiClient or to IoUtils. Nothing is done unless the ApiClient singleton
 * reports a logged-in user, so a connectivity change while logged out is also ignored. Actions
 * missing from the table fall to code 0, which matches no case and is dropped.
 */
package com.dordevex.twit.client;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dordevex.twit.util.IoUtils;

import java.util.HashMap;

/**
 * Receives broadcast events and converts them to app actions.
 */
public class AppBroadcastReceiver extends BroadcastReceiver{

    /**
     * Filled once in the static block and only read afterwards; an intent is handled only if its
     * action string equals one of these keys exactly.
     */
    private static final HashMap<String, Integer> actionCodes = new HashMap<String, Integer>();
    private static final int INTENT_POLL_TIMELINE = 1;
    private static final int INTENT_WIDGET_BUTTON_NEXT = 2;
    private static final int INTENT_WIDGET_BUTTON_PREV = 3;
    private static final int INTENT_C2DM_RECEIVE = 4;
    private static final int INTENT_CONNECTIVITY_STATE = 5;
    
    static {
        actionCodes.put("com.dordevex.twit.poll.data", INTENT_POLL_TIMELINE);
        actionCodes.put("com.dordevex.twit.widget.button.next", INTENT_WIDGET_BUTTON_NEXT);
        actionCodes.put("com.dordevex.twit.widget.button.prev", INTENT_WIDGET_BUTTON_PREV);
        actionCodes.put("com.dordevex.twit.c2dm.push_result", INTENT_C2DM_RECEIVE);
        actionCodes.put("android.net.conn.CONNECTIVITY_CHANGE", INTENT_CONNECTIVITY_STATE);
    }
    

    @Override
    public void onReceive(Context context, Intent intent) {
        ApiClient apiClient = ApiClient.getInstance(context);
      
        if (!apiClient.isLoggedIn()) {
            return;
        }

        int intentCode = 0;
        String action = intent.getAction();
        // A null or unknown action gives a null lookup and leaves intentCode at 0.
        Integer code = actionCodes.get(action);
        if (code != null) {
            intentCode = code.intValue();
        }

        switch (intentCode) {
            case INTENT_POLL_TIMELINE:
                apiClient.handlePollData(intent);
                break;
            case INTENT_WIDGET_BUTTON_NEXT:{
                apiClient.handleWidgetNext(intent);
                break;
            }
            case INTENT_WIDGET_BUTTON_PREV:{
                apiClient.handleWidgetPrev(intent);
                break;
            }
            case INTENT_C2DM_RECEIVE:{
                apiClient.handlePushResult(intent);
                break;
            }
            case INTENT_CONNECTIVITY_STATE:{
                IoUtils.updateConnectivity(context);
                break;
            }
        }
    }

}
