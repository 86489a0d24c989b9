/*
 * Gives the add/edit customer screen direct references to its views, so callers never look them up
 * by hand. Either inflate method builds the layout's view tree and passes its root to bind. bind
 * finds each of the thirteen required views by id and creates the object only when all of them are
 * present. Otherwise it throws a NullPointerException that names the first view it could not find.
 * The fields never change after construction, and getRoot gives back the CoordinatorLayout at the
 * top of the tree.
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
 * The constructor is private, so bind is the only way to get an instance, and every public field
 * below refers to a view that bind actually found.
 */
public final class ActivityAddEditCustomerBinding implements ViewBinding {

    /**
     * The top of the tree. bind casts the view it receives to CoordinatorLayout, so a layout whose
     * root has another type fails there with a ClassCastException.
     */
    private final CoordinatorLayout rootView;

    /**
     * Each view field is public and final: callers read it directly, and it keeps the same view
     * for the life of this object.
     */
    public final ImageButton btnBackAddCustomer;
    public final MaterialButton btnSaveCustomer;
    public final TextView btnSaveCustomerHeader;
    public final TextInputEditText etCustCity;
    public final TextInputEditText etCustCompany;
    public final TextInputEditText etCustLtv;
    public final TextInputEditText etCustName;
    public final TextInputEditText etCustNotes;
    public final TextInputEditText etCustPhone;
    public final Spinner spinnerCustStatus;
    public final TextInputLayout tilCustName;
    public final TextInputLayout tilCustPhone;
    public final Toolbar toolbarAddCustomer;

    private ActivityAddEditCustomerBinding(@NonNull CoordinatorLayout rootView,
            @NonNull ImageButton btnBackAddCustomer,
            @NonNull MaterialButton btnSaveCustomer,
            @NonNull TextView btnSaveCustomerHeader,
            @NonNull TextInputEditText etCustCity,
            @NonNull TextInputEditText etCustCompany,
            @NonNull TextInputEditText etCustLtv,
            @NonNull TextInputEditText etCustName,
            @NonNull TextInputEditText etCustNotes,
            @NonNull TextInputEditText etCustPhone,
            @NonNull Spinner spinnerCustStatus,
            @NonNull TextInputLayout tilCustName,
            @NonNull TextInputLayout tilCustPhone,
            @NonNull Toolbar toolbarAddCustomer) {
        this.rootView = rootView;
        this.btnBackAddCustomer = btnBackAddCustomer;
        this.btnSaveCustomer = btnSaveCustomer;
        this.btnSaveCustomerHeader = btnSaveCustomerHeader;
        this.etCustCity = etCustCity;
        this.etCustCompany = etCustCompany;
        this.etCustLtv = etCustLtv;
        this.etCustName = etCustName;
        this.etCustNotes = etCustNotes;
        this.etCustPhone = etCustPhone;
        this.spinnerCustStatus = spinnerCustStatus;
        this.tilCustName = tilCustName;
        this.tilCustPhone = tilCustPhone;
        this.toolbarAddCustomer = toolbarAddCustomer;
    }

    /**
     * Returns the same root object that was handed to bind. Attaching it to a window or parent
     * therefore shows every view held in the fields.
     */
    @Override
    @NonNull
    public CoordinatorLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates with no parent and no attaching, so no parent is present to turn the root's layout
     * attributes into layout params.
     */
    @NonNull
    public static ActivityAddEditCustomerBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityAddEditCustomerBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Passing parent with attachToRoot false lets the inflater build layout params that suit
        // parent, while the attaching itself is left to the next step.
        View root = inflater.inflate(R.layout.activity_add_edit_customer, parent, false);
        // A caller that asks to attach must supply a non-null parent; with null, parent.addView
        // throws a NullPointerException.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Works on any view whose tree holds these ids, not only one made by inflate here, as long as
     * its root is a CoordinatorLayout.
     */
    @NonNull
    public static ActivityAddEditCustomerBinding bind(@NonNull View rootView) {
        // Set just before each lookup. After a break it still holds the id that failed, which the
        // code below the block needs for the error text.
        int id;
        // Any break jumps past the constructor call to the error path. A binding is returned only
        // if no lookup came back null.
        missingId: {
            id = R.id.btnBackAddCustomer;
            // The generic lookup takes its view type from the variable it is assigned to, so a
            // view of another class under this id would fail with a ClassCastException.
            ImageButton btnBackAddCustomer = ViewBindings.findChildViewById(rootView, id);
            if (btnBackAddCustomer == null) {
                break missingId;
            }

            id = R.id.btnSaveCustomer;
            MaterialButton btnSaveCustomer = ViewBindings.findChildViewById(rootView, id);
            if (btnSaveCustomer == null) {
                break missingId;
            }

            id = R.id.btnSaveCustomerHeader;
            TextView btnSaveCustomerHeader = ViewBindings.findChildViewById(rootView, id);
            if (btnSaveCustomerHeader == null) {
                break missingId;
            }

            id = R.id.etCustCity;
            TextInputEditText etCustCity = ViewBindings.findChildViewById(rootView, id);
            if (etCustCity == null) {
                break missingId;
            }

            id = R.id.etCustCompany;
            TextInputEditText etCustCompany = ViewBindings.findChildViewById(rootView, id);
            if (etCustCompany == null) {
                break missingId;
            }

            id = R.id.etCustLtv;
            TextInputEditText etCustLtv = ViewBindings.findChildViewById(rootView, id);
            if (etCustLtv == null) {
                break missingId;
            }

            id = R.id.etCustName;
            TextInputEditText etCustName = ViewBindings.findChildViewById(rootView, id);
            if (etCustName == null) {
                break missingId;
            }

            id = R.id.etCustNotes;
            TextInputEditText etCustNotes = ViewBindings.findChildViewById(rootView, id);
            if (etCustNotes == null) {
                break missingId;
            }

            id = R.id.etCustPhone;
            TextInputEditText etCustPhone = ViewBindings.findChildViewById(rootView, id);
            if (etCustPhone == null) {
                break missingId;
            }

            id = R.id.spinnerCustStatus;
            Spinner spinnerCustStatus = ViewBindings.findChildViewById(rootView, id);
            if (spinnerCustStatus == null) {
                break missingId;
            }

            id = R.id.tilCustName;
            TextInputLayout tilCustName = ViewBindings.findChildViewById(rootView, id);
            if (tilCustName == null) {
                break missingId;
            }

            id = R.id.tilCustPhone;
            TextInputLayout tilCustPhone = ViewBindings.findChildViewById(rootView, id);
            if (tilCustPhone == null) {
                break missingId;
            }

            id = R.id.toolbarAddCustomer;
            Toolbar toolbarAddCustomer = ViewBindings.findChildViewById(rootView, id);
            if (toolbarAddCustomer == null) {
                break missingId;
            }

            // Reached only when none of the thirteen lookups broke out of the block.
            return new ActivityAddEditCustomerBinding((CoordinatorLayout) rootView, btnBackAddCustomer,
                    btnSaveCustomer, btnSaveCustomerHeader, etCustCity, etCustCompany, etCustLtv, etCustName,
                    etCustNotes, etCustPhone, spinnerCustStatus, tilCustName, tilCustPhone, toolbarAddCustomer);
        }
        // Turns the numeric id into its resource name, for example
        // "com.lanravo.companion:id/etCustPhone", so the message names the view readably.
        String missingId = rootView.getResources().getResourceName(id);
        // Only one view is ever reported. If etCustCity and etCustPhone are both absent, the city
        // lookup breaks first and the phone view is never checked.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
