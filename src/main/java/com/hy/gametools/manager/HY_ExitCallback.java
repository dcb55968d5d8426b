package com.hy.gametools.manager;

public interface HY_ExitCallback {
	/** The channel shows no quit screen: the game asks the player itself. */
	void onGameExit();

	/** The player quit on the channel's quit screen. */
	void onChannelExit();
}
