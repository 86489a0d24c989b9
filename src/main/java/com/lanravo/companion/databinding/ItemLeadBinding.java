/*
 * Gives typed access to the eleven child views of the item_lead layout, a MaterialCardView card
 * that holds a call button, an avatar area, badge and info rows, and text fields. inflate creates
 * the layout and optionally adds it to a parent, and then delegates to bind. bind resolves each
 * child by id and builds the instance only when none is missing. An instance does no work beyond
 * holding these view references and exposing the root.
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

public final class ItemLeadBinding implements ViewBinding {
  /**
   * Card at the top of the layout, exposed only through getRoot.
   */
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final ImageButton btnCallLead;

  @NonNull
  public final FrameLayout layoutAvatar;

  @NonNull
  public final LinearLayout layoutBadges;

  @NonNull
  public final LinearLayout layoutLeadInfo;

  @NonNull
  public final TextView tvAvatarInitials;

  @NonNull
  public final TextView tvDealValue;

  @NonNull
  public final TextView tvLeadCompany;

  @NonNull
  public final TextView tvLeadName;

  @NonNull
  public final TextView tvLeadPhone;

  @NonNull
  public final TextView tvLeadPriority;

  @NonNull
  public final TextView tvLeadStatus;

  /**
   * Reachable only from bind, which has already checked every argument for null.
   */
  private ItemLeadBinding(@NonNull MaterialCardView rootView, @NonNull ImageButton btnCallLead,
      @NonNull FrameLayout layoutAvatar, @NonNull LinearLayout layoutBadges,
      @NonNull LinearLayout layoutLeadInfo, @NonNull TextView tvAvatarInitials,
      @NonNull TextView tvDealValue, @NonNull TextView tvLeadCompany, @NonNull TextView tvLeadName,
      @NonNull TextView tvLeadPhone, @NonNull TextView tvLeadPriority,
      @NonNull TextView tvLeadStatus) {
    this.rootView = rootView;
    this.btnCallLead = btnCallLead;
    this.layoutAvatar = layoutAvatar;
    this.layoutBadges = layoutBadges;
    this.layoutLeadInfo = layoutLeadInfo;
    this.tvAvatarInitials = tvAvatarInitials;
    this.tvDealValue = tvDealValue;
    this.tvLeadCompany = tvLeadCompany;
    this.tvLeadName = tvLeadName;
    this.tvLeadPhone = tvLeadPhone;
    this.tvLeadPriority = tvLeadPriority;
    this.tvLeadStatus = tvLeadStatus;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and no attaching; the root's layout_ attributes then have no container
   * to produce layout params from.
   */
  @NonNull
  public static ItemLeadBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemLeadBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is fixed at false here, and attaching is done by the addView below; passing
    // parent still lets the inflater derive layout params for the root.
    View root = inflater.inflate(R.layout.item_lead, parent, false);
    // With attachToParent true, parent must not be null, or addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding happens after the view may already be attached, so a failed bind can leave the view
    // inside parent.
    return bind(root);
  }

  @NonNull
  public static ItemLeadBinding bind(@NonNull View rootView) {
    // Any missing child view breaks out of the block with its id set.
    int id;
    missingId: {
      id = R.id.btnCallLead;
      // Each lookup searches the descendants of rootView; the order of these blocks decides which
      // id is reported when several are missing.
      ImageButton btnCallLead = ViewBindings.findChildViewById(rootView, id);
      if (btnCallLead == null) {
        break missingId;
      }

      id = R.id.layoutAvatar;
      FrameLayout layoutAvatar = ViewBindings.findChildViewById(rootView, id);
      if (layoutAvatar == null) {
        break missingId;
      }

      id = R.id.layoutBadges;
      LinearLayout layoutBadges = ViewBindings.findChildViewById(rootView, id);
      if (layoutBadges == null) {
        break missingId;
      }

      id = R.id.layoutLeadInfo;
      LinearLayout layoutLeadInfo = ViewBindings.findChildViewById(rootView, id);
      if (layoutLeadInfo == null) {
        break missingId;
      }

      id = R.id.tvAvatarInitials;
      TextView tvAvatarInitials = ViewBindings.findChildViewById(rootView, id);
      if (tvAvatarInitials == null) {
        break missingId;
      }

      id = R.id.tvDealValue;
      TextView tvDealValue = ViewBindings.findChildViewById(rootView, id);
      if (tvDealValue == null) {
        break missingId;
      }

      id = R.id.tvLeadCompany;
      TextView tvLeadCompany = ViewBindings.findChildViewById(rootView, id);
      if (tvLeadCompany == null) {
        break missingId;
      }

      id = R.id.tvLeadName;
      TextView tvLeadName = ViewBindings.findChildViewById(rootView, id);
      if (tvLeadName == null) {
        break missingId;
      }

      id = R.id.tvLeadPhone;
      TextView tvLeadPhone = ViewBindings.findChildViewById(rootView, id);
      if (tvLeadPhone == null) {
        break missingId;
      }

      id = R.id.tvLeadPriority;
      TextView tvLeadPriority = ViewBindings.findChildViewById(rootView, id);
      if (tvLeadPriority == null) {
        break missingId;
      }

      id = R.id.tvLeadStatus;
      TextView tvLeadStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvLeadStatus == null) {
        break missingId;
      }

      // Casting rootView happens last, so a wrong root type surfaces as ClassCastException only
      // after all eleven children were found.
      return new ItemLeadBinding((MaterialCardView) rootView, btnCallLead, layoutAvatar, layoutBadges,
          layoutLeadInfo, tvAvatarInitials, tvDealValue, tvLeadCompany, tvLeadName, tvLeadPhone,
          tvLeadPriority, tvLeadStatus);
    }
    // Only a break reaches this line, and id then holds the failed lookup. Example: if
    // layoutBadges is missing, the lookups for btnCallLead and layoutAvatar succeed, and the
    // message reads "Missing required view with ID: " followed by a name of the form
    // package:id/layoutBadges.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
