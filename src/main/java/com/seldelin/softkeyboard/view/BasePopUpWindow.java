/*
 * A focusable PopupWindow that shows the given content view at the given width and height.
 */
package com.seldelin.softkeyboard.view;

import android.view.View;
import android.widget.PopupWindow;

public class BasePopUpWindow extends PopupWindow {

	public BasePopUpWindow(View parentView, View view, int w,
			int h) {
		super(view, w, h, true);
	}

}
