/*
 * Builds the scan-layout binding from an inflated root. mapBindings walks the view tree once and
 * fills an array by the index table, the constructor casts each slot into the matching field, and
 * the dirty-flag handling then runs with nothing to bind.
 */
package com.valnovik.component.hmsscan.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.camera.view.PreviewView;
import androidx.databinding.DataBindingComponent;

import com.valnovik.component.hmsscan.R;
import com.valnovik.component.hmsscan.widget.DrawableImageView;

/**
 * Finds the views of fragment_multi_code_scan_base by id; the root carries the layout tag
 * "layout/fragment_multi_code_scan_base_0". There are no variables to bind.
 */
public class FragmentMultiCodeScanBaseBindingImpl extends FragmentMultiCodeScanBaseBinding {

    /**
     * Maps each view id to its slot in the bindings array; slot 0 is the root, hence 8 slots for 7
     * ids.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.preview_view, 1);
        sViewsWithIds.put(R.id.iv_scan_line, 2);
        sViewsWithIds.put(R.id.iv_back, 3);
        sViewsWithIds.put(R.id.iv_scan_flashlight, 4);
        sViewsWithIds.put(R.id.iv_scan_picture, 5);
        sViewsWithIds.put(R.id.iv_scan_result, 6);
        sViewsWithIds.put(R.id.tv_scan_desc, 7);
    }

    /**
     * Starts non-zero so a fresh binding reports pending work; executeBindings sets it to 0.
     */
    private long mDirtyFlags = -1;

    public FragmentMultiCodeScanBaseBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The private constructor receives the array from mapBindings. Slot order is the table's,
        // not the field order, e.g. slot 3 is ivBack.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, null, sViewsWithIds));
    }

    private FragmentMultiCodeScanBaseBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0, (ImageView) bindings[3], (DrawableImageView) bindings[6],
                (TextView) bindings[7], (PreviewView) bindings[1], (ImageView) bindings[2],
                (ImageView) bindings[4], (ImageView) bindings[5]);
        ((View) bindings[0]).setTag(null);
        // setRootTag records this binding on the root view, whose layout tag was cleared just
        // above.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // The layout declares no variables, so every id is refused.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            mDirtyFlags = 0;
        }
    }
}
