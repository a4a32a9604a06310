/*
 * Holds one style record as plain strings, filled from and written to STYLE_TABLE by StyleDao.
 */
package com.melnozo.tooncam.db.data;

public class StyleData {

	private String style_id;
	private String style_image_url;
	private String style_name;
    /**
     * Kept as one string. StyleDao stores and reads it unchanged in a single TEXT column and does
     * not split it.
     */
    private String style_image_id_list;
	
	public void setStyle_id(String style_id) {
		this.style_id = style_id;
	}
	public String getStyle_id() {
		return style_id;
	}
	
	public void setStyle_image_url(String style_image_url) {
		this.style_image_url = style_image_url;
	}
	public String getStyle_image_url() {
		return style_image_url;
	}
	
	public void setStyle_name(String style_name) {
		this.style_name = style_name;
	}
	public String getStyle_name() {
		return style_name;
	}

    public void setStyle_image_id_list(String style_image_id_list) {
        this.style_image_id_list = style_image_id_list;
    }
    public String getStyle_image_id_list() {
        return style_image_id_list;
    }
}
