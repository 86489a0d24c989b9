/*
 * Gives typed access to the nine widgets of the dialog_caller_id_overlay layout, whose root is a
 * LinearLayout. The three overlay buttons are MaterialButtons, and the six text fields are
 * TextViews. Inflation and binding follow one path: inflate builds the tree, and bind checks each
 * id in order and constructs the holder only if every view is found. Otherwise bind throws with
 * the missing view's resource name.
 */
package com.lanravo.companion.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.lanravo.companion.R;

public final class DialogCallerIdOverlayBinding implements ViewBinding {
  /**
   * Unlike the other screen holders, the root here is a LinearLayout, and getRoot returns that
   * narrower type.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * All three button fields must be MaterialButton instances; a plain Button under the same id
   * makes the assignment in bind fail with ClassCastException.
   */
  @NonNull
  public final MaterialButton btnOverlayCreateLead;

  @NonNull
  public final MaterialButton btnOverlayDismiss;

  @NonNull
  public final MaterialButton btnOverlayPostCallSettings;

  @NonNull
  public final TextView tvOverlayCallerName;

  @NonNull
  public final TextView tvOverlayCompany;

  @NonNull
  public final TextView tvOverlayExecutive;

  @NonNull
  public final TextView tvOverlayNotes;

  @NonNull
  public final TextView tvOverlayPhone;

  @NonNull
  public final TextView tvOverlayTitle;

  /**
   * Reachable only from bind, so each argument has already been checked for null.
   */
  private DialogCallerIdOverlayBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialButton btnOverlayCreateLead, @NonNull MaterialButton btnOverlayDismiss,
      @NonNull MaterialButton btnOverlayPostCallSettings, @NonNull TextView tvOverlayCallerName,
      @NonNull TextView tvOverlayCompany, @NonNull TextView tvOverlayExecutive,
      @NonNull TextView tvOverlayNotes, @NonNull TextView tvOverlayPhone,
      @NonNull TextView tvOverlayTitle) {
    this.rootView = rootView;
    this.btnOverlayCreateLead = btnOverlayCreateLead;
    this.btnOverlayDismiss = btnOverlayDismiss;
    this.btnOverlayPostCallSettings = btnOverlayPostCallSettings;
    this.tvOverlayCallerName = tvOverlayCallerName;
    this.tvOverlayCompany = tvOverlayCompany;
    this.tvOverlayExecutive = tvOverlayExecutive;
    this.tvOverlayNotes = tvOverlayNotes;
    this.tvOverlayPhone = tvOverlayPhone;
    this.tvOverlayTitle = tvOverlayTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogCallerIdOverlayBinding inflate(@NonNull LayoutInflater inflater) {
    // Builds the tree with no parent, so the root has no layout params until something attaches
    // it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogCallerIdOverlayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the returned view is the layout root; attaching, when requested, is
    // left to the addView call below.
    View root = inflater.inflate(R.layout.dialog_caller_id_overlay, parent, false);
    if (attachToParent) {
      // parent must be non-null here, because it is dereferenced without a check whenever
      // attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogCallerIdOverlayBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    // Checks run in field order, so with both tvOverlayNotes and tvOverlayTitle absent, id ends as
    // R.id.tvOverlayNotes and only that name is reported.
    missingId: {
      id = R.id.btnOverlayCreateLead;
      MaterialButton btnOverlayCreateLead = ViewBindings.findChildViewById(rootView, id);
      if (btnOverlayCreateLead == null) {
        break missingId;
      }

      id = R.id.btnOverlayDismiss;
      MaterialButton btnOverlayDismiss = ViewBindings.findChildViewById(rootView, id);
      if (btnOverlayDismiss == null) {
        break missingId;
      }

      id = R.id.btnOverlayPostCallSettings;
      MaterialButton btnOverlayPostCallSettings = ViewBindings.findChildViewById(rootView, id);
      if (btnOverlayPostCallSettings == null) {
        break missingId;
      }

      id = R.id.tvOverlayCallerName;
      TextView tvOverlayCallerName = ViewBindings.findChildViewById(rootView, id);
      if (tvOverlayCallerName == null) {
        break missingId;
      }

      id = R.id.tvOverlayCompany;
      TextView tvOverlayCompany = ViewBindings.findChildViewById(rootView, id);
      if (tvOverlayCompany == null) {
        break missingId;
      }

      id = R.id.tvOverlayExecutive;
      TextView tvOverlayExecutive = ViewBindings.findChildViewById(rootView, id);
      if (tvOverlayExecutive == null) {
        break missingId;
      }

      id = R.id.tvOverlayNotes;
      TextView tvOverlayNotes = ViewBindings.findChildViewById(rootView, id);
      if (tvOverlayNotes == null) {
        break missingId;
      }

      id = R.id.tvOverlayPhone;
      TextView tvOverlayPhone = ViewBindings.findChildViewById(rootView, id);
      if (tvOverlayPhone == null) {
        break missingId;
      }

      id = R.id.tvOverlayTitle;
      TextView tvOverlayTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvOverlayTitle == null) {
        break missingId;
      }

      // Executed only when all nine lookups succeeded; the cast requires the root to be a
      // LinearLayout.
      return new DialogCallerIdOverlayBinding((LinearLayout) rootView, btnOverlayCreateLead,
          btnOverlayDismiss, btnOverlayPostCallSettings, tvOverlayCallerName, tvOverlayCompany,
          tvOverlayExecutive, tvOverlayNotes, tvOverlayPhone, tvOverlayTitle);
    }
    // The id left by the failed lookup is turned into its resource name for the
    // NullPointerException message that follows.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
