/*
 * Binds the customer list layout to typed view fields: two header buttons, five filter chips, a
 * search box, a floating add button, an empty-state layout, the list, the toolbar and a count
 * label. The inflate overloads inflate the layout and hand the root to bind; bind may also be
 * called directly on a tree already inflated. bind resolves these thirteen views in a fixed order
 * and throws a NullPointerException naming the first id it cannot find, so a returned instance
 * holds all thirteen views non-null. The binding stores references only and changes nothing in the
 * views.
 */
package com.lanravo.companion.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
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

public final class ActivityCustomersBinding implements ViewBinding {
  /**
   * Private root, returned by getRoot as the CoordinatorLayout that bind cast it to.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  /**
   * The header add button and the floating add button are bound as separate fields; the binding
   * does not connect them, so each needs its own listener.
   */
  @NonNull
  public final ImageButton btnAddCustomerHeader;

  @NonNull
  public final ImageButton btnBackCustomers;

  /**
   * The five chips are declared as TextView, so code using these fields gets only TextView
   * members.
   */
  @NonNull
  public final TextView chipCustActive;

  @NonNull
  public final TextView chipCustAll;

  @NonNull
  public final TextView chipCustOnboarding;

  @NonNull
  public final TextView chipCustRepeat;

  @NonNull
  public final TextView chipCustVip;

  /**
   * The search field is typed EditText, so a view with this id of any other class makes bind throw
   * ClassCastException.
   */
  @NonNull
  public final EditText etSearchCustomers;

  @NonNull
  public final FloatingActionButton fabAddCustomer;

  @NonNull
  public final LinearLayout layoutCustomersEmpty;

  @NonNull
  public final RecyclerView rvCustomers;

  @NonNull
  public final Toolbar toolbarCustomers;

  @NonNull
  public final TextView tvCustomersCount;

  /**
   * Only bind calls this, after checking each of the thirteen views is non-null.
   */
  private ActivityCustomersBinding(@NonNull CoordinatorLayout rootView,
      @NonNull ImageButton btnAddCustomerHeader, @NonNull ImageButton btnBackCustomers,
      @NonNull TextView chipCustActive, @NonNull TextView chipCustAll,
      @NonNull TextView chipCustOnboarding, @NonNull TextView chipCustRepeat,
      @NonNull TextView chipCustVip, @NonNull EditText etSearchCustomers,
      @NonNull FloatingActionButton fabAddCustomer, @NonNull LinearLayout layoutCustomersEmpty,
      @NonNull RecyclerView rvCustomers, @NonNull Toolbar toolbarCustomers,
      @NonNull TextView tvCustomersCount) {
    this.rootView = rootView;
    this.btnAddCustomerHeader = btnAddCustomerHeader;
    this.btnBackCustomers = btnBackCustomers;
    this.chipCustActive = chipCustActive;
    this.chipCustAll = chipCustAll;
    this.chipCustOnboarding = chipCustOnboarding;
    this.chipCustRepeat = chipCustRepeat;
    this.chipCustVip = chipCustVip;
    this.etSearchCustomers = etSearchCustomers;
    this.fabAddCustomer = fabAddCustomer;
    this.layoutCustomersEmpty = layoutCustomersEmpty;
    this.rvCustomers = rvCustomers;
    this.toolbarCustomers = toolbarCustomers;
    this.tvCustomersCount = tvCustomersCount;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    // The same view object bind was given, with no copy made.
    return rootView;
  }

  @NonNull
  public static ActivityCustomersBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is available, so nothing can supply layout params for the root and attaching is
    // turned off.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCustomersBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so inflate returns the layout root; a given parent still supplies
    // params, and addView below does any attaching.
    View root = inflater.inflate(R.layout.activity_customers, parent, false);
    if (attachToParent) {
      // A true attachToParent needs a non-null parent, since addView is invoked on it.
      parent.addView(root);
    }
    // bind runs after attaching, so if a view is missing the exception is thrown with the root
    // already inside parent.
    return bind(root);
  }

  @NonNull
  public static ActivityCustomersBinding bind(@NonNull View rootView) {
    // Each lookup leaves the block when its view is missing; the id is then reported below.
    int id;
    // The label lets any failed lookup jump to the single error path with id still naming the view
    // that was not found.
    missingId: {
      id = R.id.btnAddCustomerHeader;
      // The found view is assigned to the declared type, so a wrong class under this id throws
      // ClassCastException before the null check runs.
      ImageButton btnAddCustomerHeader = ViewBindings.findChildViewById(rootView, id);
      if (btnAddCustomerHeader == null) {
        break missingId;
      }

      id = R.id.btnBackCustomers;
      ImageButton btnBackCustomers = ViewBindings.findChildViewById(rootView, id);
      if (btnBackCustomers == null) {
        break missingId;
      }

      id = R.id.chipCustActive;
      TextView chipCustActive = ViewBindings.findChildViewById(rootView, id);
      if (chipCustActive == null) {
        break missingId;
      }

      id = R.id.chipCustAll;
      TextView chipCustAll = ViewBindings.findChildViewById(rootView, id);
      if (chipCustAll == null) {
        break missingId;
      }

      id = R.id.chipCustOnboarding;
      TextView chipCustOnboarding = ViewBindings.findChildViewById(rootView, id);
      if (chipCustOnboarding == null) {
        break missingId;
      }

      id = R.id.chipCustRepeat;
      TextView chipCustRepeat = ViewBindings.findChildViewById(rootView, id);
      if (chipCustRepeat == null) {
        break missingId;
      }

      id = R.id.chipCustVip;
      TextView chipCustVip = ViewBindings.findChildViewById(rootView, id);
      if (chipCustVip == null) {
        break missingId;
      }

      id = R.id.etSearchCustomers;
      EditText etSearchCustomers = ViewBindings.findChildViewById(rootView, id);
      if (etSearchCustomers == null) {
        break missingId;
      }

      id = R.id.fabAddCustomer;
      FloatingActionButton fabAddCustomer = ViewBindings.findChildViewById(rootView, id);
      if (fabAddCustomer == null) {
        break missingId;
      }

      id = R.id.layoutCustomersEmpty;
      LinearLayout layoutCustomersEmpty = ViewBindings.findChildViewById(rootView, id);
      if (layoutCustomersEmpty == null) {
        break missingId;
      }

      id = R.id.rvCustomers;
      // Trace: if only the list is missing, ten lookups succeed before this one returns null, and
      // the toolbar and count label are not checked.
      RecyclerView rvCustomers = ViewBindings.findChildViewById(rootView, id);
      if (rvCustomers == null) {
        break missingId;
      }

      id = R.id.toolbarCustomers;
      Toolbar toolbarCustomers = ViewBindings.findChildViewById(rootView, id);
      if (toolbarCustomers == null) {
        break missingId;
      }

      id = R.id.tvCustomersCount;
      TextView tvCustomersCount = ViewBindings.findChildViewById(rootView, id);
      if (tvCustomersCount == null) {
        break missingId;
      }

      // The cast needs a CoordinatorLayout root; any other root throws ClassCastException only
      // after all thirteen lookups succeed.
      return new ActivityCustomersBinding((CoordinatorLayout) rootView, btnAddCustomerHeader,
          btnBackCustomers, chipCustActive, chipCustAll, chipCustOnboarding, chipCustRepeat,
          chipCustVip, etSearchCustomers, fabAddCustomer, layoutCustomersEmpty, rvCustomers,
          toolbarCustomers, tvCustomersCount);
    }
    // Checks stop at the first gap in the order listed. For example, if both chips for active and
    // VIP are absent, the message names only "com.lanravo.companion:id/chipCustActive".
    String missingId = rootView.getResources().getResourceName(id);
    // Reported as a NullPointerException whose message joins the fixed prefix and the resource
    // name of the form package:id/entry.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
