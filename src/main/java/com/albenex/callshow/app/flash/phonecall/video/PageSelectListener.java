/*
 * Callback that receives the position and view of a newly selected page.
 */
package com.albenex.callshow.app.flash.phonecall.video;

import android.view.View;

public interface PageSelectListener {
  void onPageSelected(int position, View itemView);
}
