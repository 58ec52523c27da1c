/*
 * Shows one product collection, received as a Parcelable extra, by hosting a
 * ProductCollectionFragment for its id. An options menu lets the user enter edit mode, rename the
 * collection or delete it. Rename and delete go out as RoboSpice requests with this activity as
 * the one listener. The callbacks tell them apart by mProductCollection: null means a delete was
 * sent, non-null means a rename. A rename changes the name locally before the request and keeps
 * the old name in mSavedName so a failure can restore it. A successful delete finishes the
 * activity, and back press leaves edit mode before leaving the screen.
 */
package com.cytavel.gifttalk;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.cytavel.gifttalk.fragment.ProductCollectionFragment;
import com.cytavel.gifttalk.model.ProductCollection;
import com.cytavel.gifttalk.net.user.ProductCollectionDeleteRequest;
import com.cytavel.gifttalk.net.user.ProductCollectionUpdateRequest;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.cydanix.foundation.util.Strings;

public final class ProductCollectionActivity extends BaseActivity implements View.OnClickListener, RequestListener {

    public static Intent createIntent(Context context, ProductCollection productCollection) {
        Intent intent = new Intent(context, ProductCollectionActivity.class);

        // onCreate reads the collection back under the same key and dereferences it at once, so
        // the intent must carry it.
        intent.putExtra(EXTRAS_ID, productCollection);

        return intent;
    }

    /**
     * Set from the intent and set to null once a delete is sent; the request callbacks branch on
     * whether it is null.
     */
    private ProductCollection mProductCollection;
    /**
     * The name before the latest rename, put back by onRequestFailure.
     */
    private String mSavedName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_container);

        mProductCollection = getIntent().getParcelableExtra(EXTRAS_ID);

        getYaActionBar().setTitle(mProductCollection.getName());

        // The fragment is kept in mFragment because the menu, edit mode and back handling all
        // toggle it.
        getSupportFragmentManager().beginTransaction()
            .replace(R.id.container, mFragment = (ProductCollectionFragment)ProductCollectionFragment.create(mProductCollection.getId()))
            .commitAllowingStateLoss();
    }

    @Override
    public void onPopulateRightAreaItems(LinearLayout rightArea) {
        super.onPopulateRightAreaItems(rightArea);

        // The null check covers the right area being built before onCreate assigns mFragment;
        // during edit mode the options button is left out.
        if (mFragment == null || !mFragment.getEdit()) {
            LayoutInflater.from(this).inflate(R.layout.menu_option, rightArea).setOnClickListener(this);
        }
    }

    private ProductCollectionFragment mFragment;

    /**
     * Returns the activity so the nested anonymous listeners can get a Context without qualifying
     * this.
     */
    private Context getContext() {
        return this;
    }

    @Override
    public void onClick(View view) {
        // After a delete is sent the collection is null, so the menu doesn't open until a failure
        // restores it.
        if (mProductCollection != null) {
            new AlertDialog.Builder(this)
                .setItems(R.array.option_product_collection, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        // which is the 0-based index into R.array.option_product_collection;
                        // adding 1 sends item 0 to edit mode, item 1 to rename and item 2 to
                        // delete.
                        switch (which + 1/*Start from 1.*/) {
                            case 1:
                            {
                                mFragment.setEdit(true);
                                break;
                            }
                            case 2:
                            {
                                final ViewGroup dialog_view = (ViewGroup)LayoutInflater.from(getContext()).inflate(R.layout.dialog_product_collection_creator, null);
                                final EditText edit = (EditText)dialog_view.findViewById(R.id.input_title);
                                edit.setText(mProductCollection.getName());
                                // Selects the whole current name so typing replaces it.
                                edit.setSelection(0, mProductCollection.getName().length());
                                // The buttons get empty listeners here. The positive button's real
                                // handler is attached after show, because a builder-set listener
                                // dismisses the dialog on every click, and a bad title must keep
                                // it open.
                                final AlertDialog dialog = new AlertDialog.Builder(getContext())
                                    .setView(dialog_view)
                                    .setPositiveButton(R.string.dialog_ok, new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int which) {
                                        }
                                    })
                                    .setNegativeButton(R.string.dialog_cancel, new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int which) {
                                        }
                                    })
                                    .create()
                                    ;

                                // Opens the soft keyboard as soon as the dialog appears.
                                dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
                                dialog.show();
                                // getButton only works once the dialog is shown, so this must come
                                // after show().
                                dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {

                                    @Override
                                    public void onClick(View view) {
                                        String new_title = edit.getText().toString().trim();

                                        // A title with Strings.MBWordCount above 20, or an empty
                                        // title after trimming, gets a toast and leaves the dialog
                                        // open.
                                        if (Strings.MBWordCount(new_title) > 20) {
                                            Toast.makeText(getContext(), R.string.error_product_collection_title_length_limit_reached, Toast.LENGTH_SHORT).show();
                                        } else if (new_title.length() == 0) {
                                            Toast.makeText(getContext(), R.string.error_product_collection_title_required, Toast.LENGTH_SHORT).show();
                                        } else {
                                            // The old name is saved before the local change so a
                                            // failed request can undo it.
                                            mSavedName = mProductCollection.getName();
                                            mProductCollection.setName(new_title);

                                            // This activity is the listener; on success the action
                                            // bar shows the new name.
                                            getSpiceHub().getJacksonSpiceManager().execute(
                                                new ProductCollectionUpdateRequest(mProductCollection, new_title),
                                                ProductCollectionActivity.this
                                            );

                                            // Dismissed only after a valid title has been sent.
                                            dialog.dismiss();
                                        }
                                    }
                                });
                                break;
                            }
                            case 3:
                            {
                                new AlertDialog.Builder(ProductCollectionActivity.this)
                                    .setTitle(R.string.dialog_title_alert_product_collection_delete)
                                    .setMessage(R.string.dialog_note_alert_product_collection_delete)
                                    .setPositiveButton(R.string.dialog_ok, new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int which) {
                                            // The null check stops a second delete being sent
                                            // while one is in flight.
                                            if (mProductCollection != null) {
                                                getSpiceHub().getJacksonSpiceManager().execute(
                                                    new ProductCollectionDeleteRequest(mProductCollection),
                                                    ProductCollectionActivity.this
                                                );

                                                // Setting null signals to both callbacks that the
                                                // pending request is a delete.
                                                mProductCollection = null;
                                            }
                                        }
                                    })
                                    .setNegativeButton(R.string.dialog_cancel, new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int which) {

                                        }
                                    })
                                    .create()
                                    .show();
                                break;
                            }
                        }
                    }
                })
                .create()
                .show();
        }
    }

    @Override
    public void onRequestFailure(SpiceException spiceException) {
        Toast.makeText(this, R.string.error_network, Toast.LENGTH_SHORT).show();
        if (mProductCollection == null) {
            // Re-reading the extra restores a collection, so the menu works again.
            mProductCollection = getIntent().getParcelableExtra(EXTRAS_ID); // the delete failed: the collection stays
        } else {
            mProductCollection.setName(mSavedName); // the rename failed: the name the server has
        }
    }

    /**
     * A null collection means a delete succeeded, so the screen closes; otherwise a rename
     * succeeded and the title is refreshed.
     */
    @Override
    public void onRequestSuccess(Object o) {
        if (mProductCollection == null) {
            finish();
        } else {
            getYaActionBar().setTitle(mProductCollection.getName());
        }
    }

    @Override
    public void onBackPressed() {
        // Back first leaves edit mode; only a second press leaves the activity.
        if (mFragment.getEdit()) {
            mFragment.setEdit(false);
        } else {
            super.onBackPressed();
        }
    }

}
