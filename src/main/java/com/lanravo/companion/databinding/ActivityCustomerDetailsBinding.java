/*
 * Binds the customer details layout to typed view fields, giving callers direct handles to its two
 * action buttons, toolbar and text views. Both inflate overloads inflate the layout and pass its
 * root to bind, and bind can also be run on a tree inflated elsewhere. bind looks up twelve views
 * in a fixed order, stops at the first absent one and throws a NullPointerException naming its id,
 * so a returned instance never holds a null view. No state is kept beyond these references.
 */
package com.lanravo.companion.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.lanravo.companion.R;

public final class ActivityCustomerDetailsBinding implements ViewBinding {
  /**
   * Held privately and exposed through getRoot; bind stores the root view it was given, cast to
   * CoordinatorLayout.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final ImageButton btnBackCustDetails;

  /**
   * The follow-up and call buttons are typed as MaterialButton, so a view with these ids must be
   * that class or a subclass, or bind throws ClassCastException.
   */
  @NonNull
  public final MaterialButton btnCustAddFollowUp;

  @NonNull
  public final MaterialButton btnCustCallSim;

  @NonNull
  public final Toolbar toolbarCustDetails;

  /**
   * The eight text views from avatar to status are all bound as plain TextView fields; bind sets
   * no text in them.
   */
  @NonNull
  public final TextView tvCustDetailsAvatar;

  @NonNull
  public final TextView tvCustDetailsCompany;

  @NonNull
  public final TextView tvCustDetailsEmail;

  @NonNull
  public final TextView tvCustDetailsLtv;

  @NonNull
  public final TextView tvCustDetailsName;

  @NonNull
  public final TextView tvCustDetailsNotes;

  @NonNull
  public final TextView tvCustDetailsPhone;

  @NonNull
  public final TextView tvCustDetailsStatus;

  /**
   * Reached only from bind, which makes the non-null annotations hold for every instance.
   */
  private ActivityCustomerDetailsBinding(@NonNull CoordinatorLayout rootView,
      @NonNull ImageButton btnBackCustDetails, @NonNull MaterialButton btnCustAddFollowUp,
      @NonNull MaterialButton btnCustCallSim, @NonNull Toolbar toolbarCustDetails,
      @NonNull TextView tvCustDetailsAvatar, @NonNull TextView tvCustDetailsCompany,
      @NonNull TextView tvCustDetailsEmail, @NonNull TextView tvCustDetailsLtv,
      @NonNull TextView tvCustDetailsName, @NonNull TextView tvCustDetailsNotes,
      @NonNull TextView tvCustDetailsPhone, @NonNull TextView tvCustDetailsStatus) {
    this.rootView = rootView;
    this.btnBackCustDetails = btnBackCustDetails;
    this.btnCustAddFollowUp = btnCustAddFollowUp;
    this.btnCustCallSim = btnCustCallSim;
    this.toolbarCustDetails = toolbarCustDetails;
    this.tvCustDetailsAvatar = tvCustDetailsAvatar;
    this.tvCustDetailsCompany = tvCustDetailsCompany;
    this.tvCustDetailsEmail = tvCustDetailsEmail;
    this.tvCustDetailsLtv = tvCustDetailsLtv;
    this.tvCustDetailsName = tvCustDetailsName;
    this.tvCustDetailsNotes = tvCustDetailsNotes;
    this.tvCustDetailsPhone = tvCustDetailsPhone;
    this.tvCustDetailsStatus = tvCustDetailsStatus;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    // Gives back the view that bind received, now typed as CoordinatorLayout.
    return rootView;
  }

  @NonNull
  public static ActivityCustomerDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    // Passing no parent means no params are derived for the root, and false avoids addView on a
    // null parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCustomerDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false makes the call return the layout root itself; attaching,
    // when requested, is done by hand on the next lines.
    View root = inflater.inflate(R.layout.activity_customer_details, parent, false);
    if (attachToParent) {
      // Precondition: parent must be non-null whenever attachToParent is true, because addView is
      // called on it.
      parent.addView(root);
    }
    // Binding happens after addView, so a missing view throws an exception while the root stays
    // attached to parent.
    return bind(root);
  }

  @NonNull
  public static ActivityCustomerDetailsBinding bind(@NonNull View rootView) {
    // Each lookup leaves the block when its view is missing; the id is then reported below.
    int id;
    // Every break lands just after this block with id still set to the lookup that failed, so one
    // error path serves all twelve checks.
    missingId: {
      id = R.id.btnBackCustDetails;
      // A view found under this id but of an incompatible class throws ClassCastException on
      // assignment rather than leading to the null check.
      ImageButton btnBackCustDetails = ViewBindings.findChildViewById(rootView, id);
      if (btnBackCustDetails == null) {
        break missingId;
      }

      id = R.id.btnCustAddFollowUp;
      MaterialButton btnCustAddFollowUp = ViewBindings.findChildViewById(rootView, id);
      if (btnCustAddFollowUp == null) {
        break missingId;
      }

      id = R.id.btnCustCallSim;
      MaterialButton btnCustCallSim = ViewBindings.findChildViewById(rootView, id);
      if (btnCustCallSim == null) {
        break missingId;
      }

      id = R.id.toolbarCustDetails;
      Toolbar toolbarCustDetails = ViewBindings.findChildViewById(rootView, id);
      if (toolbarCustDetails == null) {
        break missingId;
      }

      id = R.id.tvCustDetailsAvatar;
      TextView tvCustDetailsAvatar = ViewBindings.findChildViewById(rootView, id);
      if (tvCustDetailsAvatar == null) {
        break missingId;
      }

      id = R.id.tvCustDetailsCompany;
      TextView tvCustDetailsCompany = ViewBindings.findChildViewById(rootView, id);
      if (tvCustDetailsCompany == null) {
        break missingId;
      }

      id = R.id.tvCustDetailsEmail;
      TextView tvCustDetailsEmail = ViewBindings.findChildViewById(rootView, id);
      if (tvCustDetailsEmail == null) {
        break missingId;
      }

      id = R.id.tvCustDetailsLtv;
      TextView tvCustDetailsLtv = ViewBindings.findChildViewById(rootView, id);
      if (tvCustDetailsLtv == null) {
        break missingId;
      }

      id = R.id.tvCustDetailsName;
      // Trace: with the name view absent, eight lookups pass, this ninth returns null, and the
      // three later views are never looked up.
      TextView tvCustDetailsName = ViewBindings.findChildViewById(rootView, id);
      if (tvCustDetailsName == null) {
        break missingId;
      }

      id = R.id.tvCustDetailsNotes;
      TextView tvCustDetailsNotes = ViewBindings.findChildViewById(rootView, id);
      if (tvCustDetailsNotes == null) {
        break missingId;
      }

      id = R.id.tvCustDetailsPhone;
      TextView tvCustDetailsPhone = ViewBindings.findChildViewById(rootView, id);
      if (tvCustDetailsPhone == null) {
        break missingId;
      }

      id = R.id.tvCustDetailsStatus;
      TextView tvCustDetailsStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvCustDetailsStatus == null) {
        break missingId;
      }

      // The root must be a CoordinatorLayout; any other class throws ClassCastException here,
      // after every view lookup has already succeeded.
      return new ActivityCustomerDetailsBinding((CoordinatorLayout) rootView, btnBackCustDetails,
          btnCustAddFollowUp, btnCustCallSim, toolbarCustDetails, tvCustDetailsAvatar,
          tvCustDetailsCompany, tvCustDetailsEmail, tvCustDetailsLtv, tvCustDetailsName,
          tvCustDetailsNotes, tvCustDetailsPhone, tvCustDetailsStatus);
    }
    // Only the first absent id in the order listed is reported. For example, a layout lacking both
    // the phone and status views yields "com.lanravo.companion:id/tvCustDetailsPhone".
    String missingId = rootView.getResources().getResourceName(id);
    // The message joins the fixed prefix with the resource name, which has the form
    // package:id/entry.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
