/*
 * Plain holders for one style's details and its parts, read only through getters. No constructor
 * or setter assigns any field, so every value stays null or 0 unless filled reflectively.
 */
package com.melnozo.tooncam.data;

public class StyleJsonData {
	
	private Data data; 
	
	public Data getData() {
		return data;
	}

	/**
	 * Inner classes are not static, so each instance belongs to an enclosing StyleJsonData.
	 */
	public class Data{
		private String style_id;
		private String style_name;
		private String is_purchase;
		private int style_price;
		private String style_thumbnail;
		private int style_duration;
		private StyleParts[] parts; 
		
		public String getStyle_id() {
			return style_id;
		}
		public String getStyle_name() {
			return style_name;
		}
		public String getIs_purchase() {
			return is_purchase;
		}
		public int getStyle_price() {
			return style_price;
		}
		/**
		 * Returns the parts array itself, not a copy, so changes a caller makes are seen by every
		 * later reader.
		 */
		public StyleParts[] getList() {
			return parts;
		}
		public String getStyle_thumbnail() {
			return style_thumbnail;
		}
		public int getStyle_duration() {
			return style_duration;
		}
	};
	
	public class StyleParts{
		private String type;
		private String type_name;
		private String show_tab;
		private String tab_name;
		private String tab_image;
		private int count;
		private int unlock_count;
		private int order;
		private String none;
		private String is_color_selector;
		private int[] ads_list;
		/**
		 * A two-level array whose rows may differ in length; like ads_list it is handed out as is.
		 */
		private int[][] pose_list;
		
		public int[] getAds_list() {
			return ads_list;
		}
		public String getShow_tab() {
			return show_tab;
		}
		public String getType_name() {
			return type_name;
		}
		public String getTab_name() {
			return tab_name;
		}
		public String getTab_image() {
			return tab_image;
		}
		public String getType() {
			return type;
		}
		public int getCount() {
			return count;
		}
		public int getUnlock_count() {
			return unlock_count;
		}
		public int getOrder() {
			return order;
		}
		public String getNone() {
			return none;
		}
		public String getIs_color_selector() {
			return is_color_selector;
		}
		public int[][] getPose_list() {
			return pose_list;
		}
	}
}
