/*
 * Fills click-tracking macros into the target inherited from TrackReport. applyMacros collects the
 * view size, the request size and the touch-down and touch-up coordinates into a map, passes the
 * map to fillMacros and returns itself for chaining. send() does nothing here.
 */
package com.ak.torch.click;

import android.graphics.Point;
import android.view.View;

import com.ak.base.utils.ScreenUtils;
import com.ak.torch.base.data.AdBase;
import com.ak.torch.base.data.AdConfig;
import com.ak.torch.core.report.TrackReport;

import java.util.HashMap;

public final class ClickMacros extends TrackReport {
   /**
    * Written in place of both coordinates whenever the matching point is null.
    */
   private String defaultValue = "-999";

   public ClickMacros() {
   }

   public ClickMacros(int clickType, AdConfig config) {
      super(clickType, config);
   }

   public final TrackReport applyMacros(AdBase config, View view, Point actionPoint, Point clickPoint) {
      // A null view gives 0 for both width and height, and that 0 then also becomes the request
      // size for display type 3.
      int width = view == null?0:view.getWidth();
      int height = view == null?0:view.getHeight();
      int[] pos = ScreenUtils.getScreenSize();
      HashMap map = new HashMap();
      // Display type 3 reports the view's own size as the request size, and any other type reports
      // the screen size; e.g. a 300x250 view on a 1080x1920 screen gives 300 and 250 for type 3,
      // and 1080 and 1920 otherwise.
      map.put("__REQ_WIDTH__", String.valueOf(config.getExt().getDisplayType() == 3?width:pos[0]));
      map.put("__REQ_HEIGHT__", String.valueOf(config.getExt().getDisplayType() == 3?height:pos[1]));
      map.put("__WIDTH__", String.valueOf(width));
      map.put("__HEIGHT__", String.valueOf(height));
      map.put("__DOWN_X__", actionPoint == null?this.defaultValue:String.valueOf(actionPoint.x));
      map.put("__DOWN_Y__", actionPoint == null?this.defaultValue:String.valueOf(actionPoint.y));
      map.put("__UP_X__", clickPoint == null?this.defaultValue:String.valueOf(clickPoint.x));
      map.put("__UP_Y__", clickPoint == null?this.defaultValue:String.valueOf(clickPoint.y));
      fillMacros(this.target, map);
      return this;
   }

   @Override
   public final void send() {
   }

}
