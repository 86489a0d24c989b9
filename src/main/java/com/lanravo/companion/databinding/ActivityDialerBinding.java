/*
 * Holds typed references to the views of the dialer layout, so callers do not look each one up by
 * ID. Both inflate overloads end in bind. bind looks up every required view under the root and
 * passes them to the private constructor, so an instance exists only when every lookup succeeded.
 * The root must be a CoordinatorLayout because bind casts it. Fields are final and set once, so
 * the binding keeps the view objects found at bind time.
 */
package com.lanravo.companion.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lanravo.companion.R;

/**
 * Implementing ViewBinding lets generic code reach the root through getRoot without knowing this
 * concrete layout class.
 */
public final class ActivityDialerBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot, which returns it with its CoordinatorLayout
   * type.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  /**
   * Each public field below is non-null by construction, since bind tests every lookup against
   * null before calling the constructor.
   */
  @NonNull
  public final ImageButton btnBackDialer;

  @NonNull
  public final ImageButton btnBackspace;

  @NonNull
  public final TextView btnDialerCreateCustomer;

  @NonNull
  public final TextView btnDialerCreateLead;

  @NonNull
  public final FrameLayout btnDialerExecuteCall;

  @NonNull
  public final GridLayout gridKeypad;

  /**
   * key0 to key9, keyHash and keyStar are each found by their own ID under the root, not through
   * gridKeypad, so their position in the tree does not affect binding.
   */
  @NonNull
  public final FrameLayout key0;

  @NonNull
  public final FrameLayout key1;

  @NonNull
  public final FrameLayout key2;

  @NonNull
  public final FrameLayout key3;

  @NonNull
  public final FrameLayout key4;

  @NonNull
  public final FrameLayout key5;

  @NonNull
  public final FrameLayout key6;

  @NonNull
  public final FrameLayout key7;

  @NonNull
  public final FrameLayout key8;

  @NonNull
  public final FrameLayout key9;

  @NonNull
  public final FrameLayout keyHash;

  @NonNull
  public final FrameLayout keyStar;

  @NonNull
  public final FrameLayout layoutMatchedContact;

  @NonNull
  public final LinearLayout layoutUnknownActions;

  @NonNull
  public final Toolbar toolbarDialer;

  @NonNull
  public final TextView tvDialerDigits;

  @NonNull
  public final TextView tvMatchedCompany;

  @NonNull
  public final TextView tvMatchedName;

  @NonNull
  public final TextView tvSimSlotIndicator;

  /**
   * Private, so instances come only from bind; it stores the arguments without checking them and
   * relies on bind's null tests.
   */
  private ActivityDialerBinding(@NonNull CoordinatorLayout rootView,
      @NonNull ImageButton btnBackDialer, @NonNull ImageButton btnBackspace,
      @NonNull TextView btnDialerCreateCustomer, @NonNull TextView btnDialerCreateLead,
      @NonNull FrameLayout btnDialerExecuteCall, @NonNull GridLayout gridKeypad,
      @NonNull FrameLayout key0, @NonNull FrameLayout key1, @NonNull FrameLayout key2,
      @NonNull FrameLayout key3, @NonNull FrameLayout key4, @NonNull FrameLayout key5,
      @NonNull FrameLayout key6, @NonNull FrameLayout key7, @NonNull FrameLayout key8,
      @NonNull FrameLayout key9, @NonNull FrameLayout keyHash, @NonNull FrameLayout keyStar,
      @NonNull FrameLayout layoutMatchedContact, @NonNull LinearLayout layoutUnknownActions,
      @NonNull Toolbar toolbarDialer, @NonNull TextView tvDialerDigits,
      @NonNull TextView tvMatchedCompany, @NonNull TextView tvMatchedName,
      @NonNull TextView tvSimSlotIndicator) {
    this.rootView = rootView;
    this.btnBackDialer = btnBackDialer;
    this.btnBackspace = btnBackspace;
    this.btnDialerCreateCustomer = btnDialerCreateCustomer;
    this.btnDialerCreateLead = btnDialerCreateLead;
    this.btnDialerExecuteCall = btnDialerExecuteCall;
    this.gridKeypad = gridKeypad;
    this.key0 = key0;
    this.key1 = key1;
    this.key2 = key2;
    this.key3 = key3;
    this.key4 = key4;
    this.key5 = key5;
    this.key6 = key6;
    this.key7 = key7;
    this.key8 = key8;
    this.key9 = key9;
    this.keyHash = keyHash;
    this.keyStar = keyStar;
    this.layoutMatchedContact = layoutMatchedContact;
    this.layoutUnknownActions = layoutUnknownActions;
    this.toolbarDialer = toolbarDialer;
    this.tvDialerDigits = tvDialerDigits;
    this.tvMatchedCompany = tvMatchedCompany;
    this.tvMatchedName = tvMatchedName;
    this.tvSimSlotIndicator = tvSimSlotIndicator;
  }

  /**
   * Returns the root handed to bind, not a new lookup, so it is the same view object the caller
   * inflated or passed in.
   */
  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDialerBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means no parent can supply layout parameters for the root's layout attributes;
    // the caller attaches the root later, for example as activity content.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDialerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attach set to false even when attaching is wanted, because attaching here
    // would make inflate return parent instead of the inflated root that bind needs; the parent
    // still supplies layout parameters.
    View root = inflater.inflate(R.layout.activity_dialer, parent, false);
    if (attachToParent) {
      // Precondition: parent must be non-null whenever attachToParent is true, or this call throws
      // NullPointerException.
      parent.addView(root);
    }
    // Binding runs after attaching, so if a view is missing the exception is thrown while the root
    // stays added to parent.
    return bind(root);
  }

  @NonNull
  public static ActivityDialerBinding bind(@NonNull View rootView) {
    // Looks up each required view in turn; the first missing one is reported by resource name.
    int id;
    missingId: {
      // id is assigned before each lookup so that, when a break leaves the block, it still holds
      // the ID of the lookup that failed.
      id = R.id.btnBackDialer;
      ImageButton btnBackDialer = ViewBindings.findChildViewById(rootView, id);
      if (btnBackDialer == null) {
        break missingId;
      }

      id = R.id.btnBackspace;
      ImageButton btnBackspace = ViewBindings.findChildViewById(rootView, id);
      if (btnBackspace == null) {
        break missingId;
      }

      id = R.id.btnDialerCreateCustomer;
      TextView btnDialerCreateCustomer = ViewBindings.findChildViewById(rootView, id);
      if (btnDialerCreateCustomer == null) {
        break missingId;
      }

      id = R.id.btnDialerCreateLead;
      TextView btnDialerCreateLead = ViewBindings.findChildViewById(rootView, id);
      if (btnDialerCreateLead == null) {
        break missingId;
      }

      id = R.id.btnDialerExecuteCall;
      FrameLayout btnDialerExecuteCall = ViewBindings.findChildViewById(rootView, id);
      if (btnDialerExecuteCall == null) {
        break missingId;
      }

      id = R.id.gridKeypad;
      GridLayout gridKeypad = ViewBindings.findChildViewById(rootView, id);
      if (gridKeypad == null) {
        break missingId;
      }

      // Lookups follow the constructor's parameter order; if key3 and tvMatchedName were both
      // absent, the loop would stop at key3 and only key3 would be named.
      id = R.id.key0;
      FrameLayout key0 = ViewBindings.findChildViewById(rootView, id);
      if (key0 == null) {
        break missingId;
      }

      id = R.id.key1;
      FrameLayout key1 = ViewBindings.findChildViewById(rootView, id);
      if (key1 == null) {
        break missingId;
      }

      id = R.id.key2;
      FrameLayout key2 = ViewBindings.findChildViewById(rootView, id);
      if (key2 == null) {
        break missingId;
      }

      id = R.id.key3;
      FrameLayout key3 = ViewBindings.findChildViewById(rootView, id);
      if (key3 == null) {
        break missingId;
      }

      id = R.id.key4;
      FrameLayout key4 = ViewBindings.findChildViewById(rootView, id);
      if (key4 == null) {
        break missingId;
      }

      id = R.id.key5;
      FrameLayout key5 = ViewBindings.findChildViewById(rootView, id);
      if (key5 == null) {
        break missingId;
      }

      id = R.id.key6;
      FrameLayout key6 = ViewBindings.findChildViewById(rootView, id);
      if (key6 == null) {
        break missingId;
      }

      id = R.id.key7;
      FrameLayout key7 = ViewBindings.findChildViewById(rootView, id);
      if (key7 == null) {
        break missingId;
      }

      id = R.id.key8;
      FrameLayout key8 = ViewBindings.findChildViewById(rootView, id);
      if (key8 == null) {
        break missingId;
      }

      id = R.id.key9;
      FrameLayout key9 = ViewBindings.findChildViewById(rootView, id);
      if (key9 == null) {
        break missingId;
      }

      id = R.id.keyHash;
      FrameLayout keyHash = ViewBindings.findChildViewById(rootView, id);
      if (keyHash == null) {
        break missingId;
      }

      id = R.id.keyStar;
      FrameLayout keyStar = ViewBindings.findChildViewById(rootView, id);
      if (keyStar == null) {
        break missingId;
      }

      id = R.id.layoutMatchedContact;
      FrameLayout layoutMatchedContact = ViewBindings.findChildViewById(rootView, id);
      if (layoutMatchedContact == null) {
        break missingId;
      }

      id = R.id.layoutUnknownActions;
      LinearLayout layoutUnknownActions = ViewBindings.findChildViewById(rootView, id);
      if (layoutUnknownActions == null) {
        break missingId;
      }

      id = R.id.toolbarDialer;
      Toolbar toolbarDialer = ViewBindings.findChildViewById(rootView, id);
      if (toolbarDialer == null) {
        break missingId;
      }

      id = R.id.tvDialerDigits;
      TextView tvDialerDigits = ViewBindings.findChildViewById(rootView, id);
      if (tvDialerDigits == null) {
        break missingId;
      }

      id = R.id.tvMatchedCompany;
      TextView tvMatchedCompany = ViewBindings.findChildViewById(rootView, id);
      if (tvMatchedCompany == null) {
        break missingId;
      }

      id = R.id.tvMatchedName;
      TextView tvMatchedName = ViewBindings.findChildViewById(rootView, id);
      if (tvMatchedName == null) {
        break missingId;
      }

      id = R.id.tvSimSlotIndicator;
      TextView tvSimSlotIndicator = ViewBindings.findChildViewById(rootView, id);
      if (tvSimSlotIndicator == null) {
        break missingId;
      }

      // The cast happens only after all lookups pass, so a missing view is reported before a wrong
      // root type, which would fail here with ClassCastException.
      return new ActivityDialerBinding((CoordinatorLayout) rootView, btnBackDialer, btnBackspace,
          btnDialerCreateCustomer, btnDialerCreateLead, btnDialerExecuteCall, gridKeypad, key0, key1,
          key2, key3, key4, key5, key6, key7, key8, key9, keyHash, keyStar, layoutMatchedContact,
          layoutUnknownActions, toolbarDialer, tvDialerDigits, tvMatchedCompany, tvMatchedName,
          tvSimSlotIndicator);
    }
    // Reached only through a break; getResourceName turns the int ID into a readable
    // package:type/entry string, such as one ending in id/tvSimSlotIndicator.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing instead of returning null means callers never receive a binding with some fields
    // left empty.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
