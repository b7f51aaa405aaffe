/*
 * Holds a layout element's position, size and background settings, entered in dp.
 */
package cn.uc.gamesdk.core.view.widget.config;

import cn.uc.gamesdk.lib.global.GlobalVars;

/**
 * 界面元素的位置、大小与背景配置，数值以dp给出
 */
public class BaseConfig {
	public int x;
	public int y;
	public int width;
	public int height;
	public String bgColor;
	public String bgNormalPath;

	/**
	 * 按屏幕密度把位置与大小换算为像素
	 */
	public void resolutionAdapt() {
		// Converts in place, so calling it twice scales twice. For example, a width of 300 at
		// density 1.5 becomes 450, then 675.
		float density = GlobalVars.context.getResources().getDisplayMetrics().density;
		x = (int) (x * density);
		y = (int) (y * density);
		width = (int) (width * density);
		height = (int) (height * density);
	}
}
