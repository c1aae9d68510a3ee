/*
 * Holds one home-feed ad preloader, built with the view model and returned unchanged by getFeed.
 */
package com.albenex.callshow.app.flash.model;

import app.callshow.KotlinMetadata;
import androidx.lifecycle.ViewModel;

import app.callshow.AdPreloader;

@KotlinMetadata
public final class HomeFeedViewModel extends ViewModel {
  private AdPreloader feed = new AdPreloader("home_feed", 146);

  public final AdPreloader getFeed() {
    return this.feed;
  }
}
