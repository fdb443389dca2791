/*
 * Binds AlbumItemActivity's views to its seven fields and routes taps on four views to its
 * onClick(View). inject looks up each id through the Finder and casts the view to the field's
 * type. The back and take-photo views only get a listener and are not stored in any field. reset
 * clears the seven stored fields again.
 */
package com.bradalia.pulse.ui.camera;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.bradalia.pulse.R;

public class AlbumItemActivity$$ViewInjector {
  /**
   * target is final so the listeners can capture it. Each listener passes the tapped view on, and
   * onClick branches on its id.
   */
  public static void inject(ButterKnife.Finder finder, final com.bradalia.pulse.ui.camera.AlbumItemActivity target, Object source) {
    target.root = (View) finder.findRequiredView(source, R.id.root, "field 'root'");
    target.mViewPager = (com.linj.album.view.AlbumViewPager) finder.findRequiredView(source, R.id.albumviewpager, "field 'mViewPager'");
    target.mCountView = (TextView) finder.findRequiredView(source, R.id.photo_count, "field 'mCountView'");
    target.rl_topbar = (RelativeLayout) finder.findRequiredView(source, R.id.rl_topbar, "field 'rl_topbar'");
    target.ll_bottom = (LinearLayout) finder.findRequiredView(source, R.id.ll_bottom, "field 'll_bottom'");
    View view;
    view = finder.findRequiredView(source, R.id.tv_delete, "field 'tv_delete' and method 'onClick'");
    target.tv_delete = (TextView) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.tv_share, "field 'tv_share' and method 'onClick'");
    target.tv_share = (TextView) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    // Only the listener is attached here; the view is not kept, so reset has nothing to clear for
    // it.
    view = finder.findRequiredView(source, R.id.iv_back, "method 'onClick'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.btn_take_photo, "method 'onClick'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
  }

  /**
   * Nulls the seven fields; the listeners stay attached to their views.
   */
  public static void reset(com.bradalia.pulse.ui.camera.AlbumItemActivity target) {
    target.root = null;
    target.mViewPager = null;
    target.mCountView = null;
    target.rl_topbar = null;
    target.ll_bottom = null;
    target.tv_delete = null;
    target.tv_share = null;
  }
}
