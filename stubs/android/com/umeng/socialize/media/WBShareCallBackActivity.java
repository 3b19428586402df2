/* Stand-in for Umeng's WBShareCallBackActivity (not served by any registry; no Weibo here): a
   plain activity that closes as soon as it is created. */
package com.umeng.socialize.media;

import android.app.Activity;
import android.os.Bundle;

public class WBShareCallBackActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
