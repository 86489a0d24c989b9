/*
 * Holds typed references to the views of the activity_main layout, so callers can reach each view
 * without looking up IDs again. Both inflate overloads build the layout and pass its root to bind.
 * bind looks up every required child by ID in a fixed order and constructs the object only after
 * all of them are found. The first absent ID ends the search and becomes a NullPointerException
 * naming that ID, so a caller never receives an instance with a null field. An instance holds
 * nothing beyond final view references, and getRoot returns the root that bind was given.
 */
package com.lanravo.companion.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.lanravo.companion.R;

/**
 * Each instance belongs to one inflated view tree and holds strong references to every view in it.
 * Keeping an instance after that tree is discarded keeps all those views in memory. A fresh tree
 * needs a new instance from inflate or bind, because the fields are final and can't be pointed at
 * new views.
 */
public final class ActivityMainBinding implements ViewBinding {
  /**
   * This is the only private view field, and it is reached through getRoot to satisfy ViewBinding.
   * It is typed as CoordinatorLayout because bind casts its argument to that class before calling
   * the constructor, so any object stored here has passed that cast.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  /**
   * The four action fields are declared as MaterialCardView, so callers can use card methods on
   * them without a cast. bind assigns the lookup result to this type, which adds a checked cast: a
   * view with this ID but another class fails with ClassCastException and is never stored.
   */
  @NonNull
  public final MaterialCardView btnActionAddFollowUp;

  @NonNull
  public final MaterialCardView btnActionAddLead;

  @NonNull
  public final MaterialCardView btnActionMakeCall;

  @NonNull
  public final MaterialCardView btnActionViewCustomers;

  /**
   * The numbered fields form fixed slots that match by number: btnCallFollowUpN with rowFollowUpN
   * and the tvFollowUpN texts, for N from 1 to 4. A caller filling follow-ups has exactly four
   * slots, and there is no field for a fifth item.
   */
  @NonNull
  public final ImageView btnCallFollowUp1;

  @NonNull
  public final ImageView btnCallFollowUp2;

  @NonNull
  public final ImageView btnCallFollowUp3;

  @NonNull
  public final ImageView btnCallFollowUp4;

  /**
   * Fields with the btn prefix are declared as ImageView, TextView, LinearLayout or FrameLayout,
   * so go by the declared type for the methods each one offers. The prefix does not make any of
   * them a Button.
   */
  @NonNull
  public final ImageView btnDismissPermissionAlert;

  /**
   * As a FrameLayout, this click target is a container. Its declared type gives callers the
   * container API, not an image or text API.
   */
  @NonNull
  public final FrameLayout btnFloatingCall;

  /**
   * This field is a TextView, so its label can be changed with setText directly. The other
   * view-all field, btnRecentCallsViewAll, has the same type.
   */
  @NonNull
  public final TextView btnFollowUpsViewAll;

  @NonNull
  public final ImageView btnMenu;

  @NonNull
  public final FrameLayout btnNotifications;

  @NonNull
  public final TextView btnPermissionAction;

  @NonNull
  public final ImageView btnQrScanner;

  @NonNull
  public final LinearLayout btnReadyToCall;

  @NonNull
  public final TextView btnRecentCallsViewAll;

  /**
   * The three redial fields match rowRecentCall1 to 3 and the tvRecentCallN texts by number.
   * Together they give three recent-call slots against four follow-up slots, so code that fills
   * both lists must use separate limits.
   */
  @NonNull
  public final ImageView btnRedialCall1;

  @NonNull
  public final ImageView btnRedialCall2;

  @NonNull
  public final ImageView btnRedialCall3;

  @NonNull
  public final LinearLayout btnSummaryDetails;

  @NonNull
  public final FrameLayout btnUserProfile;

  /**
   * The permission-alert group is cardPermissionAlert, btnDismissPermissionAlert,
   * btnPermissionAction, ivPermissionAlertIcon, tvPermissionAlertTitle and tvPermissionAlertDesc.
   * Every one of them is required by bind. A view whose visibility is GONE is still in the tree
   * and is still found, so hiding the alert never causes a missing-view failure, but removing any
   * of these views from the layout does.
   */
  @NonNull
  public final LinearLayout cardPermissionAlert;

  /**
   * The dividers are typed as plain View, so only View methods such as setVisibility are available
   * without a cast. bind accepts any view class for these IDs. There are two call dividers for
   * three call rows and three follow-up dividers for four follow-up rows.
   */
  @NonNull
  public final View dividerCall1;

  @NonNull
  public final View dividerCall2;

  @NonNull
  public final View dividerFollowUp1;

  @NonNull
  public final View dividerFollowUp2;

  @NonNull
  public final View dividerFollowUp3;

  /**
   * This is the only EditText among the fields, so it is the only one here that accepts typed
   * input.
   */
  @NonNull
  public final EditText etSearchDashboard;

  @NonNull
  public final ImageView ivHeaderBrandLogo;

  @NonNull
  public final ImageView ivPermissionAlertIcon;

  @NonNull
  public final ImageView ivReadyIcon;

  @NonNull
  public final ImageView ivRecentCall1Direction;

  @NonNull
  public final ImageView ivRecentCall2Direction;

  @NonNull
  public final ImageView ivRecentCall3Direction;

  /**
   * The header LinearLayout is found like every other view, by a lookup through
   * ViewBindings.findChildViewById against the root. It is not the root itself, which is a
   * separate CoordinatorLayout.
   */
  @NonNull
  public final LinearLayout layoutHeader;

  /**
   * The four nav fields are LinearLayout containers. A click listener set on one of them receives
   * taps on its children unless a child handles the touch itself.
   */
  @NonNull
  public final LinearLayout navFollowUps;

  @NonNull
  public final LinearLayout navHome;

  @NonNull
  public final LinearLayout navLeads;

  @NonNull
  public final LinearLayout navMore;

  /**
   * The row fields are the containers for the numbered slots. Showing or hiding a row with
   * setVisibility changes the row as a whole, while the numbered child fields still point at the
   * same views inside it.
   */
  @NonNull
  public final LinearLayout rowFollowUp1;

  @NonNull
  public final LinearLayout rowFollowUp2;

  @NonNull
  public final LinearLayout rowFollowUp3;

  @NonNull
  public final LinearLayout rowFollowUp4;

  @NonNull
  public final LinearLayout rowRecentCall1;

  @NonNull
  public final LinearLayout rowRecentCall2;

  @NonNull
  public final LinearLayout rowRecentCall3;

  /**
   * Both empty-state texts exist alongside the slot rows and are both required by bind, whichever
   * one a caller chooses to show.
   */
  @NonNull
  public final TextView tvEmptyFollowUps;

  @NonNull
  public final TextView tvEmptyRecentCalls;

  /**
   * The avatar fields are TextView, not ImageView, so their content is set as text.
   */
  @NonNull
  public final TextView tvFollowUp1Avatar;

  @NonNull
  public final TextView tvFollowUp1Name;

  @NonNull
  public final TextView tvFollowUp1Time;

  @NonNull
  public final TextView tvFollowUp1Topic;

  @NonNull
  public final TextView tvFollowUp2Avatar;

  @NonNull
  public final TextView tvFollowUp2Name;

  @NonNull
  public final TextView tvFollowUp2Time;

  @NonNull
  public final TextView tvFollowUp2Topic;

  @NonNull
  public final TextView tvFollowUp3Avatar;

  @NonNull
  public final TextView tvFollowUp3Name;

  @NonNull
  public final TextView tvFollowUp3Time;

  @NonNull
  public final TextView tvFollowUp3Topic;

  @NonNull
  public final TextView tvFollowUp4Avatar;

  @NonNull
  public final TextView tvFollowUp4Name;

  @NonNull
  public final TextView tvFollowUp4Time;

  @NonNull
  public final TextView tvFollowUp4Topic;

  /**
   * This TextView is separate from the follow-up rows and is not tied to any numbered slot.
   */
  @NonNull
  public final TextView tvFollowUpsGreeting;

  @NonNull
  public final TextView tvPermissionAlertDesc;

  @NonNull
  public final TextView tvPermissionAlertTitle;

  @NonNull
  public final TextView tvReadyText;

  /**
   * Recent-call slots carry Avatar, Details, Name and Time texts plus an ivRecentCallNDirection
   * image. Follow-up slots carry Topic instead of Details and have no direction image, so code
   * shared between the two lists can't assume the same set of fields.
   */
  @NonNull
  public final TextView tvRecentCall1Avatar;

  @NonNull
  public final TextView tvRecentCall1Details;

  @NonNull
  public final TextView tvRecentCall1Name;

  @NonNull
  public final TextView tvRecentCall1Time;

  @NonNull
  public final TextView tvRecentCall2Avatar;

  @NonNull
  public final TextView tvRecentCall2Details;

  @NonNull
  public final TextView tvRecentCall2Name;

  @NonNull
  public final TextView tvRecentCall2Time;

  @NonNull
  public final TextView tvRecentCall3Avatar;

  @NonNull
  public final TextView tvRecentCall3Details;

  @NonNull
  public final TextView tvRecentCall3Name;

  @NonNull
  public final TextView tvRecentCall3Time;

  /**
   * The summary counts are TextView fields, so numbers must be turned into text before display.
   * TextView.setText(int) treats its int as a string resource ID. For example, setText(5) looks up
   * resource 5 and throws Resources.NotFoundException, while setText(String.valueOf(5)) shows "5".
   */
  @NonNull
  public final TextView tvSummaryCallsCount;

  @NonNull
  public final TextView tvSummaryCustomersCount;

  @NonNull
  public final TextView tvSummaryFollowUpsCount;

  @NonNull
  public final TextView tvSummaryLeadsCount;

  /**
   * tvUserName is also a TextView, and it is the last text field that bind checks before the two
   * plain View fields.
   */
  @NonNull
  public final TextView tvUserName;

  /**
   * The two dot fields are plain View, so visibility and background are what callers can change
   * without a cast.
   */
  @NonNull
  public final View viewOnlineDot;

  @NonNull
  public final View viewUnreadDot;

  /**
   * The constructor is private and called only from bind, so every instance comes through bind's
   * lookups. Arguments are matched by position, and many share the type TextView. Swapping two of
   * them in bind's call would still compile but would wire the wrong view to a field.
   */
  private ActivityMainBinding(@NonNull CoordinatorLayout rootView,
      @NonNull MaterialCardView btnActionAddFollowUp, @NonNull MaterialCardView btnActionAddLead,
      @NonNull MaterialCardView btnActionMakeCall,
      @NonNull MaterialCardView btnActionViewCustomers, @NonNull ImageView btnCallFollowUp1,
      @NonNull ImageView btnCallFollowUp2, @NonNull ImageView btnCallFollowUp3,
      @NonNull ImageView btnCallFollowUp4, @NonNull ImageView btnDismissPermissionAlert,
      @NonNull FrameLayout btnFloatingCall, @NonNull TextView btnFollowUpsViewAll,
      @NonNull ImageView btnMenu, @NonNull FrameLayout btnNotifications,
      @NonNull TextView btnPermissionAction, @NonNull ImageView btnQrScanner,
      @NonNull LinearLayout btnReadyToCall, @NonNull TextView btnRecentCallsViewAll,
      @NonNull ImageView btnRedialCall1, @NonNull ImageView btnRedialCall2,
      @NonNull ImageView btnRedialCall3, @NonNull LinearLayout btnSummaryDetails,
      @NonNull FrameLayout btnUserProfile, @NonNull LinearLayout cardPermissionAlert,
      @NonNull View dividerCall1, @NonNull View dividerCall2, @NonNull View dividerFollowUp1,
      @NonNull View dividerFollowUp2, @NonNull View dividerFollowUp3,
      @NonNull EditText etSearchDashboard, @NonNull ImageView ivHeaderBrandLogo,
      @NonNull ImageView ivPermissionAlertIcon, @NonNull ImageView ivReadyIcon,
      @NonNull ImageView ivRecentCall1Direction, @NonNull ImageView ivRecentCall2Direction,
      @NonNull ImageView ivRecentCall3Direction, @NonNull LinearLayout layoutHeader,
      @NonNull LinearLayout navFollowUps, @NonNull LinearLayout navHome,
      @NonNull LinearLayout navLeads, @NonNull LinearLayout navMore,
      @NonNull LinearLayout rowFollowUp1, @NonNull LinearLayout rowFollowUp2,
      @NonNull LinearLayout rowFollowUp3, @NonNull LinearLayout rowFollowUp4,
      @NonNull LinearLayout rowRecentCall1, @NonNull LinearLayout rowRecentCall2,
      @NonNull LinearLayout rowRecentCall3, @NonNull TextView tvEmptyFollowUps,
      @NonNull TextView tvEmptyRecentCalls, @NonNull TextView tvFollowUp1Avatar,
      @NonNull TextView tvFollowUp1Name, @NonNull TextView tvFollowUp1Time,
      @NonNull TextView tvFollowUp1Topic, @NonNull TextView tvFollowUp2Avatar,
      @NonNull TextView tvFollowUp2Name, @NonNull TextView tvFollowUp2Time,
      @NonNull TextView tvFollowUp2Topic, @NonNull TextView tvFollowUp3Avatar,
      @NonNull TextView tvFollowUp3Name, @NonNull TextView tvFollowUp3Time,
      @NonNull TextView tvFollowUp3Topic, @NonNull TextView tvFollowUp4Avatar,
      @NonNull TextView tvFollowUp4Name, @NonNull TextView tvFollowUp4Time,
      @NonNull TextView tvFollowUp4Topic, @NonNull TextView tvFollowUpsGreeting,
      @NonNull TextView tvPermissionAlertDesc, @NonNull TextView tvPermissionAlertTitle,
      @NonNull TextView tvReadyText, @NonNull TextView tvRecentCall1Avatar,
      @NonNull TextView tvRecentCall1Details, @NonNull TextView tvRecentCall1Name,
      @NonNull TextView tvRecentCall1Time, @NonNull TextView tvRecentCall2Avatar,
      @NonNull TextView tvRecentCall2Details, @NonNull TextView tvRecentCall2Name,
      @NonNull TextView tvRecentCall2Time, @NonNull TextView tvRecentCall3Avatar,
      @NonNull TextView tvRecentCall3Details, @NonNull TextView tvRecentCall3Name,
      @NonNull TextView tvRecentCall3Time, @NonNull TextView tvSummaryCallsCount,
      @NonNull TextView tvSummaryCustomersCount, @NonNull TextView tvSummaryFollowUpsCount,
      @NonNull TextView tvSummaryLeadsCount, @NonNull TextView tvUserName,
      @NonNull View viewOnlineDot, @NonNull View viewUnreadDot) {
    // The assignments store the references with no null or type checks of their own. They rely on
    // bind having already rejected any missing view.
    this.rootView = rootView;
    this.btnActionAddFollowUp = btnActionAddFollowUp;
    this.btnActionAddLead = btnActionAddLead;
    this.btnActionMakeCall = btnActionMakeCall;
    this.btnActionViewCustomers = btnActionViewCustomers;
    this.btnCallFollowUp1 = btnCallFollowUp1;
    this.btnCallFollowUp2 = btnCallFollowUp2;
    this.btnCallFollowUp3 = btnCallFollowUp3;
    this.btnCallFollowUp4 = btnCallFollowUp4;
    this.btnDismissPermissionAlert = btnDismissPermissionAlert;
    this.btnFloatingCall = btnFloatingCall;
    this.btnFollowUpsViewAll = btnFollowUpsViewAll;
    this.btnMenu = btnMenu;
    this.btnNotifications = btnNotifications;
    this.btnPermissionAction = btnPermissionAction;
    this.btnQrScanner = btnQrScanner;
    this.btnReadyToCall = btnReadyToCall;
    this.btnRecentCallsViewAll = btnRecentCallsViewAll;
    this.btnRedialCall1 = btnRedialCall1;
    this.btnRedialCall2 = btnRedialCall2;
    this.btnRedialCall3 = btnRedialCall3;
    this.btnSummaryDetails = btnSummaryDetails;
    this.btnUserProfile = btnUserProfile;
    this.cardPermissionAlert = cardPermissionAlert;
    this.dividerCall1 = dividerCall1;
    this.dividerCall2 = dividerCall2;
    this.dividerFollowUp1 = dividerFollowUp1;
    this.dividerFollowUp2 = dividerFollowUp2;
    this.dividerFollowUp3 = dividerFollowUp3;
    this.etSearchDashboard = etSearchDashboard;
    this.ivHeaderBrandLogo = ivHeaderBrandLogo;
    this.ivPermissionAlertIcon = ivPermissionAlertIcon;
    this.ivReadyIcon = ivReadyIcon;
    this.ivRecentCall1Direction = ivRecentCall1Direction;
    this.ivRecentCall2Direction = ivRecentCall2Direction;
    this.ivRecentCall3Direction = ivRecentCall3Direction;
    this.layoutHeader = layoutHeader;
    this.navFollowUps = navFollowUps;
    this.navHome = navHome;
    this.navLeads = navLeads;
    this.navMore = navMore;
    this.rowFollowUp1 = rowFollowUp1;
    this.rowFollowUp2 = rowFollowUp2;
    this.rowFollowUp3 = rowFollowUp3;
    this.rowFollowUp4 = rowFollowUp4;
    this.rowRecentCall1 = rowRecentCall1;
    this.rowRecentCall2 = rowRecentCall2;
    this.rowRecentCall3 = rowRecentCall3;
    this.tvEmptyFollowUps = tvEmptyFollowUps;
    this.tvEmptyRecentCalls = tvEmptyRecentCalls;
    this.tvFollowUp1Avatar = tvFollowUp1Avatar;
    this.tvFollowUp1Name = tvFollowUp1Name;
    this.tvFollowUp1Time = tvFollowUp1Time;
    this.tvFollowUp1Topic = tvFollowUp1Topic;
    this.tvFollowUp2Avatar = tvFollowUp2Avatar;
    this.tvFollowUp2Name = tvFollowUp2Name;
    this.tvFollowUp2Time = tvFollowUp2Time;
    this.tvFollowUp2Topic = tvFollowUp2Topic;
    this.tvFollowUp3Avatar = tvFollowUp3Avatar;
    this.tvFollowUp3Name = tvFollowUp3Name;
    this.tvFollowUp3Time = tvFollowUp3Time;
    this.tvFollowUp3Topic = tvFollowUp3Topic;
    this.tvFollowUp4Avatar = tvFollowUp4Avatar;
    this.tvFollowUp4Name = tvFollowUp4Name;
    this.tvFollowUp4Time = tvFollowUp4Time;
    this.tvFollowUp4Topic = tvFollowUp4Topic;
    this.tvFollowUpsGreeting = tvFollowUpsGreeting;
    this.tvPermissionAlertDesc = tvPermissionAlertDesc;
    this.tvPermissionAlertTitle = tvPermissionAlertTitle;
    this.tvReadyText = tvReadyText;
    this.tvRecentCall1Avatar = tvRecentCall1Avatar;
    this.tvRecentCall1Details = tvRecentCall1Details;
    this.tvRecentCall1Name = tvRecentCall1Name;
    this.tvRecentCall1Time = tvRecentCall1Time;
    this.tvRecentCall2Avatar = tvRecentCall2Avatar;
    this.tvRecentCall2Details = tvRecentCall2Details;
    this.tvRecentCall2Name = tvRecentCall2Name;
    this.tvRecentCall2Time = tvRecentCall2Time;
    this.tvRecentCall3Avatar = tvRecentCall3Avatar;
    this.tvRecentCall3Details = tvRecentCall3Details;
    this.tvRecentCall3Name = tvRecentCall3Name;
    this.tvRecentCall3Time = tvRecentCall3Time;
    this.tvSummaryCallsCount = tvSummaryCallsCount;
    this.tvSummaryCustomersCount = tvSummaryCustomersCount;
    this.tvSummaryFollowUpsCount = tvSummaryFollowUpsCount;
    this.tvSummaryLeadsCount = tvSummaryLeadsCount;
    this.tvUserName = tvUserName;
    this.viewOnlineDot = viewOnlineDot;
    this.viewUnreadDot = viewUnreadDot;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    // getRoot returns the same object that was passed to bind, so it is the top of the layout that
    // every other field sits under.
    return rootView;
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    // This overload passes a null parent and false. The returned root is detached, and no parent
    // layout params are built for it, so the caller must add it to a hierarchy, for example
    // through setContentView.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, even when attachToParent is true. With a parent and true,
    // LayoutInflater.inflate returns the parent instead of the new layout's root, and bind would
    // then receive the parent. Passing the parent with false still lets the inflater build layout
    // params for the root from the parent's type.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    // When attachToParent is true, parent must be non-null, or the addView call below throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after the root has been attached. If a required view is missing, the exception is
    // thrown with the root already added to the parent.
    return bind(root);
  }

  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing one is reported by its ID.
    int id;
    // The labelled block lets any failed lookup leave with break. The success path returns from
    // inside the block, so the code after it runs only on failure. id then still holds the last ID
    // tried, which is the first one missing in this order. For example, if both btnMenu and
    // navHome are absent, btnMenu is checked first, so btnMenu's ID is reported and navHome is
    // never looked up.
    missingId: {
      id = R.id.btnActionAddFollowUp;
      // The generic result is assigned to the declared type, so a view found under this ID but of
      // another class throws ClassCastException here instead of reaching the null check.
      MaterialCardView btnActionAddFollowUp = ViewBindings.findChildViewById(rootView, id);
      if (btnActionAddFollowUp == null) {
        break missingId;
      }

      id = R.id.btnActionAddLead;
      MaterialCardView btnActionAddLead = ViewBindings.findChildViewById(rootView, id);
      if (btnActionAddLead == null) {
        break missingId;
      }

      id = R.id.btnActionMakeCall;
      MaterialCardView btnActionMakeCall = ViewBindings.findChildViewById(rootView, id);
      if (btnActionMakeCall == null) {
        break missingId;
      }

      id = R.id.btnActionViewCustomers;
      MaterialCardView btnActionViewCustomers = ViewBindings.findChildViewById(rootView, id);
      if (btnActionViewCustomers == null) {
        break missingId;
      }

      id = R.id.btnCallFollowUp1;
      ImageView btnCallFollowUp1 = ViewBindings.findChildViewById(rootView, id);
      if (btnCallFollowUp1 == null) {
        break missingId;
      }

      id = R.id.btnCallFollowUp2;
      ImageView btnCallFollowUp2 = ViewBindings.findChildViewById(rootView, id);
      if (btnCallFollowUp2 == null) {
        break missingId;
      }

      id = R.id.btnCallFollowUp3;
      ImageView btnCallFollowUp3 = ViewBindings.findChildViewById(rootView, id);
      if (btnCallFollowUp3 == null) {
        break missingId;
      }

      id = R.id.btnCallFollowUp4;
      ImageView btnCallFollowUp4 = ViewBindings.findChildViewById(rootView, id);
      if (btnCallFollowUp4 == null) {
        break missingId;
      }

      id = R.id.btnDismissPermissionAlert;
      ImageView btnDismissPermissionAlert = ViewBindings.findChildViewById(rootView, id);
      if (btnDismissPermissionAlert == null) {
        break missingId;
      }

      // FrameLayout targets are checked the same way. A view of another class under this ID fails
      // the cast rather than being treated as missing.
      id = R.id.btnFloatingCall;
      FrameLayout btnFloatingCall = ViewBindings.findChildViewById(rootView, id);
      if (btnFloatingCall == null) {
        break missingId;
      }

      id = R.id.btnFollowUpsViewAll;
      TextView btnFollowUpsViewAll = ViewBindings.findChildViewById(rootView, id);
      if (btnFollowUpsViewAll == null) {
        break missingId;
      }

      id = R.id.btnMenu;
      ImageView btnMenu = ViewBindings.findChildViewById(rootView, id);
      if (btnMenu == null) {
        break missingId;
      }

      id = R.id.btnNotifications;
      FrameLayout btnNotifications = ViewBindings.findChildViewById(rootView, id);
      if (btnNotifications == null) {
        break missingId;
      }

      id = R.id.btnPermissionAction;
      TextView btnPermissionAction = ViewBindings.findChildViewById(rootView, id);
      if (btnPermissionAction == null) {
        break missingId;
      }

      id = R.id.btnQrScanner;
      ImageView btnQrScanner = ViewBindings.findChildViewById(rootView, id);
      if (btnQrScanner == null) {
        break missingId;
      }

      id = R.id.btnReadyToCall;
      LinearLayout btnReadyToCall = ViewBindings.findChildViewById(rootView, id);
      if (btnReadyToCall == null) {
        break missingId;
      }

      id = R.id.btnRecentCallsViewAll;
      TextView btnRecentCallsViewAll = ViewBindings.findChildViewById(rootView, id);
      if (btnRecentCallsViewAll == null) {
        break missingId;
      }

      id = R.id.btnRedialCall1;
      ImageView btnRedialCall1 = ViewBindings.findChildViewById(rootView, id);
      if (btnRedialCall1 == null) {
        break missingId;
      }

      id = R.id.btnRedialCall2;
      ImageView btnRedialCall2 = ViewBindings.findChildViewById(rootView, id);
      if (btnRedialCall2 == null) {
        break missingId;
      }

      id = R.id.btnRedialCall3;
      ImageView btnRedialCall3 = ViewBindings.findChildViewById(rootView, id);
      if (btnRedialCall3 == null) {
        break missingId;
      }

      id = R.id.btnSummaryDetails;
      LinearLayout btnSummaryDetails = ViewBindings.findChildViewById(rootView, id);
      if (btnSummaryDetails == null) {
        break missingId;
      }

      id = R.id.btnUserProfile;
      FrameLayout btnUserProfile = ViewBindings.findChildViewById(rootView, id);
      if (btnUserProfile == null) {
        break missingId;
      }

      id = R.id.cardPermissionAlert;
      LinearLayout cardPermissionAlert = ViewBindings.findChildViewById(rootView, id);
      if (cardPermissionAlert == null) {
        break missingId;
      }

      // A plain View variable accepts whatever class the layout uses for this ID, so only absence
      // can fail this step.
      id = R.id.dividerCall1;
      View dividerCall1 = ViewBindings.findChildViewById(rootView, id);
      if (dividerCall1 == null) {
        break missingId;
      }

      id = R.id.dividerCall2;
      View dividerCall2 = ViewBindings.findChildViewById(rootView, id);
      if (dividerCall2 == null) {
        break missingId;
      }

      id = R.id.dividerFollowUp1;
      View dividerFollowUp1 = ViewBindings.findChildViewById(rootView, id);
      if (dividerFollowUp1 == null) {
        break missingId;
      }

      id = R.id.dividerFollowUp2;
      View dividerFollowUp2 = ViewBindings.findChildViewById(rootView, id);
      if (dividerFollowUp2 == null) {
        break missingId;
      }

      id = R.id.dividerFollowUp3;
      View dividerFollowUp3 = ViewBindings.findChildViewById(rootView, id);
      if (dividerFollowUp3 == null) {
        break missingId;
      }

      // An EditText subclass under this ID would pass, since the checked cast accepts subclasses
      // of the declared type.
      id = R.id.etSearchDashboard;
      EditText etSearchDashboard = ViewBindings.findChildViewById(rootView, id);
      if (etSearchDashboard == null) {
        break missingId;
      }

      id = R.id.ivHeaderBrandLogo;
      ImageView ivHeaderBrandLogo = ViewBindings.findChildViewById(rootView, id);
      if (ivHeaderBrandLogo == null) {
        break missingId;
      }

      id = R.id.ivPermissionAlertIcon;
      ImageView ivPermissionAlertIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivPermissionAlertIcon == null) {
        break missingId;
      }

      id = R.id.ivReadyIcon;
      ImageView ivReadyIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivReadyIcon == null) {
        break missingId;
      }

      id = R.id.ivRecentCall1Direction;
      ImageView ivRecentCall1Direction = ViewBindings.findChildViewById(rootView, id);
      if (ivRecentCall1Direction == null) {
        break missingId;
      }

      id = R.id.ivRecentCall2Direction;
      ImageView ivRecentCall2Direction = ViewBindings.findChildViewById(rootView, id);
      if (ivRecentCall2Direction == null) {
        break missingId;
      }

      id = R.id.ivRecentCall3Direction;
      ImageView ivRecentCall3Direction = ViewBindings.findChildViewById(rootView, id);
      if (ivRecentCall3Direction == null) {
        break missingId;
      }

      id = R.id.layoutHeader;
      LinearLayout layoutHeader = ViewBindings.findChildViewById(rootView, id);
      if (layoutHeader == null) {
        break missingId;
      }

      id = R.id.navFollowUps;
      LinearLayout navFollowUps = ViewBindings.findChildViewById(rootView, id);
      if (navFollowUps == null) {
        break missingId;
      }

      id = R.id.navHome;
      LinearLayout navHome = ViewBindings.findChildViewById(rootView, id);
      if (navHome == null) {
        break missingId;
      }

      id = R.id.navLeads;
      LinearLayout navLeads = ViewBindings.findChildViewById(rootView, id);
      if (navLeads == null) {
        break missingId;
      }

      id = R.id.navMore;
      LinearLayout navMore = ViewBindings.findChildViewById(rootView, id);
      if (navMore == null) {
        break missingId;
      }

      // The row lookups run before any of the TextView slots inside them, so a layout missing a
      // whole row reports the row's ID, not one of its children.
      id = R.id.rowFollowUp1;
      LinearLayout rowFollowUp1 = ViewBindings.findChildViewById(rootView, id);
      if (rowFollowUp1 == null) {
        break missingId;
      }

      id = R.id.rowFollowUp2;
      LinearLayout rowFollowUp2 = ViewBindings.findChildViewById(rootView, id);
      if (rowFollowUp2 == null) {
        break missingId;
      }

      id = R.id.rowFollowUp3;
      LinearLayout rowFollowUp3 = ViewBindings.findChildViewById(rootView, id);
      if (rowFollowUp3 == null) {
        break missingId;
      }

      id = R.id.rowFollowUp4;
      LinearLayout rowFollowUp4 = ViewBindings.findChildViewById(rootView, id);
      if (rowFollowUp4 == null) {
        break missingId;
      }

      id = R.id.rowRecentCall1;
      LinearLayout rowRecentCall1 = ViewBindings.findChildViewById(rootView, id);
      if (rowRecentCall1 == null) {
        break missingId;
      }

      id = R.id.rowRecentCall2;
      LinearLayout rowRecentCall2 = ViewBindings.findChildViewById(rootView, id);
      if (rowRecentCall2 == null) {
        break missingId;
      }

      id = R.id.rowRecentCall3;
      LinearLayout rowRecentCall3 = ViewBindings.findChildViewById(rootView, id);
      if (rowRecentCall3 == null) {
        break missingId;
      }

      // The lookups follow the order of the constructor's parameters. Keeping the two in step
      // makes the argument list in the return below easy to check against the parameters.
      id = R.id.tvEmptyFollowUps;
      TextView tvEmptyFollowUps = ViewBindings.findChildViewById(rootView, id);
      if (tvEmptyFollowUps == null) {
        break missingId;
      }

      id = R.id.tvEmptyRecentCalls;
      TextView tvEmptyRecentCalls = ViewBindings.findChildViewById(rootView, id);
      if (tvEmptyRecentCalls == null) {
        break missingId;
      }

      id = R.id.tvFollowUp1Avatar;
      TextView tvFollowUp1Avatar = ViewBindings.findChildViewById(rootView, id);
      if (tvFollowUp1Avatar == null) {
        break missingId;
      }

      id = R.id.tvFollowUp1Name;
      TextView tvFollowUp1Name = ViewBindings.findChildViewById(rootView, id);
      if (tvFollowUp1Name == null) {
        break missingId;
      }

      id = R.id.tvFollowUp1Time;
      TextView tvFollowUp1Time = ViewBindings.findChildViewById(rootView, id);
      if (tvFollowUp1Time == null) {
        break missingId;
      }

      id = R.id.tvFollowUp1Topic;
      TextView tvFollowUp1Topic = ViewBindings.findChildViewById(rootView, id);
      if (tvFollowUp1Topic == null) {
        break missingId;
      }

      id = R.id.tvFollowUp2Avatar;
      TextView tvFollowUp2Avatar = ViewBindings.findChildViewById(rootView, id);
      if (tvFollowUp2Avatar == null) {
        break missingId;
      }

      id = R.id.tvFollowUp2Name;
      TextView tvFollowUp2Name = ViewBindings.findChildViewById(rootView, id);
      if (tvFollowUp2Name == null) {
        break missingId;
      }

      id = R.id.tvFollowUp2Time;
      TextView tvFollowUp2Time = ViewBindings.findChildViewById(rootView, id);
      if (tvFollowUp2Time == null) {
        break missingId;
      }

      id = R.id.tvFollowUp2Topic;
      TextView tvFollowUp2Topic = ViewBindings.findChildViewById(rootView, id);
      if (tvFollowUp2Topic == null) {
        break missingId;
      }

      id = R.id.tvFollowUp3Avatar;
      TextView tvFollowUp3Avatar = ViewBindings.findChildViewById(rootView, id);
      if (tvFollowUp3Avatar == null) {
        break missingId;
      }

      id = R.id.tvFollowUp3Name;
      TextView tvFollowUp3Name = ViewBindings.findChildViewById(rootView, id);
      if (tvFollowUp3Name == null) {
        break missingId;
      }

      id = R.id.tvFollowUp3Time;
      TextView tvFollowUp3Time = ViewBindings.findChildViewById(rootView, id);
      if (tvFollowUp3Time == null) {
        break missingId;
      }

      id = R.id.tvFollowUp3Topic;
      TextView tvFollowUp3Topic = ViewBindings.findChildViewById(rootView, id);
      if (tvFollowUp3Topic == null) {
        break missingId;
      }

      id = R.id.tvFollowUp4Avatar;
      TextView tvFollowUp4Avatar = ViewBindings.findChildViewById(rootView, id);
      if (tvFollowUp4Avatar == null) {
        break missingId;
      }

      id = R.id.tvFollowUp4Name;
      TextView tvFollowUp4Name = ViewBindings.findChildViewById(rootView, id);
      if (tvFollowUp4Name == null) {
        break missingId;
      }

      id = R.id.tvFollowUp4Time;
      TextView tvFollowUp4Time = ViewBindings.findChildViewById(rootView, id);
      if (tvFollowUp4Time == null) {
        break missingId;
      }

      id = R.id.tvFollowUp4Topic;
      TextView tvFollowUp4Topic = ViewBindings.findChildViewById(rootView, id);
      if (tvFollowUp4Topic == null) {
        break missingId;
      }

      id = R.id.tvFollowUpsGreeting;
      TextView tvFollowUpsGreeting = ViewBindings.findChildViewById(rootView, id);
      if (tvFollowUpsGreeting == null) {
        break missingId;
      }

      id = R.id.tvPermissionAlertDesc;
      TextView tvPermissionAlertDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvPermissionAlertDesc == null) {
        break missingId;
      }

      id = R.id.tvPermissionAlertTitle;
      TextView tvPermissionAlertTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvPermissionAlertTitle == null) {
        break missingId;
      }

      id = R.id.tvReadyText;
      TextView tvReadyText = ViewBindings.findChildViewById(rootView, id);
      if (tvReadyText == null) {
        break missingId;
      }

      id = R.id.tvRecentCall1Avatar;
      TextView tvRecentCall1Avatar = ViewBindings.findChildViewById(rootView, id);
      if (tvRecentCall1Avatar == null) {
        break missingId;
      }

      id = R.id.tvRecentCall1Details;
      TextView tvRecentCall1Details = ViewBindings.findChildViewById(rootView, id);
      if (tvRecentCall1Details == null) {
        break missingId;
      }

      id = R.id.tvRecentCall1Name;
      TextView tvRecentCall1Name = ViewBindings.findChildViewById(rootView, id);
      if (tvRecentCall1Name == null) {
        break missingId;
      }

      id = R.id.tvRecentCall1Time;
      TextView tvRecentCall1Time = ViewBindings.findChildViewById(rootView, id);
      if (tvRecentCall1Time == null) {
        break missingId;
      }

      id = R.id.tvRecentCall2Avatar;
      TextView tvRecentCall2Avatar = ViewBindings.findChildViewById(rootView, id);
      if (tvRecentCall2Avatar == null) {
        break missingId;
      }

      id = R.id.tvRecentCall2Details;
      TextView tvRecentCall2Details = ViewBindings.findChildViewById(rootView, id);
      if (tvRecentCall2Details == null) {
        break missingId;
      }

      id = R.id.tvRecentCall2Name;
      TextView tvRecentCall2Name = ViewBindings.findChildViewById(rootView, id);
      if (tvRecentCall2Name == null) {
        break missingId;
      }

      id = R.id.tvRecentCall2Time;
      TextView tvRecentCall2Time = ViewBindings.findChildViewById(rootView, id);
      if (tvRecentCall2Time == null) {
        break missingId;
      }

      id = R.id.tvRecentCall3Avatar;
      TextView tvRecentCall3Avatar = ViewBindings.findChildViewById(rootView, id);
      if (tvRecentCall3Avatar == null) {
        break missingId;
      }

      id = R.id.tvRecentCall3Details;
      TextView tvRecentCall3Details = ViewBindings.findChildViewById(rootView, id);
      if (tvRecentCall3Details == null) {
        break missingId;
      }

      id = R.id.tvRecentCall3Name;
      TextView tvRecentCall3Name = ViewBindings.findChildViewById(rootView, id);
      if (tvRecentCall3Name == null) {
        break missingId;
      }

      id = R.id.tvRecentCall3Time;
      TextView tvRecentCall3Time = ViewBindings.findChildViewById(rootView, id);
      if (tvRecentCall3Time == null) {
        break missingId;
      }

      id = R.id.tvSummaryCallsCount;
      TextView tvSummaryCallsCount = ViewBindings.findChildViewById(rootView, id);
      if (tvSummaryCallsCount == null) {
        break missingId;
      }

      id = R.id.tvSummaryCustomersCount;
      TextView tvSummaryCustomersCount = ViewBindings.findChildViewById(rootView, id);
      if (tvSummaryCustomersCount == null) {
        break missingId;
      }

      id = R.id.tvSummaryFollowUpsCount;
      TextView tvSummaryFollowUpsCount = ViewBindings.findChildViewById(rootView, id);
      if (tvSummaryFollowUpsCount == null) {
        break missingId;
      }

      id = R.id.tvSummaryLeadsCount;
      TextView tvSummaryLeadsCount = ViewBindings.findChildViewById(rootView, id);
      if (tvSummaryLeadsCount == null) {
        break missingId;
      }

      id = R.id.tvUserName;
      TextView tvUserName = ViewBindings.findChildViewById(rootView, id);
      if (tvUserName == null) {
        break missingId;
      }

      id = R.id.viewOnlineDot;
      View viewOnlineDot = ViewBindings.findChildViewById(rootView, id);
      if (viewOnlineDot == null) {
        break missingId;
      }

      // This is the last lookup. Passing its null check means every required view was found, and
      // control falls through to the return.
      id = R.id.viewUnreadDot;
      View viewUnreadDot = ViewBindings.findChildViewById(rootView, id);
      if (viewUnreadDot == null) {
        break missingId;
      }

      // The CoordinatorLayout cast happens only after all lookups succeed. If the root has another
      // class, this throws ClassCastException rather than the missing-view exception. The
      // arguments must stay in the constructor's parameter order.
      return new ActivityMainBinding((CoordinatorLayout) rootView, btnActionAddFollowUp,
          btnActionAddLead, btnActionMakeCall, btnActionViewCustomers, btnCallFollowUp1,
          btnCallFollowUp2, btnCallFollowUp3, btnCallFollowUp4, btnDismissPermissionAlert,
          btnFloatingCall, btnFollowUpsViewAll, btnMenu, btnNotifications, btnPermissionAction,
          btnQrScanner, btnReadyToCall, btnRecentCallsViewAll, btnRedialCall1, btnRedialCall2,
          btnRedialCall3, btnSummaryDetails, btnUserProfile, cardPermissionAlert, dividerCall1,
          dividerCall2, dividerFollowUp1, dividerFollowUp2, dividerFollowUp3, etSearchDashboard,
          ivHeaderBrandLogo, ivPermissionAlertIcon, ivReadyIcon, ivRecentCall1Direction,
          ivRecentCall2Direction, ivRecentCall3Direction, layoutHeader, navFollowUps, navHome,
          navLeads, navMore, rowFollowUp1, rowFollowUp2, rowFollowUp3, rowFollowUp4, rowRecentCall1,
          rowRecentCall2, rowRecentCall3, tvEmptyFollowUps, tvEmptyRecentCalls, tvFollowUp1Avatar,
          tvFollowUp1Name, tvFollowUp1Time, tvFollowUp1Topic, tvFollowUp2Avatar, tvFollowUp2Name,
          tvFollowUp2Time, tvFollowUp2Topic, tvFollowUp3Avatar, tvFollowUp3Name, tvFollowUp3Time,
          tvFollowUp3Topic, tvFollowUp4Avatar, tvFollowUp4Name, tvFollowUp4Time, tvFollowUp4Topic,
          tvFollowUpsGreeting, tvPermissionAlertDesc, tvPermissionAlertTitle, tvReadyText,
          tvRecentCall1Avatar, tvRecentCall1Details, tvRecentCall1Name, tvRecentCall1Time,
          tvRecentCall2Avatar, tvRecentCall2Details, tvRecentCall2Name, tvRecentCall2Time,
          tvRecentCall3Avatar, tvRecentCall3Details, tvRecentCall3Name, tvRecentCall3Time,
          tvSummaryCallsCount, tvSummaryCustomersCount, tvSummaryFollowUpsCount, tvSummaryLeadsCount,
          tvUserName, viewOnlineDot, viewUnreadDot);
    }
    // getResourceName turns the int ID into its full name, such as
    // "com.lanravo.companion:id/btnMenu", which is easier to match against the layout than the raw
    // number. It throws Resources.NotFoundException if the ID is not among the app's resources.
    String missingId = rootView.getResources().getResourceName(id);
    // On this path every result is a NullPointerException whose message ends with the resource
    // name, for example "Missing required view with ID: com.lanravo.companion:id/tvUserName". If
    // getResourceName throws first, the caller sees that Resources.NotFoundException instead of
    // this one.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
