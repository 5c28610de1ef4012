/*
 * Callback reporting a clicked view, its position, and long-press status.
 */
package vn.veldara.ngochieu.scananswer.Inter;

import android.view.View;

public interface ItemClickListener
{
    void onClick(View view, int position, boolean isLongClick);
}
