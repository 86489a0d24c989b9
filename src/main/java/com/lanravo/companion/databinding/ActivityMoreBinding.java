/*
 * Gives typed access to the ten widgets of the activity_more layout beneath a CoordinatorLayout
 * root. Both inflate overloads build the tree and then call bind, and bind can also be used on its
 * own with a tree inflated elsewhere. bind resolves each child by id in declaration order and
 * builds the holder only when all ten are present. If any is missing, it throws instead, so a
 * returned instance never holds a null field.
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
import com.google.android.material.card.MaterialCardView;
import com.lanravo.companion.R;

public final class ActivityMoreBinding implements ViewBinding {
  /**
   * The same root object given to bind, returned unchanged by getRoot.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final ImageButton btnBackMore;

  @NonNull
  public final MaterialButton btnLogout;

  @NonNull
  public final MaterialCardView cardMenuCallHistory;

  @NonNull
  public final MaterialCardView cardMenuCallerIdTest;

  @NonNull
  public final MaterialCardView cardMenuCustomers;

  @NonNull
  public final MaterialCardView cardMenuGlobalSearch;

  @NonNull
  public final MaterialCardView cardMenuPostCallBannerSettings;

  /**
   * If the view under this id is not an androidx.appcompat Toolbar, the typed assignment in bind
   * throws ClassCastException rather than returning null.
   */
  @NonNull
  public final Toolbar toolbarMore;

  @NonNull
  public final TextView tvAppVersion;

  @NonNull
  public final TextView tvMoreStatusBadge;

  /**
   * Private, so the only way to get an instance is through bind after every lookup has passed.
   */
  private ActivityMoreBinding(@NonNull CoordinatorLayout rootView,
      @NonNull ImageButton btnBackMore, @NonNull MaterialButton btnLogout,
      @NonNull MaterialCardView cardMenuCallHistory, @NonNull MaterialCardView cardMenuCallerIdTest,
      @NonNull MaterialCardView cardMenuCustomers, @NonNull MaterialCardView cardMenuGlobalSearch,
      @NonNull MaterialCardView cardMenuPostCallBannerSettings, @NonNull Toolbar toolbarMore,
      @NonNull TextView tvAppVersion, @NonNull TextView tvMoreStatusBadge) {
    this.rootView = rootView;
    this.btnBackMore = btnBackMore;
    this.btnLogout = btnLogout;
    this.cardMenuCallHistory = cardMenuCallHistory;
    this.cardMenuCallerIdTest = cardMenuCallerIdTest;
    this.cardMenuCustomers = cardMenuCustomers;
    this.cardMenuGlobalSearch = cardMenuGlobalSearch;
    this.cardMenuPostCallBannerSettings = cardMenuPostCallBannerSettings;
    this.toolbarMore = toolbarMore;
    this.tvAppVersion = tvAppVersion;
    this.tvMoreStatusBadge = tvMoreStatusBadge;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMoreBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attachment, so the inflated root carries no
    // parent-derived layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMoreBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false returns the layout root itself, which bind needs; parent,
    // if any, only shapes the layout params.
    View root = inflater.inflate(R.layout.activity_more, parent, false);
    if (attachToParent) {
      // Requires a non-null parent whenever attachToParent is true, since addView is invoked on it
      // with no check.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMoreBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    // Any null lookup leaves this block early, so id keeps the first missing view's id, for
    // example R.id.btnLogout if only that button is absent.
    missingId: {
      id = R.id.btnBackMore;
      ImageButton btnBackMore = ViewBindings.findChildViewById(rootView, id);
      if (btnBackMore == null) {
        break missingId;
      }

      id = R.id.btnLogout;
      MaterialButton btnLogout = ViewBindings.findChildViewById(rootView, id);
      if (btnLogout == null) {
        break missingId;
      }

      id = R.id.cardMenuCallHistory;
      MaterialCardView cardMenuCallHistory = ViewBindings.findChildViewById(rootView, id);
      if (cardMenuCallHistory == null) {
        break missingId;
      }

      id = R.id.cardMenuCallerIdTest;
      MaterialCardView cardMenuCallerIdTest = ViewBindings.findChildViewById(rootView, id);
      if (cardMenuCallerIdTest == null) {
        break missingId;
      }

      id = R.id.cardMenuCustomers;
      MaterialCardView cardMenuCustomers = ViewBindings.findChildViewById(rootView, id);
      if (cardMenuCustomers == null) {
        break missingId;
      }

      id = R.id.cardMenuGlobalSearch;
      MaterialCardView cardMenuGlobalSearch = ViewBindings.findChildViewById(rootView, id);
      if (cardMenuGlobalSearch == null) {
        break missingId;
      }

      id = R.id.cardMenuPostCallBannerSettings;
      MaterialCardView cardMenuPostCallBannerSettings = ViewBindings.findChildViewById(rootView, id);
      if (cardMenuPostCallBannerSettings == null) {
        break missingId;
      }

      id = R.id.toolbarMore;
      Toolbar toolbarMore = ViewBindings.findChildViewById(rootView, id);
      if (toolbarMore == null) {
        break missingId;
      }

      id = R.id.tvAppVersion;
      TextView tvAppVersion = ViewBindings.findChildViewById(rootView, id);
      if (tvAppVersion == null) {
        break missingId;
      }

      id = R.id.tvMoreStatusBadge;
      TextView tvMoreStatusBadge = ViewBindings.findChildViewById(rootView, id);
      if (tvMoreStatusBadge == null) {
        break missingId;
      }

      // The cast assumes the layout root is a CoordinatorLayout; a different root type fails here
      // with ClassCastException.
      return new ActivityMoreBinding((CoordinatorLayout) rootView, btnBackMore, btnLogout,
          cardMenuCallHistory, cardMenuCallerIdTest, cardMenuCustomers, cardMenuGlobalSearch,
          cardMenuPostCallBannerSettings, toolbarMore, tvAppVersion, tvMoreStatusBadge);
    }
    // Resolves the id to its full resource name so the exception message names the missing view
    // instead of a raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
