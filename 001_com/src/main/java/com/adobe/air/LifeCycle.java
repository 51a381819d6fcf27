package com.adobe.air;

/** Both runtime callbacks in one type, so a context registers itself once for each. */
public interface LifeCycle extends AndroidActivityWrapper.ActivityResultCallback, AndroidActivityWrapper.StateChangeCallback {
}
