/*
 * Gives typed access to the views of the leads list screen: a toolbar with action buttons, a
 * search box, a row of status filter chips, a progress bar, the list itself and an empty-state
 * panel. inflate builds the layout and passes the root to bind; bind can also be called on a root
 * the caller inflated itself. bind resolves all twenty-five required ids in a fixed order. It
 * returns a binding only if every one is present, and otherwise throws with the name of the first
 * missing id. The binding sets no listeners, text or visibility, so all screen behaviour lives in
 * the code that uses these fields.
 */
package com.lanravo.companion.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.lanravo.companion.R;

/**
 * Every field is final and assigned once in the private constructor, so the references never
 * change for the life of the binding.
 */
public final class ActivityLeadsBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final ImageButton btnAddLeadHeader;

  @NonNull
  public final ImageButton btnBackLeads;

  @NonNull
  public final ImageButton btnClearSearch;

  @NonNull
  public final MaterialButton btnEmptyAddLead;

  @NonNull
  public final ImageButton btnSyncLeads;

  /**
   * The eight filter chips are plain TextViews, not a chip widget, so they carry no checked state
   * of their own; any selection must be kept and drawn by the code that uses them.
   */
  @NonNull
  public final TextView chipAll;

  @NonNull
  public final TextView chipContacted;

  @NonNull
  public final TextView chipLost;

  @NonNull
  public final TextView chipNegotiation;

  @NonNull
  public final TextView chipNew;

  @NonNull
  public final TextView chipProposal;

  @NonNull
  public final TextView chipQualified;

  @NonNull
  public final TextView chipWon;

  /**
   * The search input; nothing here attaches a text watcher, so filtering only happens if a caller
   * adds one.
   */
  @NonNull
  public final EditText etSearchLeads;

  @NonNull
  public final FloatingActionButton fabAddLead;

  /**
   * Empty-state container holding tvEmptyTitle, tvEmptySubtitle and btnEmptyAddLead; its
   * visibility is left untouched here, so the caller must switch between it, the list and
   * progressLeads.
   */
  @NonNull
  public final LinearLayout layoutEmptyState;

  /**
   * Holder for the chip row; the chips are also bound individually, so callers can reach them
   * without walking this layout.
   */
  @NonNull
  public final LinearLayout layoutFilterChips;

  @NonNull
  public final ProgressBar progressLeads;

  /**
   * bind only finds the list; no adapter or layout manager is set here, so it shows no items until
   * a caller provides both.
   */
  @NonNull
  public final RecyclerView rvLeads;

  @NonNull
  public final Toolbar toolbarLeads;

  @NonNull
  public final TextView tvEmptySubtitle;

  @NonNull
  public final TextView tvEmptyTitle;

  @NonNull
  public final TextView tvLeadsCount;

  @NonNull
  public final TextView tvSyncStatus;

  @NonNull
  public final TextView tvToolbarTitle;

  /**
   * Callable only from bind. The argument order must match the call there exactly: there are long
   * runs of same-typed parameters, such as the eight chip TextViews, and a swap would still
   * compile while binding the wrong view.
   */
  private ActivityLeadsBinding(@NonNull CoordinatorLayout rootView,
      @NonNull ImageButton btnAddLeadHeader, @NonNull ImageButton btnBackLeads,
      @NonNull ImageButton btnClearSearch, @NonNull MaterialButton btnEmptyAddLead,
      @NonNull ImageButton btnSyncLeads, @NonNull TextView chipAll, @NonNull TextView chipContacted,
      @NonNull TextView chipLost, @NonNull TextView chipNegotiation, @NonNull TextView chipNew,
      @NonNull TextView chipProposal, @NonNull TextView chipQualified, @NonNull TextView chipWon,
      @NonNull EditText etSearchLeads, @NonNull FloatingActionButton fabAddLead,
      @NonNull LinearLayout layoutEmptyState, @NonNull LinearLayout layoutFilterChips,
      @NonNull ProgressBar progressLeads, @NonNull RecyclerView rvLeads,
      @NonNull Toolbar toolbarLeads, @NonNull TextView tvEmptySubtitle,
      @NonNull TextView tvEmptyTitle, @NonNull TextView tvLeadsCount,
      @NonNull TextView tvSyncStatus, @NonNull TextView tvToolbarTitle) {
    this.rootView = rootView;
    this.btnAddLeadHeader = btnAddLeadHeader;
    this.btnBackLeads = btnBackLeads;
    this.btnClearSearch = btnClearSearch;
    this.btnEmptyAddLead = btnEmptyAddLead;
    this.btnSyncLeads = btnSyncLeads;
    this.chipAll = chipAll;
    this.chipContacted = chipContacted;
    this.chipLost = chipLost;
    this.chipNegotiation = chipNegotiation;
    this.chipNew = chipNew;
    this.chipProposal = chipProposal;
    this.chipQualified = chipQualified;
    this.chipWon = chipWon;
    this.etSearchLeads = etSearchLeads;
    this.fabAddLead = fabAddLead;
    this.layoutEmptyState = layoutEmptyState;
    this.layoutFilterChips = layoutFilterChips;
    this.progressLeads = progressLeads;
    this.rvLeads = rvLeads;
    this.toolbarLeads = toolbarLeads;
    this.tvEmptySubtitle = tvEmptySubtitle;
    this.tvEmptyTitle = tvEmptyTitle;
    this.tvLeadsCount = tvLeadsCount;
    this.tvSyncStatus = tvSyncStatus;
    this.tvToolbarTitle = tvToolbarTitle;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    // Returns the root that bind received, already cast to CoordinatorLayout.
    return rootView;
  }

  @NonNull
  public static ActivityLeadsBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root gets no parent layout params and is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLeadsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is never asked to attach; the parent, if given, only shapes the root's layout
    // params, and attaching is done explicitly below.
    View root = inflater.inflate(R.layout.activity_leads, parent, false);
    // A true attachToParent with a null parent makes addView throw NullPointerException before any
    // view is bound.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Needs a root whose subtree contains all twenty-five ids with the expected classes. A missing
   * id gives NullPointerException. A view of the wrong class, or a root that is not a
   * CoordinatorLayout, gives ClassCastException.
   */
  @NonNull
  public static ActivityLeadsBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Every lookup records its id in id before searching, and a null result breaks out of this
    // block to the code below. id then names the failed view, so the error reports the first id in
    // declaration order that is missing; for example, a layout lacking both chipLost and rvLeads
    // reports only chipLost.
    missingId: {
      id = R.id.btnAddLeadHeader;
      ImageButton btnAddLeadHeader = ViewBindings.findChildViewById(rootView, id);
      if (btnAddLeadHeader == null) {
        break missingId;
      }

      id = R.id.btnBackLeads;
      ImageButton btnBackLeads = ViewBindings.findChildViewById(rootView, id);
      if (btnBackLeads == null) {
        break missingId;
      }

      id = R.id.btnClearSearch;
      ImageButton btnClearSearch = ViewBindings.findChildViewById(rootView, id);
      if (btnClearSearch == null) {
        break missingId;
      }

      id = R.id.btnEmptyAddLead;
      MaterialButton btnEmptyAddLead = ViewBindings.findChildViewById(rootView, id);
      if (btnEmptyAddLead == null) {
        break missingId;
      }

      id = R.id.btnSyncLeads;
      ImageButton btnSyncLeads = ViewBindings.findChildViewById(rootView, id);
      if (btnSyncLeads == null) {
        break missingId;
      }

      id = R.id.chipAll;
      TextView chipAll = ViewBindings.findChildViewById(rootView, id);
      if (chipAll == null) {
        break missingId;
      }

      id = R.id.chipContacted;
      TextView chipContacted = ViewBindings.findChildViewById(rootView, id);
      if (chipContacted == null) {
        break missingId;
      }

      id = R.id.chipLost;
      TextView chipLost = ViewBindings.findChildViewById(rootView, id);
      if (chipLost == null) {
        break missingId;
      }

      id = R.id.chipNegotiation;
      TextView chipNegotiation = ViewBindings.findChildViewById(rootView, id);
      if (chipNegotiation == null) {
        break missingId;
      }

      id = R.id.chipNew;
      TextView chipNew = ViewBindings.findChildViewById(rootView, id);
      if (chipNew == null) {
        break missingId;
      }

      id = R.id.chipProposal;
      TextView chipProposal = ViewBindings.findChildViewById(rootView, id);
      if (chipProposal == null) {
        break missingId;
      }

      id = R.id.chipQualified;
      TextView chipQualified = ViewBindings.findChildViewById(rootView, id);
      if (chipQualified == null) {
        break missingId;
      }

      id = R.id.chipWon;
      TextView chipWon = ViewBindings.findChildViewById(rootView, id);
      if (chipWon == null) {
        break missingId;
      }

      id = R.id.etSearchLeads;
      EditText etSearchLeads = ViewBindings.findChildViewById(rootView, id);
      if (etSearchLeads == null) {
        break missingId;
      }

      id = R.id.fabAddLead;
      FloatingActionButton fabAddLead = ViewBindings.findChildViewById(rootView, id);
      if (fabAddLead == null) {
        break missingId;
      }

      id = R.id.layoutEmptyState;
      LinearLayout layoutEmptyState = ViewBindings.findChildViewById(rootView, id);
      if (layoutEmptyState == null) {
        break missingId;
      }

      id = R.id.layoutFilterChips;
      LinearLayout layoutFilterChips = ViewBindings.findChildViewById(rootView, id);
      if (layoutFilterChips == null) {
        break missingId;
      }

      id = R.id.progressLeads;
      ProgressBar progressLeads = ViewBindings.findChildViewById(rootView, id);
      if (progressLeads == null) {
        break missingId;
      }

      id = R.id.rvLeads;
      RecyclerView rvLeads = ViewBindings.findChildViewById(rootView, id);
      if (rvLeads == null) {
        break missingId;
      }

      id = R.id.toolbarLeads;
      Toolbar toolbarLeads = ViewBindings.findChildViewById(rootView, id);
      if (toolbarLeads == null) {
        break missingId;
      }

      id = R.id.tvEmptySubtitle;
      TextView tvEmptySubtitle = ViewBindings.findChildViewById(rootView, id);
      if (tvEmptySubtitle == null) {
        break missingId;
      }

      id = R.id.tvEmptyTitle;
      TextView tvEmptyTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvEmptyTitle == null) {
        break missingId;
      }

      id = R.id.tvLeadsCount;
      TextView tvLeadsCount = ViewBindings.findChildViewById(rootView, id);
      if (tvLeadsCount == null) {
        break missingId;
      }

      id = R.id.tvSyncStatus;
      TextView tvSyncStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvSyncStatus == null) {
        break missingId;
      }

      id = R.id.tvToolbarTitle;
      TextView tvToolbarTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvToolbarTitle == null) {
        break missingId;
      }

      // Reached only after all twenty-five lookups found a view.
      return new ActivityLeadsBinding((CoordinatorLayout) rootView, btnAddLeadHeader, btnBackLeads,
          btnClearSearch, btnEmptyAddLead, btnSyncLeads, chipAll, chipContacted, chipLost,
          chipNegotiation, chipNew, chipProposal, chipQualified, chipWon, etSearchLeads,
          fabAddLead, layoutEmptyState, layoutFilterChips, progressLeads, rvLeads, toolbarLeads,
          tvEmptySubtitle, tvEmptyTitle, tvLeadsCount, tvSyncStatus, tvToolbarTitle);
    }
    // Resolves the id left from the failed lookup to its full resource name for a readable
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown as NullPointerException to match the non-null contract on every field; the message
    // carries the resolved resource name.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
