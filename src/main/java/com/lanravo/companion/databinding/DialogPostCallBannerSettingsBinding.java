/*
 * Holds typed references to the views of the dialog_post_call_banner_settings layout: a
 * LinearLayout root, two MaterialButtons and four MaterialSwitches. inflate builds the view tree
 * and passes its root to bind, which can also be called on a tree the caller already holds. bind
 * resolves the six children by id in a fixed order and builds the holder only when all of them are
 * present; otherwise it throws, naming the first view it could not find.
 */
package com.lanravo.companion.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.materialswitch.MaterialSwitch;
import com.lanravo.companion.R;

public final class DialogPostCallBannerSettingsBinding implements ViewBinding {
  /**
   * bind casts the incoming view to LinearLayout, so a layout whose top element has another type
   * fails with ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton btnResetBannerDefaults;

  @NonNull
  public final MaterialButton btnSaveBannerSettings;

  @NonNull
  public final MaterialSwitch switchActionAddFollowUp;

  @NonNull
  public final MaterialSwitch switchActionAddNote;

  @NonNull
  public final MaterialSwitch switchActionMoreActions;

  @NonNull
  public final MaterialSwitch switchActionViewDetails;

  private DialogPostCallBannerSettingsBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialButton btnResetBannerDefaults, @NonNull MaterialButton btnSaveBannerSettings,
      @NonNull MaterialSwitch switchActionAddFollowUp, @NonNull MaterialSwitch switchActionAddNote,
      @NonNull MaterialSwitch switchActionMoreActions,
      @NonNull MaterialSwitch switchActionViewDetails) {
    this.rootView = rootView;
    this.btnResetBannerDefaults = btnResetBannerDefaults;
    this.btnSaveBannerSettings = btnSaveBannerSettings;
    this.switchActionAddFollowUp = switchActionAddFollowUp;
    this.switchActionAddNote = switchActionAddNote;
    this.switchActionMoreActions = switchActionMoreActions;
    this.switchActionViewDetails = switchActionViewDetails;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogPostCallBannerSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent the inflater has nothing to build layout params from, so the root's layout_
    // attributes are not applied until it is added somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogPostCallBannerSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false and attaches in the branch below; a given parent still lets the inflater create
    // layout params that fit it.
    View root = inflater.inflate(R.layout.dialog_post_call_banner_settings, parent, false);
    // attachToParent true with a null parent reaches parent.addView and throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogPostCallBannerSettingsBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.btnResetBannerDefaults;
      // Returns null rather than throwing when no view under rootView has this id, which the check
      // below relies on.
      MaterialButton btnResetBannerDefaults = ViewBindings.findChildViewById(rootView, id);
      if (btnResetBannerDefaults == null) {
        break missingId;
      }

      id = R.id.btnSaveBannerSettings;
      MaterialButton btnSaveBannerSettings = ViewBindings.findChildViewById(rootView, id);
      if (btnSaveBannerSettings == null) {
        break missingId;
      }

      id = R.id.switchActionAddFollowUp;
      MaterialSwitch switchActionAddFollowUp = ViewBindings.findChildViewById(rootView, id);
      if (switchActionAddFollowUp == null) {
        break missingId;
      }

      id = R.id.switchActionAddNote;
      MaterialSwitch switchActionAddNote = ViewBindings.findChildViewById(rootView, id);
      if (switchActionAddNote == null) {
        break missingId;
      }

      id = R.id.switchActionMoreActions;
      MaterialSwitch switchActionMoreActions = ViewBindings.findChildViewById(rootView, id);
      if (switchActionMoreActions == null) {
        break missingId;
      }

      id = R.id.switchActionViewDetails;
      MaterialSwitch switchActionViewDetails = ViewBindings.findChildViewById(rootView, id);
      if (switchActionViewDetails == null) {
        break missingId;
      }

      return new DialogPostCallBannerSettingsBinding((LinearLayout) rootView,
          btnResetBannerDefaults, btnSaveBannerSettings, switchActionAddFollowUp,
          switchActionAddNote, switchActionMoreActions, switchActionViewDetails);
    }
    // Example: if btnResetBannerDefaults exists but btnSaveBannerSettings does not, id still holds
    // R.id.btnSaveBannerSettings, so the message ends with id/btnSaveBannerSettings and the four
    // switches are never looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
