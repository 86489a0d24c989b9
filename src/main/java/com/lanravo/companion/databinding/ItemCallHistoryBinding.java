/*
 * Holds typed references to the views of the item_call_history layout, whose MaterialCardView root
 * contains an ImageButton, an ImageView, a FrameLayout and four TextViews. inflate builds the card
 * and routes it through bind. bind checks the seven children by id one after another and builds
 * the holder only if all of them are found; a missing one ends the call with an exception naming
 * it.
 */
package com.lanravo.companion.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.lanravo.companion.R;

public final class ItemCallHistoryBinding implements ViewBinding {
  /**
   * Typed as MaterialCardView so getRoot returns the card itself; bind's cast throws
   * ClassCastException when the root view is anything else.
   */
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final ImageButton btnRedialSim;

  @NonNull
  public final ImageView ivCallDirection;

  @NonNull
  public final FrameLayout layoutCallDirection;

  @NonNull
  public final TextView tvCallContactName;

  @NonNull
  public final TextView tvCallDetailsSubtitle;

  @NonNull
  public final TextView tvCallNotes;

  @NonNull
  public final TextView tvCallTimestamp;

  private ItemCallHistoryBinding(@NonNull MaterialCardView rootView,
      @NonNull ImageButton btnRedialSim, @NonNull ImageView ivCallDirection,
      @NonNull FrameLayout layoutCallDirection, @NonNull TextView tvCallContactName,
      @NonNull TextView tvCallDetailsSubtitle, @NonNull TextView tvCallNotes,
      @NonNull TextView tvCallTimestamp) {
    this.rootView = rootView;
    this.btnRedialSim = btnRedialSim;
    this.ivCallDirection = ivCallDirection;
    this.layoutCallDirection = layoutCallDirection;
    this.tvCallContactName = tvCallContactName;
    this.tvCallDetailsSubtitle = tvCallDetailsSubtitle;
    this.tvCallNotes = tvCallNotes;
    this.tvCallTimestamp = tvCallTimestamp;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemCallHistoryBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the card is inflated detached and its layout_ attributes are not
    // resolved; the three-argument form with a parent avoids that.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemCallHistoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching even when a parent is given; the parent is used only for layout
    // params, and attaching is done in the branch below.
    View root = inflater.inflate(R.layout.item_call_history, parent, false);
    if (attachToParent) {
      // With attachToParent false the card stays detached for the caller to add; with true, parent
      // must be non-null or this line throws NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCallHistoryBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.btnRedialSim;
      // findChildViewById yields null instead of throwing when the id is absent under rootView, so
      // each lookup is followed by its own check.
      ImageButton btnRedialSim = ViewBindings.findChildViewById(rootView, id);
      if (btnRedialSim == null) {
        break missingId;
      }

      id = R.id.ivCallDirection;
      ImageView ivCallDirection = ViewBindings.findChildViewById(rootView, id);
      if (ivCallDirection == null) {
        break missingId;
      }

      id = R.id.layoutCallDirection;
      FrameLayout layoutCallDirection = ViewBindings.findChildViewById(rootView, id);
      if (layoutCallDirection == null) {
        break missingId;
      }

      id = R.id.tvCallContactName;
      TextView tvCallContactName = ViewBindings.findChildViewById(rootView, id);
      if (tvCallContactName == null) {
        break missingId;
      }

      id = R.id.tvCallDetailsSubtitle;
      TextView tvCallDetailsSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (tvCallDetailsSubtitle == null) {
        break missingId;
      }

      id = R.id.tvCallNotes;
      TextView tvCallNotes = ViewBindings.findChildViewById(rootView, id);
      if (tvCallNotes == null) {
        break missingId;
      }

      id = R.id.tvCallTimestamp;
      TextView tvCallTimestamp = ViewBindings.findChildViewById(rootView, id);
      if (tvCallTimestamp == null) {
        break missingId;
      }

      // Four TextViews share one type, so their argument order must follow the constructor's
      // parameters exactly; a swap compiles but puts fields on the wrong views.
      return new ItemCallHistoryBinding((MaterialCardView) rootView, btnRedialSim, ivCallDirection,
          layoutCallDirection, tvCallContactName, tvCallDetailsSubtitle, tvCallNotes,
          tvCallTimestamp);
    }
    // Example: if only tvCallTimestamp is absent, all six earlier checks pass, id ends at
    // R.id.tvCallTimestamp, and the message ends with id/tvCallTimestamp.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
