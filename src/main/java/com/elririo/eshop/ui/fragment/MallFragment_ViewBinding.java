/*
 * Binds MallFragment's top bar, search box and border view from its layout, on top of the bindings
 * that BaseListFragment_ViewBinding makes. Clicks on the search box go to onViewClicked through a
 * debouncing listener. unbind clears these fields and the click listener, then lets the parent
 * clear its own bindings; a second unbind throws IllegalStateException.
 */
package com.elririo.eshop.ui.fragment;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elririo.eshop.R;
import com.elririo.eshop.ui.BaseListFragment_ViewBinding;

public class MallFragment_ViewBinding extends BaseListFragment_ViewBinding {
  private MallFragment target;

  /**
   * Kept so that unbind can remove the click listener set on it.
   */
  private View tvSearchView;

  @UiThread
  public MallFragment_ViewBinding(MallFragment target, View source) {
    super(target, source);

    this.target = target;

    target.topBar = Utils.findRequiredViewAsType(source, R.id.topBar, "field 'topBar'", RelativeLayout.class);
    // The tvSearch view is looked up once and used both as the field and as the click source,
    // which is why the message names both.
    View view = Utils.findRequiredView(source, R.id.tvSearch, "field 'tvSearch' and method 'onViewClicked'");
    target.tvSearch = Utils.castView(view, R.id.tvSearch, "field 'tvSearch'", TextView.class);
    tvSearchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    target.topBarBorder = Utils.findRequiredView(source, R.id.topBarBorder, "field 'topBarBorder'");
  }

  @Override
  public void unbind() {
    MallFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared here, which is what makes a second unbind fail at the check above.
    this.target = null;

    target.topBar = null;
    target.tvSearch = null;
    target.topBarBorder = null;

    tvSearchView.setOnClickListener(null);
    tvSearchView = null;

    super.unbind();
  }
}
