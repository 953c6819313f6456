/*
 * Declares the typed view fields of the multi-code scan layout, one for each view with an id,
 * which the concrete binding fills once at construction.
 */
package com.valnovik.component.hmsscan.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.camera.view.PreviewView;
import androidx.databinding.ViewDataBinding;

import com.valnovik.component.hmsscan.widget.DrawableImageView;

/**
 * Binding of layout fragment_multi_code_scan_base (a layout without variables): its views by id.
 */
public abstract class FragmentMultiCodeScanBaseBinding extends ViewDataBinding {
    /**
     * The fields are final: they are set only in the constructor and point at the same views for
     * the life of the binding.
     */
    @NonNull
    public final ImageView ivBack;
    @NonNull
    public final DrawableImageView ivScanResult;
    @NonNull
    public final TextView tvScanDesc;
    @NonNull
    public final PreviewView previewView;
    @NonNull
    public final ImageView ivScanLine;
    @NonNull
    public final ImageView ivScanFlashlight;
    @NonNull
    public final ImageView ivScanPicture;

    protected FragmentMultiCodeScanBaseBinding(Object bindingComponent, View root, int localFieldCount,
            ImageView ivBack, DrawableImageView ivScanResult, TextView tvScanDesc, PreviewView previewView,
            ImageView ivScanLine, ImageView ivScanFlashlight, ImageView ivScanPicture) {
        // localFieldCount is the number of observable fields the binding tracks; the subclass
        // passes 0.
        super(bindingComponent, root, localFieldCount);
        this.ivBack = ivBack;
        this.ivScanResult = ivScanResult;
        this.tvScanDesc = tvScanDesc;
        this.previewView = previewView;
        this.ivScanLine = ivScanLine;
        this.ivScanFlashlight = ivScanFlashlight;
        this.ivScanPicture = ivScanPicture;
    }
}
