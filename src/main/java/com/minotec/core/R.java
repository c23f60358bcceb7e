package com.minotec.core;

public final class R {
	
	//  Drawable
	public static final class drawable {
		public static final int minotec_shape_bg_listview         = 0x7f02003d;
		public static final int minotec_listview_corner_round     = 0x7f020039;
		public static final int minotec_listview_corner_round_bottom = 0x7f02003a;
		public static final int minotec_listview_corner_round_top    = 0x7f02003b;
		public static final int minotec_listview_corner_shape        = 0x7f02003c;
	}
	
	//  colors
	public static final class color {
		public static final int minotec_red   = 0x7f090000;
		public static final int minotec_white = 0x7f090001;
		public static final int minotec_gray  = 0x7f090002;
		public static final int minotec_black = 0x7f090003;
	}
	
	//  Layout
	public static final class layout {
		public static final int main = 0x7f030011;
	}

}
