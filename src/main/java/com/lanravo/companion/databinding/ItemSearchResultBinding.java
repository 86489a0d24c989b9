/*
 * Wraps the item_search_result layout, a MaterialCardView with a call button, an avatar frame, and
 * four text fields, in an object with one final field for each view. inflate creates the layout
 * and passes it to bind. bind looks up all six children by id and throws on the first missing one.
 * No state is shared between instances.
 */
package com.lanravo.companion.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.lanravo.companion.R;

public final class ItemSearchResultBinding implements ViewBinding {
  /**
   * Layout root, returned through getRoot as a MaterialCardView.
   */
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final ImageButton btnSearchCall;

  @NonNull
  public final FrameLayout layoutSearchAvatar;

  @NonNull
  public final TextView tvSearchAvatar;

  @NonNull
  public final TextView tvSearchCategoryBadge;

  @NonNull
  public final TextView tvSearchItemName;

  @NonNull
  public final TextView tvSearchItemSubtitle;

  /**
   * Only bind calls this, after every view has been found.
   */
  private ItemSearchResultBinding(@NonNull MaterialCardView rootView,
      @NonNull ImageButton btnSearchCall, @NonNull FrameLayout layoutSearchAvatar,
      @NonNull TextView tvSearchAvatar, @NonNull TextView tvSearchCategoryBadge,
      @NonNull TextView tvSearchItemName, @NonNull TextView tvSearchItemSubtitle) {
    this.rootView = rootView;
    this.btnSearchCall = btnSearchCall;
    this.layoutSearchAvatar = layoutSearchAvatar;
    this.tvSearchAvatar = tvSearchAvatar;
    this.tvSearchCategoryBadge = tvSearchCategoryBadge;
    this.tvSearchItemName = tvSearchItemName;
    this.tvSearchItemSubtitle = tvSearchItemSubtitle;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  /**
   * Equivalent to inflate with a null parent and attachToParent false, so the result is detached
   * and has no parent-derived layout params.
   */
  @NonNull
  public static ItemSearchResultBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSearchResultBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches here; parent only supplies layout params, and any attaching
    // happens through addView.
    View root = inflater.inflate(R.layout.item_search_result, parent, false);
    // attachToParent true with a null parent throws NullPointerException at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSearchResultBinding bind(@NonNull View rootView) {
    // Any missing child view breaks out of the block with its id set.
    int id;
    missingId: {
      id = R.id.btnSearchCall;
      // Lookups go through rootView's descendants in a fixed order; bind stops at the first one
      // that returns null.
      ImageButton btnSearchCall = ViewBindings.findChildViewById(rootView, id);
      if (btnSearchCall == null) {
        break missingId;
      }

      id = R.id.layoutSearchAvatar;
      FrameLayout layoutSearchAvatar = ViewBindings.findChildViewById(rootView, id);
      if (layoutSearchAvatar == null) {
        break missingId;
      }

      id = R.id.tvSearchAvatar;
      TextView tvSearchAvatar = ViewBindings.findChildViewById(rootView, id);
      if (tvSearchAvatar == null) {
        break missingId;
      }

      id = R.id.tvSearchCategoryBadge;
      TextView tvSearchCategoryBadge = ViewBindings.findChildViewById(rootView, id);
      if (tvSearchCategoryBadge == null) {
        break missingId;
      }

      id = R.id.tvSearchItemName;
      TextView tvSearchItemName = ViewBindings.findChildViewById(rootView, id);
      if (tvSearchItemName == null) {
        break missingId;
      }

      id = R.id.tvSearchItemSubtitle;
      TextView tvSearchItemSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (tvSearchItemSubtitle == null) {
        break missingId;
      }

      // rootView is cast only after all six lookups pass, so a root that is not a MaterialCardView
      // throws ClassCastException here.
      return new ItemSearchResultBinding((MaterialCardView) rootView, btnSearchCall,
          layoutSearchAvatar, tvSearchAvatar, tvSearchCategoryBadge, tvSearchItemName,
          tvSearchItemSubtitle);
    }
    // id still holds the lookup that broke out. Example: if only tvSearchItemName is missing, four
    // lookups succeed first and the message names package:id/tvSearchItemName.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
