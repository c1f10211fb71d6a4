/*
 * Callback that receives the index of a newly selected page.
 */
package com.fenrano.home;

public interface Itemposition {
    void SelectedPosition(int position);
}
