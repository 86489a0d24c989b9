/*
 * Holds typed references to the views of the dialog_telephony_settings layout: a LinearLayout root
 * with three Buttons, two EditTexts and three TextViews. The static inflate methods build the view
 * tree and pass its root to bind, which looks up all eight children by id in a fixed order. Only
 * when every lookup succeeds does bind call the private constructor; otherwise it throws and no
 * binding is made.
 */
package com.lanravo.companion.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lanravo.companion.R;

public final class DialogTelephonySettingsBinding implements ViewBinding {
  /**
   * bind casts the view it is given to LinearLayout, so binding a tree with another root type
   * throws ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnSheetConnect;

  @NonNull
  public final Button btnSheetGrantPermissions;

  @NonNull
  public final Button btnSheetSimulateIncoming;

  @NonNull
  public final EditText etSheetPairingCode;

  @NonNull
  public final EditText etSheetServerUrl;

  @NonNull
  public final TextView tvSheetConnectionBadge;

  @NonNull
  public final TextView tvSheetDeviceId;

  @NonNull
  public final TextView tvSheetPermissionStatus;

  /**
   * Reached only from bind, after each of the eight views has been checked as non-null.
   */
  private DialogTelephonySettingsBinding(@NonNull LinearLayout rootView,
      @NonNull Button btnSheetConnect, @NonNull Button btnSheetGrantPermissions,
      @NonNull Button btnSheetSimulateIncoming, @NonNull EditText etSheetPairingCode,
      @NonNull EditText etSheetServerUrl, @NonNull TextView tvSheetConnectionBadge,
      @NonNull TextView tvSheetDeviceId, @NonNull TextView tvSheetPermissionStatus) {
    this.rootView = rootView;
    this.btnSheetConnect = btnSheetConnect;
    this.btnSheetGrantPermissions = btnSheetGrantPermissions;
    this.btnSheetSimulateIncoming = btnSheetSimulateIncoming;
    this.etSheetPairingCode = etSheetPairingCode;
    this.etSheetServerUrl = etSheetServerUrl;
    this.tvSheetConnectionBadge = tvSheetConnectionBadge;
    this.tvSheetDeviceId = tvSheetDeviceId;
    this.tvSheetPermissionStatus = tvSheetPermissionStatus;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogTelephonySettingsBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent: the root is returned detached, and its layout_ attributes have no
    // container to be resolved against.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogTelephonySettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is fixed at false so that attaching happens in one place below; a non-null
    // parent still shapes the root's layout params.
    View root = inflater.inflate(R.layout.dialog_telephony_settings, parent, false);
    if (attachToParent) {
      // Needs a non-null parent: a true flag with a null parent throws NullPointerException here,
      // before bind runs.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogTelephonySettingsBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // Lookups run in the alphabetical order of the ids, and the first failure stops the rest, so
    // only one absent view is reported per call.
    missingId: {
      id = R.id.btnSheetConnect;
      Button btnSheetConnect = ViewBindings.findChildViewById(rootView, id);
      if (btnSheetConnect == null) {
        break missingId;
      }

      id = R.id.btnSheetGrantPermissions;
      Button btnSheetGrantPermissions = ViewBindings.findChildViewById(rootView, id);
      if (btnSheetGrantPermissions == null) {
        break missingId;
      }

      id = R.id.btnSheetSimulateIncoming;
      Button btnSheetSimulateIncoming = ViewBindings.findChildViewById(rootView, id);
      if (btnSheetSimulateIncoming == null) {
        break missingId;
      }

      id = R.id.etSheetPairingCode;
      EditText etSheetPairingCode = ViewBindings.findChildViewById(rootView, id);
      if (etSheetPairingCode == null) {
        break missingId;
      }

      id = R.id.etSheetServerUrl;
      EditText etSheetServerUrl = ViewBindings.findChildViewById(rootView, id);
      if (etSheetServerUrl == null) {
        break missingId;
      }

      id = R.id.tvSheetConnectionBadge;
      TextView tvSheetConnectionBadge = ViewBindings.findChildViewById(rootView, id);
      if (tvSheetConnectionBadge == null) {
        break missingId;
      }

      id = R.id.tvSheetDeviceId;
      TextView tvSheetDeviceId = ViewBindings.findChildViewById(rootView, id);
      if (tvSheetDeviceId == null) {
        break missingId;
      }

      id = R.id.tvSheetPermissionStatus;
      TextView tvSheetPermissionStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvSheetPermissionStatus == null) {
        break missingId;
      }

      // Three Buttons, two EditTexts and three TextViews share types, so a reordered argument list
      // would compile yet bind fields to the wrong views.
      return new DialogTelephonySettingsBinding((LinearLayout) rootView, btnSheetConnect,
          btnSheetGrantPermissions, btnSheetSimulateIncoming, etSheetPairingCode, etSheetServerUrl,
          tvSheetConnectionBadge, tvSheetDeviceId, tvSheetPermissionStatus);
    }
    // Example: with btnSheetConnect present and btnSheetGrantPermissions absent, the break leaves
    // id at R.id.btnSheetGrantPermissions, and getResourceName turns it into a name ending in
    // id/btnSheetGrantPermissions for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
