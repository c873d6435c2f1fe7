/*
 * Sizes and labels a MsgView badge whose parent is a RelativeLayout: setBadgeCount picks either a
 * dot or a numbered label from a count, and setBadgeSize forces a square pixel size.
 */
package com.zennemex.netty.view;

import android.util.DisplayMetrics;
import android.view.View;
import android.widget.RelativeLayout;

public class BadgeUtils {
	/***
	 * 设置badge数量
	 * @param badgeView    需要设置badge的View
	 * @param badgeCount   badge的数量
	 */
	public static void setBadgeCount(MsgView badgeView,int badgeCount) {
		if(badgeView == null){
			return;
		}
		// The cast needs RelativeLayout.LayoutParams; a badge placed in any other parent layout
		// throws ClassCastException here.
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) badgeView.getLayoutParams();
		DisplayMetrics displayMetrics = badgeView.getResources().getDisplayMetrics();
		// The badge is shown for every count; zero or a negative count becomes a plain dot rather
		// than hiding the view.
		badgeView.setVisibility(View.VISIBLE);
		if (badgeCount <= 0) {
			badgeView.setStrokeWidth(0);
			badgeView.setText("");
			// The dot is a 5dp square with no stroke and no text; at density 3.0 that is 15px per
			// side.
			layoutParams.width = (int)(5 * displayMetrics.density);
			layoutParams.height = (int)(5 * displayMetrics.density);
			badgeView.setLayoutParams(layoutParams);
		} else {
			// Counts 1 to 9 get an 18dp square without padding; 10 to 99 wrap their text with 6dp
			// side padding; 100 and above read 99+.
			layoutParams.height = (int)(18 * displayMetrics.density);
			// At density 2.0 this 18dp square is 36px wide, matching the height set just above.
			if (badgeCount > 0 && badgeCount < 10) {
				layoutParams.width = (int)(18 * displayMetrics.density);
				badgeView.setPadding(0, 0, 0, 0);
				badgeView.setText(badgeCount + "");
			}else if(badgeCount > 9 && badgeCount < 100){
				layoutParams.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
				badgeView.setPadding((int)(6 * displayMetrics.density),0,(int)(6 * displayMetrics.density),0);
				badgeView.setText(badgeCount + "");
			} else{
				layoutParams.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
				badgeView.setPadding((int)(6 * displayMetrics.density),0,(int)(6 * displayMetrics.density),0);
				badgeView.setText("99+");
			}
			badgeView.setLayoutParams(layoutParams);
		}
	}
	/***
	 * 设置badge大小(设置badge时需要根据实际布局考虑不同分辨率的适配问题，系统提供的方法如下)  
	 * @param badgeView    需要设置badge的View
	 * @param dimensionPx badge大小（单位px，参照系统提供的 Resources.getDimensionPixelSize(int id) 方法）
	 */
	public static void setBadgeSize(MsgView badgeView,int dimensionPx) {
		if(badgeView == null){
			return;
		}
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) badgeView.getLayoutParams();
		// Only the size changes; the text, padding and stroke left by setBadgeCount stay as they
		// were.
		layoutParams.width = dimensionPx;
		layoutParams.height = dimensionPx;
        badgeView.setLayoutParams(layoutParams);
	}
}
