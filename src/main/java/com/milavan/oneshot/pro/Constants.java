package com.milavan.oneshot.pro;

/**
 * FREE, MAIN_LAYOUT and WIDGET_ID are shared settings across the package.
 */
public class Constants {
	public static final boolean FREE = false;

	public static final int MAIN_LAYOUT 			= 1;

	/**
	 * Extra key under which launched activities receive the widget id they came from.
	 */
	public static final String WIDGET_ID 			= "widgetid";

	static final public String PREF_Widget_IDs 		= "MilavanWidgetIDs";
	static final public String PREF_Widget_Layouts 	= "MilavanWidgetLayouts";
	static final public String PREF_Widget_ID_Length 	= "MilavanWidgetID_Length";
	static final public String PREF_SETTINGS 			= "MilavanWidgetSettings";
}
