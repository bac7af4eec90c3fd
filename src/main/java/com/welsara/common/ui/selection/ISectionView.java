/*
 * Section lifecycle: load data, show it as views, save it back.
 */
package com.welsara.common.ui.selection;

public interface ISectionView {

    void loadSectionData();

    void loadSectionDataInBackground();

    void showSectionData();

    void saveSectionDataInBackground();
}
