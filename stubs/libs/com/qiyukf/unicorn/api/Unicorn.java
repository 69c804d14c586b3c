// Stand-in for the Qiyu customer-service SDK (com.qiyukf.unicorn.api.Unicorn), written from the
// app's callers. The service and its chat screen cannot be had here, so openServiceActivity opens
// nothing and returns false.
package com.qiyukf.unicorn.api;

import android.content.Context;

public class Unicorn {

    private Unicorn() {
    }

    /** The customer-service chat needs the Qiyu SDK: nothing is opened. */
    public static boolean openServiceActivity(Context context, String title, ConsultSource source) {
        return false;
    }
}
