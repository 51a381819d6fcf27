/*
 * Routes Android view callbacks and one local bus broadcast to the host's PlayerCore. onClick and
 * onTouch choose the PlayerCore handler by the sender's control type, while surface texture and
 * key callbacks are passed straight through. The constructor registers for the inner-closed action
 * on LocalEventBus, onEvent turns a matching broadcast into onInnerClosed, and onDestroy
 * unregisters. The PlayerCore is fetched from the host on every callback rather than kept in a
 * field.
 */
package com.ak.torch.videoplayer;

import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.ak.base.app.AppThreads;
import com.ak.base.event.bus.LocalEventBus;
import com.ak.base.event.core.Event;
import com.ak.base.event.core.EventSource;
import com.ak.base.log.Logger;
import com.ak.torch.base.view.AdView;
import com.ak.torch.videoplayer.controls.BackButton;
import com.ak.torch.videoplayer.controls.BackgroundLayer;
import com.ak.torch.videoplayer.controls.CenterButton;
import com.ak.torch.videoplayer.controls.CenterContainer;
import com.ak.torch.videoplayer.controls.ClickMask;
import com.ak.torch.videoplayer.controls.CloseButton;
import com.ak.torch.videoplayer.controls.MoreButton;
import com.ak.torch.videoplayer.controls.MoreText;
import com.ak.torch.videoplayer.controls.PlayPauseButton;
import com.ak.torch.videoplayer.controls.RetryText;
import com.ak.torch.videoplayer.controls.SkipButton;
import com.ak.torch.videoplayer.controls.ToggleImageButton;
import com.ak.torch.videoplayer.controls.VideoTextureView;
import com.ak.torch.videoplayer.core.PlayerCore;
import com.ak.torch.videoplayer.host.PlayerClickListener;
import com.ak.torch.videoplayer.host.PlayerHost;

/**
 * 事件监听器，监听Android事件并派发到播放器
 */
public final class EventHandler implements PlayerClickListener {
    /**
     * Supplies the PlayerCore and ad data on each callback; set once by the constructor.
     */
    private PlayerHost host = null;

    public EventHandler(PlayerHost host) {
        this.host = host;

        LocalEventBus.getInstance();
        // The action is added to the bus before this handler registers for it, so broadcasts with
        // that action reach onEvent until onDestroy.
        LocalEventBus.addAction("torch.intent.action.INNER_CLOSED");
        LocalEventBus.getInstance().register(this, "torch.intent.action.INNER_CLOSED");
    }

    @Override
    public final void onClick(View sender) {
        PlayerCore mediaPlayer = host.getPlayerCore();
        // Type checks run top to bottom and the first match wins; a sender of none of these types
        // is ignored.
        if (sender instanceof BackgroundLayer) {
            mediaPlayer.onBackgroundClick();
        } else if (sender instanceof CenterContainer) {
            // Clicks on the center container are only logged, with no PlayerCore call.
            Logger.log("Compnent event callback onPauseCoverClick");
        } else if (sender instanceof VideoTextureView) {
            mediaPlayer.onVideoClick(sender);
        } else if (sender instanceof ClickMask) {
            mediaPlayer.onVideoClick(sender);       //按照点击屏幕处理
        } else if (sender instanceof RetryText) {
            mediaPlayer.onRetryClick();
        } else if (sender instanceof PlayPauseButton) {
            mediaPlayer.onPlayPauseClick(sender);
        } else if (sender instanceof MoreText) {
            mediaPlayer.onMoreTextClick(sender);
        } else if (sender instanceof MoreButton) {
            mediaPlayer.onMoreClick(sender);
        } else if (sender instanceof BackButton) {
            mediaPlayer.onBackClick();
        } else if (sender instanceof CenterButton) {
            mediaPlayer.onCenterClick();
        } else if (sender instanceof CloseButton) {
            mediaPlayer.onCloseClick();
        } else if (sender instanceof SkipButton) {
            mediaPlayer.onSkipClick();
        } else if (sender instanceof ToggleImageButton) {
            mediaPlayer.onToggleClick(sender);
        }
    }

    @Override
    public final boolean onTouch(View sender, MotionEvent event) {
        PlayerCore mediaPlayer = host.getPlayerCore();
        // Only these three control types forward touches; others are passed over.
        if (sender instanceof MoreText) {
            mediaPlayer.onMoreTextTouch(event);
        } else if (sender instanceof MoreButton) {
            mediaPlayer.onMoreTouch(event);
        } else if (sender instanceof VideoTextureView) {
            mediaPlayer.onVideoTouch(event);
        }
        // Returning false in every case leaves the touch unconsumed, so the view's own handling,
        // such as click detection, still runs.
        return false;
    }

    @Override
    public final void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        // The new surface and its size go straight to the player core.
        host.getPlayerCore().onSurfaceAvailable(surface, width, height);
    }

    @Override
    public final void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
    }

    @Override
    public final boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        host.getPlayerCore().onSurfaceDestroyed();
        // Returning false tells TextureView not to release the SurfaceTexture itself after this
        // callback.
        return false;
    }

    @Override
    public final void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }

    @Override
    public final boolean onKey(View sender, int keyCode, KeyEvent msg) {
        host.getPlayerCore().onKeyEvent(msg);

        //如果返回true,系统会停止处理该事件
        return false;
    }

    @Override
    public final boolean isOneShot() {
        return false;
    }

    @Override
    public final void onEvent(EventSource sender, Event data) {
        Intent intent = (Intent) data.data;
        String action = intent.getAction();

        if (intent == null) {
            return;
        }

        if (TextUtils.isEmpty(action)) {
            return;
        }

        switch (action) {
            case "torch.intent.action.INNER_CLOSED":
                // The key_adbean extra carries the closed ad's id, and key_package_name is
                // compared to this app's package so broadcasts naming another package are ignored.
                String adId = intent.getStringExtra("key_adbean");
                String uuid = intent.getStringExtra("key_package_name");
                String packageName = AppThreads.getContext().getPackageName();

                if (packageName.equals(uuid)) {
                    AdView ad = host.getAdData();
                    if (ad == null) {
                        return;
                    }

                    // Only the player whose ad id matches the closed ad is notified.
                    if (ad.getAdId().equals(adId)) {
                        host.getPlayerCore().onInnerClosed();
                    }
                }
                break;
        }
    }

    @Override
    public final void onDestroy() {
        // After unregistering, inner-closed broadcasts no longer reach this handler.
        LocalEventBus.getInstance().unregister(this);
        Logger.log("EventListener has destroyed");
    }
}
