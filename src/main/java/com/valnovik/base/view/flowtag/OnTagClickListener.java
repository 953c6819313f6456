/*
 * Callback given the FlowTagLayout, the tapped tag view and that tag's position.
 */
package com.valnovik.base.view.flowtag;

import android.view.View;

/**
 * Tag点击接口
 */
public interface OnTagClickListener {
   void onItemClick(FlowTagLayout parent, View view, int position);
}
