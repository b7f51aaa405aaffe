/*
 * Immutable game id and FeatureSwitch; QqAccountInitFlow keys game_account rows by this id.
 */
package cn.uc.gamesdk.lib.global;

/**
 * 游戏接入时传入的参数
 */
public class GameParam {
	private final int gameId;
	private final FeatureSwitch featureSwitch;

	public GameParam(int gameId, FeatureSwitch featureSwitch) {
		this.gameId = gameId;
		this.featureSwitch = featureSwitch;
	}

	public int getGameId() {
		return gameId;
	}

	public FeatureSwitch getFeatureSwitch() {
		return featureSwitch;
	}
}
