/*
 * A final NativePlayer for feed ads that adds nothing: the activity, ad view and autoplay flag go
 * straight to the native constructor.
 */
package com.ak.torch.videoplayer.feed;

import android.app.Activity;
import android.support.annotation.NonNull;

import com.ak.torch.base.view.AdView;
import com.ak.torch.videoplayer.nativead.NativePlayer;

/** The player of feed video ads (ad type 7): the native player's components and controls. */
public final class FeedPlayer extends NativePlayer {
    public FeedPlayer(@NonNull Activity activity, @NonNull AdView adData, @NonNull boolean autoPlay) {
        super(activity, adData, autoPlay);
    }
}
