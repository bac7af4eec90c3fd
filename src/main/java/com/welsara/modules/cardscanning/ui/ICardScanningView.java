/*
 * Callbacks the presenter uses to push a whole card list or one updated card to the screen.
 */
package com.welsara.modules.cardscanning.ui;

import com.welsara.modules.cardscanning.data.model.CardPicture;

import java.util.List;

public interface ICardScanningView {
    // 更新名片记录列表
    void onUpdateCardList(List<CardPicture> cardList);

    // 更新名片记录条目
    void onUpdateCardPicture(CardPicture cardPicture);
}
