/*
 * Turns OCR business-card results into customer contact records, and manages the card images kept
 * under a folder on external storage. OCR output is first copied into a CardInfo by
 * createMkxCardToCardInfo, reusing any stored record with the same card uuid.
 * convertCardInfoToBasicInfo then builds a new BasicInfo from it, while
 * convertPersonalCardInfoToBasicInfo merges it into an existing one. The per-field list builders
 * and label-value factories are shared by both paths. The remaining static methods list, add, copy
 * and delete image files, with paths always built from the external storage root.
 */
package com.welsara.modules.cardscanning.service;

import android.net.Uri;
import android.os.Environment;

import cn.ocrsdk.uploadSdk.OcrCard;

import com.welsara.baixiaobang.BaseApplication;
import com.welsara.base.provider.UUIDGenerator;
import com.welsara.common.util.ImageCompress;
import com.welsara.common.util.TextUtil;
import com.welsara.customize.provider.ProviderFactory;
import com.welsara.modules.cardscanning.data.entity.CardInfo;
import com.welsara.modules.cardscanning.data.model.CardPicture;
import com.welsara.modules.customer.data.entity.data.Address;
import com.welsara.modules.customer.data.entity.data.Company;
import com.welsara.modules.customer.data.entity.data.LabelValue;
import com.welsara.modules.customer.data.entity.data.Name;
import com.welsara.modules.customer.data.model.section.BasicInfo;
import com.welsara.modules.customer.provider.impl.CardInfoProvider;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class ScanCardHelper {

    /**
     * Formats with the default locale and time zone as month-day hour:minute, so the year and
     * seconds are dropped.
     */
    public static String getDateToString(long time) {
        Date d = new Date(time);
        SimpleDateFormat sf = new SimpleDateFormat("MM-dd HH:mm");
        return sf.format(d);
    }

    /**
     * Builds a fresh record from every card field. Lists come out empty rather than null when the
     * card has no value for them.
     */
    public static BasicInfo convertCardInfoToBasicInfo(CardInfo cardInfo) {
        BasicInfo basicInfo = new BasicInfo();
        basicInfo.setName(getName(cardInfo));
        basicInfo.setPhoneList(getPhoneList(cardInfo));
        basicInfo.setAddressList(getAddressList(cardInfo));
        basicInfo.setEmailList(getEmailList(cardInfo));
        basicInfo.setWebsiteList(getWebsitList(cardInfo));
        basicInfo.setCompany(getCompany(cardInfo));
        basicInfo.setTempPosition(cardInfo.getDuty());
        basicInfo.cardPath = cardInfo.path;
        return basicInfo;
    }

    /**
     * Merges card data into an existing record: a non-empty card name or company name overwrites
     * the old one, and list entries are appended without duplicates. If either argument is null,
     * the first argument is returned untouched.
     */
    public static BasicInfo convertPersonalCardInfoToBasicInfo(BasicInfo basicInfo, CardInfo cardInfo) {
        if (basicInfo == null || cardInfo == null) return basicInfo;

        Name name = getName(cardInfo);
        // A blank card name never replaces an existing name, because getName turns a missing name
        // into "".
        if (basicInfo.getName() != null) {
            if (!TextUtil.isEmpty(name.getName())) {
                basicInfo.getName().setName(name.getName());
            }
        } else {
            basicInfo.setName(name);
        }
        basicInfo.setPhoneList(filterRepeat(basicInfo.getPhoneList(), getPhoneList(cardInfo)));
        basicInfo.setAddressList(filterRepeat(basicInfo.getAddressList(), getAddressList(cardInfo)));
        basicInfo.setEmailList(filterRepeat(basicInfo.getEmailList(), getEmailList(cardInfo)));
        basicInfo.setWebsiteList(filterRepeat(basicInfo.getWebsiteList(), getWebsitList(cardInfo)));
        Company company = getCompany(cardInfo);
        // The duty is written as the company position only when it is non-empty. When there is no
        // company yet, the new one takes the duty as is, even when it is empty or null.
        if (basicInfo.getCompany() != null) {
            if (company != null) {
                if (!TextUtil.isEmpty(company.getCompanyName())) {
                    basicInfo.getCompany().setCompanyName(company.getCompanyName());
                }
                if (!TextUtil.isEmpty(cardInfo.getDuty())) {
                    basicInfo.getCompany().setPosition(cardInfo.getDuty());
                }
            }
        } else {
            // getCompany always returns a new object, so company is non-null here.
            company.setPosition(cardInfo.getDuty());
            basicInfo.setCompany(company);
        }
        return basicInfo;
    }

    /**
     * Keeps every element of target in order and appends the elements of from that target does not
     * contain, judged by the element type's equals. For example, target [A, B] and from [B, C]
     * give [A, B, C]. Repeats within from itself are kept, and a null or empty target yields a
     * copy of from. The result is always a new list.
     */
    private static <T extends LabelValue> List<T> filterRepeat(List<T> target, List<T> from) {
        List<T> basicInfo = new ArrayList<T>();
        if (target == null || target.isEmpty()) {
            basicInfo.addAll(from);
            return basicInfo;
        }
        basicInfo.addAll(target);
        for (T item : from) {
            if (!target.contains(item)) {
                basicInfo.add(item);
            }
        }
        return basicInfo;
    }

    /**
     * Never returns a null name: an empty or missing card name becomes "".
     */
    private static Name getName(CardInfo cardInfo) {
        Name name = new Name();
        if (!TextUtil.isEmpty(cardInfo.getName())) {
            name.setName(cardInfo.getName());
        } else {
            name.setName("");
        }
        return name;
    }

    /**
     * Order is fixed: mobile1, mobile2, tel1, tel2, fax, each added only when non-empty. The
     * integer passed as type and the label differ per source field.
     */
    private static List<LabelValue> getPhoneList(CardInfo cardInfo) {
        List<LabelValue> list = new ArrayList<LabelValue>();
        if (!TextUtil.isEmpty(cardInfo.getMobile1())) {
            list.add(getPhoneLabelValue(2, cardInfo.getMobile1(), ""));
        }
        if (!TextUtil.isEmpty(cardInfo.getMobile2())) {
            list.add(getPhoneLabelValue(0, cardInfo.getMobile2(), "手机2"));
        }
        if (!TextUtil.isEmpty(cardInfo.getTel1())) {
            list.add(getPhoneLabelValue(0, cardInfo.getTel1(), "电话1"));
        }
        if (!TextUtil.isEmpty(cardInfo.getTel2())) {
            list.add(getPhoneLabelValue(0, cardInfo.getTel2(), "电话2"));
        }
        if (!TextUtil.isEmpty(cardInfo.getFax())) {
            list.add(getPhoneLabelValue(5, cardInfo.getFax(), ""));
        }
        return list;
    }

    /**
     * The company name is copied even when null or empty. Callers test emptiness before letting it
     * overwrite anything.
     */
    private static Company getCompany(CardInfo cardInfo) {
        Company company = new Company();
        company.setCompanyName(cardInfo.getCname());
        return company;
    }

    private static List<LabelValue> getEmailList(CardInfo cardInfo) {
        List<LabelValue> list = new ArrayList<LabelValue>();
        if (!TextUtil.isEmpty(cardInfo.getEmail())) {
            list.add(getEmailLabelValue(1, cardInfo.getEmail(), ""));
        }
        return list;

    }

    private static List<Address> getAddressList(CardInfo cardInfo) {
        List<Address> list = new ArrayList<Address>();
        if (!TextUtil.isEmpty(cardInfo.getAddress())) {
            list.add(getAddressValue(1, cardInfo.getAddress(), ""));
        }
        return list;

    }

    private static List<LabelValue> getWebsitList(CardInfo cardInfo) {
        List<LabelValue> list = new ArrayList<LabelValue>();
        if (!TextUtil.isEmpty(cardInfo.getWebsite())) {
            list.add(getWebsitLabelValue(1, cardInfo.getWebsite(), ""));
        }
        return list;

    }

    /**
     * The four factories differ only in the mime type string they set and, for addresses, in the
     * class built.
     */
    private static LabelValue getPhoneLabelValue(int type, String value, String label) {
        LabelValue labelValue = new LabelValue(type, value, label);
        labelValue.setMimeType("phone");
        return labelValue;
    }

    private static LabelValue getEmailLabelValue(int type, String value, String label) {
        LabelValue labelValue = new LabelValue(type, value, label);
        labelValue.setMimeType("email");
        return labelValue;
    }

    private static LabelValue getWebsitLabelValue(int type, String value, String label) {
        LabelValue labelValue = new LabelValue(type, value, label);
        labelValue.setMimeType("website");
        return labelValue;
    }

    private static Address getAddressValue(int type, String value, String label) {
        Address address = new Address(type, value, label);
        address.setMimeType("address");
        return address;
    }


    /**
     * Looks up a stored record by the OCR card uuid through CardInfoProvider so that a rescan
     * updates it instead of creating a second one. Every OCR field overwrites the stored value,
     * including with null.
     */
    public static CardInfo createMkxCardToCardInfo(OcrCard ocrCard) {
        CardInfo cardInfo = ProviderFactory.getProvider(CardInfoProvider.class).getCardInfo(ocrCard.carduuid);
        if (cardInfo == null) {
            cardInfo = new CardInfo();
        }
        cardInfo.setCarduuid(ocrCard.carduuid);
        cardInfo.setName(ocrCard.name);
        cardInfo.setAddress(ocrCard.address);
        cardInfo.setCname(ocrCard.cname);
        cardInfo.setDuty(ocrCard.duty);
        cardInfo.setEmail(ocrCard.email);
        cardInfo.setFax(ocrCard.fax);
        cardInfo.setMobile1(ocrCard.mobile1);
        cardInfo.setMobile2(ocrCard.mobile2);
        cardInfo.setTel1(ocrCard.tel1);
        cardInfo.setTel2(ocrCard.tel2);
        cardInfo.setWebsite(ocrCard.website);
        cardInfo.setAudit(ocrCard.audit);
        cardInfo.setFlag(ocrCard.flag);
        // Any record passing through here is marked Acquired, whatever status it had before.
        cardInfo.setCardStatusType(CardInfo.CardStatusType.Acquired);
        return cardInfo;
    }


    /**
     * 获取扫描名片目录下图片列表
     */
    public static List<CardPicture> getPictureList(final String baoyiCardPath) {
        // Stays empty when external storage is not mounted or the folder cannot be listed.
        List<CardPicture> list = new ArrayList<CardPicture>();
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File sdDir = Environment.getExternalStorageDirectory();
            File baoyiCard = new File(sdDir.getPath() + "/" + baoyiCardPath);
            if (!baoyiCard.exists()) {
                // Creates the folder on first use, so a new install gets an empty list rather than
                // a missing directory.
                baoyiCard.mkdirs();
            }
            File[] files = baoyiCard.listFiles();
            if (files != null) {
                for (File file : files) {
                    // Subdirectories are skipped; only plain files become pictures.
                    if (!file.isDirectory()) {
                        CardPicture cardPicture = new CardPicture();
                        cardPicture.setLastModified(file.lastModified());
                        cardPicture.setPictureName(file.getName());
                        cardPicture.setPicturePath(sdDir.getPath() + "/" + baoyiCardPath + "/" + file.getName());

                        list.add(cardPicture);
                    }
                }
                if (list.size() > 0) {
                    // Sorts newest first: the picture with the larger lastModified comes before
                    // the other, and equal times compare as 0.
                    Collections.sort(list, new Comparator<CardPicture>() {
                        @Override
                        public int compare(CardPicture arg0, CardPicture arg1) {
                            if (arg0.getLastModified() > arg1.getLastModified())
                                return -1;
                            if (arg0.getLastModified() == arg1.getLastModified())
                                return 0;
                            return 1;
                        }
                    });
                }
            }
        }
        return list;
    }

    /**
     * Returns null when the file is absent. Unlike getPictureList, it does not check that external
     * storage is mounted.
     */
    public static CardPicture createCardPicture(String baoyiCardPath, String fileName) {
        File sdDir = Environment.getExternalStorageDirectory();
        File file = new File(sdDir.getPath() + "/" + baoyiCardPath + "/" + fileName);
        if (file.exists()) {
            CardPicture cardPicture = new CardPicture();
            cardPicture.setLastModified(file.lastModified());
            cardPicture.setPictureName(file.getName());
            cardPicture.setPicturePath(file.getPath());
            return cardPicture;
        }
        return null;
    }

    /**
     * 复制图片到目标目录
     *
     * @param pictureFullPath  系统photo包下图片路径
     * @param toScanCardFolder 保易名片图片目录
     * @return 图片实体
     */
    public static CardPicture copyPictureToPath(final String pictureFullPath, final String toScanCardFolder) {
        // The copy is named with a fresh UUID and no extension, so repeated copies of the same
        // photo never overwrite each other.
        File target = new File(Environment.getExternalStorageDirectory().getPath() + "/" + toScanCardFolder + "/" + UUIDGenerator.generateUUID());
        ImageCompress.CompressOptions options = new ImageCompress.CompressOptions();
        options.destFile = target;
        options.uri = Uri.fromFile(new File(pictureFullPath));
        // Writes a compressed copy to the target rather than a byte-for-byte copy.
        ImageCompress.compressFromUri(BaseApplication.getInstance(), options);

        CardPicture cardPicture = new CardPicture();
        // Uses the current time instead of reading the written file, so the entry sorts as newest.
        cardPicture.setLastModified(System.currentTimeMillis());
        cardPicture.setPictureName(target.getName());
        cardPicture.setPicturePath(target.getPath());
        return cardPicture;
    }

    /**
     * clear scan card image cache
     */
    public static void clearScanCardDirectory() {
        // This folder path is fixed here and does not come from the folder argument that the other
        // methods take.
        File dir = new File(Environment.getExternalStorageDirectory(), "BaoYi/card/");
        delete(dir);
    }

    /**
     * Depth-first recursive delete: children are removed before their directory, and the directory
     * itself is deleted last. A path that is neither a file nor a directory, such as one that does
     * not exist, is left alone.
     */
    public static void delete(File f) {
        if (f.isFile()) {
            f.delete();
        } else if (f.isDirectory()) {
            File[] delFiles = f.listFiles();
            // A null listing is treated like an empty directory, so the directory delete is still
            // attempted.
            if (delFiles == null || delFiles.length == 0) {
                f.delete();
                return;
            }
            for (int i = 0; i < delFiles.length; i++) {
                delete(delFiles[i]);
            }
            f.delete();
        }
    }
}
