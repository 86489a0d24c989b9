/*
 * Holds typed references to the views of the dialog_quick_note layout, whose FrameLayout root
 * contains two TextViews, an EditText, two AppCompatButtons and an ImageButton. inflate produces
 * the view tree and hands it to bind. bind resolves all six children by id in alphabetical order
 * and either returns a filled holder or throws for the first one that is absent.
 */
package com.lanravo.companion.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lanravo.companion.R;

public final class DialogQuickNoteBinding implements ViewBinding {
  /**
   * Exposed only through getRoot; bind casts the incoming view to FrameLayout, so a layout with
   * another top element type fails with ClassCastException.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final AppCompatButton btnCancelQuickNote;

  @NonNull
  public final ImageButton btnCloseQuickNote;

  @NonNull
  public final AppCompatButton btnSaveQuickNote;

  @NonNull
  public final EditText etQuickNoteContent;

  @NonNull
  public final TextView tvQuickNoteTarget;

  @NonNull
  public final TextView tvQuickNoteTitle;

  private DialogQuickNoteBinding(@NonNull FrameLayout rootView,
      @NonNull AppCompatButton btnCancelQuickNote, @NonNull ImageButton btnCloseQuickNote,
      @NonNull AppCompatButton btnSaveQuickNote, @NonNull EditText etQuickNoteContent,
      @NonNull TextView tvQuickNoteTarget, @NonNull TextView tvQuickNoteTitle) {
    this.rootView = rootView;
    this.btnCancelQuickNote = btnCancelQuickNote;
    this.btnCloseQuickNote = btnCloseQuickNote;
    this.btnSaveQuickNote = btnSaveQuickNote;
    this.etQuickNoteContent = etQuickNoteContent;
    this.tvQuickNoteTarget = tvQuickNoteTarget;
    this.tvQuickNoteTitle = tvQuickNoteTitle;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogQuickNoteBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument form with no parent and attachToParent false, so the returned
    // root is detached and the caller must add it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogQuickNoteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches here; the parent, when given, only supplies layout params, and
    // attaching is left to the branch below.
    View root = inflater.inflate(R.layout.dialog_quick_note, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogQuickNoteBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.btnCancelQuickNote;
      // ViewBindings.findChildViewById searches below rootView and returns null when the id is
      // absent, which the break relies on.
      AppCompatButton btnCancelQuickNote = ViewBindings.findChildViewById(rootView, id);
      if (btnCancelQuickNote == null) {
        break missingId;
      }

      id = R.id.btnCloseQuickNote;
      ImageButton btnCloseQuickNote = ViewBindings.findChildViewById(rootView, id);
      if (btnCloseQuickNote == null) {
        break missingId;
      }

      id = R.id.btnSaveQuickNote;
      AppCompatButton btnSaveQuickNote = ViewBindings.findChildViewById(rootView, id);
      if (btnSaveQuickNote == null) {
        break missingId;
      }

      id = R.id.etQuickNoteContent;
      EditText etQuickNoteContent = ViewBindings.findChildViewById(rootView, id);
      if (etQuickNoteContent == null) {
        break missingId;
      }

      id = R.id.tvQuickNoteTarget;
      TextView tvQuickNoteTarget = ViewBindings.findChildViewById(rootView, id);
      if (tvQuickNoteTarget == null) {
        break missingId;
      }

      id = R.id.tvQuickNoteTitle;
      TextView tvQuickNoteTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvQuickNoteTitle == null) {
        break missingId;
      }

      // The two AppCompatButtons and the two TextViews share types, so the argument order must
      // match the constructor's parameter order; a swap would still compile but bind the wrong
      // views.
      return new DialogQuickNoteBinding((FrameLayout) rootView, btnCancelQuickNote,
          btnCloseQuickNote, btnSaveQuickNote, etQuickNoteContent, tvQuickNoteTarget,
          tvQuickNoteTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // Example: if only etQuickNoteContent is absent, id is R.id.etQuickNoteContent at the break
    // and the message ends with id/etQuickNoteContent; throwing here means bind never returns
    // null.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
