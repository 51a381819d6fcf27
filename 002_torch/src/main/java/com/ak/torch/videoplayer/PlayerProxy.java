/*
 * Wraps one video player behind the BridgeObject interface so callers drive it by numeric method
 * ids. The constructor builds a NativePlayer for ad type 3 or a FeedPlayer for ad type 7, and
 * invoke maps each id from 77001 to 77017 onto one player call. Getters return the player's
 * result; every other id returns null. Every id except 77001 does nothing when no player exists,
 * which is the case after an unsupported ad type or after 77010 has released it.
 */
package com.ak.torch.videoplayer;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.RequiresApi;

import com.ak.base.log.Logger;
import com.ak.torch.base.view.AdView;
import com.ak.torch.common.bridge.BridgeObject;
import com.ak.torch.videoplayer.controller.BaseVideoView;
import com.ak.torch.videoplayer.feed.FeedPlayer;
import com.ak.torch.videoplayer.nativead.NativePlayer;

/**
 * 内部播放器的代理<br/>
 * 接口：调用透传到播放器，若方法有返回值，则直接返回播放器的结果
 */
public class PlayerProxy implements BridgeObject {
    /**
     * Null when the ad type was unsupported or after id 77010; only the constructor ever creates
     * it.
     */
    private BaseVideoView player = null;

    /**
     * init差异性
     */
    @RequiresApi(api = Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public PlayerProxy(Activity activity, AdView adData, boolean fullMode, int adType) {
        // Any other type leaves player null, so later invokes return null apart from logging.
        switch (adType) {
            case 3:
                player = new NativePlayer(activity, adData, fullMode);
                break;
            case 7:
                player = new FeedPlayer(activity, adData, fullMode);
                break;

            default:
                Logger.log("Unsupport ad type:" + adData.getAdId() + "type: " + adType);
                break;
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    @Override
    public Object invoke(int methodId, Object... args) {
        Logger.log("invoke:" + methodId);
        switch (methodId) {
            // Returns the player itself, which may be null.
            case 77001:
                return player;

            case 77002:
                if (player != null) {
                    return player.getCurrentPosition();
                }
                break;

            case 77003:
                if (player != null) {
                    player.init();
                }
                break;

            case 77004:
                if (player != null) {
                    // As for 77005 and 77016, args[0] must be present and a Boolean; the cast
                    // unboxes it, so a missing, null or non-Boolean argument throws.
                    player.setAutoPlay((boolean) args[0]);
                }
                break;

            case 77005:
                if (player != null) {
                    player.setMuted((boolean) args[0]);
                }
                break;

            case 77006:
                if (player != null) {
                    player.attachView();
                }
                break;

            case 77007:
                if (player != null) {
                    player.release();
                }
                break;

            case 77008:
                if (player != null) {
                    player.stop();
                }
                break;

            case 77009:
                if (player != null) {
                    player.pause();
                }
                break;

            case 77010:
                if (player != null) {
                    // After releaseAll the field is cleared, so the proxy cannot be reused and
                    // every later id returns null.
                    player.releaseAll();
                    player = null;
                }
                break;

            case 77011:
                if (player != null) {
                    // A null or empty args array passes null to dispatchBridge instead of reading
                    // args[0].
                    if (args != null && args.length > 0) {
                        player.dispatchBridge((BridgeObject) args[0]);
                    } else {
                        player.dispatchBridge(null);
                    }
                }
                break;

            case 77012:
                if (player != null) {
                    return player.getState();
                }
                break;

            case 77013:
                if (player != null) {
                    // args[0] must be an Integer index and args[1] a Drawable, both passed through
                    // unchanged.
                    player.setBackground((int) args[0], (Drawable) args[1]);
                }
                break;

            case 77014:
                if (player != null) {
                    if (args != null && args.length > 0) {
                        // Each call wraps the bridge in a new PlayerEventSender; a null args[0]
                        // still yields a sender, whose dispatchEvent then sends nothing.
                        player.setEventSender(new PlayerEventSender((BridgeObject) args[0]));
                    } else {
                        player.setEventSender(null);
                    }
                }
                break;

            case 77015:
                if (player != null) {
                    if (args != null && args.length > 0) {
                        // Same pattern as 77014: a new PlayerCloseSender per call, or null when no
                        // arguments are given.
                        player.setCloseSender(new PlayerCloseSender((BridgeObject) args[0]));
                    } else {
                        player.setCloseSender(null);
                    }
                }
                break;

            case 77016:
                if (player != null) {
                    player.setLooping((boolean) args[0]);
                }
                break;

            case 77017:
                if (player != null) {
                    return player.getVideoView();
                }
                break;

            default:
                break;
        }
        // Reached by every void id, by unknown ids and by getters when no player exists.
        return null;
    }
}
