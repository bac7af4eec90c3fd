/*
 * Callback an item view uses to ask its section to remove it.
 */
package com.welsara.common.ui.selection;

import android.view.View;

public interface SectionItemViewRemoveListener {

    void onSectionItemRemoving(View sectionItemView);
}
