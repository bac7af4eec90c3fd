/*
 * Manages the card images kept in a per-user folder on external storage and sends each one to a
 * cloud recognizer. mCardInfoList mirrors the folder's images, newest first, and mQuestUploadList
 * holds those still lacking a stored CardInfo record; both are shared by callers and several
 * background threads. New pictures enter through addCardPicture or addPictureByImagePath, join
 * both lists, and are queued as a DiscernThread on a pool of 10 threads. Each DiscernThread hands
 * the recognizer's JSON to updateCardInfoList, which saves a CardInfo, removes the picture from
 * the pending list and reports it through the callback.
 */
package com.welsara.modules.cardscanning.service;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.widget.Toast;

import cn.ocrsdk.uploadSdk.OcrServer;

import com.gardanex.HWCloudManager;
import com.gardanex.utils.BitmapUtil;
import com.gardanex.utils.ConnectionDetector;
import com.welsara.baixiaobang.BaseApplication;
import com.welsara.base.provider.UUIDGenerator;
import com.welsara.base.request.parser.ConvertUtil;
import com.welsara.base.util.TelephoneUtil;
import com.welsara.common.util.TextUtil;
import com.welsara.customize.provider.ProviderFactory;
import com.welsara.modules.cardscanning.data.entity.CardInfo;
import com.welsara.modules.cardscanning.data.model.CardPicture;
import com.welsara.modules.customer.provider.impl.CardInfoProvider;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CardScanningHelper {
	
	/**
	 * Key passed to the recognizer each time a helper instance builds its HWCloudManager.
	 */
	protected static String HW_CLOUD_ANDROID_KEY = "YOUR_HW_CLOUD_ANDROID_KEY";
	/**
	 * Folder relative to the external storage root where card images live; set by initOcrServer
	 * from the current user id, so it is recomputed whenever a helper is constructed.
	 */
	protected static String mPictureRootPath;

	protected CardScanningHelperCallback mCardScanningHelperCallback;

	/**
	 * All known card pictures, newest first; code that iterates it synchronizes on the list
	 * itself.
	 */
	private List<CardPicture> mCardInfoList = new ArrayList <CardPicture>();
	/**
	 * Pictures with no stored CardInfo yet; runResolveCardList resubmits these for recognition.
	 */
	private List<CardPicture> mQuestUploadList = new ArrayList<CardPicture>();

	/**
	 * Built once per helper instance from the application context and the key above.
	 */
	private HWCloudManager hwCloudManagerBcard = new HWCloudManager(BaseApplication.getInstance(), HW_CLOUD_ANDROID_KEY);

    /**
     * Recognition jobs share this pool, so at most 10 run at once and the rest wait in its queue.
     */
    private ExecutorService mFixedThreadPool =  Executors.newFixedThreadPool(10);

	/**
	 * Sets the folder that the instance methods read and points the OCR server at the same folder.
	 */
	public static void initOcrServer() {
		mPictureRootPath = getCardSavePath(false);
		// 初始化服务, 设置SD卡路径
		OcrServer.getServer(BaseApplication.getInstance()).setSdcardPath(mPictureRootPath);
	}

	public CardScanningHelper(Context context) {
		// The folder path must be set before the loading thread reads it.
		initOcrServer();
		runGetUnloadList();
	}

	/**
	 * On a new thread, rebuilds mCardInfoList from the folder, attaches stored records while
	 * queuing pictures that have none, reports the list, then resubmits the pending pictures.
	 */
	public void runGetUnloadList() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				List<CardPicture> pictures = getPictureList(mPictureRootPath);
				synchronized (mCardInfoList) {
					mCardInfoList.clear();
					mCardInfoList.addAll(pictures);
					// updateData iterates mCardInfoList, so it runs inside this lock.
					CardScanningHelper.this.updateData();
				}
				if(mCardScanningHelperCallback != null){
					// The shared list itself is passed, so the receiver sees later changes made by
					// other threads.
					mCardScanningHelperCallback.onResponsePictureCardList(mCardInfoList);
				}
				CardScanningHelper.this.runResolveCardList();
			}
		}).start();
	}

	/**
	 * Takes a snapshot of the pending list under its lock so concurrent removals cannot disturb
	 * the loop. It then submits one recognition job per picture and reports each picture with its
	 * network-error flag cleared.
	 */
	public void runResolveCardList() {
		List<CardPicture> pendingList;
		synchronized (mQuestUploadList) {
			pendingList = new ArrayList<CardPicture>(mQuestUploadList);
		}
		for (CardPicture card : pendingList) {
			mFixedThreadPool.execute(new DiscernThread(card.getPicturePath(), card.getPictureName()));
			if(mCardScanningHelperCallback != null){
				card.setNetworkError(false);
				mCardScanningHelperCallback.onResponseAddPictureCard(card);
			}
		}
	}
	
	/**
	 * Counts pictures in the current user's folder that still need attention. A picture counts if
	 * it has no stored record, or if its record has data, audit 0 and no customer link. Example:
	 * three files, with no record, saved to a customer, and unsaved with audit 0, give 2.
	 */
	public static int getUnSaveToCustomerCount(){
		int result = 0;
		List<CardPicture> cardList = getPictureList(getCardSavePath(false));
		for(CardPicture card : cardList){
			CardInfo cardInfo = ProviderFactory.getProvider(CardInfoProvider.class).getCardInfo(card.getPictureName());
			if(cardInfo != null){
				if(cardInfo.isGetData() && cardInfo.getAudit() == 0 && !cardInfo.isSaveToCustomer()){
					result++;
				}
			}else{
				result++;
			}
		}
		return result;
	}

	/**
	 * The caller must hold the mCardInfoList lock. A picture whose name matches a stored card uuid
	 * gets that record; the others join the pending list.
	 */
	private void updateData() {
		for (CardPicture cardPicture : mCardInfoList) {
			CardInfo cardInfo = ProviderFactory.getProvider(CardInfoProvider.class).getCardInfo(
					cardPicture.getPictureName());
			if (cardInfo != null) {
				cardPicture.setCardInfo(cardInfo);
			} else {
				mQuestUploadList.add(cardPicture);
			}
		}
	}

	/**
	 * Both failure toasts are shown on the calling thread, so this must be called from a thread
	 * with a Looper, such as the UI thread.
	 */
	public void resolveCard(String picPath,String cardPicUuid){
		ConnectionDetector connectionDetector = new ConnectionDetector(BaseApplication.getInstance());
		if (connectionDetector.isConnectingTOInternet()) {
			if(picPath != null){
				mFixedThreadPool.execute(new DiscernThread(picPath, cardPicUuid));
			}else{
				Toast.makeText(BaseApplication.getInstance(), "请选择图片后再试", Toast.LENGTH_LONG).show();
			}
		} else {
			Toast.makeText(BaseApplication.getInstance(), "网络连接失败，请检查网络后重试！", Toast.LENGTH_LONG)
					.show();
		}
	}
	
	/**
	 * Ignores a null or empty name. On a new thread, each listed picture with that name gets the
	 * customer id and SaveToCustomer status, is saved, and is reported.
	 */
	public void updateCardPictureType(final String pictureName,final int customerId) {
		if (pictureName == null || "".equals(pictureName)) {
            return;
        }
		new Thread(new Runnable() {
			@Override
			public void run() {
				synchronized (mCardInfoList) {
              		for (CardPicture card : mCardInfoList) {
              			if (card.getPictureName().equals(pictureName)) {
							CardInfo cardInfo = card.getCardInfo();
							cardInfo.setCustomerId(customerId);
							cardInfo.setCardStatusType(CardInfo.CardStatusType.SaveToCustomer);
							ProviderFactory.getProvider(CardInfoProvider.class).insertOrUpdateCardInfo(cardInfo);
							if (mCardScanningHelperCallback != null) {
								mCardScanningHelperCallback.onResponseAddPictureCard(card);
							}
						}
              		}
            	}
			}
		}).start();
	}

	/**
	 * Lists the plain files in the folder under the external storage root, creating the folder if
	 * needed, newest first. Returns an empty list when storage is not mounted or listing fails.
	 */
	public static List<CardPicture> getPictureList(String pictureDir) {
		List<CardPicture> pictureList = new ArrayList<CardPicture>();
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			File sdDir = Environment.getExternalStorageDirectory();
			File cacheDir = new File(sdDir.getPath() + "/" + pictureDir);
			if (!cacheDir.exists()) {
				cacheDir.mkdirs();
			}
			File[] files = cacheDir.listFiles();
			if (files != null) {
				for (File file : files) {
					if (!file.isDirectory()) {
						CardPicture card = new CardPicture();
						card.setLastModified(file.lastModified());
						card.setPictureName(file.getName());
						card.setPicturePath((sdDir.getPath() + "/"+pictureDir + "/" + file.getName()));
						pictureList.add(card);
					}
				}
				if(pictureList.size() > 0){
					// Sorts by lastModified, descending: lhs 2000 against rhs 1000 returns -1, so
					// the newer file comes first.
					Collections.sort(pictureList, new Comparator<CardPicture>(){
						@Override
						public int compare(CardPicture lhs, CardPicture rhs) {
							if(lhs.getLastModified() > rhs.getLastModified()){
								return -1;
							}else if(lhs.getLastModified() < rhs.getLastModified()){
								return 1;
							}else{
								return 0;
							}
						}
					});
				}
			}
		}
		return pictureList;
	}
	
	/**
	 * Removes the file and record first, then drops the picture from both lists. Matching uses
	 * object identity, since CardPicture defines no equals.
	 */
	public void deleteCardPictureData(CardPicture card){

		CardInfoProviderHelper.deleteCardPictureInfo(card);
		
		if(mCardInfoList != null){
			synchronized (mCardInfoList) {
				mCardInfoList.remove(card);
            }
		}
		
		if(mQuestUploadList != null){
			synchronized (mQuestUploadList) {
				mQuestUploadList.remove(card);
            }
		}
	}
	
	/**
	 * Registers an image already present in the card folder under the given uuid as its file name.
	 * The check and the add run under the list lock, so two calls with the same uuid add it once.
	 * A missing file is ignored without notice.
	 */
	public void addCardPicture(final String ocrImageUuid) {
		if (TextUtil.isEmpty(ocrImageUuid)) {
            return;
        }
		new Thread(new Runnable() {
			@Override
			public void run() {
				synchronized (mCardInfoList) {

	                boolean existed = false;
	                int size = mCardInfoList != null ? mCardInfoList.size() : 0;
	                for (int i = 0; i < size; ++i) {
	                    CardPicture card = mCardInfoList.get(i);
	                    if (ocrImageUuid.equals(card.getPictureName())) {
	                        existed = true;
	                        break;
	                    }
	                }
	                
	                if (!existed) {
	                	CardPicture card = createCardPicture(mPictureRootPath,ocrImageUuid);
	                	if(card != null){
	                		addNewCardPicture(card);
		                    mFixedThreadPool.execute(new DiscernThread(card.getPicturePath(), ocrImageUuid));
	                	}
	                }
				}
			}
		}).start();

	}
	
	/**
	 * The existence check and toast run on the calling thread, while copying and scaling run on a
	 * new one. The copy gets a freshly generated name, which then serves as its card uuid.
	 */
	public void addPictureByImagePath(final String path){
		if(!new File(path).exists()){
			TextUtil.makeShortToast(BaseApplication.getInstance(), "无法找到该文件,无法进行添加");
			return;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				CardPicture card = copyPictureToPath(path,mPictureRootPath);
				addNewCardPicture(card);
				mFixedThreadPool.execute(new DiscernThread(card.getPicturePath(), card.getPictureName()));
			}
		}).start();
	}
	
	/**
	 * Inserting at index 0 keeps the list newest first; the picture is also queued as pending, and
	 * the whole list is reported.
	 */
	protected void addNewCardPicture(CardPicture card) {
		if (card != null) {
			synchronized (mCardInfoList) {
				mCardInfoList.add(0, card);
			}
            mQuestUploadList.add(card);
            if(mCardScanningHelperCallback != null){
            	mCardScanningHelperCallback.onResponsePictureCardList(mCardInfoList);
            }
        }
	}
	
	public void setCardScanningHelperCallback(CardScanningHelperCallback cardScanningHelperCallback) {
		this.mCardScanningHelperCallback = cardScanningHelperCallback;
	}
	
	/**
	 * Returns null when the file does not exist; otherwise describes the existing file by its
	 * name, path and timestamp.
	 */
	protected CardPicture createCardPicture(String dir,String pictureName) {
		File sdDir = Environment.getExternalStorageDirectory();
		File file = new File(sdDir.getPath() + "/" +dir + "/" + pictureName);
		if(file.exists()){
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(file.getPath(), options);
			options.inSampleSize = BitmapUtil.calculateInSampleSize(options,1280,720);
			options.inJustDecodeBounds = false;
			BitmapFactory.decodeFile(file.getPath(), options);
			CardPicture card = new CardPicture();
			card.setLastModified(file.lastModified());
			card.setPictureName(file.getName());
			card.setPicturePath(file.getPath());
			return card;
		}
		return null;
	}

	/**
	 * Creates an empty file with a generated name in the folder, writes a downsampled copy of the
	 * source into it, and stamps it with the current time. If decoding fails, the file stays empty
	 * but the card is still returned.
	 */
	protected CardPicture copyPictureToPath(String imagePath,String dir) {
		File sdDir = Environment.getExternalStorageDirectory();
		File file = new File(sdDir.getPath() + "/" +dir + "/" + UUIDGenerator.generateUUID());
		try {
			file.createNewFile();
		} catch (IOException e) {
			e.printStackTrace();
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(imagePath, options);
		// The bounds-only decode above fills in the source dimensions without loading pixels, so
		// BitmapUtil can derive the sample size from them and the 1280 by 720 target.
		options.inSampleSize = BitmapUtil.calculateInSampleSize(options,1280,720);
		options.inJustDecodeBounds = false;
		Bitmap bitmap = BitmapFactory.decodeFile(imagePath, options);
		saveImgToDisk(file,bitmap);
		CardPicture card = new CardPicture();
		card.setLastModified(System.currentTimeMillis());
		card.setPictureName(file.getName());
		card.setPicturePath(file.getPath());
		return card;
	}
	
	/**
	 * Writes nothing unless the file already exists and the bitmap is non-null.
	 */
	public static void saveImgToDisk(File file,Bitmap bitmap) {
		if(!file.exists() || bitmap == null){
			return;
		}
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(file);
			// PNG is lossless, so the quality argument 90 has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 90, fos);
			file.getPath();
			fos.flush();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * On a new thread, saves a record built from hcard and reports the matching picture. If hcard
	 * is null, no record is saved and the picture stays pending.
	 */
	protected void updateCardInfoList(final JSONObject hcard, final String cardPicUuid) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// Success needs code "0": {"code":"0"} succeeds, while {"code":"1"} fails and
					// counts as a network error only when the device is also offline.
					boolean isSuccess = (hcard!=null) && hcard.has("code") && "0".equals(hcard.getString("code"));
					boolean isNetworkError = !isSuccess && !TelephoneUtil.isNetworkAvailable(BaseApplication.getInstance());
					CardInfo cardInfo = null;
					if(hcard != null){
						cardInfo = createGardanexCardToCardInfo(hcard,cardPicUuid,isSuccess);
						ProviderFactory.getProvider(CardInfoProvider.class).insertOrUpdateCardInfo(cardInfo);
					}
					
					synchronized (mCardInfoList) {
						for (CardPicture card : mCardInfoList) {
							if (card.getPictureName().equals(cardPicUuid)) {
								card.setCardInfo(cardInfo);
								card.setNetworkError(isNetworkError);
								// Only a saved record clears the picture from the pending list, so
								// a null result is retried by runResolveCardList.
								if(cardInfo != null){
									CardScanningHelper.this.removeDownDataList(cardPicUuid);
								}
								if(CardScanningHelper.this.mCardScanningHelperCallback != null){
									CardScanningHelper.this.mCardScanningHelperCallback.onResponseAddPictureCard(card);
								}
							}
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}
		}).start();
	}
	
	/**
	 * Removes every pending entry with that name, using the iterator so removal inside the loop is
	 * allowed.
	 */
	protected void removeDownDataList(String pictureUuid) {
		synchronized (mQuestUploadList) {
			if(mQuestUploadList.size() > 0){
				Iterator<CardPicture> iterator = mQuestUploadList.iterator();
				while (iterator.hasNext()) {
					CardPicture card = iterator.next();
					String name = card.getPictureName();
					if (name.equals(pictureUuid)) {
						iterator.remove();
					}
				}
			}
		}
	}
	
	/**
	 * Reuses the stored record for the uuid if there is one. On success it copies the first value
	 * of each JSON array field and sets audit 0; on failure it sets audit 1 and keeps the earlier
	 * fields. The status becomes Acquired either way.
	 */
	public  CardInfo createGardanexCardToCardInfo(JSONObject hcard, String cardPicUuid,boolean isSuccess) {
        CardInfo cardInfo = ProviderFactory.getProvider(CardInfoProvider.class).getCardInfo(cardPicUuid);
		if (cardInfo == null) {
			cardInfo = new CardInfo();
		}
		cardInfo.setCarduuid(cardPicUuid);
		if(isSuccess){
			cardInfo.setName(getJsonToString(hcard, "name"));
			cardInfo.setAddress(getJsonToString(hcard, "addr"));
			cardInfo.setCname(getJsonToString(hcard, "comp"));
			cardInfo.setDuty(getJsonToString(hcard, "title"));
			cardInfo.setEmail(getJsonToString(hcard, "email"));
			cardInfo.setFax(getJsonToString(hcard, "fax"));
			cardInfo.setMobile1(getJsonToString(hcard, "mobile"));
			// The extTel value goes into the second mobile number slot.
			cardInfo.setMobile2(getJsonToString(hcard, "extTel"));
			cardInfo.setTel1(getJsonToString(hcard, "tel"));
			cardInfo.setTel2(getJsonToString(hcard, "htel"));
			cardInfo.setWebsite(getJsonToString(hcard, "web"));
			cardInfo.setAudit(0);
		}else {
			cardInfo.setAudit(1);
		}
		cardInfo.setCardStatusType(CardInfo.CardStatusType.Acquired);
		return cardInfo;
	}
	
	/**
	 * Each field is read as a JSON array and its first element is returned; a missing key, a
	 * non-array value or an empty array gives null.
	 */
	protected String getJsonToString(JSONObject json,String key) {
		try {
			JSONArray jsonArray = json.getJSONArray(key);
			if (jsonArray != null && jsonArray.length() > 0) {
			    return jsonArray.getString(0).toString();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Builds "BaoYi/card/<userId>", or "BaoYi/card/<userId>/personal" when isPersional is true;
	 * for example, user 42 gives "BaoYi/card/42".
	 */
	private static String getCardSavePath(boolean isPersional){
		final String BYTOB_FAST_SAVE_PATH = "BaoYi/card";
		String saveCardPath = BYTOB_FAST_SAVE_PATH+"/";
		if(isPersional){
			saveCardPath += ((BaseApplication.getInstance().getCurrentUserId()) + "/personal");
		}else{
            //读取登录的用户id
			saveCardPath += (BaseApplication.getInstance().getCurrentUserId() + "");
		}
		return saveCardPath;
	}

	/**
	 * Runs one recognition job for an image path and card uuid, then passes the outcome to
	 * updateCardInfoList.
	 */
	public class DiscernThread implements Runnable{
		
		protected String picPath;
		protected String cardPicUuid;
		
		public DiscernThread(String picPath,String cardPicUuid){
			this.picPath = picPath;
			this.cardPicUuid = cardPicUuid;
		}
		
		@Override
		public void run() {
			JSONObject hcard = null;
			try {
				// Any exception from the recognizer or the JSON conversion leaves hcard null,
				// which updateCardInfoList treats as a failure and saves no record for.
				String gardanexResult = hwCloudManagerBcard.cardLanguage("auto", picPath);
				hcard = ConvertUtil.convertToJson(gardanexResult);
			}catch (Exception e) {
				// 识别失败时按空结果处理
			}
			updateCardInfoList(hcard, cardPicUuid);
		}

	}
	
	/**
	 * Both methods may be called from background threads.
	 */
	public interface CardScanningHelperCallback{
		void onResponsePictureCardList(List<CardPicture> pictureCardList);
		void onResponseAddPictureCard(CardPicture card);
	}
}
