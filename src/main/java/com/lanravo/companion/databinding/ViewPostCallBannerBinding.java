/*
 * Wraps the post-call banner layout by holding typed references to its root FrameLayout and
 * seventeen child views, so callers can reach them without repeated lookups. Both inflate
 * overloads end in bind, which finds every child by ID and builds the binding only when all of
 * them are present. A caller either inflates a fresh banner, optionally attaching it to a parent,
 * or wraps an already inflated view with bind, then places getRoot on screen.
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
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lanravo.companion.R;

/**
 * Every public field is final and set only by the private constructor, so a binding's view
 * references never change after bind returns.
 */
public final class ViewPostCallBannerBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot with the narrower FrameLayout type; bind casts the
   * supplied view to FrameLayout to fill it.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageButton btnDismissPostCall;

  @NonNull
  public final LinearLayout btnPostCallAddFollowUp;

  @NonNull
  public final LinearLayout btnPostCallAddNote;

  @NonNull
  public final LinearLayout btnPostCallMore;

  @NonNull
  public final LinearLayout btnPostCallViewDetails;

  /**
   * Although the name says root, this is found through findChildViewById like the others, which
   * looks among the root's children and their descendants, not at the root view itself.
   */
  @NonNull
  public final CardView cardPostCallBannerRoot;

  @NonNull
  public final LinearLayout layoutPostCallActionsRow;

  @NonNull
  public final LinearLayout layoutPostCallBrand;

  @NonNull
  public final LinearLayout layoutPostCallDurationCard;

  @NonNull
  public final LinearLayout layoutPostCallStatus;

  @NonNull
  public final TextView tvPostCallAvatarText;

  @NonNull
  public final TextView tvPostCallClassification;

  @NonNull
  public final TextView tvPostCallContactName;

  @NonNull
  public final TextView tvPostCallDurationValue;

  @NonNull
  public final TextView tvPostCallPhone;

  @NonNull
  public final TextView tvPostCallSummary;

  @NonNull
  public final TextView tvPostCallViewDetailsText;

  /**
   * Private, so the only way to get an instance is bind, which passes a non-null view for every
   * argument.
   */
  private ViewPostCallBannerBinding(@NonNull FrameLayout rootView,
      @NonNull ImageButton btnDismissPostCall, @NonNull LinearLayout btnPostCallAddFollowUp,
      @NonNull LinearLayout btnPostCallAddNote, @NonNull LinearLayout btnPostCallMore,
      @NonNull LinearLayout btnPostCallViewDetails, @NonNull CardView cardPostCallBannerRoot,
      @NonNull LinearLayout layoutPostCallActionsRow, @NonNull LinearLayout layoutPostCallBrand,
      @NonNull LinearLayout layoutPostCallDurationCard, @NonNull LinearLayout layoutPostCallStatus,
      @NonNull TextView tvPostCallAvatarText, @NonNull TextView tvPostCallClassification,
      @NonNull TextView tvPostCallContactName, @NonNull TextView tvPostCallDurationValue,
      @NonNull TextView tvPostCallPhone, @NonNull TextView tvPostCallSummary,
      @NonNull TextView tvPostCallViewDetailsText) {
    this.rootView = rootView;
    this.btnDismissPostCall = btnDismissPostCall;
    this.btnPostCallAddFollowUp = btnPostCallAddFollowUp;
    this.btnPostCallAddNote = btnPostCallAddNote;
    this.btnPostCallMore = btnPostCallMore;
    this.btnPostCallViewDetails = btnPostCallViewDetails;
    this.cardPostCallBannerRoot = cardPostCallBannerRoot;
    this.layoutPostCallActionsRow = layoutPostCallActionsRow;
    this.layoutPostCallBrand = layoutPostCallBrand;
    this.layoutPostCallDurationCard = layoutPostCallDurationCard;
    this.layoutPostCallStatus = layoutPostCallStatus;
    this.tvPostCallAvatarText = tvPostCallAvatarText;
    this.tvPostCallClassification = tvPostCallClassification;
    this.tvPostCallContactName = tvPostCallContactName;
    this.tvPostCallDurationValue = tvPostCallDurationValue;
    this.tvPostCallPhone = tvPostCallPhone;
    this.tvPostCallSummary = tvPostCallSummary;
    this.tvPostCallViewDetailsText = tvPostCallViewDetailsText;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewPostCallBannerBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, LayoutInflater ignores the layout_ attributes of the XML root, so the
    // returned view has no layout params until the caller adds it to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewPostCallBannerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attach set to false but still passes the parent, so the root's layout
    // params are built for that parent; attaching happens separately below, so bind always
    // receives the inflated root rather than the parent.
    View root = inflater.inflate(R.layout.view_post_call_banner, parent, false);
    // When attachToParent is true, parent must be non-null, otherwise addView throws a
    // NullPointerException here.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewPostCallBannerBinding bind(@NonNull View rootView) {
    // Look up each required child in turn; the first one missing is reported by its ID.
    int id;
    // Each failed lookup breaks out of this labeled block with id still holding the ID that was
    // not found, while full success returns from inside it. The code after the block therefore
    // runs only on failure. For example, if only tvPostCallPhone is absent, fourteen lookups
    // succeed and the block exits with id equal to R.id.tvPostCallPhone.
    missingId: {
      id = R.id.btnDismissPostCall;
      // findChildViewById returns null when the ID is absent; the declared type here is what the
      // result is cast to, so the layout must use a compatible widget for this ID.
      ImageButton btnDismissPostCall = ViewBindings.findChildViewById(rootView, id);
      if (btnDismissPostCall == null) {
        break missingId;
      }

      id = R.id.btnPostCallAddFollowUp;
      LinearLayout btnPostCallAddFollowUp = ViewBindings.findChildViewById(rootView, id);
      if (btnPostCallAddFollowUp == null) {
        break missingId;
      }

      id = R.id.btnPostCallAddNote;
      LinearLayout btnPostCallAddNote = ViewBindings.findChildViewById(rootView, id);
      if (btnPostCallAddNote == null) {
        break missingId;
      }

      id = R.id.btnPostCallMore;
      LinearLayout btnPostCallMore = ViewBindings.findChildViewById(rootView, id);
      if (btnPostCallMore == null) {
        break missingId;
      }

      id = R.id.btnPostCallViewDetails;
      LinearLayout btnPostCallViewDetails = ViewBindings.findChildViewById(rootView, id);
      if (btnPostCallViewDetails == null) {
        break missingId;
      }

      id = R.id.cardPostCallBannerRoot;
      CardView cardPostCallBannerRoot = ViewBindings.findChildViewById(rootView, id);
      if (cardPostCallBannerRoot == null) {
        break missingId;
      }

      id = R.id.layoutPostCallActionsRow;
      LinearLayout layoutPostCallActionsRow = ViewBindings.findChildViewById(rootView, id);
      if (layoutPostCallActionsRow == null) {
        break missingId;
      }

      id = R.id.layoutPostCallBrand;
      LinearLayout layoutPostCallBrand = ViewBindings.findChildViewById(rootView, id);
      if (layoutPostCallBrand == null) {
        break missingId;
      }

      id = R.id.layoutPostCallDurationCard;
      LinearLayout layoutPostCallDurationCard = ViewBindings.findChildViewById(rootView, id);
      if (layoutPostCallDurationCard == null) {
        break missingId;
      }

      id = R.id.layoutPostCallStatus;
      LinearLayout layoutPostCallStatus = ViewBindings.findChildViewById(rootView, id);
      if (layoutPostCallStatus == null) {
        break missingId;
      }

      id = R.id.tvPostCallAvatarText;
      TextView tvPostCallAvatarText = ViewBindings.findChildViewById(rootView, id);
      if (tvPostCallAvatarText == null) {
        break missingId;
      }

      id = R.id.tvPostCallClassification;
      TextView tvPostCallClassification = ViewBindings.findChildViewById(rootView, id);
      if (tvPostCallClassification == null) {
        break missingId;
      }

      id = R.id.tvPostCallContactName;
      TextView tvPostCallContactName = ViewBindings.findChildViewById(rootView, id);
      if (tvPostCallContactName == null) {
        break missingId;
      }

      id = R.id.tvPostCallDurationValue;
      TextView tvPostCallDurationValue = ViewBindings.findChildViewById(rootView, id);
      if (tvPostCallDurationValue == null) {
        break missingId;
      }

      id = R.id.tvPostCallPhone;
      TextView tvPostCallPhone = ViewBindings.findChildViewById(rootView, id);
      if (tvPostCallPhone == null) {
        break missingId;
      }

      id = R.id.tvPostCallSummary;
      TextView tvPostCallSummary = ViewBindings.findChildViewById(rootView, id);
      if (tvPostCallSummary == null) {
        break missingId;
      }

      id = R.id.tvPostCallViewDetailsText;
      TextView tvPostCallViewDetailsText = ViewBindings.findChildViewById(rootView, id);
      if (tvPostCallViewDetailsText == null) {
        break missingId;
      }

      // The cast runs only after all seventeen lookups succeed, so a root that is not a
      // FrameLayout fails with a ClassCastException here rather than with the missing-view
      // message.
      return new ViewPostCallBannerBinding((FrameLayout) rootView, btnDismissPostCall,
          btnPostCallAddFollowUp, btnPostCallAddNote, btnPostCallMore, btnPostCallViewDetails,
          cardPostCallBannerRoot, layoutPostCallActionsRow, layoutPostCallBrand,
          layoutPostCallDurationCard, layoutPostCallStatus, tvPostCallAvatarText,
          tvPostCallClassification, tvPostCallContactName, tvPostCallDurationValue, tvPostCallPhone,
          tvPostCallSummary, tvPostCallViewDetailsText);
    }
    // Turns the numeric ID into a readable name for the message, such as
    // "com.lanravo.companion:id/tvPostCallPhone".
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing rather than returning null means callers never receive a binding with some fields
    // unset, and the message names the first ID, in lookup order, that could not be found.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
