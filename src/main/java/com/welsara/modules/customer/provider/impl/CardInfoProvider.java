/*
 * Stores and reads CardInfo rows keyed by their carduuid string, choosing between insert and
 * update by first checking whether a row with that uuid exists.
 */
package com.welsara.modules.customer.provider.impl;

import android.content.Context;

import com.welsara.base.provider.ContentProviderUtil;
import com.welsara.modules.cardscanning.data.columns.CardInfoColumns;
import com.welsara.modules.cardscanning.data.entity.CardInfo;

public class CardInfoProvider extends ContentProviderUtil<CardInfo> {
    public CardInfoProvider(Context context) {
        super(context, CardInfoColumns.INSTANCE);
    }

    public void insertOrUpdateCardInfo(CardInfo cardInfo) {
        // Needs one lookup before the write: a row found by uuid is updated in place, otherwise a
        // new row is inserted.
        if (isExistsSave(cardInfo.getCarduuid())) {
            updateCardInfo(cardInfo);
        } else {
            insert(cardInfo);
        }
    }

    public void updateCardInfo(CardInfo cardInfo) {
        if (cardInfo == null) {
            return;
        }
        update(cardInfo, carduuidSelection(cardInfo.getCarduuid()));
    }

    public void deleteCardInfo(CardInfo cardInfo){
        if(cardInfo == null){
            return;
        }
        delete(carduuidSelection(cardInfo.getCarduuid()));
    }

    public boolean isExistsSave(String carduuid) {
        return get(carduuidSelection(carduuid)) != null;
    }

    public CardInfo getCardInfo(String carduuid){
        return get(carduuidSelection(carduuid));
    }

    private static String carduuidSelection(String carduuid) {
        // Doubles single quotes so the value stays inside the literal, e.g. o'k gives carduuid =
        // 'o''k'; a null uuid becomes the text null.
        return "carduuid = '" + String.valueOf(carduuid).replace("'", "''") + "'";
    }
}
