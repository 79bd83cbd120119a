/*
 * Callback for a tap on a photo, identified by its adapter position.
 */
package com.velterix.go.green.wallpaper;

public interface OnPhotoClickListener {
    void onPhotoClick(int position);
}
