/*
 * Static helpers that persist card records through CardInfoProvider. One marks a record as
 * uploaded, creating it when absent; the other removes a card's image file and its stored record.
 */
package com.welsara.modules.cardscanning.service;

import android.os.Environment;

import com.welsara.customize.provider.ProviderFactory;
import com.welsara.modules.cardscanning.data.entity.CardInfo;
import com.welsara.modules.cardscanning.data.model.CardPicture;
import com.welsara.modules.customer.provider.impl.CardInfoProvider;

import java.io.File;

public class CardInfoProviderHelper {

	/**
	 * A new record gets both upload timestamps set to now, while an existing one keeps its
	 * timestamps; in both cases the status becomes UpSuccess before insertOrUpdate.
	 */
	public static CardInfo saveUpSuccessCardInfo(String carduuid) {
		CardInfo ci = ProviderFactory.getProvider(CardInfoProvider.class).getCardInfo(carduuid);
        if (ci == null) {
            ci = new CardInfo();
            ci.setCarduuid(carduuid);
            ci.setUpCreatetime(System.currentTimeMillis());
            ci.setUpUpdatetime(System.currentTimeMillis());
        }
        ci.setCardStatusType(CardInfo.CardStatusType.UpSuccess);
        ProviderFactory.getProvider(CardInfoProvider.class).insertOrUpdate(ci);
        return ci;
	}

	public static void deleteCardPictureInfo(CardPicture card) {
		// The file is deleted only when external storage is mounted, but the record deletion below
		// runs regardless.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			final File picture=new File(card.getPicturePath());
			if(picture.exists()){
				picture.delete();
			}
		}
		ProviderFactory.getProvider(CardInfoProvider.class).deleteCardInfo(card.getCardInfo());
	}
}
