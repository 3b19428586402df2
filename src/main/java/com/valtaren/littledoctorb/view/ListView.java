/*
 * Subclass of the platform ListView with only the three standard constructors, so it behaves the
 * same and can be named in layouts by this package's class.
 */
package com.valtaren.littledoctorb.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 刷新控件中使用的列表
 */
public class ListView extends android.widget.ListView {

    public ListView(Context context) {
        super(context);
    }

    public ListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
