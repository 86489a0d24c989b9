/*
 * Holds typed references to the views of the lead details layout, so callers reach each view
 * through a field instead of looking it up by id. A caller gets an instance from inflate, which
 * builds the layout and hands its root to bind, or calls bind directly on a root view it already
 * has. bind looks up every required child id in a fixed order. It either returns a binding whose
 * fields are all non-null or throws, naming the first id it could not find. Once built, the object
 * only hands out those same references and keeps no other state.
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

/**
 * Immutable after construction: every field is final and set once from the views that bind found,
 * so one binding stays tied to one view tree.
 */
public final class ActivityLeadDetailsBinding implements ViewBinding {
  /**
   * The layout root, kept private and exposed only through getRoot, already narrowed to
   * CoordinatorLayout by the cast in bind.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final ImageButton btnBackDetails;

  @NonNull
  public final MaterialButton btnConvertToCustomer;

  /**
   * Typed as TextView despite its button-like name, so only TextView and View methods, such as
   * setting a click listener, are reachable through it.
   */
  @NonNull
  public final TextView btnCopyPhone;

  @NonNull
  public final ImageButton btnDeleteLead;

  @NonNull
  public final MaterialButton btnDetailsAddFollowUp;

  @NonNull
  public final MaterialButton btnDetailsCallSim;

  @NonNull
  public final ImageButton btnEditLead;

  @NonNull
  public final Toolbar toolbarLeadDetails;

  @NonNull
  public final TextView tvDetailsAssigned;

  /**
   * Typed as TextView rather than an image view, so callers can only set text and View properties
   * through it.
   */
  @NonNull
  public final TextView tvDetailsAvatar;

  @NonNull
  public final TextView tvDetailsCompany;

  @NonNull
  public final TextView tvDetailsDealValue;

  @NonNull
  public final TextView tvDetailsEmail;

  @NonNull
  public final TextView tvDetailsHeaderTitle;

  @NonNull
  public final TextView tvDetailsName;

  @NonNull
  public final TextView tvDetailsNotes;

  @NonNull
  public final TextView tvDetailsPhone;

  @NonNull
  public final TextView tvDetailsPriority;

  @NonNull
  public final TextView tvDetailsSource;

  @NonNull
  public final TextView tvDetailsStatus;

  /**
   * Private so instances only come from bind, which checks each argument for null first. The
   * parameter order must match the call in bind exactly: many adjacent parameters share a type, so
   * swapping two would still compile and bind the wrong views.
   */
  private ActivityLeadDetailsBinding(@NonNull CoordinatorLayout rootView,
      @NonNull ImageButton btnBackDetails, @NonNull MaterialButton btnConvertToCustomer,
      @NonNull TextView btnCopyPhone, @NonNull ImageButton btnDeleteLead,
      @NonNull MaterialButton btnDetailsAddFollowUp, @NonNull MaterialButton btnDetailsCallSim,
      @NonNull ImageButton btnEditLead, @NonNull Toolbar toolbarLeadDetails,
      @NonNull TextView tvDetailsAssigned, @NonNull TextView tvDetailsAvatar,
      @NonNull TextView tvDetailsCompany, @NonNull TextView tvDetailsDealValue,
      @NonNull TextView tvDetailsEmail, @NonNull TextView tvDetailsHeaderTitle,
      @NonNull TextView tvDetailsName, @NonNull TextView tvDetailsNotes,
      @NonNull TextView tvDetailsPhone, @NonNull TextView tvDetailsPriority,
      @NonNull TextView tvDetailsSource, @NonNull TextView tvDetailsStatus) {
    this.rootView = rootView;
    this.btnBackDetails = btnBackDetails;
    this.btnConvertToCustomer = btnConvertToCustomer;
    this.btnCopyPhone = btnCopyPhone;
    this.btnDeleteLead = btnDeleteLead;
    this.btnDetailsAddFollowUp = btnDetailsAddFollowUp;
    this.btnDetailsCallSim = btnDetailsCallSim;
    this.btnEditLead = btnEditLead;
    this.toolbarLeadDetails = toolbarLeadDetails;
    this.tvDetailsAssigned = tvDetailsAssigned;
    this.tvDetailsAvatar = tvDetailsAvatar;
    this.tvDetailsCompany = tvDetailsCompany;
    this.tvDetailsDealValue = tvDetailsDealValue;
    this.tvDetailsEmail = tvDetailsEmail;
    this.tvDetailsHeaderTitle = tvDetailsHeaderTitle;
    this.tvDetailsName = tvDetailsName;
    this.tvDetailsNotes = tvDetailsNotes;
    this.tvDetailsPhone = tvDetailsPhone;
    this.tvDetailsPriority = tvDetailsPriority;
    this.tvDetailsSource = tvDetailsSource;
    this.tvDetailsStatus = tvDetailsStatus;
  }

  /**
   * Returns the same root view that bind received, with no lookup or copying.
   */
  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  /**
   * Form with no parent: the root gets no layout params from a parent and is attached nowhere, so
   * the caller decides where it goes.
   */
  @NonNull
  public static ActivityLeadDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLeadDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is passed as false even when attachToParent is true; a given parent only
    // supplies layout params for the root here, and attaching happens separately below.
    View root = inflater.inflate(R.layout.activity_lead_details, parent, false);
    // When attachToParent is true the parent must be non-null, or addView throws a
    // NullPointerException before bind runs.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Accepts any view whose subtree holds all twenty required ids. It throws NullPointerException
   * on the first missing id, and ClassCastException if a view has an expected id but the wrong
   * class, or if rootView is not a CoordinatorLayout.
   */
  @NonNull
  public static ActivityLeadDetailsBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Labeled block used as one exit for every failure. Each step writes its id into id before
    // searching, so after a break, id still holds the id that was not found. Lookups run in
    // declaration order, so if btnEditLead and tvDetailsStatus were both absent, only btnEditLead
    // would be reported.
    missingId: {
      id = R.id.btnBackDetails;
      ImageButton btnBackDetails = ViewBindings.findChildViewById(rootView, id);
      if (btnBackDetails == null) {
        break missingId;
      }

      id = R.id.btnConvertToCustomer;
      MaterialButton btnConvertToCustomer = ViewBindings.findChildViewById(rootView, id);
      if (btnConvertToCustomer == null) {
        break missingId;
      }

      id = R.id.btnCopyPhone;
      TextView btnCopyPhone = ViewBindings.findChildViewById(rootView, id);
      if (btnCopyPhone == null) {
        break missingId;
      }

      id = R.id.btnDeleteLead;
      ImageButton btnDeleteLead = ViewBindings.findChildViewById(rootView, id);
      if (btnDeleteLead == null) {
        break missingId;
      }

      id = R.id.btnDetailsAddFollowUp;
      MaterialButton btnDetailsAddFollowUp = ViewBindings.findChildViewById(rootView, id);
      if (btnDetailsAddFollowUp == null) {
        break missingId;
      }

      id = R.id.btnDetailsCallSim;
      MaterialButton btnDetailsCallSim = ViewBindings.findChildViewById(rootView, id);
      if (btnDetailsCallSim == null) {
        break missingId;
      }

      id = R.id.btnEditLead;
      ImageButton btnEditLead = ViewBindings.findChildViewById(rootView, id);
      if (btnEditLead == null) {
        break missingId;
      }

      id = R.id.toolbarLeadDetails;
      Toolbar toolbarLeadDetails = ViewBindings.findChildViewById(rootView, id);
      if (toolbarLeadDetails == null) {
        break missingId;
      }

      id = R.id.tvDetailsAssigned;
      TextView tvDetailsAssigned = ViewBindings.findChildViewById(rootView, id);
      if (tvDetailsAssigned == null) {
        break missingId;
      }

      id = R.id.tvDetailsAvatar;
      TextView tvDetailsAvatar = ViewBindings.findChildViewById(rootView, id);
      if (tvDetailsAvatar == null) {
        break missingId;
      }

      id = R.id.tvDetailsCompany;
      TextView tvDetailsCompany = ViewBindings.findChildViewById(rootView, id);
      if (tvDetailsCompany == null) {
        break missingId;
      }

      id = R.id.tvDetailsDealValue;
      TextView tvDetailsDealValue = ViewBindings.findChildViewById(rootView, id);
      if (tvDetailsDealValue == null) {
        break missingId;
      }

      id = R.id.tvDetailsEmail;
      TextView tvDetailsEmail = ViewBindings.findChildViewById(rootView, id);
      if (tvDetailsEmail == null) {
        break missingId;
      }

      id = R.id.tvDetailsHeaderTitle;
      TextView tvDetailsHeaderTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvDetailsHeaderTitle == null) {
        break missingId;
      }

      id = R.id.tvDetailsName;
      TextView tvDetailsName = ViewBindings.findChildViewById(rootView, id);
      if (tvDetailsName == null) {
        break missingId;
      }

      id = R.id.tvDetailsNotes;
      TextView tvDetailsNotes = ViewBindings.findChildViewById(rootView, id);
      if (tvDetailsNotes == null) {
        break missingId;
      }

      id = R.id.tvDetailsPhone;
      TextView tvDetailsPhone = ViewBindings.findChildViewById(rootView, id);
      if (tvDetailsPhone == null) {
        break missingId;
      }

      id = R.id.tvDetailsPriority;
      TextView tvDetailsPriority = ViewBindings.findChildViewById(rootView, id);
      if (tvDetailsPriority == null) {
        break missingId;
      }

      id = R.id.tvDetailsSource;
      TextView tvDetailsSource = ViewBindings.findChildViewById(rootView, id);
      if (tvDetailsSource == null) {
        break missingId;
      }

      id = R.id.tvDetailsStatus;
      TextView tvDetailsStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvDetailsStatus == null) {
        break missingId;
      }

      // Reached only when all twenty lookups returned a view.
      return new ActivityLeadDetailsBinding((CoordinatorLayout) rootView, btnBackDetails,
          btnConvertToCustomer, btnCopyPhone, btnDeleteLead, btnDetailsAddFollowUp,
          btnDetailsCallSim, btnEditLead, toolbarLeadDetails, tvDetailsAssigned, tvDetailsAvatar,
          tvDetailsCompany, tvDetailsDealValue, tvDetailsEmail, tvDetailsHeaderTitle,
          tvDetailsName, tvDetailsNotes, tvDetailsPhone, tvDetailsPriority, tvDetailsSource,
          tvDetailsStatus);
    }
    // Turns the numeric id left by the failed lookup into its full resource name, so the message
    // names the view instead of printing a number.
    String missingId = rootView.getResources().getResourceName(id);
    // A NullPointerException fits the non-null contract every field declares; its message
    // identifies only the single view that was missing first.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
