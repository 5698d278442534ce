/*
 * Static menu data shared by the menu classes: group entries, and for each group its child
 * entries, read by index.
 */
package com.melbetec.hybrid.menu;

import java.util.ArrayList;
import java.util.List;

public class Menu {
	public static final List<MenuMainDto> MAIN_MENU = new ArrayList<MenuMainDto>();
	public static final List<List<MenuDto>> MENU_LEFT_LIST = new ArrayList<List<MenuDto>>();
}
