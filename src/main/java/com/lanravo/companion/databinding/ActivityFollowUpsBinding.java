/*
 * Binds the follow-ups screen layout to typed fields: toolbar buttons, five filter TextViews, a
 * floating action button, an empty-state container, a RecyclerView and a count label. Callers get
 * an instance from inflate or bind. inflate produces the root and delegates to bind, which finds
 * every view under it and either builds the binding or throws. The root must be a
 * CoordinatorLayout, and all fields are final and non-null once built.
 */
package com.lanravo.companion.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.lanravo.companion.R;

/**
 * Exposes the root through the ViewBinding interface so code that handles bindings generically can
 * attach it.
 */
public final class ActivityFollowUpsBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final ImageButton btnAddFollowUpHeader;

  @NonNull
  public final ImageButton btnBackFollowUps;

  /**
   * The five chip fields are plain TextViews found by ID; this class attaches no listeners or
   * selection state to them.
   */
  @NonNull
  public final TextView chipFuAll;

  @NonNull
  public final TextView chipFuCompleted;

  @NonNull
  public final TextView chipFuOverdue;

  @NonNull
  public final TextView chipFuToday;

  @NonNull
  public final TextView chipFuUpcoming;

  @NonNull
  public final FloatingActionButton fabAddFollowUp;

  @NonNull
  public final LinearLayout layoutFollowUpsEmpty;

  @NonNull
  public final RecyclerView rvFollowUps;

  @NonNull
  public final Toolbar toolbarFollowUps;

  @NonNull
  public final TextView tvFollowUpsCount;

  /**
   * Only bind calls this, after every lookup has returned a non-null view, so the fields need no
   * further checks.
   */
  private ActivityFollowUpsBinding(@NonNull CoordinatorLayout rootView,
      @NonNull ImageButton btnAddFollowUpHeader, @NonNull ImageButton btnBackFollowUps,
      @NonNull TextView chipFuAll, @NonNull TextView chipFuCompleted,
      @NonNull TextView chipFuOverdue, @NonNull TextView chipFuToday,
      @NonNull TextView chipFuUpcoming, @NonNull FloatingActionButton fabAddFollowUp,
      @NonNull LinearLayout layoutFollowUpsEmpty, @NonNull RecyclerView rvFollowUps,
      @NonNull Toolbar toolbarFollowUps, @NonNull TextView tvFollowUpsCount) {
    this.rootView = rootView;
    this.btnAddFollowUpHeader = btnAddFollowUpHeader;
    this.btnBackFollowUps = btnBackFollowUps;
    this.chipFuAll = chipFuAll;
    this.chipFuCompleted = chipFuCompleted;
    this.chipFuOverdue = chipFuOverdue;
    this.chipFuToday = chipFuToday;
    this.chipFuUpcoming = chipFuUpcoming;
    this.fabAddFollowUp = fabAddFollowUp;
    this.layoutFollowUpsEmpty = layoutFollowUpsEmpty;
    this.rvFollowUps = rvFollowUps;
    this.toolbarFollowUps = toolbarFollowUps;
    this.tvFollowUpsCount = tvFollowUpsCount;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityFollowUpsBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attaching; the caller must add the returned root to a
    // window or view itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityFollowUpsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The third argument is always false so inflate returns the layout's own root rather than
    // parent; attaching is done by hand below.
    View root = inflater.inflate(R.layout.activity_follow_ups, parent, false);
    if (attachToParent) {
      // Throws NullPointerException if attachToParent is true but parent is null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityFollowUpsBinding bind(@NonNull View rootView) {
    // Looks up each required view in turn; the first missing one is reported by resource name.
    int id;
    missingId: {
      // Setting id before every lookup keeps it naming the view whose lookup just failed when the
      // code breaks out of the block.
      id = R.id.btnAddFollowUpHeader;
      ImageButton btnAddFollowUpHeader = ViewBindings.findChildViewById(rootView, id);
      if (btnAddFollowUpHeader == null) {
        break missingId;
      }

      id = R.id.btnBackFollowUps;
      ImageButton btnBackFollowUps = ViewBindings.findChildViewById(rootView, id);
      if (btnBackFollowUps == null) {
        break missingId;
      }

      id = R.id.chipFuAll;
      TextView chipFuAll = ViewBindings.findChildViewById(rootView, id);
      if (chipFuAll == null) {
        break missingId;
      }

      id = R.id.chipFuCompleted;
      TextView chipFuCompleted = ViewBindings.findChildViewById(rootView, id);
      if (chipFuCompleted == null) {
        break missingId;
      }

      id = R.id.chipFuOverdue;
      TextView chipFuOverdue = ViewBindings.findChildViewById(rootView, id);
      if (chipFuOverdue == null) {
        break missingId;
      }

      id = R.id.chipFuToday;
      TextView chipFuToday = ViewBindings.findChildViewById(rootView, id);
      if (chipFuToday == null) {
        break missingId;
      }

      id = R.id.chipFuUpcoming;
      TextView chipFuUpcoming = ViewBindings.findChildViewById(rootView, id);
      if (chipFuUpcoming == null) {
        break missingId;
      }

      // Lookup order matches the field order, so with both fabAddFollowUp and rvFollowUps missing,
      // the error names fabAddFollowUp.
      id = R.id.fabAddFollowUp;
      FloatingActionButton fabAddFollowUp = ViewBindings.findChildViewById(rootView, id);
      if (fabAddFollowUp == null) {
        break missingId;
      }

      id = R.id.layoutFollowUpsEmpty;
      LinearLayout layoutFollowUpsEmpty = ViewBindings.findChildViewById(rootView, id);
      if (layoutFollowUpsEmpty == null) {
        break missingId;
      }

      id = R.id.rvFollowUps;
      RecyclerView rvFollowUps = ViewBindings.findChildViewById(rootView, id);
      if (rvFollowUps == null) {
        break missingId;
      }

      id = R.id.toolbarFollowUps;
      Toolbar toolbarFollowUps = ViewBindings.findChildViewById(rootView, id);
      if (toolbarFollowUps == null) {
        break missingId;
      }

      id = R.id.tvFollowUpsCount;
      TextView tvFollowUpsCount = ViewBindings.findChildViewById(rootView, id);
      if (tvFollowUpsCount == null) {
        break missingId;
      }

      // The cast to CoordinatorLayout runs last; a root of another type passes every lookup and
      // then fails here with ClassCastException.
      return new ActivityFollowUpsBinding((CoordinatorLayout) rootView, btnAddFollowUpHeader,
          btnBackFollowUps, chipFuAll, chipFuCompleted, chipFuOverdue, chipFuToday, chipFuUpcoming,
          fabAddFollowUp, layoutFollowUpsEmpty, rvFollowUps, toolbarFollowUps, tvFollowUpsCount);
    }
    // Only a break reaches this line; the resource name gives a package:id/name string, which is
    // more readable in a crash report than the raw int.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
