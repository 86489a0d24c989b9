/*
 * Gives typed access to the widgets of the activity_login layout, so callers can reach each one
 * without repeating id lookups. A caller either inflates the layout through one of the inflate
 * overloads, which both end in bind, or passes an already inflated tree straight to bind. bind
 * looks up all twenty-five child views by id in a fixed order. It constructs the holder only once
 * every lookup has succeeded, so each public field is non-null from then on. The root must be a
 * CoordinatorLayout, and getRoot hands back that same instance.
 */
package com.lanravo.companion.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lanravo.companion.R;

public final class ActivityLoginBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot; it is the exact object passed to bind, narrowed
   * to CoordinatorLayout.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  /**
   * Like every public field below, this is assigned once in the constructor and is never null,
   * because bind refuses to build the holder when any lookup returns null.
   */
  @NonNull
  public final TextView btnContactSupport;

  @NonNull
  public final TextView btnEnterPairingCodeManually;

  @NonNull
  public final TextView btnForgotPassword;

  @NonNull
  public final LinearLayout btnLanguageSelector;

  @NonNull
  public final LinearLayout btnLaunchQrScanner;

  @NonNull
  public final LinearLayout btnSignInCrm;

  @NonNull
  public final ImageButton btnTogglePasswordVisibility;

  @NonNull
  public final CheckBox cbRememberDevice;

  @NonNull
  public final LinearLayout containerEmailForm;

  @NonNull
  public final LinearLayout containerScanTab;

  /**
   * Both EditText fields reference the live widgets, so reading their text at any moment returns
   * whatever is currently entered.
   */
  @NonNull
  public final EditText etPassword;

  @NonNull
  public final EditText etWorkEmail;

  /**
   * Typed as plain View, so callers get no widget-specific methods, and whatever view carries this
   * id satisfies the assignment in bind.
   */
  @NonNull
  public final View indicatorEmailTab;

  @NonNull
  public final View indicatorScanTab;

  @NonNull
  public final ImageView ivBrandLogo;

  @NonNull
  public final ImageView ivTabEmailIcon;

  @NonNull
  public final ImageView ivTabScanIcon;

  @NonNull
  public final ProgressBar progressSignIn;

  @NonNull
  public final LinearLayout tabEmailLogin;

  @NonNull
  public final LinearLayout tabScanLogin;

  @NonNull
  public final TextView tvCurrentLanguage;

  @NonNull
  public final TextView tvLoginErrorMessage;

  @NonNull
  public final TextView tvRememberDeviceLabel;

  @NonNull
  public final TextView tvTabEmailTitle;

  @NonNull
  public final TextView tvTabScanTitle;

  /**
   * Private so that instances come only from bind, which guarantees each argument was found; the
   * parameter order must match the argument order of the single call in bind.
   */
  private ActivityLoginBinding(@NonNull CoordinatorLayout rootView,
      @NonNull TextView btnContactSupport, @NonNull TextView btnEnterPairingCodeManually,
      @NonNull TextView btnForgotPassword, @NonNull LinearLayout btnLanguageSelector,
      @NonNull LinearLayout btnLaunchQrScanner, @NonNull LinearLayout btnSignInCrm,
      @NonNull ImageButton btnTogglePasswordVisibility, @NonNull CheckBox cbRememberDevice,
      @NonNull LinearLayout containerEmailForm, @NonNull LinearLayout containerScanTab,
      @NonNull EditText etPassword, @NonNull EditText etWorkEmail,
      @NonNull View indicatorEmailTab, @NonNull View indicatorScanTab, @NonNull ImageView ivBrandLogo,
      @NonNull ImageView ivTabEmailIcon, @NonNull ImageView ivTabScanIcon,
      @NonNull ProgressBar progressSignIn, @NonNull LinearLayout tabEmailLogin,
      @NonNull LinearLayout tabScanLogin, @NonNull TextView tvCurrentLanguage,
      @NonNull TextView tvLoginErrorMessage, @NonNull TextView tvRememberDeviceLabel,
      @NonNull TextView tvTabEmailTitle, @NonNull TextView tvTabScanTitle) {
    this.rootView = rootView;
    this.btnContactSupport = btnContactSupport;
    this.btnEnterPairingCodeManually = btnEnterPairingCodeManually;
    this.btnForgotPassword = btnForgotPassword;
    this.btnLanguageSelector = btnLanguageSelector;
    this.btnLaunchQrScanner = btnLaunchQrScanner;
    this.btnSignInCrm = btnSignInCrm;
    this.btnTogglePasswordVisibility = btnTogglePasswordVisibility;
    this.cbRememberDevice = cbRememberDevice;
    this.containerEmailForm = containerEmailForm;
    this.containerScanTab = containerScanTab;
    this.etPassword = etPassword;
    this.etWorkEmail = etWorkEmail;
    this.indicatorEmailTab = indicatorEmailTab;
    this.indicatorScanTab = indicatorScanTab;
    this.ivBrandLogo = ivBrandLogo;
    this.ivTabEmailIcon = ivTabEmailIcon;
    this.ivTabScanIcon = ivTabScanIcon;
    this.progressSignIn = progressSignIn;
    this.tabEmailLogin = tabEmailLogin;
    this.tabScanLogin = tabScanLogin;
    this.tvCurrentLanguage = tvCurrentLanguage;
    this.tvLoginErrorMessage = tvLoginErrorMessage;
    this.tvRememberDeviceLabel = tvRememberDeviceLabel;
    this.tvTabEmailTitle = tvTabEmailTitle;
    this.tvTabScanTitle = tvTabScanTitle;
  }

  /**
   * Returns the same root instance that bind received, with no further lookup.
   */
  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  /**
   * Same as inflate(inflater, null, false): the tree is built detached and gets no layout params
   * from a parent.
   */
  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When given, the parent only supplies layout params during inflation, because attachment is
   * deferred to addView below. If attachToParent is true, parent must be non-null, since addView
   * is called on it directly.
   */
  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes inflate return the layout's own root rather than the parent, which is
    // the view bind expects.
    View root = inflater.inflate(R.layout.activity_login, parent, false);
    if (attachToParent) {
      // Attaching happens before bind, so if a lookup then fails, the exception is thrown after
      // the view has already been added to parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLoginBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    // The labeled block lets any failed lookup skip the constructor and drop to the error path
    // with id still naming the view that was missing. Because lookups run in a fixed order, if
    // both etPassword and tvTabScanTitle were absent, only etPassword would be reported.
    missingId: {
      id = R.id.btnContactSupport;
      // findChildViewById searches the descendants of rootView and returns null rather than
      // throwing when no view carries the id.
      TextView btnContactSupport = ViewBindings.findChildViewById(rootView, id);
      if (btnContactSupport == null) {
        break missingId;
      }

      id = R.id.btnEnterPairingCodeManually;
      TextView btnEnterPairingCodeManually = ViewBindings.findChildViewById(rootView, id);
      if (btnEnterPairingCodeManually == null) {
        break missingId;
      }

      id = R.id.btnForgotPassword;
      TextView btnForgotPassword = ViewBindings.findChildViewById(rootView, id);
      if (btnForgotPassword == null) {
        break missingId;
      }

      id = R.id.btnLanguageSelector;
      LinearLayout btnLanguageSelector = ViewBindings.findChildViewById(rootView, id);
      if (btnLanguageSelector == null) {
        break missingId;
      }

      id = R.id.btnLaunchQrScanner;
      LinearLayout btnLaunchQrScanner = ViewBindings.findChildViewById(rootView, id);
      if (btnLaunchQrScanner == null) {
        break missingId;
      }

      id = R.id.btnSignInCrm;
      LinearLayout btnSignInCrm = ViewBindings.findChildViewById(rootView, id);
      if (btnSignInCrm == null) {
        break missingId;
      }

      id = R.id.btnTogglePasswordVisibility;
      ImageButton btnTogglePasswordVisibility = ViewBindings.findChildViewById(rootView, id);
      if (btnTogglePasswordVisibility == null) {
        break missingId;
      }

      id = R.id.cbRememberDevice;
      CheckBox cbRememberDevice = ViewBindings.findChildViewById(rootView, id);
      if (cbRememberDevice == null) {
        break missingId;
      }

      id = R.id.containerEmailForm;
      LinearLayout containerEmailForm = ViewBindings.findChildViewById(rootView, id);
      if (containerEmailForm == null) {
        break missingId;
      }

      id = R.id.containerScanTab;
      LinearLayout containerScanTab = ViewBindings.findChildViewById(rootView, id);
      if (containerScanTab == null) {
        break missingId;
      }

      id = R.id.etPassword;
      EditText etPassword = ViewBindings.findChildViewById(rootView, id);
      if (etPassword == null) {
        break missingId;
      }

      id = R.id.etWorkEmail;
      EditText etWorkEmail = ViewBindings.findChildViewById(rootView, id);
      if (etWorkEmail == null) {
        break missingId;
      }

      id = R.id.indicatorEmailTab;
      View indicatorEmailTab = ViewBindings.findChildViewById(rootView, id);
      if (indicatorEmailTab == null) {
        break missingId;
      }

      id = R.id.indicatorScanTab;
      View indicatorScanTab = ViewBindings.findChildViewById(rootView, id);
      if (indicatorScanTab == null) {
        break missingId;
      }

      id = R.id.ivBrandLogo;
      ImageView ivBrandLogo = ViewBindings.findChildViewById(rootView, id);
      if (ivBrandLogo == null) {
        break missingId;
      }

      id = R.id.ivTabEmailIcon;
      ImageView ivTabEmailIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivTabEmailIcon == null) {
        break missingId;
      }

      id = R.id.ivTabScanIcon;
      ImageView ivTabScanIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivTabScanIcon == null) {
        break missingId;
      }

      id = R.id.progressSignIn;
      ProgressBar progressSignIn = ViewBindings.findChildViewById(rootView, id);
      if (progressSignIn == null) {
        break missingId;
      }

      id = R.id.tabEmailLogin;
      LinearLayout tabEmailLogin = ViewBindings.findChildViewById(rootView, id);
      if (tabEmailLogin == null) {
        break missingId;
      }

      id = R.id.tabScanLogin;
      LinearLayout tabScanLogin = ViewBindings.findChildViewById(rootView, id);
      if (tabScanLogin == null) {
        break missingId;
      }

      id = R.id.tvCurrentLanguage;
      TextView tvCurrentLanguage = ViewBindings.findChildViewById(rootView, id);
      if (tvCurrentLanguage == null) {
        break missingId;
      }

      id = R.id.tvLoginErrorMessage;
      TextView tvLoginErrorMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvLoginErrorMessage == null) {
        break missingId;
      }

      id = R.id.tvRememberDeviceLabel;
      TextView tvRememberDeviceLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvRememberDeviceLabel == null) {
        break missingId;
      }

      id = R.id.tvTabEmailTitle;
      TextView tvTabEmailTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTabEmailTitle == null) {
        break missingId;
      }

      id = R.id.tvTabScanTitle;
      TextView tvTabScanTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTabScanTitle == null) {
        break missingId;
      }

      // Reached only after all twenty-five lookups succeed; the cast requires the layout root
      // itself to be a CoordinatorLayout and throws ClassCastException otherwise.
      return new ActivityLoginBinding((CoordinatorLayout) rootView, btnContactSupport,
          btnEnterPairingCodeManually, btnForgotPassword, btnLanguageSelector, btnLaunchQrScanner,
          btnSignInCrm, btnTogglePasswordVisibility, cbRememberDevice, containerEmailForm,
          containerScanTab, etPassword, etWorkEmail, indicatorEmailTab, indicatorScanTab, ivBrandLogo,
          ivTabEmailIcon, ivTabScanIcon, progressSignIn, tabEmailLogin, tabScanLogin,
          tvCurrentLanguage, tvLoginErrorMessage, tvRememberDeviceLabel, tvTabEmailTitle,
          tvTabScanTitle);
    }
    // Turns the numeric id into its resource name in package:type/entry form for the message, for
    // example a name ending in id/etPassword when that view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    // The failure surfaces as a NullPointerException, not a binding-specific type, and its message
    // carries the resource name resolved above.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
