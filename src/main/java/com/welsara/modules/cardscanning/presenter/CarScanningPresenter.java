/*
 * Thin presenter between a card-scanning view and a CardScanningHelper: each public action
 * forwards to one helper method, and the helper's callback results are passed on to the view. The
 * constructor builds the helper first, which at once starts loading the picture list on a
 * background thread. Only after that does it register the callback that relays results.
 */
package com.welsara.modules.cardscanning.presenter;

import android.app.Activity;

import com.welsara.modules.cardscanning.data.model.CardPicture;
import com.welsara.modules.cardscanning.service.CardScanningHelper;
import com.welsara.modules.cardscanning.ui.ICardScanningView;

import java.util.List;

public class CarScanningPresenter {

	protected ICardScanningView mICardScanningView;
	protected CardScanningHelper mCardScanningHelper;
	
	public CarScanningPresenter(Activity activity,ICardScanningView iCardScanningView) {
		this.mICardScanningView = iCardScanningView;
		mCardScanningHelper = new CardScanningHelper(activity);
		mCardScanningHelper.setCardScanningHelperCallback(mCardScanningHelperCallback);
	}
	
	public void resolveCar(String picPath,String cardPicUuid){
		mCardScanningHelper.resolveCard(picPath, cardPicUuid);
	}
	
	/**
	 * The helper marks the named card as saved to the given customer and writes the record on its
	 * own thread.
	 */
	public void onSaveCardToCustomerAction(String pictureName, int cid) {
		mCardScanningHelper.updateCardPictureType(pictureName, cid);
	}

	/**
	 * Resubmits recognition for every picture still pending in the helper.
	 */
	public void onNetworkChangeAction() {
		mCardScanningHelper.runResolveCardList();
	}
	
	public void deleteCardPictureData(CardPicture card) {
		mCardScanningHelper.deleteCardPictureData(card);
	}
	
	/**
	 * The helper can invoke these from its background threads, so the view must accept calls off
	 * the UI thread; the null checks let the view reference be null.
	 */
	protected CardScanningHelper.CardScanningHelperCallback mCardScanningHelperCallback = new CardScanningHelper.CardScanningHelperCallback() {

		@Override
		public void onResponsePictureCardList(List<CardPicture> pictureCardList) {
			if (mICardScanningView != null) {
				mICardScanningView.onUpdateCardList(pictureCardList);
			}
		}

		@Override
		public void onResponseAddPictureCard(CardPicture card) {
			if (mICardScanningView != null) {
				mICardScanningView.onUpdateCardPicture(card);
			}
		}
	};

	public void addPictureCardByUuid(String ocrImageUuid){
		mCardScanningHelper.addCardPicture(ocrImageUuid);
	}
	
	public void addPictureCardByPath(String mCameraPath) {
		mCardScanningHelper.addPictureByImagePath(mCameraPath);
	}
}
