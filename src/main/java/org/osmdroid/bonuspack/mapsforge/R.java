package org.osmdroid.bonuspack.mapsforge;

public final class R {
	public static final class string {
		public static final int osmbonuspack_directions_0=0x7f060014;
		public static final int osmbonuspack_directions_1=0x7f060015;
		public static final int osmbonuspack_directions_10=0x7f060016;
		public static final int osmbonuspack_directions_11_1=0x7f060017;
		public static final int osmbonuspack_directions_11_2=0x7f060018;
		public static final int osmbonuspack_directions_11_3=0x7f060019;
		public static final int osmbonuspack_directions_11_4=0x7f06001a;
		public static final int osmbonuspack_directions_11_5=0x7f06001b;
		public static final int osmbonuspack_directions_11_6=0x7f06001c;
		public static final int osmbonuspack_directions_11_7=0x7f06001d;
		public static final int osmbonuspack_directions_11_8=0x7f06001e;
		public static final int osmbonuspack_directions_11_9=0x7f06001f;
		public static final int osmbonuspack_directions_15=0x7f060020;
		public static final int osmbonuspack_directions_2=0x7f060021;
		public static final int osmbonuspack_directions_3=0x7f060022;
		public static final int osmbonuspack_directions_4=0x7f060023;
		public static final int osmbonuspack_directions_5=0x7f060024;
		public static final int osmbonuspack_directions_6=0x7f060025;
		public static final int osmbonuspack_directions_7=0x7f060026;
		public static final int osmbonuspack_directions_8=0x7f060027;
		public static final int osmbonuspack_directions_9=0x7f060028;
		public static final int osmbonuspack_format_distance_kilometers=0x7f06004c;
		public static final int osmbonuspack_format_distance_meters=0x7f06004d;
		public static final int osmbonuspack_format_hours=0x7f06004e;
		public static final int osmbonuspack_format_minutes=0x7f06004f;
		public static final int osmbonuspack_format_seconds=0x7f060050;
		}

	public static final class layout {
		public static final int bonuspack_bubble=0x7f04001a;
		}

	public static final class id {
		public static final int bubble_description=0x7f0d0058;
		public static final int bubble_image=0x7f0d0055;
		public static final int bubble_moreinfo=0x7f0d0057;
		public static final int bubble_subdescription=0x7f0d0059;
		public static final int bubble_title=0x7f0d0056;
		}

	public static final class drawable {
		public static final int bonuspack_bubble=0x7f020047;
		public static final int btn_moreinfo=0x7f02004f;
		public static final int center=0x7f02007d;
		public static final int direction_arrow=0x7f02008e;
		public static final int marker_default=0x7f0200b3;
		public static final int marker_default_focused_base=0x7f0200b4;
		public static final int moreinfo_arrow=0x7f0200b5;
		public static final int moreinfo_arrow_pressed=0x7f0200b6;
		public static final int navto_small=0x7f0200b7;
		public static final int next=0x7f0200b8;
		public static final int person=0x7f0200be;
		public static final int previous=0x7f0200d1;
		public static final int zoom_in=0x7f0200f1;
		public static final int zoom_out=0x7f0200f2;
		}
}
