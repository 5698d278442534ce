/*
 * One child menu entry: its display text, a target string in className and a drawable name in
 * iconRes. MenuView fills className with a full function URL, and MenuAction passes it to
 * Class.forName.
 */
package com.melbetec.hybrid.menu;

public class MenuDto {
	
	private String txtRes;
	private String className;
	private String iconRes;
	
	
	public MenuDto(String txtRes, String className, String iconRes) {
		super();
		this.txtRes = txtRes;
		this.className = className;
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
	public String getClassName() {
		return className;
	}
	public void setClassName(String className) {
		this.className = className;
	}
	
	@Override
	public String toString() {
		return "MenuDto [txtRes=" + txtRes + ", className=" + className
				+ ", iconRes=" + iconRes + "]";
	}
	
}
