/*
 * Looks up MainWebViewActivity's views in source and wires them to the activity. The base binding
 * runs first. Then header is assigned, and six click targets each get a debouncing listener that
 * forwards to the activity's single onClick. The six view references are kept so unbind can detach
 * their listeners. unbind clears this class's bindings before calling the base unbind, and a
 * second call throws.
 */
package com.rallevel.app.activity;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.rallevel.app.R;

public class MainWebViewActivity_ViewBinding extends BaseWebSocketWebViewActivity_ViewBinding {
  private MainWebViewActivity target;

  /**
   * Kept only so unbind can remove the listener; the other five View fields serve the same
   * purpose.
   */
  private View backBtnView;

  private View backRLView;

  private View addressBookView;

  private View addView;

  private View groupPhotoView;

  private View groupAccountView;

  public MainWebViewActivity_ViewBinding(final MainWebViewActivity target, View source) {
    // The base-class bindings are made first, so its fields are set before this class's.
    super(target, source);

    this.target = target;

    // findRequiredView throws if R.id.header is missing from source; the string names the binding
    // in that error.
    target.header = Utils.findRequiredView(source, R.id.header, "field 'header'");
    View view;
    view = Utils.findRequiredView(source, R.id.backBtn, "method 'onClick'");
    backBtnView = view;
    // DebouncingOnClickListener ignores repeat clicks in quick succession. All six views forward
    // to the same onClick, which has to tell them apart by v's id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.backRL, "method 'onClick'");
    backRLView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_address_book, "method 'onClick'");
    addressBookView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_add, "method 'onClick'");
    addView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_group_photo, "method 'onClick'");
    groupPhotoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_group_account, "method 'onClick'");
    groupAccountView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    MainWebViewActivity target = this.target;
    // A second unbind finds target already null and throws, rather than calling methods on views
    // that were already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.header = null;

    backBtnView.setOnClickListener(null);
    backBtnView = null;
    backRLView.setOnClickListener(null);
    backRLView = null;
    addressBookView.setOnClickListener(null);
    addressBookView = null;
    addView.setOnClickListener(null);
    addView = null;
    groupPhotoView.setOnClickListener(null);
    groupPhotoView = null;
    groupAccountView.setOnClickListener(null);
    groupAccountView = null;

    // Runs last, after this class's views are released, which reverses the order used in the
    // constructor.
    super.unbind();
  }
}
