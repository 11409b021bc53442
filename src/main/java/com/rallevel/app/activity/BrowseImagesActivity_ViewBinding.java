/*
 * Connects the gallery activity's two view fields to views in the given root, and Butter Knife's
 * required-view lookup fails if either id is missing or of the wrong type. unbind clears both
 * fields and throws if called a second time.
 */
package com.rallevel.app.activity;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.rallevel.app.R;

public class BrowseImagesActivity_ViewBinding implements Unbinder {
  private BrowseImagesActivity target;

  public BrowseImagesActivity_ViewBinding(BrowseImagesActivity target, View source) {
    this.target = target;

    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewPage, "field 'viewPager'", ViewPager.class);
    target.indexTv = Utils.findRequiredViewAsType(source, R.id.indexTv, "field 'indexTv'", TextView.class);
  }

  @Override
  public void unbind() {
    BrowseImagesActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewPager = null;
    target.indexTv = null;
  }
}
