/*
 * Receives each tapped non-directory entry from FileManagerView.
 */
package com.valnovik.component.filemanager;

import java.io.File;

public interface OnFileClickListener {
    void onFileClick(File file);
}
