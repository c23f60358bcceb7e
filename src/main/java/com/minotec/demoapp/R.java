package com.minotec.demoapp;

public final class R {
	
	 //  ID
	public static final class id {
	
	}
	
	//  Drawable
	public static final class drawable {
		public static final int icon           = 0x7f02002b;
		public static final int notification   = 0x7f020056;
	}
	
	//  String
	public static final class string {
		public static final int app_name = 0x7f080006;
		public static final int hello    = 0x7f080007;
		public static final int settings = 0x7f080008;
	}
	
	//  Layout
	public static final class layout {
		public static final int main = 0x7f030011;
	}
	
	//  Raw
	public static final class raw {
		public static final int androidpn = 0x7f050000;
	}
}
