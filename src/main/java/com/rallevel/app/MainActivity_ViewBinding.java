/*
 * Connects MainActivity to its layout. The constructor fills showTv and sends clicks on both
 * buttons to target.onClick. unbind reverses this, and it may run only once.
 */
package com.rallevel.app;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity target;

  private View gobtnView;

  private View gobtn2View;

  public MainActivity_ViewBinding(final MainActivity target, View source) {
    this.target = target;

    View view;
    // The required lookups throw when the id is missing from the layout, so a layout without these
    // views fails at bind time.
    target.showTv = Utils.findRequiredViewAsType(source, R.id.showTv, "field 'showTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.gobtn, "method 'onClick'");
    gobtnView = view;
    // The debouncing listener drops a click that arrives right after another one, which keeps a
    // double tap from starting two requests.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.gobtn2, "method 'onClick'");
    gobtn2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    MainActivity target = this.target;
    // A second unbind throws, because target is set to null on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.showTv = null;

    // Removing the listeners stops the views from holding the activity through these anonymous
    // classes.
    gobtnView.setOnClickListener(null);
    gobtnView = null;
    gobtn2View.setOnClickListener(null);
    gobtn2View = null;
  }
}
