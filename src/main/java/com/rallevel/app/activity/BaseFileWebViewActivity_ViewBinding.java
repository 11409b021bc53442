/*
 * Adds the addLL and groupLL lookups on top of the base web view bindings. Construction binds the
 * parent's views first; unbind clears its own fields before the parent's.
 */
package com.rallevel.app.activity;

import android.view.View;

import butterknife.internal.Utils;

import com.rallevel.app.R;

public class BaseFileWebViewActivity_ViewBinding extends BaseWebViewActivity_ViewBinding {
  private BaseFileWebViewActivity target;

  public BaseFileWebViewActivity_ViewBinding(BaseFileWebViewActivity target, View source) {
    // The base constructor binds the inherited views and throws if a required view is missing.
    super(target, source);

    this.target = target;

    target.addLL = Utils.findRequiredView(source, R.id.addLL, "field 'addLL'");
    target.groupLL = Utils.findRequiredView(source, R.id.groupLL, "field 'groupLL'");
  }

  @Override
  public void unbind() {
    BaseFileWebViewActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.addLL = null;
    target.groupLL = null;

    // The parent then clears its own bindings, and a repeated call throws before reaching it.
    super.unbind();
  }
}
