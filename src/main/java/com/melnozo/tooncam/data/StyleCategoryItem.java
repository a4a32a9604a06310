/*
 * Holds one selectable style entry: its image and thumbnail file names, plus selected, new and
 * lock flags that callers change through setters.
 */
package com.melnozo.tooncam.data;

public class StyleCategoryItem {
	String imageFileName;
	String imageThumbName;
	
	boolean isSelected;
	boolean isNew;
	boolean isLock;
	
	/**
	 * Argument order is selected, lock, new, which differs from the field order, so swapped
	 * booleans still compile.
	 */
	public StyleCategoryItem(String imageFileName, String imageThumbName, boolean isSelected, boolean isLock, boolean isNew) {
		this.imageFileName = imageFileName;
		this.imageThumbName = imageThumbName;
		this.isSelected = isSelected;
		this.isNew = isNew;
		this.isLock = isLock;
	}
	
	public String getImageThumbName() {
		return imageThumbName;
	}
	
	public String getImageFileName() {
		return imageFileName;
	}
	public boolean getIsNew() {
		return isNew;
	}
	public void setIsNew(boolean isNew) {
		this.isNew = isNew;
	}
	public void setIsSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}

	public boolean getIsSelected() {
		return isSelected;
	}

	public void setIsLock(boolean isLock){
		this.isLock = isLock;
	}

	public boolean getIsLock(){
		return this.isLock;
	}
}
