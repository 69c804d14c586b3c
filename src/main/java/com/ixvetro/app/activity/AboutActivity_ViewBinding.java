/*
 * Wires AboutActivity's version label and four clickable rows to the activity on bind, and undoes
 * that wiring on unbind. The BaseActionBarActivity_ViewBinding part is bound first and cleared
 * last. Every row sends its clicks to the same target.onClick, so the activity tells the rows
 * apart by view id.
 */
package com.ixvetro.app.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixvetro.app.R;
import com.ixvetro.app.activity.base.BaseActionBarActivity_ViewBinding;

public class AboutActivity_ViewBinding extends BaseActionBarActivity_ViewBinding<AboutActivity> {
  private AboutActivity target;

  private View view7f080044;

  private View view7f0800bb;

  private View view7f080226;

  private View view7f0800fd;

  @UiThread
  public AboutActivity_ViewBinding(AboutActivity target) {
    // The search root is the window's decor view, so the activity's layout must already be set
    // when this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AboutActivity_ViewBinding(final AboutActivity target, View source) {
    // The parent binding fills its own views before this class touches the target.
    super(target, source);

    this.target = target;

    View view;
    // findRequiredViewAsType throws if app_version is missing or is not a TextView, so a layout
    // change fails at bind time rather than later.
    target.tVersion = Utils.findRequiredViewAsType(source, R.id.app_version, "field 'tVersion'", TextView.class);
    view = Utils.findRequiredView(source, R.id.abstracts, "method 'onClick'");
    view7f080044 = view;
    // The debouncing listener filters repeated rapid clicks before they reach target.onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.explain, "method 'onClick'");
    view7f0800bb = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.versions, "method 'onClick'");
    view7f080226 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.license, "method 'onClick'");
    view7f0800fd = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AboutActivity target = this.target;
    // target is null only after a previous unbind, so a second call fails here instead of touching
    // cleared views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tVersion = null;

    // Detaching the listeners drops the anonymous classes, which hold the activity, from the
    // views.
    view7f080044.setOnClickListener(null);
    view7f080044 = null;
    view7f0800bb.setOnClickListener(null);
    view7f0800bb = null;
    view7f080226.setOnClickListener(null);
    view7f080226 = null;
    view7f0800fd.setOnClickListener(null);
    view7f0800fd = null;

    // The parent's bindings are cleared after this class's own, the reverse of the order in the
    // constructor.
    super.unbind();
  }
}
