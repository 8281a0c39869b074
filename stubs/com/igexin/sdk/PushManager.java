// Stand-in for the Getui push SDK's PushManager, a service that is not rebuilt here: it lets the
// app start and receives no pushes.
package com.igexin.sdk;

import android.content.Context;

public class PushManager {

    private static final PushManager instance = new PushManager();

    public static PushManager getInstance() {
        return instance;
    }

    public void initialize(Context context) {
    }
}
