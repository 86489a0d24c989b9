/*
 * Holds final references to the nine child views of the item_follow_up layout, whose root is a
 * MaterialCardView, so callers can read and update them without repeating lookups. Either inflate
 * overload builds the layout and hands its root to bind. bind finds every child by id and calls
 * the private constructor only when all of them are present. bind can also wrap a view that was
 * inflated elsewhere. Each instance stays tied to the views it was built from, because every field
 * is final and set once.
 */
package com.lanravo.companion.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.lanravo.companion.R;

public final class ItemFollowUpBinding implements ViewBinding {
  /**
   * Outermost view of the layout, returned by getRoot; kept private so callers can read it but
   * never reassign it.
   */
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final ImageButton btnCallFollowUp;

  @NonNull
  public final CheckBox cbFollowUpComplete;

  @NonNull
  public final LinearLayout layoutFollowUpInfo;

  @NonNull
  public final TextView tvFollowUpContact;

  @NonNull
  public final TextView tvFollowUpPhone;

  @NonNull
  public final TextView tvFollowUpPriority;

  @NonNull
  public final TextView tvFollowUpTime;

  @NonNull
  public final TextView tvFollowUpTitle;

  @NonNull
  public final TextView tvFollowUpType;

  /**
   * Private, so bind is the only way to create an instance, and bind passes only views it has
   * already checked for null.
   */
  private ItemFollowUpBinding(@NonNull MaterialCardView rootView,
      @NonNull ImageButton btnCallFollowUp, @NonNull CheckBox cbFollowUpComplete,
      @NonNull LinearLayout layoutFollowUpInfo, @NonNull TextView tvFollowUpContact,
      @NonNull TextView tvFollowUpPhone, @NonNull TextView tvFollowUpPriority,
      @NonNull TextView tvFollowUpTime, @NonNull TextView tvFollowUpTitle,
      @NonNull TextView tvFollowUpType) {
    this.rootView = rootView;
    this.btnCallFollowUp = btnCallFollowUp;
    this.cbFollowUpComplete = cbFollowUpComplete;
    this.layoutFollowUpInfo = layoutFollowUpInfo;
    this.tvFollowUpContact = tvFollowUpContact;
    this.tvFollowUpPhone = tvFollowUpPhone;
    this.tvFollowUpPriority = tvFollowUpPriority;
    this.tvFollowUpTime = tvFollowUpTime;
    this.tvFollowUpTitle = tvFollowUpTitle;
    this.tvFollowUpType = tvFollowUpType;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  /**
   * Shorthand for inflate(inflater, null, false): the root gets no parent, so no container
   * supplies its layout params.
   */
  @NonNull
  public static ItemFollowUpBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemFollowUpBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attachToRoot false and adds the view itself below; parent is still
    // passed so the inflater can build the root's layout params from it.
    View root = inflater.inflate(R.layout.item_follow_up, parent, false);
    // attachToParent true requires a non-null parent, because addView is called on it directly and
    // a null parent throws NullPointerException here.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after addView, so a missing child throws only after the view is already inside
    // parent.
    return bind(root);
  }

  @NonNull
  public static ItemFollowUpBinding bind(@NonNull View rootView) {
    // Any missing child view breaks out of the block with its id set.
    int id;
    missingId: {
      id = R.id.btnCallFollowUp;
      // findChildViewById searches below rootView; the lookups run in this fixed order and only
      // the first missing id is reported.
      ImageButton btnCallFollowUp = ViewBindings.findChildViewById(rootView, id);
      if (btnCallFollowUp == null) {
        break missingId;
      }

      id = R.id.cbFollowUpComplete;
      CheckBox cbFollowUpComplete = ViewBindings.findChildViewById(rootView, id);
      if (cbFollowUpComplete == null) {
        break missingId;
      }

      id = R.id.layoutFollowUpInfo;
      LinearLayout layoutFollowUpInfo = ViewBindings.findChildViewById(rootView, id);
      if (layoutFollowUpInfo == null) {
        break missingId;
      }

      id = R.id.tvFollowUpContact;
      TextView tvFollowUpContact = ViewBindings.findChildViewById(rootView, id);
      if (tvFollowUpContact == null) {
        break missingId;
      }

      id = R.id.tvFollowUpPhone;
      TextView tvFollowUpPhone = ViewBindings.findChildViewById(rootView, id);
      if (tvFollowUpPhone == null) {
        break missingId;
      }

      id = R.id.tvFollowUpPriority;
      TextView tvFollowUpPriority = ViewBindings.findChildViewById(rootView, id);
      if (tvFollowUpPriority == null) {
        break missingId;
      }

      id = R.id.tvFollowUpTime;
      TextView tvFollowUpTime = ViewBindings.findChildViewById(rootView, id);
      if (tvFollowUpTime == null) {
        break missingId;
      }

      id = R.id.tvFollowUpTitle;
      TextView tvFollowUpTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvFollowUpTitle == null) {
        break missingId;
      }

      id = R.id.tvFollowUpType;
      TextView tvFollowUpType = ViewBindings.findChildViewById(rootView, id);
      if (tvFollowUpType == null) {
        break missingId;
      }

      // The cast runs only after all lookups succeed, so a root that is not a MaterialCardView
      // throws ClassCastException instead of the missing-view error.
      return new ItemFollowUpBinding((MaterialCardView) rootView, btnCallFollowUp,
          cbFollowUpComplete, layoutFollowUpInfo, tvFollowUpContact, tvFollowUpPhone,
          tvFollowUpPriority, tvFollowUpTime, tvFollowUpTitle, tvFollowUpType);
    }
    // Reached only through a break, with id holding the lookup that failed. Example: if
    // tvFollowUpPhone is absent, the first four lookups succeed, id is R.id.tvFollowUpPhone, and
    // the message ends with a name of the form package:id/tvFollowUpPhone.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
