/*
 * One menu group header: its display text and a drawable name for its icon. MenuView creates one
 * for each run of rows that share a MENU_NAME.
 */
package com.melbetec.hybrid.menu;

public class MenuMainDto {
	private String txtRes;
	private String iconRes;
	public MenuMainDto(String txtRes, String iconRes) {
		super();
		this.txtRes = txtRes;
		this.iconRes = iconRes;
	}
	public String getTxtRes() {
		return txtRes;
	}
	public String getIconRes() {
		return iconRes;
	}
	public void setTxtRes(String txtRes) {
		this.txtRes = txtRes;
	}
	public void setIconRes(String iconRes) {
		this.iconRes = iconRes;
	}
	
	@Override
	public String toString() {
		return "MenuMainDto [txtRes=" + txtRes + ", iconRes=" + iconRes + "]";
	}

}
