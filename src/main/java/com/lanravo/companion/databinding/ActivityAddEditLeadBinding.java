/*
 * Gives the add/edit lead form its seventeen required views as final public fields. The views
 * include edit texts, three spinners, two TextInputLayouts, a toolbar and a title text view.
 * inflate builds the tree from the lead layout, attaches it to a parent only on request, and
 * passes the root to bind. bind checks the views one by one in declaration order and breaks out at
 * the first id that cannot be found. It then raises a NullPointerException naming that id. The
 * private constructor runs only once every lookup has succeeded.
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
 * Since the only constructor is private and bind calls it only after all its null checks, every
 * field of an instance is non-null.
 */
public final class ActivityAddEditLeadBinding implements ViewBinding {

    /**
     * Holds the root after bind's cast to CoordinatorLayout. A root of another type throws a
     * ClassCastException there.
     */
    private final CoordinatorLayout rootView;

    /**
     * Each field is public and final, so callers read the view directly and it cannot be swapped
     * after binding.
     */
    public final ImageButton btnBackAddEdit;
    public final TextView btnSaveHeader;
    public final MaterialButton btnSaveLead;
    public final TextInputEditText etLeadAltPhone;
    public final TextInputEditText etLeadCompany;
    public final TextInputEditText etLeadDealValue;
    public final TextInputEditText etLeadEmail;
    public final TextInputEditText etLeadName;
    public final TextInputEditText etLeadNotes;
    public final TextInputEditText etLeadPhone;
    /**
     * Three Spinner fields, each found under its own id. Losing any one of them from the layout
     * makes bind throw.
     */
    public final Spinner spinnerLeadPriority;
    public final Spinner spinnerLeadSource;
    public final Spinner spinnerLeadStatus;
    /**
     * The two TextInputLayout fields are required like the rest of the views, not optional.
     */
    public final TextInputLayout tilLeadName;
    public final TextInputLayout tilLeadPhone;
    public final Toolbar toolbarAddEditLead;
    public final TextView tvFormTitle;

    /**
     * Takes seventeen views plus the root, in the same order bind resolves them. Only bind calls
     * it, and only after every check has passed.
     */
    private ActivityAddEditLeadBinding(@NonNull CoordinatorLayout rootView,
            @NonNull ImageButton btnBackAddEdit,
            @NonNull TextView btnSaveHeader,
            @NonNull MaterialButton btnSaveLead,
            @NonNull TextInputEditText etLeadAltPhone,
            @NonNull TextInputEditText etLeadCompany,
            @NonNull TextInputEditText etLeadDealValue,
            @NonNull TextInputEditText etLeadEmail,
            @NonNull TextInputEditText etLeadName,
            @NonNull TextInputEditText etLeadNotes,
            @NonNull TextInputEditText etLeadPhone,
            @NonNull Spinner spinnerLeadPriority,
            @NonNull Spinner spinnerLeadSource,
            @NonNull Spinner spinnerLeadStatus,
            @NonNull TextInputLayout tilLeadName,
            @NonNull TextInputLayout tilLeadPhone,
            @NonNull Toolbar toolbarAddEditLead,
            @NonNull TextView tvFormTitle) {
        this.rootView = rootView;
        this.btnBackAddEdit = btnBackAddEdit;
        this.btnSaveHeader = btnSaveHeader;
        this.btnSaveLead = btnSaveLead;
        this.etLeadAltPhone = etLeadAltPhone;
        this.etLeadCompany = etLeadCompany;
        this.etLeadDealValue = etLeadDealValue;
        this.etLeadEmail = etLeadEmail;
        this.etLeadName = etLeadName;
        this.etLeadNotes = etLeadNotes;
        this.etLeadPhone = etLeadPhone;
        this.spinnerLeadPriority = spinnerLeadPriority;
        this.spinnerLeadSource = spinnerLeadSource;
        this.spinnerLeadStatus = spinnerLeadStatus;
        this.tilLeadName = tilLeadName;
        this.tilLeadPhone = tilLeadPhone;
        this.toolbarAddEditLead = toolbarAddEditLead;
        this.tvFormTitle = tvFormTitle;
    }

    /**
     * Gives back the root bind received, not a copy. Showing it shows all the bound views.
     */
    @Override
    @NonNull
    public CoordinatorLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates with null parent and attachToParent false. The root therefore comes back detached,
     * with no parent to derive layout params from.
     */
    @NonNull
    public static ActivityAddEditLeadBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityAddEditLeadBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent) {
        // The inflater is given parent for sizing the layout params but is told not to attach, so
        // it returns the layout's root itself.
        View root = inflater.inflate(R.layout.activity_add_edit_lead, parent, false);
        // Requires a non-null parent when attaching is requested. Otherwise parent.addView throws
        // a NullPointerException.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Accepts any view whose tree holds these ids under a CoordinatorLayout root, including one
     * inflated elsewhere.
     */
    @NonNull
    public static ActivityAddEditLeadBinding bind(@NonNull View rootView) {
        // The id of the lookup in progress. It is left unchanged by a break, so the code after the
        // block knows which view was absent.
        int id;
        // Every null check exits through this label, skipping the return. Any code after the block
        // runs only when a view is missing.
        missingId: {
            id = R.id.btnBackAddEdit;
            // The assignment fixes the type the lookup returns. A view of another class under this
            // id would cause a ClassCastException here, not a null.
            ImageButton btnBackAddEdit = ViewBindings.findChildViewById(rootView, id);
            if (btnBackAddEdit == null) {
                break missingId;
            }

            id = R.id.btnSaveHeader;
            TextView btnSaveHeader = ViewBindings.findChildViewById(rootView, id);
            if (btnSaveHeader == null) {
                break missingId;
            }

            id = R.id.btnSaveLead;
            MaterialButton btnSaveLead = ViewBindings.findChildViewById(rootView, id);
            if (btnSaveLead == null) {
                break missingId;
            }

            id = R.id.etLeadAltPhone;
            TextInputEditText etLeadAltPhone = ViewBindings.findChildViewById(rootView, id);
            if (etLeadAltPhone == null) {
                break missingId;
            }

            id = R.id.etLeadCompany;
            TextInputEditText etLeadCompany = ViewBindings.findChildViewById(rootView, id);
            if (etLeadCompany == null) {
                break missingId;
            }

            id = R.id.etLeadDealValue;
            TextInputEditText etLeadDealValue = ViewBindings.findChildViewById(rootView, id);
            if (etLeadDealValue == null) {
                break missingId;
            }

            id = R.id.etLeadEmail;
            TextInputEditText etLeadEmail = ViewBindings.findChildViewById(rootView, id);
            if (etLeadEmail == null) {
                break missingId;
            }

            id = R.id.etLeadName;
            TextInputEditText etLeadName = ViewBindings.findChildViewById(rootView, id);
            if (etLeadName == null) {
                break missingId;
            }

            id = R.id.etLeadNotes;
            TextInputEditText etLeadNotes = ViewBindings.findChildViewById(rootView, id);
            if (etLeadNotes == null) {
                break missingId;
            }

            id = R.id.etLeadPhone;
            TextInputEditText etLeadPhone = ViewBindings.findChildViewById(rootView, id);
            if (etLeadPhone == null) {
                break missingId;
            }

            id = R.id.spinnerLeadPriority;
            Spinner spinnerLeadPriority = ViewBindings.findChildViewById(rootView, id);
            if (spinnerLeadPriority == null) {
                break missingId;
            }

            id = R.id.spinnerLeadSource;
            Spinner spinnerLeadSource = ViewBindings.findChildViewById(rootView, id);
            if (spinnerLeadSource == null) {
                break missingId;
            }

            id = R.id.spinnerLeadStatus;
            Spinner spinnerLeadStatus = ViewBindings.findChildViewById(rootView, id);
            if (spinnerLeadStatus == null) {
                break missingId;
            }

            id = R.id.tilLeadName;
            TextInputLayout tilLeadName = ViewBindings.findChildViewById(rootView, id);
            if (tilLeadName == null) {
                break missingId;
            }

            id = R.id.tilLeadPhone;
            TextInputLayout tilLeadPhone = ViewBindings.findChildViewById(rootView, id);
            if (tilLeadPhone == null) {
                break missingId;
            }

            id = R.id.toolbarAddEditLead;
            Toolbar toolbarAddEditLead = ViewBindings.findChildViewById(rootView, id);
            if (toolbarAddEditLead == null) {
                break missingId;
            }

            id = R.id.tvFormTitle;
            TextView tvFormTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvFormTitle == null) {
                break missingId;
            }

            // Reached only if none of the seventeen lookups came back null.
            return new ActivityAddEditLeadBinding((CoordinatorLayout) rootView, btnBackAddEdit, btnSaveHeader,
                    btnSaveLead, etLeadAltPhone, etLeadCompany, etLeadDealValue, etLeadEmail, etLeadName,
                    etLeadNotes, etLeadPhone, spinnerLeadPriority, spinnerLeadSource, spinnerLeadStatus,
                    tilLeadName, tilLeadPhone, toolbarAddEditLead, tvFormTitle);
        }
        // Converts the numeric id to its resource name, for example
        // "com.lanravo.companion:id/etLeadEmail". The NullPointerException message then names the
        // absent view instead of a bare number.
        String missingId = rootView.getResources().getResourceName(id);
        // Just one id is reported per failure. If etLeadEmail and tvFormTitle are both absent, the
        // email lookup breaks first, and tvFormTitle, checked last, is never reached.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
