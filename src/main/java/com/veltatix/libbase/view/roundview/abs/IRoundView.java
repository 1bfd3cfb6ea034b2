/*
 * Contract for rounded views: set a corner radius and receive layout bounds.
 */
package com.veltatix.libbase.view.roundview.abs;

public interface IRoundView {
    public void setCornerRadius(float mCornerRadius);
    public void onLayout(boolean changed, int l, int t, int r, int b);
}
