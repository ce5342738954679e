/*
 * Holds constant integer arrays, each followed by named index constants that give the position of
 * every entry, so code can read an entry by name instead of by its numeric position.
 */
package com.baidu.security;

public final class StyleableIds {
	
	public static final class Styleable {
		
		public static final int[] CircleProgressBar = 
			{2130771968, 2130771969, 2130771970, 
			2130771971, 2130771972, 2130771973};
		
		/**
		 * Each index counts from zero in the order of the array above, so
		 * CircleProgressBar_shader, 5, selects its sixth and last entry.
		 */
		public static final int CircleProgressBar_max = 0;
		public static final int CircleProgressBar_fill = 1;
		public static final int CircleProgressBar_Paint_Width = 2;
		public static final int CircleProgressBar_Paint_Color = 3;
		public static final int CircleProgressBar_Inside_Interval = 4;
		public static final int CircleProgressBar_shader = 5;
		
		public static final int[] Switch = {2130771974, 2130771975, 2130771976, 2130771977, 2130771978, 2130771979, 2130771980, 2130771981};
		/**
		 * Indexes 0 to 7 cover all eight Switch entries, so reordering the array means renumbering
		 * these constants.
		 */
		public static final int Switch_thumb = 0;
		public static final int Switch_track = 1;
		public static final int Switch_textOn = 2;
		public static final int Switch_textOff = 3;
		public static final int Switch_thumbTextPadding = 4;
		public static final int Switch_switchTextAppearance = 5;
		public static final int Switch_switchMinWidth = 6;
		public static final int Switch_switchPadding = 7;
		
		public static final int[] Text = {2130771984, 2130771985, 2130771986, 2130771987, 2130771988};
		public static final int Text_textColor = 0;
		public static final int Text_textSize = 1;
		public static final int Text_textAllCaps = 2;
		public static final int Text_textStyle = 3;
		public static final int Text_typeface = 4;
	}
}
