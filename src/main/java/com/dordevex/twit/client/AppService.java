/*
 * Started service that turns a poll alarm action into a data sync request for one named account,
 * then stops itself. The action string is mapped to a code through a static table, and any other
 * action just stops the service.
 */
package com.dordevex.twit.client;

import android.accounts.Account;
import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import com.dordevex.twit.platform.AccountHelper;
import com.dordevex.twit.platform.PushService;
import com.dordevex.twit.platform.TwitterDataSyncService;

import java.util.HashMap;

/**
 * Service that handles app actions which are delivered by starting it.
 */
public class AppService extends Service {
    
    private static final HashMap<String, Integer> actionCodes = new HashMap<String, Integer>();
    private static final int INTENT_POLL_TIMELINE = 1;
    
    static {
        actionCodes.put("com.dordevex.twit.poll.alarm", INTENT_POLL_TIMELINE);
    }
    
    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service is only started.
        return null;
    }
    
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String action = intent.getAction();
        Integer code = actionCodes.get(action);
        int intentCode = 0;
        if(code != null){
            intentCode = code.intValue();
        }

        switch (intentCode) {
            case INTENT_POLL_TIMELINE: {
                Bundle b = new Bundle();
                b.putBoolean("show_notif", true);
                // With push enabled the sync bundle also sets messages to false, next to
                // show_notif which is always true.
                if (PushService.isEnabled(this)) {
                    b.putBoolean("messages", false);
                }
                String accountName = intent.getStringExtra("account_name");
                Account account = AccountHelper.findAccount(this, accountName);
                // If no account matches the name, no sync is requested.
                if (account != null) {
                    TwitterDataSyncService.requestSync(this, b, false, account);
                }
                break;
            }
        }
        // Stopping with startId lets a newer start request keep the service running;
        // START_REDELIVER_INTENT asks the system to redeliver this intent if the process is killed
        // first.
        stopSelf(startId);
        return START_REDELIVER_INTENT;
    }
    
}
