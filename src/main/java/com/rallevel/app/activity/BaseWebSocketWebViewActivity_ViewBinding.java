/*
 * Looks up the network banner layout and its text view on a BaseWebSocketWebViewActivity after the
 * parent binding has filled the inherited fields, and clears them again on unbind before handing
 * off to the parent.
 */
package com.rallevel.app.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.rallevel.app.R;

public class BaseWebSocketWebViewActivity_ViewBinding extends BaseFileWebViewActivity_ViewBinding {
  private BaseWebSocketWebViewActivity target;

  public BaseWebSocketWebViewActivity_ViewBinding(BaseWebSocketWebViewActivity target, View source) {
    super(target, source);

    this.target = target;

    // A required lookup stops binding with an error if the layout has no view with this id.
    target.networkLL = Utils.findRequiredView(source, R.id.networkLL, "field 'networkLL'");
    target.networkTv = Utils.findRequiredViewAsType(source, R.id.networkTv, "field 'networkTv'", TextView.class);
  }

  @Override
  public void unbind() {
    BaseWebSocketWebViewActivity target = this.target;
    // A second unbind call throws here, because the target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.networkLL = null;
    target.networkTv = null;

    // The parent clears its own fields last, after this class's fields are already null.
    super.unbind();
  }
}
