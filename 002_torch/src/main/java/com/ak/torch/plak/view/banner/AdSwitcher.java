/*
 * An ImageSwitcher that animates between two images made by SwitcherViewFactory, with enter and
 * exit animations chosen by an int type. The constructor sets type 1 first, so a later
 * setAnimationType call with an unknown value keeps right-to-left sliding. AnimationFactory builds
 * each animation fresh: a slide measured against the parent's size, paired with a fade, all
 * lasting 400 ms.
 */
package com.ak.torch.plak.view.banner;

import android.content.Context;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.ImageSwitcher;

final class AdSwitcher extends ImageSwitcher {

    public AdSwitcher(Context context) {
        super(context);
        new AnimationFactory();
        // Default before any caller picks a type; BannerView then applies its adType.
        setAnimationType(1);
        setFactory(new SwitcherViewFactory(context));
    }

    /**
     * Delegates unchanged to ImageSwitcher, which calls the OnClickListener that BannerView
     * installs.
     */
    @Override
    public final boolean performClick() {
        return super.performClick();
    }

    /**
     * 设置广告图切换动画效果
     *
     * @param animationType
     */
    public final void setAnimationType(int animationType) {
        // 0 maps to type 2, and values outside 1 to 5 fall to default and leave the animations
        // already set; for example, 7 after construction keeps type 1.
        switch (animationType == 0 ? 2 : animationType) {
            case 1: //由右至左
                setInAnimation(AnimationFactory.moveLeftEnter());
                setOutAnimation(AnimationFactory.moveLeftExit());
                break;
            case 2: //由左至右
                setInAnimation(AnimationFactory.moveRightEnter());
                setOutAnimation(AnimationFactory.moveRightExit());
                break;
            case 3: //由上至下
                setInAnimation(AnimationFactory.moveTopEnter());
                setOutAnimation(AnimationFactory.moveTopExit());
                break;
            case 4: //由下至上
                setInAnimation(AnimationFactory.moveBottomEnter());
                setOutAnimation(AnimationFactory.moveBottomExit());
                break;
            case 5: //透明切换
                setInAnimation(AnimationFactory.fadeIn());
                setOutAnimation(AnimationFactory.fadeOut());
                break;
            default:
                break;
        }
    }

    /**
     * Every set is built with AnimationSet(true), so the slide and the fade share one
     * interpolator; enter sets pair the slide with fadeIn, exit sets with fadeOut.
     */
    static final class AnimationFactory {
        /**
         * 淡入效果（透明效果）
         *
         * @return
         */
        private static Animation fadeIn() {
            // Alpha runs from fully transparent to opaque over 400 ms; fadeOut runs the reverse.
            Animation animation = new AlphaAnimation(0.0f, 1.0f);
            animation.setDuration(400);
            return animation;
        }

        /**
         * 淡出效果（透明效果）
         *
         * @return
         */
        private static Animation fadeOut() {
            Animation animation = new AlphaAnimation(1.0f, 0.0f);
            animation.setDuration(400);
            return animation;
        }

        /**
         * Starts one parent height below and rises into place, while the outgoing view of
         * moveBottomExit rises one height out of the top.
         */
        static AnimationSet moveBottomEnter() {
            AnimationSet set = new AnimationSet(true);
            TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f,
                    Animation.RELATIVE_TO_PARENT, 1.0f, Animation.RELATIVE_TO_PARENT, 0.0f);
            animation.setDuration(400);
            set.addAnimation(animation);
            set.addAnimation(fadeIn());
            return set;
        }

        static AnimationSet moveBottomExit() {
            AnimationSet set = new AnimationSet(true);
            TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f,
                    Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, -1.0f);
            animation.setDuration(400);
            set.addAnimation(animation);
            set.addAnimation(fadeOut());
            return set;
        }

        /**
         * Mirror of the bottom pair: enters from one parent height above, and moveTopExit leaves
         * downward by one height.
         */
        static AnimationSet moveTopEnter() {
            AnimationSet set = new AnimationSet(true);
            TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f,
                    Animation.RELATIVE_TO_PARENT, -1.0f, Animation.RELATIVE_TO_PARENT, 0.0f);
            animation.setDuration(400);
            set.addAnimation(animation);
            set.addAnimation(fadeIn());
            return set;
        }

        static AnimationSet moveTopExit() {
            AnimationSet set = new AnimationSet(true);
            TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f,
                    Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 1.0f);
            animation.setDuration(400);
            set.addAnimation(animation);
            set.addAnimation(fadeOut());
            return set;
        }

        /**
         * Horizontal moves span half the parent width: this enters from half a width to the left,
         * and moveRightExit leaves half a width to the right.
         */
        static AnimationSet moveRightEnter() {
            AnimationSet set = new AnimationSet(true);
            TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, -0.5f, Animation.RELATIVE_TO_PARENT, 0.0f,
                    Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f);
            animation.setDuration(400);
            set.addAnimation(animation);
            set.addAnimation(fadeIn());
            return set;
        }

        static AnimationSet moveRightExit() {
            AnimationSet set = new AnimationSet(true);
            TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.5f,
                    Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f);
            animation.setDuration(400);
            set.addAnimation(animation);
            set.addAnimation(fadeOut());
            return set;
        }

        /**
         * Enters from half a width to the right while moveLeftExit leaves half a width to the
         * left, so both views travel leftward; y stays at 0 throughout.
         */
        static AnimationSet moveLeftEnter() {
            AnimationSet set = new AnimationSet(true);
            TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.5f, Animation.RELATIVE_TO_PARENT, 0.0f,
                    Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f);
            animation.setDuration(400);
            set.addAnimation(animation);
            set.addAnimation(fadeIn());
            return set;
        }

        static AnimationSet moveLeftExit() {
            AnimationSet set = new AnimationSet(true);
            TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, -0.5f,
                    Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f);
            animation.setDuration(400);
            set.addAnimation(animation);
            set.addAnimation(fadeOut());
            return set;
        }
    }
}
