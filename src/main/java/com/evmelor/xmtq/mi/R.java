package com.evmelor.xmtq.mi;

public final class R {
	public static final class attr {
	}

	public static final class drawable {
		public static final int app_icon = 0x7f020000;
		public static final int ic_launcher = 0x7f020001;
		public static final int mipush_notification = 0x7f020002;
	}

	public static final class id {
		public static final int action_settings = 0x7f080000;
	}

	public static final class layout {
		public static final int activity_main = 0x7f030000;
	}

	public static final class menu {
		public static final int main = 0x7f070000;
	}

	public static final class string {
		public static final int action_settings = 0x7f050001;
		public static final int app_name = 0x7f050000;
		public static final int hello_world = 0x7f050002;
		public static final int xiaomi_bytes_unit = 0x7f050007;
		public static final int xiaomi_connect_download_manager_fail = 0x7f05000a;
		public static final int xiaomi_external_storage_unavailable = 0x7f050006;
		public static final int xiaomi_kilobytes_unit = 0x7f050008;
		public static final int xiaomi_megabytes_unit = 0x7f050009;
		public static final int xiaomi_update_dialog_message = 0x7f050004;
		public static final int xiaomi_update_dialog_message_diff = 0x7f050005;
		public static final int xiaomi_update_dialog_title = 0x7f050003;
	}

	public static final class style {
		public static final int AppBaseTheme = 0x7f060000;
		public static final int AppTheme = 0x7f060001;
		public static final int UnityThemeSelector = 0x7f060002;
	}

	public static final class dimen {
		public static final int activity_horizontal_margin = 0x7f040000;
		public static final int activity_vertical_margin = 0x7f040001;
	}
}
