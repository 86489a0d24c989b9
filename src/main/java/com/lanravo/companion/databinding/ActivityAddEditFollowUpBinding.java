/*
 * Gives the add/edit follow-up screen typed references to its sixteen required views, held in
 * final fields. inflate creates the tree from the layout, attaching it to a parent only when
 * asked, and then hands it to bind. bind looks up each view by id in a fixed order, from
 * btnBackAddFollowUp to toolbarAddFollowUp. On the first null it stops and throws a
 * NullPointerException carrying that view's resource name. Only a fully resolved set reaches the
 * private constructor, and getRoot returns the CoordinatorLayout that was bound.
 */
package com.lanravo.companion.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.lanravo.companion.R;

/**
 * Nothing outside bind can construct this class, so a caller holding an instance can use any field
 * without a null check.
 */
public final class ActivityAddEditFollowUpBinding implements ViewBinding {

    /**
     * bind casts whatever view it is given to CoordinatorLayout. A layout with a different root
     * type fails with a ClassCastException rather than with the missing-view message.
     */
    private final CoordinatorLayout rootView;

    /**
     * Public final fields, each set once in the constructor and never replaced afterwards.
     */
    public final ImageButton btnBackAddFollowUp;
    public final MaterialButton btnSaveFollowUp;
    public final TextView btnSaveFollowUpHeader;
    public final TextInputEditText etFuCompany;
    public final TextInputEditText etFuContact;
    public final TextInputEditText etFuDueTime;
    public final TextInputEditText etFuNotes;
    public final TextInputEditText etFuPhone;
    public final TextInputEditText etFuTitle;
    /**
     * Two separate Spinner fields. Each was looked up under its own id, so a layout that drops
     * either one fails in bind.
     */
    public final Spinner spinnerFuPriority;
    public final Spinner spinnerFuType;
    /**
     * There are four TextInputLayout fields, and bind requires each of them just as strictly as
     * the edit texts.
     */
    public final TextInputLayout tilFuContact;
    public final TextInputLayout tilFuDueTime;
    public final TextInputLayout tilFuPhone;
    public final TextInputLayout tilFuTitle;
    public final Toolbar toolbarAddFollowUp;

    private ActivityAddEditFollowUpBinding(@NonNull CoordinatorLayout rootView,
            @NonNull ImageButton btnBackAddFollowUp,
            @NonNull MaterialButton btnSaveFollowUp,
            @NonNull TextView btnSaveFollowUpHeader,
            @NonNull TextInputEditText etFuCompany,
            @NonNull TextInputEditText etFuContact,
            @NonNull TextInputEditText etFuDueTime,
            @NonNull TextInputEditText etFuNotes,
            @NonNull TextInputEditText etFuPhone,
            @NonNull TextInputEditText etFuTitle,
            @NonNull Spinner spinnerFuPriority,
            @NonNull Spinner spinnerFuType,
            @NonNull TextInputLayout tilFuContact,
            @NonNull TextInputLayout tilFuDueTime,
            @NonNull TextInputLayout tilFuPhone,
            @NonNull TextInputLayout tilFuTitle,
            @NonNull Toolbar toolbarAddFollowUp) {
        this.rootView = rootView;
        this.btnBackAddFollowUp = btnBackAddFollowUp;
        this.btnSaveFollowUp = btnSaveFollowUp;
        this.btnSaveFollowUpHeader = btnSaveFollowUpHeader;
        this.etFuCompany = etFuCompany;
        this.etFuContact = etFuContact;
        this.etFuDueTime = etFuDueTime;
        this.etFuNotes = etFuNotes;
        this.etFuPhone = etFuPhone;
        this.etFuTitle = etFuTitle;
        this.spinnerFuPriority = spinnerFuPriority;
        this.spinnerFuType = spinnerFuType;
        this.tilFuContact = tilFuContact;
        this.tilFuDueTime = tilFuDueTime;
        this.tilFuPhone = tilFuPhone;
        this.tilFuTitle = tilFuTitle;
        this.toolbarAddFollowUp = toolbarAddFollowUp;
    }

    /**
     * Returns the exact root passed to bind, typed as CoordinatorLayout rather than plain View.
     */
    @Override
    @NonNull
    public CoordinatorLayout getRoot() {
        return rootView;
    }

    /**
     * Neither parent nor attachToParent is supplied here: the tree stays detached, and there is no
     * parent to build layout params from.
     */
    @NonNull
    public static ActivityAddEditFollowUpBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityAddEditFollowUpBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent) {
        // attachToRoot is always false here, so the inflater returns the layout's own root, never
        // the parent. Attaching is done separately just below.
        View root = inflater.inflate(R.layout.activity_add_edit_follow_up, parent, false);
        // With attachToParent true and a null parent, the addView call throws a
        // NullPointerException before bind runs.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Also usable on a tree inflated elsewhere, provided it contains these ids and its root is a
     * CoordinatorLayout.
     */
    @NonNull
    public static ActivityAddEditFollowUpBinding bind(@NonNull View rootView) {
        // Overwritten before every lookup, so after a break it holds the id of the view that came
        // back null.
        int id;
        // Each null check breaks out of this labeled block, skipping the return. Control reaches
        // the lines after the block only on failure.
        missingId: {
            id = R.id.btnBackAddFollowUp;
            // The lookup's result type comes from the declared variable. A view of some other
            // class under this id would fail with a ClassCastException rather than a null.
            ImageButton btnBackAddFollowUp = ViewBindings.findChildViewById(rootView, id);
            if (btnBackAddFollowUp == null) {
                break missingId;
            }

            id = R.id.btnSaveFollowUp;
            MaterialButton btnSaveFollowUp = ViewBindings.findChildViewById(rootView, id);
            if (btnSaveFollowUp == null) {
                break missingId;
            }

            id = R.id.btnSaveFollowUpHeader;
            TextView btnSaveFollowUpHeader = ViewBindings.findChildViewById(rootView, id);
            if (btnSaveFollowUpHeader == null) {
                break missingId;
            }

            id = R.id.etFuCompany;
            TextInputEditText etFuCompany = ViewBindings.findChildViewById(rootView, id);
            if (etFuCompany == null) {
                break missingId;
            }

            id = R.id.etFuContact;
            TextInputEditText etFuContact = ViewBindings.findChildViewById(rootView, id);
            if (etFuContact == null) {
                break missingId;
            }

            id = R.id.etFuDueTime;
            TextInputEditText etFuDueTime = ViewBindings.findChildViewById(rootView, id);
            if (etFuDueTime == null) {
                break missingId;
            }

            id = R.id.etFuNotes;
            TextInputEditText etFuNotes = ViewBindings.findChildViewById(rootView, id);
            if (etFuNotes == null) {
                break missingId;
            }

            id = R.id.etFuPhone;
            TextInputEditText etFuPhone = ViewBindings.findChildViewById(rootView, id);
            if (etFuPhone == null) {
                break missingId;
            }

            id = R.id.etFuTitle;
            TextInputEditText etFuTitle = ViewBindings.findChildViewById(rootView, id);
            if (etFuTitle == null) {
                break missingId;
            }

            id = R.id.spinnerFuPriority;
            Spinner spinnerFuPriority = ViewBindings.findChildViewById(rootView, id);
            if (spinnerFuPriority == null) {
                break missingId;
            }

            id = R.id.spinnerFuType;
            Spinner spinnerFuType = ViewBindings.findChildViewById(rootView, id);
            if (spinnerFuType == null) {
                break missingId;
            }

            id = R.id.tilFuContact;
            TextInputLayout tilFuContact = ViewBindings.findChildViewById(rootView, id);
            if (tilFuContact == null) {
                break missingId;
            }

            id = R.id.tilFuDueTime;
            TextInputLayout tilFuDueTime = ViewBindings.findChildViewById(rootView, id);
            if (tilFuDueTime == null) {
                break missingId;
            }

            id = R.id.tilFuPhone;
            TextInputLayout tilFuPhone = ViewBindings.findChildViewById(rootView, id);
            if (tilFuPhone == null) {
                break missingId;
            }

            id = R.id.tilFuTitle;
            TextInputLayout tilFuTitle = ViewBindings.findChildViewById(rootView, id);
            if (tilFuTitle == null) {
                break missingId;
            }

            id = R.id.toolbarAddFollowUp;
            Toolbar toolbarAddFollowUp = ViewBindings.findChildViewById(rootView, id);
            if (toolbarAddFollowUp == null) {
                break missingId;
            }

            // Reached only after all sixteen lookups succeeded.
            return new ActivityAddEditFollowUpBinding((CoordinatorLayout) rootView, btnBackAddFollowUp,
                    btnSaveFollowUp, btnSaveFollowUpHeader, etFuCompany, etFuContact, etFuDueTime, etFuNotes,
                    etFuPhone, etFuTitle, spinnerFuPriority, spinnerFuType, tilFuContact, tilFuDueTime,
                    tilFuPhone, tilFuTitle, toolbarAddFollowUp);
        }
        // Resolves the int id to a name such as "com.lanravo.companion:id/etFuTitle" so the
        // exception text is readable.
        String missingId = rootView.getResources().getResourceName(id);
        // The message names just the first absent view. If both etFuDueTime and etFuTitle are
        // missing, etFuDueTime is reported, because it is checked earlier.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
