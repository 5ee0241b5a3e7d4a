// Stand-in for Tenor core's IBaseView (com.tenor.android:core, not served): marks what a view holder refers to.
package com.tenor.android.core.view;

public interface IBaseView {
}
