/*
 * Holder for a list of style summaries, each with id, thumbnail, two names, purchase flag and
 * version; no field is ever assigned here, so all keep default values unless set reflectively.
 */
package com.melnozo.tooncam.data;

public class StyleListJsonData {
	private Data data;

	public Data getData() {
		return data;
	}
	
	public class Data{
		private StyleData[] list;

		public StyleData[] getList() {
			return list;
		}
	};
	
	public class StyleData{
		private String style_id;
		private String style_thumb;
		private String style_name;
		private String style_name_en;
		private String is_purchase;
		private int style_ver;
		
		public String getStyle_id() {
			return style_id;
		}
		public String getStyle_thumb() {
			return style_thumb;
		}
		public String getStyle_name() {
			return style_name;
		}
		public String getStyle_name_en() {
			return style_name_en;
		}
		public String getIs_purchase() {
			return is_purchase;
		}
		public int getStyle_ver() {
			return style_ver;
		}
	}
}
