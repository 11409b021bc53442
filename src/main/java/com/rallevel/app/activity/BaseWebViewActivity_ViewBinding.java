/*
 * Finds the web view, title text and progress bar in a source view and stores them on a
 * BaseWebViewActivity. The target is kept only until unbind, which nulls those fields so the
 * activity no longer holds the views.
 */
package com.rallevel.app.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.rallevel.app.R;
import com.rallevel.app.view.progress.WebProgressBarView;
import com.rallevel.app.view.x5webview.X5WebView;

public class BaseWebViewActivity_ViewBinding implements Unbinder {
  private BaseWebViewActivity target;

  public BaseWebViewActivity_ViewBinding(BaseWebViewActivity target, View source) {
    this.target = target;

    // Each lookup also checks the view's type, so a mismatched id stops binding with an error.
    target.webView = Utils.findRequiredViewAsType(source, R.id.webview, "field 'webView'", X5WebView.class);
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.titleTv, "field 'titleTv'", TextView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", WebProgressBarView.class);
  }

  @Override
  public void unbind() {
    BaseWebViewActivity target = this.target;
    // The target is dropped before the fields are cleared, so a repeat unbind fails here instead
    // of clearing fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields lets the views be freed even while the activity object still exists.
    target.webView = null;
    target.titleTv = null;
    target.progressBar = null;
  }
}
