/*
 * Plain mutable state shared by the player's parts, with no checks or derived values: setting a
 * width or height changes neither aspect ratio, so callers must keep them consistent.
 */
package com.ak.torch.videoplayer.config;

/** The player's sizes and modes: the inline box, the fitted video, full screen, and the surface kept on a move. */
public class PlayerState {
    private boolean fullScreen;
    private int width;
    private int height;
    /**
     * The inline box starts at 16:9, about 1.778, until a caller sets another ratio.
     */
    private float aspectRatio = 16f / 9f;
    private int videoWidth;
    private int videoHeight;
    /**
     * Unlike aspectRatio, this has no starting value, so a reader must not divide by it before it
     * is set.
     */
    private float videoAspectRatio;
    /**
     * false by default, so no surface is held until a move between windows sets it.
     */
    private boolean surfaceAttached;

    public boolean isFullScreen() { return fullScreen; }
    public void setFullScreen(boolean fullScreen) { this.fullScreen = fullScreen; }
    public int getWidth() { return width; }
    public void setWidth(int width) { this.width = width; }
    public int getHeight() { return height; }
    public void setHeight(int height) { this.height = height; }
    public float getAspectRatio() { return aspectRatio; }
    public void setAspectRatio(float aspectRatio) { this.aspectRatio = aspectRatio; }
    public int getVideoWidth() { return videoWidth; }
    public void setVideoWidth(int videoWidth) { this.videoWidth = videoWidth; }
    public int getVideoHeight() { return videoHeight; }
    public void setVideoHeight(int videoHeight) { this.videoHeight = videoHeight; }
    /** 0 while unknown. */
    public float getVideoAspectRatio() { return videoAspectRatio; }
    public void setVideoAspectRatio(float videoAspectRatio) { this.videoAspectRatio = videoAspectRatio; }
    /** Set while the view moves between windows, so the surface destroyed by the move is kept. */
    public boolean isSurfaceAttached() { return surfaceAttached; }
    public void setSurfaceAttached(boolean surfaceAttached) { this.surfaceAttached = surfaceAttached; }
}
