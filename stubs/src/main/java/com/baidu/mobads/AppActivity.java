package com.baidu.mobads;

import android.app.Activity;

/** Stand-in for Baidu's ad SDK (an ad service, not served): its landing Activity and its bar colour. */
public class AppActivity extends Activity {
    public enum ActionBarColorTheme { ACTION_BAR_WHITE_THEME, ACTION_BAR_BLUE_THEME }

    private static ActionBarColorTheme theme = ActionBarColorTheme.ACTION_BAR_WHITE_THEME;

    public static void setActionBarColorTheme(ActionBarColorTheme colorTheme) {
        theme = colorTheme;
    }

    public static ActionBarColorTheme getActionBarColorTheme() {
        return theme;
    }
}
