/*
 * Binds the call-history screen layout to typed view fields so callers can reach its views without
 * their own id lookups. Either inflate overload inflates the layout and passes the root to bind,
 * or a caller can run bind on a tree that is already inflated. bind resolves eleven views under
 * the root in a fixed order and throws a NullPointerException naming the first absent id, so any
 * instance it returns holds every view non-null. The instance only keeps references and does not
 * change the views.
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

import com.lanravo.companion.R;

public final class ActivityCallHistoryBinding implements ViewBinding {
  /**
   * Root of the bound tree; it is private and reached through getRoot, typed as CoordinatorLayout
   * because bind casts the root to that class.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final ImageButton btnBackHistory;

  @NonNull
  public final ImageButton btnSyncCallHistory;

  /**
   * The four filter chips are declared as plain TextView, so only TextView members are reachable
   * through these fields whatever subclass the layout uses.
   */
  @NonNull
  public final TextView chipHistoryAll;

  @NonNull
  public final TextView chipHistoryIncoming;

  @NonNull
  public final TextView chipHistoryMissed;

  @NonNull
  public final TextView chipHistoryOutgoing;

  @NonNull
  public final LinearLayout layoutHistoryEmpty;

  @NonNull
  public final RecyclerView rvCallHistory;

  @NonNull
  public final Toolbar toolbarCallHistory;

  @NonNull
  public final TextView tvHistoryCount;

  @NonNull
  public final TextView tvHistoryQueueStatus;

  /**
   * Private, so an instance can only come from bind, which passes each view only after checking it
   * is non-null.
   */
  private ActivityCallHistoryBinding(@NonNull CoordinatorLayout rootView,
      @NonNull ImageButton btnBackHistory, @NonNull ImageButton btnSyncCallHistory,
      @NonNull TextView chipHistoryAll, @NonNull TextView chipHistoryIncoming,
      @NonNull TextView chipHistoryMissed, @NonNull TextView chipHistoryOutgoing,
      @NonNull LinearLayout layoutHistoryEmpty, @NonNull RecyclerView rvCallHistory,
      @NonNull Toolbar toolbarCallHistory, @NonNull TextView tvHistoryCount,
      @NonNull TextView tvHistoryQueueStatus) {
    this.rootView = rootView;
    this.btnBackHistory = btnBackHistory;
    this.btnSyncCallHistory = btnSyncCallHistory;
    this.chipHistoryAll = chipHistoryAll;
    this.chipHistoryIncoming = chipHistoryIncoming;
    this.chipHistoryMissed = chipHistoryMissed;
    this.chipHistoryOutgoing = chipHistoryOutgoing;
    this.layoutHistoryEmpty = layoutHistoryEmpty;
    this.rvCallHistory = rvCallHistory;
    this.toolbarCallHistory = toolbarCallHistory;
    this.tvHistoryCount = tvHistoryCount;
    this.tvHistoryQueueStatus = tvHistoryQueueStatus;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    // Returns the very view bind received, not a copy or a new wrapper.
    return rootView;
  }

  @NonNull
  public static ActivityCallHistoryBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's own layout_ attributes have no container to build params from,
    // and attaching is impossible, so false is passed.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCallHistoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here so inflate returns the layout root rather than the parent;
    // a non-null parent still supplies layout params, and attaching is done separately below.
    View root = inflater.inflate(R.layout.activity_call_history, parent, false);
    if (attachToParent) {
      // attachToParent true needs a non-null parent, since addView is called on it directly.
      parent.addView(root);
    }
    // bind runs after attaching, so a missing view throws with the root already added to parent.
    return bind(root);
  }

  @NonNull
  public static ActivityCallHistoryBinding bind(@NonNull View rootView) {
    // Each lookup leaves the block when its view is missing; the id is then reported below.
    int id;
    // The labeled block sends every failed lookup to one shared error path, and id still holds the
    // id that failed when control leaves it.
    missingId: {
      id = R.id.btnBackHistory;
      // The lookup result is assigned to the declared type, so a view with this id but of an
      // unrelated class throws ClassCastException instead of reaching the null check.
      ImageButton btnBackHistory = ViewBindings.findChildViewById(rootView, id);
      if (btnBackHistory == null) {
        break missingId;
      }

      id = R.id.btnSyncCallHistory;
      ImageButton btnSyncCallHistory = ViewBindings.findChildViewById(rootView, id);
      if (btnSyncCallHistory == null) {
        break missingId;
      }

      id = R.id.chipHistoryAll;
      TextView chipHistoryAll = ViewBindings.findChildViewById(rootView, id);
      if (chipHistoryAll == null) {
        break missingId;
      }

      id = R.id.chipHistoryIncoming;
      TextView chipHistoryIncoming = ViewBindings.findChildViewById(rootView, id);
      if (chipHistoryIncoming == null) {
        break missingId;
      }

      id = R.id.chipHistoryMissed;
      TextView chipHistoryMissed = ViewBindings.findChildViewById(rootView, id);
      if (chipHistoryMissed == null) {
        break missingId;
      }

      id = R.id.chipHistoryOutgoing;
      TextView chipHistoryOutgoing = ViewBindings.findChildViewById(rootView, id);
      if (chipHistoryOutgoing == null) {
        break missingId;
      }

      id = R.id.layoutHistoryEmpty;
      LinearLayout layoutHistoryEmpty = ViewBindings.findChildViewById(rootView, id);
      if (layoutHistoryEmpty == null) {
        break missingId;
      }

      id = R.id.rvCallHistory;
      // Trace: if the layout lacks only the list, the seven lookups before this one succeed, this
      // one returns null, and the message names rvCallHistory.
      RecyclerView rvCallHistory = ViewBindings.findChildViewById(rootView, id);
      if (rvCallHistory == null) {
        break missingId;
      }

      id = R.id.toolbarCallHistory;
      Toolbar toolbarCallHistory = ViewBindings.findChildViewById(rootView, id);
      if (toolbarCallHistory == null) {
        break missingId;
      }

      id = R.id.tvHistoryCount;
      TextView tvHistoryCount = ViewBindings.findChildViewById(rootView, id);
      if (tvHistoryCount == null) {
        break missingId;
      }

      id = R.id.tvHistoryQueueStatus;
      TextView tvHistoryQueueStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvHistoryQueueStatus == null) {
        break missingId;
      }

      // The cast requires the root to be a CoordinatorLayout; any other root throws
      // ClassCastException, and only after all eleven lookups have passed.
      return new ActivityCallHistoryBinding((CoordinatorLayout) rootView, btnBackHistory,
          btnSyncCallHistory, chipHistoryAll, chipHistoryIncoming, chipHistoryMissed,
          chipHistoryOutgoing, layoutHistoryEmpty, rvCallHistory, toolbarCallHistory, tvHistoryCount,
          tvHistoryQueueStatus);
    }
    // Lookups run in the order listed, so only the first absent id is named. For example,
    // "com.lanravo.companion:id/btnBackHistory" means nothing later was checked.
    String missingId = rootView.getResources().getResourceName(id);
    // The failure is reported as a NullPointerException, so callers catching only inflation errors
    // will not catch it.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
