// Stand-in for the channel SDK's exit callback.
package com.ss.unifysdk.common.cp.callback;

public interface ZjExitCallBack {
    /** The game shows its own exit confirmation. */
    void onGameExit();

    /** The channel handled the exit; the game quits at once. */
    void onChannelExit();
}
