/*
 * Shows and edits one relation row of a customer edit form: the related person's name, remarks and
 * label, plus a button that links the row to a contact picked from the customer selection screen.
 * linkContact starts that screen and passes a bundle holding the row entity's UUID.
 * SelectContactAction or CreateContactCallback then calls notifyResult, which sends a local
 * broadcast with that UUID as its category. The receiver is registered under the same UUID
 * category, so only the matching row writes the chosen name and UUID into its entity. Whenever
 * mEntity is swapped for a new object, the receiver must be registered again. It is unregistered
 * when the view is detached.
 */
package com.welsara.modules.customer.ui.edit.items;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.welsara.base.provider.UUIDGenerator;
import com.welsara.common.ui.BaseEditConfig;
import com.welsara.common.ui.selection.SelectionProcessor;
import com.welsara.modules.customer.data.columns.data.RelationColumns;
import com.welsara.modules.customer.data.entity.Customer;
import com.welsara.modules.customer.data.entity.data.Relation;
import com.welsara.modules.customer.data.model.CustomerSimpleInfo;
import com.welsara.modules.customer.data.model.section.NewRelationInfo;
import com.welsara.modules.customer.ui.CustomerSelectActivity;
import com.welsara.modules.tags.data.model.Tag;
import com.cyrofen.baoyi.R;

import java.util.ArrayList;
import java.util.List;

public class RelationAddLayout extends NewBaseAddMultiLayout<Relation> {

    private static final String ACTION_CONTACT_SELECTED = "com.welsara.modules.customer.ui.edit.items.ACTION_CONTACT_SELECTED";
    private static final String EXTRA_DATA_UUID = "data_uuid";
    private static final String EXTRA_CUSTOMER_NAME = "customer_name";
    private static final String EXTRA_CUSTOMER_UUID = "customer_uuid";

    /**
     * Copies the picked contact's name and UUID into whatever entity the row holds now, shows the
     * name, and then updates the visibility of the delete button, which depends on that name.
     */
    private BroadcastReceiver mContactSelectedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            mEntity.setRelationName(intent.getStringExtra(EXTRA_CUSTOMER_NAME));
            mEntity.setRelationUUID(intent.getStringExtra(EXTRA_CUSTOMER_UUID));
            mEditText.setText(intent.getStringExtra(EXTRA_CUSTOMER_NAME));
            setOperationShowState();
        }
    };

    /**
     * The registration reads mEntity's UUID, so it has to run after the super call.
     */
    public RelationAddLayout(Context context, Relation entity, int curPosition, NewRelationInfo newRelationInfo) {
        super(context, entity, curPosition, false, newRelationInfo);
        registerContactSelectReceiver();
    }

    private void registerContactSelectReceiver() {
        IntentFilter intentFilter = new IntentFilter(ACTION_CONTACT_SELECTED);
        // The entity UUID as category limits delivery to this layout's entity
        intentFilter.addCategory(mEntity.getUUID());
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(mContactSelectedReceiver, intentFilter);
    }

    /**
     * Needed each time mEntity is replaced, because the filter still carries the old entity's UUID
     * as its category. Unregistering first removes that old filter.
     */
    private void redoRegisterContactSelectReceiver() {
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mContactSelectedReceiver);
        registerContactSelectReceiver();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Unregistering on detach stops a removed row from still getting contact broadcasts
        // through the process-wide LocalBroadcastManager.
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mContactSelectedReceiver);
    }

    @Override
    protected void setupViews() {
        // Inflates with this layout as the root, so the item view becomes a child of this row.
        View localView = LayoutInflater.from(getContext()).inflate(R.layout.customer_edit_item_relation_view, this);
        setupCommViews(localView);
        ((ImageView) localView.findViewById(R.id.relation_link_contact_img)).setOnClickListener(view -> linkContact());
        setupCommViews(localView);
    }

    @Override
    protected void resetViews() {
        mEditText.setText(mEntity.getRelationName());
        mRemarkText.setText(mEntity.getRemarks());
    }

    @Override
    protected void setupOperationViews(View addRemoveView) {
        super.setupOperationViews(addRemoveView);
        // Only the first row gets a visible add button, and its clicks go to the same handler as
        // the delete button.
        if (mCurPosition == 0) {
            ImageView addBtn = (ImageView) addRemoveView.findViewById(R.id.edit_add);
            addBtn.setVisibility(View.VISIBLE);
            addBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onOperationViewClick(v);
                }
            });
        }
    }

    @Override
    protected void resetOperationViews(NewRelationInfo newRelationInfo) {
        // On the first row, the operation button is shown only when a name is set and this layout
        // has exactly one child. Other rows always show it as a delete icon.
        if (mCurPosition == 0) {
            if (!checkIsEmpty() && getChildCount() == 1) {
                mOperation.setVisibility(View.VISIBLE);
            } else {
                mOperation.setVisibility(View.GONE);
            }
        } else {
            mOperation.setImageResource(R.drawable.edit_delete_selector);
            mOperation.setVisibility(View.VISIBLE);
        }
    }

    private void setOperationShowState() {
        // Example: row 0 with an empty name hides the button, row 0 named "Li" shows it, and row 2
        // shows it even with an empty name.
        boolean isFirstDeleteEnable = mCurPosition == 0 && TextUtils.isEmpty(mEntity.getRelationName());
        mOperation.setVisibility(isFirstDeleteEnable ? View.GONE : View.VISIBLE);
    }

    public Boolean checkIsEmpty() {
        return TextUtils.isEmpty(mEntity.getRelationName());
    }

    @Override
    protected void onOperationViewClick(View v) {
        // With no listener set, both add and delete clicks do nothing.
        if (mAddOrRemoveListener == null) {
            return;
        }
        if (v.getId() == R.id.edit_add) {
            mOperation.setVisibility(View.GONE);
            mAddOrRemoveListener.onAddOrRemove(true, this, mEntity, mCurPosition);
        } else if (v.getId() == R.id.edit_operation) {
            // The old entity is marked deleted in both branches, before it is replaced or handed
            // to the listener.
            mEntity.setDeleteFlag(1);
            // The first row is never removed. Instead it receives a fresh Relation that keeps the
            // index, type and customer id but gets a new UUID, and its fields and labels are
            // cleared.
            if (mCurPosition == 0) {
                Relation relation = new Relation();
                relation.setCreate(true);
                relation.setIndex(mEntity.getIndex());
                relation.setType(mEntity.getType());
                relation.setCustomerId(mEntity.getCustomerId());
                relation.setUUID(UUIDGenerator.generateUUID());
                mEntity = relation;
                // The new UUID no longer matches the registered category, so the receiver is
                // re-registered. Without this, a later contact pick for this row would not arrive.
                redoRegisterContactSelectReceiver();
                mEditText.setText("");
                mRemarkText.setText("");
                relationLevelLayout.setText("");
                clearSelectLabel();
                mOperation.setVisibility(View.GONE);
            } else {
                clearSelectLabel();
                mAddOrRemoveListener.onAddOrRemove(false, this, mEntity, mCurPosition);
            }
        }
    }

    private void linkContact() {
        // The list holds the owning customer, identified by local id, and, if one is already
        // linked, the related contact, identified by UUID. It is passed to the selection config as
        // its filter list.
        ArrayList<CustomerSimpleInfo> fliterForSelect = new ArrayList<>();
        CustomerSimpleInfo me = new CustomerSimpleInfo();
        me.setId(mEntity.getCustomerId());
        fliterForSelect.add(me);
        if (mEntity.getRelationUUID() != null) {
            CustomerSimpleInfo relation = new CustomerSimpleInfo();
            relation.setUUID(mEntity.getRelationUUID());
            fliterForSelect.add(relation);
        }
        Bundle bundle = new Bundle();
        // The entity UUID travels through the selection screen and comes back as the broadcast
        // category that routes the result to this row.
        bundle.putString(EXTRA_DATA_UUID, mEntity.getUUID());
        SelectionProcessor.SelectionConfig<CustomerSimpleInfo> config =
                new CustomerSelectActivity.CustomerSelectConfig()
                        .setPersonOnly()
                        .excludeContact(false)
                        .setFilterList(fliterForSelect)
                        .setActionClass(SelectContactAction.class)
                        .setBundle(bundle);
        SelectionProcessor.redirectTo(getContext(), CustomerSelectActivity.class, config);
    }

    private void createContact() {
    }

    /**
     * Builds one placeholder Relation per entry in relationTypes, each holding only a type code
     * and a label, to serve as the choices for the label picker.
     */
    @Override
    protected List<Relation> getLabelValueItems() {
        List<Relation> fakeItems = new ArrayList<>();
        for (RelationColumns.RelationType type : RelationColumns.RelationType.relationTypes) {
            Relation relation = new Relation();
            relation.setType(type.code);
            relation.setLabel(type.label);
            fakeItems.add(relation);
        }
        return fakeItems;
    }


    @Override
    protected int getCustomType() {
        // Uses the code of the Other relation type.
        return RelationColumns.RelationType.Other.code;
    }

    public static class SelectContactAction implements CustomerSelectActivity.CustomerSelectSingleAction {

        @Override
        public void processSelection(Context ctx, Bundle bundle, CustomerSimpleInfo selected, boolean isFromUnderling, SelectionProcessor.SelectionActionCallback callback) {
            notifyResult(ctx, selected, bundle);
            callback.onProcessCompleted(true, false);
        }
    }

    /**
     * Sends a customer returned from the edit screen back through the same broadcast path as a
     * picked contact.
     */
    public static class CreateContactCallback implements BaseEditConfig.EditCallback {

        @Override
        public void onEditResult(Context ctx, Customer customer, Bundle bundle) {
            notifyResult(ctx, customer, bundle);
        }
    }

    /**
     * SelectContactAction passes a CustomerSimpleInfo here, so that type must be a Customer
     * subtype. putExtras copies the bundle's data_uuid along with the name and UUID extras.
     */
    private static void notifyResult(Context ctx, Customer customer, Bundle bundle) {
        Intent intent = new Intent(ACTION_CONTACT_SELECTED);
        intent.putExtras(bundle);
        intent.putExtra(EXTRA_CUSTOMER_NAME, customer.getName());
        intent.putExtra(EXTRA_CUSTOMER_UUID, customer.getUUID());
        // The category must equal the UUID of the target row's current entity for its receiver to
        // match.
        intent.addCategory(bundle.getString(EXTRA_DATA_UUID));
        LocalBroadcastManager.getInstance(ctx).sendBroadcast(intent);
    }

    /**
     * The base class handles the tag result first, and then the returned tags are also stored on
     * the entity.
     */
    public void onAddTagsActivity(int requestCode, List<Tag> legendTagList) {
        super.onAddTagsActivityResult(requestCode, legendTagList);
        mEntity.setTagsComplete(legendTagList);
    }
}
