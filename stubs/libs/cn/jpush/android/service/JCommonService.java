/*
 * Stand-in for the JPush core SDK (not served): the service the SDK keeps its connection in. No
 * connection is made, so it offers nothing to bind.
 */
package cn.jpush.android.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class JCommonService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
