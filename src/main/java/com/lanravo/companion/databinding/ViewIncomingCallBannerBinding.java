/*
 * Binds the view_incoming_call_banner layout, whose root is a FrameLayout holding a CardView and
 * further rows, chips, and text for the caller. Each of the fourteen descendant views gets one
 * final public field. inflate builds the view tree, optionally adds it to a parent, and calls
 * bind. bind checks the children in a fixed order and creates the binding only when all are
 * present. Callers reach the outer frame through getRoot and the card through
 * cardIncomingBannerRoot; the two are separate views.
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

public final class ViewIncomingCallBannerBinding implements ViewBinding {
  /**
   * Outer FrameLayout of the banner, not the card; getRoot returns this.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageButton btnDismissIncoming;

  /**
   * The card is found as a descendant of the FrameLayout root, so it is a separate view from what
   * getRoot returns.
   */
  @NonNull
  public final CardView cardIncomingBannerRoot;

  @NonNull
  public final LinearLayout layoutIncomingBrand;

  @NonNull
  public final LinearLayout layoutIncomingCallerRow;

  @NonNull
  public final LinearLayout layoutIncomingChips;

  @NonNull
  public final LinearLayout layoutIncomingTop;

  @NonNull
  public final TextView tvIncomingAvatarText;

  @NonNull
  public final TextView tvIncomingCallStatus;

  @NonNull
  public final TextView tvIncomingCallerName;

  @NonNull
  public final TextView tvIncomingCallerPhone;

  @NonNull
  public final TextView tvIncomingChipCompany;

  @NonNull
  public final TextView tvIncomingChipPerson;

  @NonNull
  public final TextView tvIncomingChipSource;

  @NonNull
  public final TextView tvIncomingClassification;

  /**
   * Private; bind is the sole caller, and it passes all fourteen views only after each lookup has
   * returned non-null.
   */
  private ViewIncomingCallBannerBinding(@NonNull FrameLayout rootView,
      @NonNull ImageButton btnDismissIncoming, @NonNull CardView cardIncomingBannerRoot,
      @NonNull LinearLayout layoutIncomingBrand, @NonNull LinearLayout layoutIncomingCallerRow,
      @NonNull LinearLayout layoutIncomingChips, @NonNull LinearLayout layoutIncomingTop,
      @NonNull TextView tvIncomingAvatarText, @NonNull TextView tvIncomingCallStatus,
      @NonNull TextView tvIncomingCallerName, @NonNull TextView tvIncomingCallerPhone,
      @NonNull TextView tvIncomingChipCompany, @NonNull TextView tvIncomingChipPerson,
      @NonNull TextView tvIncomingChipSource, @NonNull TextView tvIncomingClassification) {
    this.rootView = rootView;
    this.btnDismissIncoming = btnDismissIncoming;
    this.cardIncomingBannerRoot = cardIncomingBannerRoot;
    this.layoutIncomingBrand = layoutIncomingBrand;
    this.layoutIncomingCallerRow = layoutIncomingCallerRow;
    this.layoutIncomingChips = layoutIncomingChips;
    this.layoutIncomingTop = layoutIncomingTop;
    this.tvIncomingAvatarText = tvIncomingAvatarText;
    this.tvIncomingCallStatus = tvIncomingCallStatus;
    this.tvIncomingCallerName = tvIncomingCallerName;
    this.tvIncomingCallerPhone = tvIncomingCallerPhone;
    this.tvIncomingChipCompany = tvIncomingChipCompany;
    this.tvIncomingChipPerson = tvIncomingChipPerson;
    this.tvIncomingChipSource = tvIncomingChipSource;
    this.tvIncomingClassification = tvIncomingClassification;
  }

  /**
   * Returns the FrameLayout, so code that adds, removes or measures the banner works on the frame
   * around the card rather than on the card itself.
   */
  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Creates a detached banner with no parent, so the root's layout_ attributes are not turned into
   * layout params.
   */
  @NonNull
  public static ViewIncomingCallBannerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewIncomingCallBannerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false in this call, and parent serves only to build layout params for
    // the root. Attaching is done by addView below, so it happens at most once.
    View root = inflater.inflate(R.layout.view_incoming_call_banner, parent, false);
    // When attachToParent is true, parent must be non-null; a null parent throws
    // NullPointerException at addView before bind runs.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any addView, so when a child is missing the exception is thrown while the
    // banner is already inside parent.
    return bind(root);
  }

  @NonNull
  public static ViewIncomingCallBannerBinding bind(@NonNull View rootView) {
    // Any missing child view breaks out of the block with its id set.
    int id;
    missingId: {
      id = R.id.btnDismissIncoming;
      // findChildViewById searches rootView's descendants. The checks below run in this order and
      // break at the first null result, so only one missing id is ever reported.
      ImageButton btnDismissIncoming = ViewBindings.findChildViewById(rootView, id);
      if (btnDismissIncoming == null) {
        break missingId;
      }

      id = R.id.cardIncomingBannerRoot;
      // Looked up like any other child; it must sit below the FrameLayout root and cannot be the
      // root itself.
      CardView cardIncomingBannerRoot = ViewBindings.findChildViewById(rootView, id);
      if (cardIncomingBannerRoot == null) {
        break missingId;
      }

      id = R.id.layoutIncomingBrand;
      LinearLayout layoutIncomingBrand = ViewBindings.findChildViewById(rootView, id);
      if (layoutIncomingBrand == null) {
        break missingId;
      }

      id = R.id.layoutIncomingCallerRow;
      LinearLayout layoutIncomingCallerRow = ViewBindings.findChildViewById(rootView, id);
      if (layoutIncomingCallerRow == null) {
        break missingId;
      }

      id = R.id.layoutIncomingChips;
      LinearLayout layoutIncomingChips = ViewBindings.findChildViewById(rootView, id);
      if (layoutIncomingChips == null) {
        break missingId;
      }

      id = R.id.layoutIncomingTop;
      LinearLayout layoutIncomingTop = ViewBindings.findChildViewById(rootView, id);
      if (layoutIncomingTop == null) {
        break missingId;
      }

      id = R.id.tvIncomingAvatarText;
      TextView tvIncomingAvatarText = ViewBindings.findChildViewById(rootView, id);
      if (tvIncomingAvatarText == null) {
        break missingId;
      }

      id = R.id.tvIncomingCallStatus;
      TextView tvIncomingCallStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvIncomingCallStatus == null) {
        break missingId;
      }

      id = R.id.tvIncomingCallerName;
      TextView tvIncomingCallerName = ViewBindings.findChildViewById(rootView, id);
      if (tvIncomingCallerName == null) {
        break missingId;
      }

      id = R.id.tvIncomingCallerPhone;
      TextView tvIncomingCallerPhone = ViewBindings.findChildViewById(rootView, id);
      if (tvIncomingCallerPhone == null) {
        break missingId;
      }

      id = R.id.tvIncomingChipCompany;
      TextView tvIncomingChipCompany = ViewBindings.findChildViewById(rootView, id);
      if (tvIncomingChipCompany == null) {
        break missingId;
      }

      id = R.id.tvIncomingChipPerson;
      TextView tvIncomingChipPerson = ViewBindings.findChildViewById(rootView, id);
      if (tvIncomingChipPerson == null) {
        break missingId;
      }

      id = R.id.tvIncomingChipSource;
      TextView tvIncomingChipSource = ViewBindings.findChildViewById(rootView, id);
      if (tvIncomingChipSource == null) {
        break missingId;
      }

      id = R.id.tvIncomingClassification;
      TextView tvIncomingClassification = ViewBindings.findChildViewById(rootView, id);
      if (tvIncomingClassification == null) {
        break missingId;
      }

      // The cast to FrameLayout runs only after all fourteen lookups succeed, so a root of another
      // type throws ClassCastException rather than the missing-view error.
      return new ViewIncomingCallBannerBinding((FrameLayout) rootView, btnDismissIncoming,
          cardIncomingBannerRoot, layoutIncomingBrand, layoutIncomingCallerRow, layoutIncomingChips,
          layoutIncomingTop, tvIncomingAvatarText, tvIncomingCallStatus, tvIncomingCallerName,
          tvIncomingCallerPhone, tvIncomingChipCompany, tvIncomingChipPerson, tvIncomingChipSource,
          tvIncomingClassification);
    }
    // Only a break reaches this line, with id set to the failed lookup. Example: if
    // tvIncomingChipPerson and tvIncomingClassification are both missing, the first eleven lookups
    // succeed. The twelfth breaks with id equal to R.id.tvIncomingChipPerson, and the message
    // names only package:id/tvIncomingChipPerson.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
