/*
 * Lists the three custom attribute ids, holdDuration, locked and clickDuration, as one array.
 */
package com.tallario.app.views;

import com.tallario.app.R;

public final class AttrIds {

  public static final int[] ATTR_IDS = new int[]{
      R.attr.holdDuration,
      R.attr.locked,
      R.attr.clickDuration};
}
