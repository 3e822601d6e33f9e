/*
 * Fills the view fields of ArtistDetailActivity by looking up each id in a root view through
 * ButterKnife, and clears them again on unbind. Each lookup is required, so a missing view or one
 * of the wrong class makes the binding fail when it is constructed. The binding keeps the activity
 * in target until unbind() runs; after that, a second unbind() throws.
 */
package com.vellania.geet.audio.artist;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.vellania.geet.R;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

public class ArtistDetailActivity_ViewBinding implements Unbinder {
  private ArtistDetailActivity target;

  @UiThread
  public ArtistDetailActivity_ViewBinding(ArtistDetailActivity target) {
    // Uses the window's decor view as the root, so each id is searched for in the whole window
    // content.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ArtistDetailActivity_ViewBinding(ArtistDetailActivity target, View source) {
    this.target = target;

    target.slidingUpPanelLayout = Utils.findRequiredViewAsType(source, R.id.sliding_up_panel, "field 'slidingUpPanelLayout'", SlidingUpPanelLayout.class);
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tabLayout, "field 'tabLayout'", TabLayout.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'viewPager'", ViewPager.class);
    target.artistKoName = Utils.findRequiredViewAsType(source, R.id.artist_name, "field 'artistKoName'", TextView.class);
    target.artistImage = Utils.findRequiredViewAsType(source, R.id.artist_image, "field 'artistImage'", ImageView.class);
    target.songsCount = Utils.findRequiredViewAsType(source, R.id.tracks_number, "field 'songsCount'", TextView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
    target.appBarLayout = Utils.findRequiredViewAsType(source, R.id.appbar, "field 'appBarLayout'", AppBarLayout.class);
    // popupMenu and dim are fetched as plain View with no cast, so any view class is accepted for
    // these two ids.
    target.popupMenu = Utils.findRequiredView(source, R.id.popup_menu, "field 'popupMenu'");
    target.dim = Utils.findRequiredView(source, R.id.dim, "field 'dim'");
    target.playAllBtn = Utils.findRequiredViewAsType(source, R.id.play_all_btn, "field 'playAllBtn'", LinearLayout.class);
    target.downloadButton = Utils.findRequiredViewAsType(source, R.id.download_btn, "field 'downloadButton'", LinearLayout.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ArtistDetailActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before the fields are, so a repeated call finds null and throws.
    this.target = null;

    // Clearing every field drops the activity's references to its views.
    target.slidingUpPanelLayout = null;
    target.tabLayout = null;
    target.viewPager = null;
    target.artistKoName = null;
    target.artistImage = null;
    target.songsCount = null;
    target.progressBar = null;
    target.appBarLayout = null;
    target.popupMenu = null;
    target.dim = null;
    target.playAllBtn = null;
    target.downloadButton = null;
    target.toolbar = null;
  }
}
