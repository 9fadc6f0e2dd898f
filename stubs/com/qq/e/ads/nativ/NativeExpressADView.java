// Stand-in for the Tencent GDT ad SDK (not served): an express ad, a plain view with a word.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.TextView;

public class NativeExpressADView extends FrameLayout {

	public NativeExpressADView(Context context) {
		super(context);
		TextView word = new TextView(context);
		word.setText("广点通广告");
		addView(word);
	}
}
