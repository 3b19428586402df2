/*
 * Callback for a click on a child view inside a list row.
 */
package com.telbelio.library;

import android.view.View;

/**
 * ListView 中某一个子View的单击事件的处理接口
 */

public interface ListItemClickHelp {
	void onClick(View item, View widget, int position, int which);
}
