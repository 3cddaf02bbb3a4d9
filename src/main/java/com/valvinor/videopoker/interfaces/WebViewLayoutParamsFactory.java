/*
 * Sizes and positions a web page panel for five page types by setting padding on the given layout
 * and returning the panel's width and height. Each method picks one of three tiers by screen
 * height. Below 500, fixed pixel values are used. From 500 to 999, and from 1000 up, a 320 by 480
 * design is scaled to the screen and added to the layout's existing padding. The integer math
 * multiplies before dividing, so scaled values lose only the final fraction.
 */
package com.valvinor.videopoker.interfaces;

import android.view.ViewGroup;
import android.widget.LinearLayout;

public class WebViewLayoutParamsFactory {
	
	public static ViewGroup.LayoutParams getWebViewLayoutParams(int pageType, LinearLayout _layout,
			int screenWidth, int screenHeight) {
		ViewGroup.LayoutParams pa = null;
		// Types 1 to 5 map to help, VIP, system, activity and version alert; any other type
		// returns null and leaves the padding untouched.
		switch(pageType) {
		case 1:
			pa = getHelpWebViewLayoutParams(_layout, screenWidth, screenHeight);
			break;
		case 2:
			pa = getVipWebViewLayoutParams(_layout, screenWidth, screenHeight);
			break;
		case 3:
			pa = getSystemWebViewLayoutParams(_layout, screenWidth, screenHeight);
			break;
		case 4:
			pa = getActivityWebViewLayoutParams(_layout, screenWidth, screenHeight);
			break;
		case 5:
			pa = getVersionAlertWebViewLayoutParams(_layout, screenWidth, screenHeight);
			break;
		}
		return pa;
	}
	
	public static ViewGroup.LayoutParams getHelpWebViewLayoutParams(LinearLayout _layout,
			int screenWidth, int screenHeight) {
		ViewGroup.LayoutParams pa = null;
		// The first two tiers are identical. A height of 800 gives top padding 65 and a 735-pixel
		// panel; 1200 gives 90 and 1110. The left padding is reset to 0.
		if(screenHeight<500) {
			_layout.setPadding(0, 65, _layout.getPaddingRight(), _layout.getPaddingBottom());
			pa = new ViewGroup.LayoutParams(screenWidth,
					screenHeight-65);
		}
		else if(screenHeight<1000) {
			_layout.setPadding(0, 65, _layout.getPaddingRight(), _layout.getPaddingBottom());
			pa = new ViewGroup.LayoutParams(screenWidth,
					screenHeight-65);
		}
		else {
			_layout.setPadding(0, 90, _layout.getPaddingRight(), _layout.getPaddingBottom());
			pa = new ViewGroup.LayoutParams(screenWidth,
					screenHeight-90);
		}
		return pa;
	}
	
	public static ViewGroup.LayoutParams getVipWebViewLayoutParams(LinearLayout _layout,
			int screenWidth, int screenHeight) {
		ViewGroup.LayoutParams pa = null;
		int defaultLeftPadding = 29;
		int defaultRightPadding = 2;
		int defaultTopPadding = 115;
		int defaultBottomPadding = 0;
		int defaultWidth = 262;
		int defaultHeight = 327;
		int spinnerHeight = 50;
		int closeHeight = 40;
		
		// Integer division: a 300-pixel-wide screen gives unitWidth 0, so the right padding is not
		// raised.
		int unitWidth = screenWidth/320;
		int unitHeight = screenHeight/480;

		// This tier sets left and top to fixed values, while the larger tiers add to the padding
		// already present, so calling them twice on one layout grows the padding.
		if(screenHeight<500) {
			_layout.setPadding(defaultLeftPadding,
					defaultTopPadding,
					_layout.getPaddingRight()+defaultRightPadding*unitWidth,
					_layout.getPaddingBottom()+defaultBottomPadding*unitHeight);
			pa = new ViewGroup.LayoutParams(defaultWidth,
					defaultHeight);
		}
		else if(screenHeight<1000) {
			// Example at 480 by 800: left grows by 43 (29*480/320), top by 231 (115*800/480 = 191,
			// plus 40), and right by 2. The panel is 393 wide (262*480/320) and 410 high
			// (324*800/480 = 540, minus 80 and 50).
			_layout.setPadding(_layout.getPaddingLeft()+defaultLeftPadding*screenWidth/320,
					_layout.getPaddingTop()+defaultTopPadding*screenHeight/480+closeHeight,
					_layout.getPaddingRight()+defaultRightPadding*unitWidth,
					_layout.getPaddingBottom()+defaultBottomPadding*unitHeight);
			pa = new ViewGroup.LayoutParams(defaultWidth*screenWidth/320,
					(defaultHeight-3)*screenHeight/480-closeHeight*2-spinnerHeight);
		}
		else {
			// Example at 720 by 1280: left grows by 65 and top by 366 (115*1280/480 = 306, plus 20
			// and 40). The panel is 594 wide (264*720/320) and 671 high (864, minus 115 and 78).
			_layout.setPadding(_layout.getPaddingLeft()+defaultLeftPadding*screenWidth/320,
					_layout.getPaddingTop()+defaultTopPadding*screenHeight/480+20+closeHeight,
					_layout.getPaddingRight()+defaultRightPadding*unitWidth,
					_layout.getPaddingBottom()+defaultBottomPadding*unitHeight);
			pa = new ViewGroup.LayoutParams((defaultWidth+2)*screenWidth/320,
					(defaultHeight-3)*screenHeight/480-defaultTopPadding-78);
		}
		return pa;
	}
	
	public static ViewGroup.LayoutParams getSystemWebViewLayoutParams(LinearLayout _layout,
			int screenWidth, int screenHeight) {
		ViewGroup.LayoutParams pa = null;
		int defaultLeftPadding = 29;
		int defaultTopPadding = 75;
		int defaultWidth = 262;
		int defaultHeight = 327;
		int closeHeight = 40;
		if(screenHeight<500) {
			_layout.setPadding(defaultLeftPadding, 
					defaultTopPadding, 
					_layout.getPaddingRight(), 
					_layout.getPaddingBottom());
			pa = new ViewGroup.LayoutParams(defaultWidth,
					defaultHeight);
		}
		else if(screenHeight<1000) {
			// Example at 480 by 800: left grows by 43 and top by 165 (75*800/480 = 125, plus 40).
			// The panel is 391 by 460 (261*480/320 = 391.5, truncated; 540 minus 80). Right and
			// bottom padding stay unchanged in every tier.
			_layout.setPadding(_layout.getPaddingLeft()+defaultLeftPadding*screenWidth/320,
					_layout.getPaddingTop()+defaultTopPadding*screenHeight/480+closeHeight,
					_layout.getPaddingRight(),
					_layout.getPaddingBottom());
			pa = new ViewGroup.LayoutParams((defaultWidth-1)*screenWidth/320,
					(defaultHeight-3)*screenHeight/480-closeHeight*2);
		}
		else {
			_layout.setPadding(_layout.getPaddingLeft()+defaultLeftPadding*screenWidth/320,
					_layout.getPaddingTop()+defaultTopPadding*screenHeight/480+20+closeHeight,
					_layout.getPaddingRight(),
					_layout.getPaddingBottom());
			// A flat 115 replaces the doubled close height; at 720 by 1280 the panel is 591 by
			// 749.
			pa = new ViewGroup.LayoutParams((defaultWidth+1)*screenWidth/320,
					(defaultHeight-3)*screenHeight/480-115);
		}
		return pa;
	}
	
	public static ViewGroup.LayoutParams getActivityWebViewLayoutParams(LinearLayout _layout,
			int screenWidth, int screenHeight) {
		ViewGroup.LayoutParams pa = null;
		int defaultLeftPadding = 29;
		int defaultTopPadding = 70;
		int defaultWidth = 262;
		int defaultHeight = 347;
		int closeHeight = 40;
		if(screenHeight<500) {
			_layout.setPadding(defaultLeftPadding, 
					defaultTopPadding, 
					_layout.getPaddingRight(), 
					_layout.getPaddingBottom());
			pa = new ViewGroup.LayoutParams(defaultWidth,
					defaultHeight);
		}
		else if(screenHeight<1000) {
			// Same scheme as the system page, with a top base of 70 and a height base of 347. At
			// 480 by 800, top grows by 156 (70*800/480 = 116, plus 40) and the panel is 391 by 493
			// (344*800/480 = 573, minus 80).
			_layout.setPadding(_layout.getPaddingLeft()+defaultLeftPadding*screenWidth/320,
					_layout.getPaddingTop()+defaultTopPadding*screenHeight/480+closeHeight,
					_layout.getPaddingRight(),
					_layout.getPaddingBottom());
			pa = new ViewGroup.LayoutParams((defaultWidth-1)*screenWidth/320,
					(defaultHeight-3)*screenHeight/480-closeHeight*2);
		}
		else {
			_layout.setPadding(_layout.getPaddingLeft()+defaultLeftPadding*screenWidth/320,
					_layout.getPaddingTop()+defaultTopPadding*screenHeight/480+20+closeHeight,
					_layout.getPaddingRight(),
					_layout.getPaddingBottom());
			pa = new ViewGroup.LayoutParams((defaultWidth+1)*screenWidth/320,
					(defaultHeight-3)*screenHeight/480-115);
		}
		return pa;
	}
	
	public static ViewGroup.LayoutParams getVersionAlertWebViewLayoutParams(LinearLayout _layout,
			int screenWidth, int screenHeight) {
		ViewGroup.LayoutParams pa = null;
		int defaultLeftPadding = 29;
		int defaultTopPadding = 110;
		int defaultWidth = 262;
		int defaultHeight = 237;
		int closeHeight = 40;
		if(screenHeight<500) {
			_layout.setPadding(defaultLeftPadding, 
					defaultTopPadding, 
					_layout.getPaddingRight(), 
					_layout.getPaddingBottom());
			pa = new ViewGroup.LayoutParams(defaultWidth,
					defaultHeight);
		}
		else if(screenHeight<1000) {
			// In the scaled tiers the top and height bases shrink by 5 and 7. At 480 by 800, top
			// grows by 215 (105*800/480 = 175, plus 40) and the panel is 391 by 303 (230*800/480 =
			// 383, minus 80).
			_layout.setPadding(_layout.getPaddingLeft()+defaultLeftPadding*screenWidth/320,
					_layout.getPaddingTop()+(defaultTopPadding-5)*screenHeight/480+closeHeight,
					_layout.getPaddingRight(),
					_layout.getPaddingBottom());
			pa = new ViewGroup.LayoutParams((defaultWidth-1)*screenWidth/320,
					(defaultHeight-7)*screenHeight/480-closeHeight*2);			
		}
		else {
			_layout.setPadding(_layout.getPaddingLeft()+defaultLeftPadding*screenWidth/320,
					_layout.getPaddingTop()+(defaultTopPadding-5)*screenHeight/480+20+closeHeight,
					_layout.getPaddingRight(),
					_layout.getPaddingBottom());
			// At 720 by 1280, top grows by 340 (280, plus 20 and 40) and the panel is 591 by 498
			// (613 minus 115).
			pa = new ViewGroup.LayoutParams((defaultWidth+1)*screenWidth/320,
					(defaultHeight-7)*screenHeight/480-115);
		}
		return pa;
	}
}
