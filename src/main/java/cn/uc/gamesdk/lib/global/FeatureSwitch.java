/*
 * Immutable holder for one flag, set at construction and read through isEnableUserChange.
 */
package cn.uc.gamesdk.lib.global;

/**
 * 游戏开启的功能开关
 */
public class FeatureSwitch {
	private final boolean enableUserChange;

	public FeatureSwitch(boolean enableUserChange) {
		this.enableUserChange = enableUserChange;
	}

	public boolean isEnableUserChange() {
		return enableUserChange;
	}
}
