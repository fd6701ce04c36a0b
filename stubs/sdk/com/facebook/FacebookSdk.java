// Stand-in for the Facebook SDK (an analytics service that shows nothing; not rebuilt here).
package com.facebook;

import android.content.Context;

public class FacebookSdk {
    public static void sdkInitialize(Context context) {
    }
}
