package com.pelroza.ironsource.Config;

public final class R {
	private R() {}

	public static final class xml {
		private xml() {}
		public static final int net_config = 0x7f150005;
	}
}
