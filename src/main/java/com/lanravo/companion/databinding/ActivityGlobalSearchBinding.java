/*
 * Provides typed access to the views of the global search layout: a query EditText, a clear
 * button, four tab TextViews, a result RecyclerView and a count label. inflate creates the view
 * tree and hands its root to bind. bind resolves each ID below that root and either returns a
 * filled binding or throws naming the first absent view. The root must be a CoordinatorLayout, and
 * fields never change after construction.
 */
package com.lanravo.companion.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lanravo.companion.R;

/**
 * Final, with only static factories and a private constructor, so bind is the single path to an
 * instance.
 */
public final class ActivityGlobalSearchBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final ImageButton btnBackGlobalSearch;

  @NonNull
  public final ImageButton btnGlobalClear;

  /**
   * The query field is bound as an EditText; this class does not read or react to its text.
   */
  @NonNull
  public final EditText etGlobalSearchQuery;

  @NonNull
  public final RecyclerView rvGlobalSearchResults;

  @NonNull
  public final TextView tabSearchAll;

  @NonNull
  public final TextView tabSearchCustomers;

  @NonNull
  public final TextView tabSearchFollowUps;

  @NonNull
  public final TextView tabSearchLeads;

  @NonNull
  public final Toolbar toolbarGlobalSearch;

  @NonNull
  public final TextView tvGlobalResultsCount;

  /**
   * Stores references without checks; every argument has already passed bind's null test.
   */
  private ActivityGlobalSearchBinding(@NonNull CoordinatorLayout rootView,
      @NonNull ImageButton btnBackGlobalSearch, @NonNull ImageButton btnGlobalClear,
      @NonNull EditText etGlobalSearchQuery, @NonNull RecyclerView rvGlobalSearchResults,
      @NonNull TextView tabSearchAll, @NonNull TextView tabSearchCustomers,
      @NonNull TextView tabSearchFollowUps, @NonNull TextView tabSearchLeads,
      @NonNull Toolbar toolbarGlobalSearch, @NonNull TextView tvGlobalResultsCount) {
    this.rootView = rootView;
    this.btnBackGlobalSearch = btnBackGlobalSearch;
    this.btnGlobalClear = btnGlobalClear;
    this.etGlobalSearchQuery = etGlobalSearchQuery;
    this.rvGlobalSearchResults = rvGlobalSearchResults;
    this.tabSearchAll = tabSearchAll;
    this.tabSearchCustomers = tabSearchCustomers;
    this.tabSearchFollowUps = tabSearchFollowUps;
    this.tabSearchLeads = tabSearchLeads;
    this.toolbarGlobalSearch = toolbarGlobalSearch;
    this.tvGlobalResultsCount = tvGlobalResultsCount;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityGlobalSearchBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityGlobalSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false here keeps the return value as the inflated root instead of parent, which bind
    // and the cast to CoordinatorLayout depend on.
    View root = inflater.inflate(R.layout.activity_global_search, parent, false);
    if (attachToParent) {
      // parent must be non-null when attaching is requested; the view is added before bind, so it
      // stays attached even if bind then throws.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityGlobalSearchBinding bind(@NonNull View rootView) {
    // Looks up each required view in turn; the first missing one is reported by resource name.
    int id;
    missingId: {
      // id is updated before each lookup so the code after the block can report exactly which ID
      // was not found.
      id = R.id.btnBackGlobalSearch;
      ImageButton btnBackGlobalSearch = ViewBindings.findChildViewById(rootView, id);
      if (btnBackGlobalSearch == null) {
        break missingId;
      }

      id = R.id.btnGlobalClear;
      ImageButton btnGlobalClear = ViewBindings.findChildViewById(rootView, id);
      if (btnGlobalClear == null) {
        break missingId;
      }

      id = R.id.etGlobalSearchQuery;
      EditText etGlobalSearchQuery = ViewBindings.findChildViewById(rootView, id);
      if (etGlobalSearchQuery == null) {
        break missingId;
      }

      id = R.id.rvGlobalSearchResults;
      RecyclerView rvGlobalSearchResults = ViewBindings.findChildViewById(rootView, id);
      if (rvGlobalSearchResults == null) {
        break missingId;
      }

      id = R.id.tabSearchAll;
      TextView tabSearchAll = ViewBindings.findChildViewById(rootView, id);
      if (tabSearchAll == null) {
        break missingId;
      }

      id = R.id.tabSearchCustomers;
      TextView tabSearchCustomers = ViewBindings.findChildViewById(rootView, id);
      if (tabSearchCustomers == null) {
        break missingId;
      }

      id = R.id.tabSearchFollowUps;
      TextView tabSearchFollowUps = ViewBindings.findChildViewById(rootView, id);
      if (tabSearchFollowUps == null) {
        break missingId;
      }

      id = R.id.tabSearchLeads;
      TextView tabSearchLeads = ViewBindings.findChildViewById(rootView, id);
      if (tabSearchLeads == null) {
        break missingId;
      }

      id = R.id.toolbarGlobalSearch;
      Toolbar toolbarGlobalSearch = ViewBindings.findChildViewById(rootView, id);
      if (toolbarGlobalSearch == null) {
        break missingId;
      }

      id = R.id.tvGlobalResultsCount;
      TextView tvGlobalResultsCount = ViewBindings.findChildViewById(rootView, id);
      if (tvGlobalResultsCount == null) {
        break missingId;
      }

      // The cast happens only after all ten lookups succeed, so a missing view is always reported
      // before a root of the wrong type.
      return new ActivityGlobalSearchBinding((CoordinatorLayout) rootView, btnBackGlobalSearch,
          btnGlobalClear, etGlobalSearchQuery, rvGlobalSearchResults, tabSearchAll,
          tabSearchCustomers, tabSearchFollowUps, tabSearchLeads, toolbarGlobalSearch,
          tvGlobalResultsCount);
    }
    // Reached only by a break; getResourceName converts the last tried ID into its package:id/name
    // form for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
