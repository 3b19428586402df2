/*
 * Concrete share callback activity that takes all its behaviour from WBShareCallBackActivity.
 */
package com.valtaren.littledoctorb;

import com.umeng.socialize.media.WBShareCallBackActivity;

public class WBShareActivity extends WBShareCallBackActivity{

}
