/*
 * Holds typed references to the views of the item_customer layout: a MaterialCardView root with an
 * ImageButton, a FrameLayout, a LinearLayout and six TextViews. Both inflate methods inflate the
 * layout and pass the root to bind, the only place an instance is created. bind finds the nine
 * children by id in alphabetical order and throws for the first absent one, so a returned binding
 * has every field non-null.
 */
package com.lanravo.companion.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.lanravo.companion.R;

public final class ItemCustomerBinding implements ViewBinding {
  /**
   * bind casts the root to MaterialCardView; a layout with any other top element fails with
   * ClassCastException before the constructor runs.
   */
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final ImageButton btnCallCustomer;

  @NonNull
  public final FrameLayout layoutCustAvatar;

  @NonNull
  public final LinearLayout layoutCustInfo;

  @NonNull
  public final TextView tvCustAvatar;

  @NonNull
  public final TextView tvCustCompany;

  @NonNull
  public final TextView tvCustLtv;

  @NonNull
  public final TextView tvCustName;

  @NonNull
  public final TextView tvCustPhone;

  @NonNull
  public final TextView tvCustStatus;

  /**
   * Private, so every instance comes through bind and carries nine checked views plus the root.
   */
  private ItemCustomerBinding(@NonNull MaterialCardView rootView,
      @NonNull ImageButton btnCallCustomer, @NonNull FrameLayout layoutCustAvatar,
      @NonNull LinearLayout layoutCustInfo, @NonNull TextView tvCustAvatar,
      @NonNull TextView tvCustCompany, @NonNull TextView tvCustLtv, @NonNull TextView tvCustName,
      @NonNull TextView tvCustPhone, @NonNull TextView tvCustStatus) {
    this.rootView = rootView;
    this.btnCallCustomer = btnCallCustomer;
    this.layoutCustAvatar = layoutCustAvatar;
    this.layoutCustInfo = layoutCustInfo;
    this.tvCustAvatar = tvCustAvatar;
    this.tvCustCompany = tvCustCompany;
    this.tvCustLtv = tvCustLtv;
    this.tvCustName = tvCustName;
    this.tvCustPhone = tvCustPhone;
    this.tvCustStatus = tvCustStatus;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemCustomerBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for inflate(inflater, null, false): no parent, nothing attached, and layout_
    // attributes on the root have no container to resolve against.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemCustomerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here; passing the parent still lets the inflater give the card
    // layout params of that parent's type.
    View root = inflater.inflate(R.layout.item_customer, parent, false);
    if (attachToParent) {
      // Runs only when attachToParent is true, which then requires a non-null parent or this line
      // throws NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCustomerBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // Checks stop at the first absent id, so when several views are absent only the earliest in
    // this order, starting with btnCallCustomer, is reported.
    missingId: {
      id = R.id.btnCallCustomer;
      ImageButton btnCallCustomer = ViewBindings.findChildViewById(rootView, id);
      if (btnCallCustomer == null) {
        break missingId;
      }

      id = R.id.layoutCustAvatar;
      FrameLayout layoutCustAvatar = ViewBindings.findChildViewById(rootView, id);
      if (layoutCustAvatar == null) {
        break missingId;
      }

      id = R.id.layoutCustInfo;
      LinearLayout layoutCustInfo = ViewBindings.findChildViewById(rootView, id);
      if (layoutCustInfo == null) {
        break missingId;
      }

      id = R.id.tvCustAvatar;
      TextView tvCustAvatar = ViewBindings.findChildViewById(rootView, id);
      if (tvCustAvatar == null) {
        break missingId;
      }

      id = R.id.tvCustCompany;
      TextView tvCustCompany = ViewBindings.findChildViewById(rootView, id);
      if (tvCustCompany == null) {
        break missingId;
      }

      id = R.id.tvCustLtv;
      TextView tvCustLtv = ViewBindings.findChildViewById(rootView, id);
      if (tvCustLtv == null) {
        break missingId;
      }

      id = R.id.tvCustName;
      TextView tvCustName = ViewBindings.findChildViewById(rootView, id);
      if (tvCustName == null) {
        break missingId;
      }

      id = R.id.tvCustPhone;
      TextView tvCustPhone = ViewBindings.findChildViewById(rootView, id);
      if (tvCustPhone == null) {
        break missingId;
      }

      id = R.id.tvCustStatus;
      TextView tvCustStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvCustStatus == null) {
        break missingId;
      }

      // Six TextViews share one type, so a swapped argument here would still compile but point
      // fields such as tvCustName and tvCustPhone at each other's views.
      return new ItemCustomerBinding((MaterialCardView) rootView, btnCallCustomer, layoutCustAvatar,
          layoutCustInfo, tvCustAvatar, tvCustCompany, tvCustLtv, tvCustName, tvCustPhone,
          tvCustStatus);
    }
    // Example: with btnCallCustomer and layoutCustAvatar found but layoutCustInfo absent, id is
    // R.id.layoutCustInfo at the break, and the message ends with id/layoutCustInfo.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
