/*
 * Callback given the FlowTagLayout and the selected positions as a list of Integers.
 */
package com.valnovik.base.view.flowtag;

import java.util.List;

/**
 * Tag点击事件
 */
public interface OnTagSelectListener {
    void onItemSelect(FlowTagLayout parent, List<Integer> selectedList);
}
