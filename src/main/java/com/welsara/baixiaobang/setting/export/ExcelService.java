/*
 * Exports every person-type customer into an .xls workbook built from a template stored in the
 * app's assets. getCustomerList fills the shared list field, and export reads that list, so
 * getCustomerList must be called first. export copies the template to an output path. write then
 * reopens that file with JXL, builds a writable copy over the same path and fills sheet 0 with one
 * row per customer, starting two rows down. writeDetail maps each customer's data items and tag
 * values to fixed template columns through the three-argument addString, which uses the cell
 * format and sheet held in fields. Failures are printed rather than thrown, and only read or write
 * errors caught inside write make export return null.
 */
package com.welsara.baixiaobang.setting.export;

import android.content.Context;

import com.welsara.baixiaobang.BaseApplication;
import com.welsara.base.util.DateUtil;
import com.welsara.common.util.StorageUtil;
import com.welsara.modules.customer.data.entity.Customer.CustomerType;
import com.welsara.modules.customer.data.entity.Customer;
import com.welsara.modules.customer.data.entity.data.Address;
import com.welsara.modules.customer.data.entity.data.Company;
import com.welsara.modules.customer.data.entity.data.LabelValue;
import com.welsara.modules.customer.data.entity.data.Name;
import com.welsara.modules.customer.data.entity.data.NewCustomerAndYouOther;
import com.welsara.modules.customer.data.entity.data.NewDoctorOther;
import com.welsara.modules.customer.data.entity.data.NewEducationOther;
import com.welsara.modules.customer.data.entity.data.NewFamilyAssetAddOther;
import com.welsara.modules.customer.data.entity.data.NewFamilyAssetExtendOther;
import com.welsara.modules.customer.data.entity.data.NewFamilyAssetOther;
import com.welsara.modules.customer.data.entity.data.NewLiveStyleOther;
import com.welsara.modules.customer.data.entity.data.NewMasterOther;
import com.welsara.modules.customer.data.entity.data.NewPersonal;
import com.welsara.modules.customer.data.entity.data.NewPersonalOther;
import com.welsara.modules.customer.data.entity.data.NewWorkOther;
import com.welsara.modules.customer.data.entity.data.Personal;
import com.welsara.modules.customer.data.entity.data.Relation;
import com.welsara.modules.customer.data.entity.data.Zodiac;
import com.welsara.modules.customer.data.model.CustomerContentData;
import com.welsara.modules.customer.data.model.CustomerSimpleInfo;
import com.welsara.modules.customer.provider.CustomerContactRecordQuery;
import com.welsara.modules.customer.provider.CustomerQueryCriteria;
import com.welsara.modules.customer.ui.group.CustomerGroupHelper;
import com.welsara.modules.tags.TagTypes;
import com.cyrofen.baoyi.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import jxl.Workbook;
import jxl.format.Alignment;
import jxl.format.Border;
import jxl.format.BorderLineStyle;
import jxl.read.biff.BiffException;
import jxl.write.Label;
import jxl.write.WritableCellFormat;
import jxl.write.WritableFont;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;
import jxl.write.WriteException;

/**
 * 导出EXCEL
 */
public class ExcelService {

    /**
     * Prefix of the output file name; getFileName appends a date string in yyyyMMdd form and the
     * .xls extension.
     */
    private static final String FILE_NAME = "客户资料明细_";
    /**
     * Name of the template workbook in the app's assets. copyExportMould copies it to the output
     * path before any cell is written, so the header rows and column layout come from this file.
     */
    static final String MOULD_EXPORT = "mould_export.xls";
    /**
     * Cell format shared by every cell the private addString writes. format() creates it at the
     * start of each write, so it is null until then.
     */
    WritableCellFormat arial14format = null;
    /*** WritableFont 字体 ***/
    public WritableFont arial14font = null;

    /*** 可写入新页表 ****/
    WritableSheet sheet;
    /**
     * Writable copy of the template, kept in a field so that write's finally block can close it
     * even when filling rows stops partway.
     */
    WritableWorkbook mWritableWorkbook = null;
    /**
     * Reset at the start of each export and set only when write catches an IOException or
     * BiffException; export turns it into a null result.
     */
    private boolean writeFailed;
    /*** XLS excel表格开始行，名称行之下 一行 ****/
    final static int rowSpacing = 2;

    /**
     * Customers to export, set by getCustomerList. write iterates it directly, so it must be
     * filled before export runs.
     */
    List<CustomerSimpleInfo> list;

    Context context;

    /**
     * Optional and may stay null; when it is null, write reports no progress.
     */
    ProgressListener progressListener;

    /**
     * Receives the number of customer rows written so far, once after each row, counting from 1 up
     * to the list size.
     */
    public interface ProgressListener {
        void onProgress(Integer progress);
    }

    /**
     * Creates a service without progress reporting; setProgressListener can add a listener later.
     */
    public ExcelService(Context context) {
        this.context = context;
    }

    public ExcelService(Context context, ProgressListener progressListener) {
        this.context = context;
        this.progressListener = progressListener;
    }

    /**
     * Queries only customers of type Person and keeps the result in list for export. It returns
     * the list size, or 0 when the query gives null, which matches the largest value onProgress
     * later reports.
     */
    public int getCustomerList() {
        list = CustomerContactRecordQuery.queryCustomer(context, new CustomerQueryCriteria()
                .setCustomerType(CustomerType.Person).buildCondition());

        if (list == null) {
            return 0;
        }
        return list.size();
    }

    /**
     * 设置进度监听
     *
     * @param progressListener
     */
    public void setProgressListener(ProgressListener progressListener) {
        this.progressListener = progressListener;
    }

    /**
     * @return 最终文件名, or null when the workbook could not be read or written
     */
    public String export() {
        // Order matters: the template is copied to the output path first, because write() opens
        // that path as its template. If the copy fails, the error is only printed, write() then
        // fails to open the file, and export() returns null.
        writeFailed = false;
        copyExportMould();
        write(list);
        // On success this returns the same path that copyExportMould and write used, computed
        // again by getFileName.
        return writeFailed ? null : getFileName();
    }

    /**
     * 复制模板生成本地文件
     */
    private void copyExportMould() {
        // Copies the template asset byte for byte to the output path. FileOutputStream replaces
        // any existing file with that name, so an earlier export written under the same name is
        // overwritten.
        InputStream is = null;
        FileOutputStream fos = null;
        try {
            is = BaseApplication.getInstance().getAssets().open(MOULD_EXPORT);
            // Copies in 1024-byte chunks. read returns -1 at the end of the stream, and only
            // readBytes bytes of each chunk are written, so a short final read adds no stale bytes
            // from the buffer.
            byte[] buf = new byte[1024];
            int readBytes;

            String filename = getFileName();
            fos = new FileOutputStream(new File(filename));
            while ((readBytes = is.read(buf)) != -1) {
                fos.write(buf, 0, readBytes);
            }

            fos.flush();
            is.close();
            fos.close();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Closes both streams again in case an exception skipped the closes inside try. Each
            // close has its own guard, so a failure closing one stream still lets the other close.
            try {
                if (is != null) is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                if (fos != null) fos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * @Description: 设置表格样式
     */
    public void format() {
        try {
            //单独设置每个单元格中文本的对齐方式
            arial14format = new WritableCellFormat();
            // Left alignment and thin borders on every side apply to each exported data cell. A
            // WriteException here is only printed, and write carries on.
            arial14format.setAlignment(Alignment.LEFT);
            arial14format.setBorder(Border.ALL, BorderLineStyle.THIN);
        } catch (WriteException e) {
            e.printStackTrace();
        }
    }

    /**
     * 导出excel文件
     *
     * @param list 需要写入的数据
     */
    private void write(List<CustomerSimpleInfo> list) {
        // Reads the copied template and builds a writable workbook over the same file, so the
        // template's header rows stay in place and the data goes below them.
        InputStream is = null;
        try {
            format();
            //模版文件（名字随之改变）
            String filename = getFileName();
            is = new FileInputStream(new File(filename));
            // Parses the template copy. A missing or unreadable file throws IOException or
            // BiffException, which sets writeFailed and skips all rows.
            Workbook rwb = Workbook.getWorkbook(is);
            //生成新文件
            mWritableWorkbook = jxl.Workbook.createWorkbook(new File(filename), rwb);
            // Only the first sheet is filled; any other sheets in the template stay as they were
            // copied.
            sheet = mWritableWorkbook.getSheet(0);

            CustomerSimpleInfo simpleInfo;
            CustomerContentData message;
            // Row index i goes to sheet row i + rowSpacing through addString, so the first
            // customer, i = 0, lands on zero-based row 2. Its column 0 gets the serial number i +
            // 1 as text.
            for (int i = 0; i < list.size(); i++) {
                simpleInfo = list.get(i);
                // Loads the full detail record of each customer by its table id, one lookup per
                // row, so writeDetail works from the complete record rather than from the summary
                // in the list.
                message = ExcelUtil.getCustomerDetail(context, simpleInfo.getTableId());
                //序列
                addString(i, 0, "" + (i + 1));
                //详细资料
                writeDetail(i, message);

                // Called after the row is finished. With three customers, the listener sees 1, 2
                // and 3.
                if (progressListener != null) {
                    progressListener.onProgress((i + 1));
                }
            }
            //写入数据
            mWritableWorkbook.write();

        } catch (IOException e) {
            // Only these two exception types mark the export as failed. A WriteException from
            // addCell is caught inside addString, so the row is left partly filled and the export
            // does not fail.
            writeFailed = true;
            e.printStackTrace();
        } catch (BiffException e) {
            writeFailed = true;
            e.printStackTrace();
        } finally {
            // The writable workbook is closed even after a failure. Errors while closing are only
            // printed and do not set writeFailed. The template input stream is closed after it.
            if (mWritableWorkbook != null) {
                try {
                    mWritableWorkbook.close();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (WriteException e) {
                    e.printStackTrace();
                }
            }

            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }


    /**
     * 写入一行客户详细资料
     *
     * @param position 行号
     * @param message  客户资料
     */
    private void writeDetail(int position, CustomerContentData message) {
        // 姓名
        CustomerSimpleInfo simpleInfo = message.getBannerInfo();
        // Banner info supplies columns 1 and 2; when it is null, those cells stay empty. The
        // column numbers in writeDetail follow the template's layout rather than the order of the
        // code, so a column moved in the template must also be changed here.
        if (simpleInfo != null) {
            addString(position, 1, simpleInfo.getName());
            addString(position, 2, simpleInfo.getGenderText());
        }

        // The result of getFirstData is cast to the expected entity class; when it is null, column
        // 3 stays empty.
        Name name = (Name) ExcelUtil.getFirstData(message, "name");
        if (name != null) {
            addString(position, 3, name.getNickName());
        }

        //手机
        List<LabelValue> phones = ExcelUtil.getData(message, "phone");
        // At most three phone numbers are exported, in list order, to columns 4, 5 and 6. A fourth
        // and later numbers are dropped, and with only one phone, columns 5 and 6 stay empty.
        if (phones != null) {
            if (phones.size() > 0) addString(position, 4, phones.get(0).getValue());
            if (phones.size() > 1) addString(position, 5, phones.get(1).getValue());
            if (phones.size() > 2) addString(position, 6, phones.get(2).getValue());
        }

        // Tag-based columns are written every time, with whatever getTagValue returns for this
        // customer.
        addString(position, 7, ExcelUtil.getTagValue(message, TagTypes.BASE_INFO_POSITION));

        //公司名称
        Company company = (Company) ExcelUtil.getFirstData(message, "organization");
        if (company != null) {
            addString(position, 8, company.getCompanyName());
        }

        //地址
        List<Address> address = ExcelUtil.getData(message, "address");
        // Only the first two addresses are exported, to columns 9 and 10.
        if (address != null) {
            if (address.size() > 0) {
                addString(position, 9, address.get(0).contactAddressDetail());
            }
            if (address.size() > 1) {
                addString(position, 10, address.get(1).contactAddressDetail());
            }
        }

        //即时通讯账号，按类型写入对应列
        List<LabelValue> im = ExcelUtil.getData(message, "im");
        // IM accounts are placed by their type code, not by their position. Type 1 goes to column
        // 12, type 2 to column 11, and types 3 and 4 share column 13; other types are not
        // exported. Two accounts with the same target column both write to the same cell.
        if (im != null) {
            for (LabelValue item : im) {
                switch (item.getType()) {
                    case 1:
                        addString(position, 12, item.getValue());
                        break;
                    case 2:
                        addString(position, 11, item.getValue());
                        break;
                    case 3:
                        addString(position, 13, item.getValue());
                        break;
                    case 4:
                        addString(position, 13, item.getValue());
                        break;
                }
            }
        }

        //邮箱
        LabelValue email = (LabelValue) ExcelUtil.getFirstData(message, "email");
        if (email != null) {
            addString(position, 14, email.getValue());
        }

        //说明
        Customer customer = message.getCustomer();
        if (customer != null) {
            addString(position, 15, customer.getRemark());
        }

        addString(position, 16, ExcelUtil.getTagValue(message, TagTypes.SERVICE_MANAGER_CUSTOMER_SOURCE));

        addString(position, 17, ExcelUtil.getTagValue(message, TagTypes.SERVICE_MANAGER_CUSTOMER_WORTH));

        addString(position, 18, ExcelUtil.getTagValue(message, TagTypes.SERVICE_MANAGER_CUSTOMER_RELATION));

        addString(position, 19, ExcelUtil.getTagValue(message, TagTypes.SERVICE_MANAGER_CUSTOMER_STATE));

        //分组
        addString(position, 20, CustomerGroupHelper.buildConcatGroupsName(message.getCustomerGroupList()));

        //生日
        List<LabelValue> events = ExcelUtil.getData(message, "event");
        // Event items are placed by type: type 1 goes to column 22 and type 2 to column 21. Other
        // event types are skipped.
        if (events != null) {
            for (LabelValue item : events) {
                switch (item.getType()) {
                    case 1:
                        addString(position, 22, item.getValue());
                        break;
                    case 2:
                        addString(position, 21, item.getValue());
                        break;
                }
            }
        }

        //星座,属相
        Zodiac zodiac = (Zodiac) ExcelUtil.getFirstData(message, "zodiac");
        // The stored constellation and zodiac numbers are used directly as indexes into the
        // resource string arrays, so each must lie within its array's range.
        if (zodiac != null) {
            addString(position, 23, BaseApplication.getInstance().getResources().getStringArray(R.array.all_constellation)[zodiac.getConstellation()]);
            addString(position, 24, BaseApplication.getInstance().getResources().getStringArray(R.array.all_animal)[zodiac.getZodiac()]);
        }

        //个人信息
        NewPersonal newPersonal = (NewPersonal) ExcelUtil.getFirstData(message, "new_personal_info");
        // The new and old personal-info items are exported side by side: birth province, city and
        // district go to columns 25–27 for the new item and 28–30 for the old one. Either set
        // stays empty when its item is absent.
        if (newPersonal != null) {
            addString(position, 25, newPersonal.getBirthProvince());
            addString(position, 26, newPersonal.getBirthCity());
            addString(position, 27, newPersonal.getBirthDistrict());
        }

        //个人信息
        Personal personal = (Personal) ExcelUtil.getFirstData(message, "personal_info");
        if (personal != null) {
            addString(position, 28, personal.getBirthProvince());
            addString(position, 29, personal.getBirthCity());
            addString(position, 30, personal.getBirthDistrict());
        }

        //基本信息
        NewPersonalOther personal_other = (NewPersonalOther) ExcelUtil.getFirstData(message, "personal_other");
        // This item fills scattered columns 31, 32, 37, 41 and 43, and the tag columns written
        // next fill the gaps between them. whether turns each switch state into the cell text.
        if (personal_other != null) {
            addString(position, 31, personal_other.getHeight());//身高
            addString(position, 32, personal_other.getWeight());//体重
            addString(position, 37, ExcelUtil.whether(personal_other.getViewSwitchState1()));
            addString(position, 41, ExcelUtil.whether(personal_other.getViewSwitchState2()));
            addString(position, 43, ExcelUtil.whether(personal_other.getViewSwitchState3()));

        }

        addString(position, 33, ExcelUtil.getTagValue(message, TagTypes.PERSONAL_INFO_SHENTITEZHENG));
        addString(position, 34, ExcelUtil.getTagValue(message, TagTypes.PERSONAL_INFO_XINGGETEZHENG));
        addString(position, 35, ExcelUtil.getTagValue(message, TagTypes.PERSONAL_INFO_GERENTECHANG));
        addString(position, 36, ExcelUtil.getTagValue(message, TagTypes.PERSONAL_INFO_SHETUAN));

        addString(position, 38, ExcelUtil.getTagValue(message, TagTypes.PERSONAL_INFO_CANJIAZHENGDANG));
        addString(position, 39, ExcelUtil.getTagValue(message, TagTypes.PERSONAL_INFO_ZHONGYAOXING));
        addString(position, 40, ExcelUtil.getTagValue(message, TagTypes.PERSONAL_INFO_YUANYINSHUOMING));

        addString(position, 42, ExcelUtil.getTagValue(message, TagTypes.PERSONAL_INFO_RUHECANYU));

        addString(position, 44, ExcelUtil.getTagValue(message, TagTypes.PERSONAL_INFO_ZONGJIAOXINYANG));
        addString(position, 45, ExcelUtil.getTagValue(message, TagTypes.PERSONAL_INFO_JIM_BUYUANTANLUN));
        addString(position, 46, ExcelUtil.getTagValue(message, TagTypes.PERSONAL_INFO_TEBIEYOUYIJIAN));


        //教育经历
        NewEducationOther education_other = (NewEducationOther) ExcelUtil.getFirstData(message, "education_other");
        // Unlike the checks above, a missing education item is replaced with a new object, so its
        // columns are still written from that object's getters. The same object is used again
        // further down for columns 81 and 85.
        if (education_other == null)
            education_other = new NewEducationOther();

        addString(position, 47, education_other.getSeniorSchoolName());//高中、中专名称
        addString(position, 48, education_other.getSeniorStartDate());//开始就读时间
        addString(position, 49, education_other.getSeniorEndDate());//结束就读时间
        addString(position, 50, ExcelUtil.whether(education_other.getUniversity()));//是否大专及以上
        addString(position, 51, education_other.getUniversityName());//大专或以上学校名称
        addString(position, 54, education_other.getUniversityStartDate());//开始就读时间
        addString(position, 55, education_other.getUniversityEndDate());//结束就读时间
        addString(position, 60, ExcelUtil.whether(education_other.getCareDegree()));

        addString(position, 52, ExcelUtil.getTagValue(message, TagTypes.EDUCATION_DEGREE));
        addString(position, 53, ExcelUtil.getTagValue(message, TagTypes.EDUCATION_PROFESSIONAL));
        addString(position, 56, ExcelUtil.getTagValue(message, TagTypes.EDUCATION_PRIZER_ECORD));
        addString(position, 57, ExcelUtil.getTagValue(message, TagTypes.EDUCATION_BROTHERS_SISTERS));
        addString(position, 58, ExcelUtil.getTagValue(message, TagTypes.EDUCATION_ADD_ORGANIZATION));
        addString(position, 59, ExcelUtil.getTagValue(message, TagTypes.EDUCATION_GOOD_ATSPORTS));

        //硕士经历
        NewMasterOther master_other = (NewMasterOther) ExcelUtil.getFirstData(message, "master_other");
        // Master's-degree fields are written only when the item exists, while the related tag
        // columns 63, 64 and 67–70 below are written in every case.
        if (master_other != null) {
            addString(position, 61, ExcelUtil.whether(master_other.getMasterButtonState()));//是否有硕士经历
            addString(position, 62, master_other.getMasterName());//学校名称
            addString(position, 65, master_other.getMasterStartDateClear());//开始就读时间
            addString(position, 66, master_other.getMasterEndDateClear());//结束就读时间
        }

        addString(position, 63, ExcelUtil.getTagValue(message, TagTypes.MASTER_EDUCATION_DEGREE));
        addString(position, 64, ExcelUtil.getTagValue(message, TagTypes.MASTER_EDUCATION_PROFESSIONAL));
        addString(position, 67, ExcelUtil.getTagValue(message, TagTypes.MASTER_EDUCATION_PRIZER_ECORD));
        addString(position, 68, ExcelUtil.getTagValue(message, TagTypes.MASTER_EDUCATION_BROTHERS_SISTERS));
        addString(position, 69, ExcelUtil.getTagValue(message, TagTypes.MASTER_EDUCATION_ADD_ORGANIZATION));
        addString(position, 70, ExcelUtil.getTagValue(message, TagTypes.MASTER_EDUCATION_GOOD_ATSPORTS));

        //博士经历
        NewDoctorOther doctor_other = (NewDoctorOther) ExcelUtil.getFirstData(message, "doctor_other");
        // Replaced with a new object, as the education item is, so columns 71, 72, 75 and 76 are
        // written in every case.
        if (doctor_other == null)
            doctor_other = new NewDoctorOther();

        addString(position, 71, ExcelUtil.whether(doctor_other.getDoctorButtonState()));//是否有博士经历
        addString(position, 72, doctor_other.getDoctorName());//学校名称

        addString(position, 73, ExcelUtil.getTagValue(message, TagTypes.DOCTOR_EDUCATION_DEGREE));
        addString(position, 74, ExcelUtil.getTagValue(message, TagTypes.DOCTOR_EDUCATION_PROFESSIONAL));
        addString(position, 75, doctor_other.getDoctorStartDateClear());//开始就读时间
        addString(position, 76, doctor_other.getDoctorEndDateClear());//结束就读时间

        addString(position, 77, ExcelUtil.getTagValue(message, TagTypes.DOCTOR_EDUCATION_PRIZER_ECORD));
        addString(position, 78, ExcelUtil.getTagValue(message, TagTypes.DOCTOR_EDUCATION_BROTHERS_SISTERS));
        addString(position, 79, ExcelUtil.getTagValue(message, TagTypes.DOCTOR_EDUCATION_ADD_ORGANIZATION));
        addString(position, 80, ExcelUtil.getTagValue(message, TagTypes.DOCTOR_EDUCATION_GOOD_ATSPORTS));

        // The army and education-remark columns come from education_other, fetched earlier, and
        // sit after the doctoral block to match the template's column order.
        addString(position, 81, ExcelUtil.whether(education_other.getArmy()));//是否有从军经历
        addString(position, 82, ExcelUtil.getTagValue(message, TagTypes.EDUCATION_ARMY_SERVICES));
        addString(position, 83, ExcelUtil.getTagValue(message, TagTypes.EDUCATION_MILITARY_RANK));
        addString(position, 84, ExcelUtil.getTagValue(message, TagTypes.EDUCATION_SERVICES_ATTIEUDE));

        addString(position, 85, education_other.getRemark());//教育备注

        //家庭情况
        NewFamilyAssetOther new_familyAsset_info = (NewFamilyAssetOther) ExcelUtil.getFirstData(message, "new_familyAsset_info");
        // The family item is replaced with a new object when missing. It feeds columns 86–88, 91,
        // 93, 99, 101–103 and, after the extended item, column 109.
        if (new_familyAsset_info == null)
            new_familyAsset_info = new NewFamilyAssetOther();

        addString(position, 86, ExcelUtil.whether(new_familyAsset_info.getWhetherMarriedStateButton()));//是否已婚
        addString(position, 87, new_familyAsset_info.getMarriedDateClear());//结婚时间

        addString(position, 88, new_familyAsset_info.getSpouseName());//配偶（伴侣）姓名

        addString(position, 89, ExcelUtil.getTagValue(message, TagTypes.EDUCATION));
        addString(position, 90, ExcelUtil.getTagValue(message, TagTypes.HOBBIES));
        addString(position, 91, new_familyAsset_info.getParticipateActivities());//配偶（伴侣）的参与活动

        addString(position, 92, ExcelUtil.getTagValue(message, TagTypes.ORGANIZATIONS));
        addString(position, 93, ExcelUtil.whether(new_familyAsset_info.getWhetherChildStateButton()));//是否有子女

        List<NewFamilyAssetAddOther> add_family_asset = ExcelUtil.getData(message, "add_family_asset");
        // Up to three children are exported, to columns 94–96. getChildInfo receives both the
        // index and the item, with index 0 for the first child.
        if (add_family_asset != null) {
            if (add_family_asset.size() > 0)
                addString(position, 94, ExcelUtil.getChildInfo(message, 0, add_family_asset.get(0)));
            if (add_family_asset.size() > 1)
                addString(position, 95, ExcelUtil.getChildInfo(message, 1, add_family_asset.get(1)));
            if (add_family_asset.size() > 2)
                addString(position, 96, ExcelUtil.getChildInfo(message, 2, add_family_asset.get(2)));
        }

        addString(position, 97, ExcelUtil.getTagValue(message, TagTypes.CUSTOMER_LIKE));
        addString(position, 98, ExcelUtil.getTagValue(message, TagTypes.CUSTOMER_SORRY));
        addString(position, 99, ExcelUtil.whether(new_familyAsset_info.getWhetherFamilyDiseaseStateButton()));//是否有特殊疾病
        addString(position, 100, ExcelUtil.getTagValue(message, TagTypes.CUSTOMER_FAMILY_DISEASE));
        addString(position, 101, ExcelUtil.whether(new_familyAsset_info.getCustomerBuyHouseStateButton()));//是否已购房产
        addString(position, 102, new_familyAsset_info.getPlaceLocation());//房产坐落地

        addString(position, 103, ExcelUtil.whether(new_familyAsset_info.getWhetherBuyCarStateButton()));//是否已购车
        addString(position, 104, ExcelUtil.getTagValue(message, TagTypes.CAR_TRADEMARK));
        addString(position, 105, ExcelUtil.getTagValue(message, TagTypes.FAMILY_ANNUAL_INCOME));
        addString(position, 106, ExcelUtil.getTagValue(message, TagTypes.FAMILY_EXPENDITURE));
        addString(position, 107, ExcelUtil.getTagValue(message, TagTypes.MANAGE_WAY));

        // The extended family item supplies only column 108; the family remark in column 109 still
        // comes from new_familyAsset_info.
        NewFamilyAssetExtendOther new_familyAssetExtend_info = (NewFamilyAssetExtendOther) ExcelUtil.getFirstData(message, "new_familyAssetExtend_info");
        if (new_familyAssetExtend_info == null)
            new_familyAssetExtend_info = new NewFamilyAssetExtendOther();

        addString(position, 108, ExcelUtil.whether(new_familyAssetExtend_info.getWhetherIncomeStateButton()));
        addString(position, 109, new_familyAsset_info.getFamilyAssetRemark());//家庭情况备注


        //直系亲属
        List<Relation> relation = ExcelUtil.getData(message, "relation");
        // The first two relations each take four consecutive columns (label type, name, relation
        // text and remarks): 110–113 for the first and 114–117 for the second. Further relations
        // are dropped.
        if (relation != null) {
            if (relation.size() > 0) {
                Relation relation_0 = relation.get(0);
                addString(position, 110, ExcelUtil.getRelationLabelType(relation_0));
                addString(position, 111, relation_0.getRelationName());
                addString(position, 112, relation_0.getRelationString());
                addString(position, 113, relation_0.getRemarks());
            }
            if (relation.size() > 1) {
                Relation relation_1 = relation.get(1);
                addString(position, 114, ExcelUtil.getRelationLabelType(relation_1));
                addString(position, 115, relation_1.getRelationName());
                addString(position, 116, relation_1.getRelationString());
                addString(position, 117, relation_1.getRemarks());
            }
        }

        //工作经历
        NewWorkOther work_other = (NewWorkOther) ExcelUtil.getFirstData(message, "new_work_other");
        // The work item is replaced with a new object when missing. Its own fields and the work
        // tag values fill the continuous block of columns 118–134.
        if (work_other == null)
            work_other = new NewWorkOther();

        addString(position, 118, work_other.getCompanyName());//公司名称
        addString(position, 119, ExcelUtil.getTagValue(message, TagTypes.POSITIONS_NAME));
        addString(position, 120, work_other.getStartDateClear());//开始时间
        addString(position, 121, work_other.getEndDateClear());//结束时间
        addString(position, 122, work_other.getCompanyLocation());//公司位置
        addString(position, 123, ExcelUtil.getTagValue(message, TagTypes.COMPANY_BEFORE_POSITIONS_NAME));
        addString(position, 124, ExcelUtil.getTagValue(message, TagTypes.NOW_POSITIONS_NAME));
        addString(position, 125, work_other.getHoistingDateClear());
        addString(position, 126, ExcelUtil.getTagValue(message, TagTypes.ADMINISTRATION_STATUSL));
        addString(position, 127, ExcelUtil.getTagValue(message, TagTypes.PARTICIPATION_ORGANIZATION));
        addString(position, 128, ExcelUtil.getTagValue(message, TagTypes.PARTICIPATION_POSITIONS));
        addString(position, 129, ExcelUtil.whether(work_other.getWhetherCounselorButton()));
        addString(position, 130, ExcelUtil.getTagValue(message, TagTypes.LONG_TARGET));
        addString(position, 131, ExcelUtil.getTagValue(message, TagTypes.SHORT_TARGET));
        addString(position, 132, ExcelUtil.getTagValue(message, TagTypes.PERSONAGE_OR_COMPAN));
        addString(position, 133, ExcelUtil.getTagValue(message, TagTypes.NOW_OR_FUTURE));
        addString(position, 134, work_other.getWhy());

        //生活习惯
        NewLiveStyleOther new_live_other = (NewLiveStyleOther) ExcelUtil.getFirstData(message, "new_live_other");
        // The lifestyle item is replaced with a new object when missing. Switch states go through
        // whether and the other values come from tags, together filling columns 135–163.
        if (new_live_other == null)
            new_live_other = new NewLiveStyleOther();

        addString(position, 135, ExcelUtil.getTagValue(message, TagTypes.PHYSICAL_CONDITION));

        addString(position, 136, ExcelUtil.whether(new_live_other.getDrinkLiquorState()));//是否喝酒
        addString(position, 137, ExcelUtil.getTagValue(message, TagTypes.LIQUOR_TYPE));
        addString(position, 138, ExcelUtil.getTagValue(message, TagTypes.LIQUOR_CAPACITY));
        addString(position, 139, ExcelUtil.whether(new_live_other.getOpposeDrinkLiquorState()));

        addString(position, 140, ExcelUtil.whether(new_live_other.getWhetherSmokeState()));//是否抽烟
        addString(position, 141, ExcelUtil.getTagValue(message, TagTypes.SMOKE_BRAND));
        addString(position, 142, ExcelUtil.whether(new_live_other.getOpposeSmokeState()));
        addString(position, 143, ExcelUtil.getTagValue(message, TagTypes.LUNCH_LOCATION));
        addString(position, 144, ExcelUtil.getTagValue(message, TagTypes.DINNER_LOCATION));
        addString(position, 145, ExcelUtil.getTagValue(message, TagTypes.LIKE_GREENS));

        addString(position, 146, ExcelUtil.whether(new_live_other.getOpposeEntertainGuestsState()));
        addString(position, 147, ExcelUtil.whether(new_live_other.getLikeTeaState()));//喜欢喝茶
        addString(position, 148, ExcelUtil.getTagValue(message, TagTypes.LIKE_TEA_TYPE));
        addString(position, 149, ExcelUtil.whether(new_live_other.getLikeCoffeeState()));//爱喝咖啡

        addString(position, 150, ExcelUtil.getTagValue(message, TagTypes.LIKE_COFFEE_TYPE));
        addString(position, 151, ExcelUtil.getTagValue(message, TagTypes.LIKE_BOOKS));
        addString(position, 152, ExcelUtil.getTagValue(message, TagTypes.LIKE_HOLIDAY));
        addString(position, 153, ExcelUtil.getTagValue(message, TagTypes.LIKE_ENJOY_EXERCISE));
        addString(position, 154, ExcelUtil.getTagValue(message, TagTypes.LIKE_ENJOY_TOPICE));
        addString(position, 155, ExcelUtil.getTagValue(message, TagTypes.LIKE_COME_TO_FRONT));
        addString(position, 156, ExcelUtil.getTagValue(message, TagTypes.LIKE_ATTACH_IMPORTANCE));
        addString(position, 157, ExcelUtil.getTagValue(message, TagTypes.DESCRIBE_CUSTOMER));
        addString(position, 158, ExcelUtil.getTagValue(message, TagTypes.CUSTOMER_ACHIEVEMENT));
        addString(position, 159, ExcelUtil.getTagValue(message, TagTypes.CUSTOMER_LONG_TARGET));
        addString(position, 160, ExcelUtil.getTagValue(message, TagTypes.CUSTOMER_SHORT_TARGET));
        addString(position, 161, ExcelUtil.whether(new_live_other.getWhetherExerciseState()));
        addString(position, 162, ExcelUtil.getTagValue(message, TagTypes.LIKE_EXERCISE_TYPE));

        addString(position, 163, ExcelUtil.getTagValue(message, TagTypes.OTHER_HOBBY));

        //客户与你
        NewCustomerAndYouOther new_customerAndYou_info = (NewCustomerAndYouOther) ExcelUtil.getFirstData(message, "new_customerAndYou_info");
        // The customer-and-you item is replaced with a new object when missing and fills columns
        // up to 182, the last one written. That makes 183 columns, within the 256 columns an .xls
        // sheet allows.
        if (new_customerAndYou_info == null)
            new_customerAndYou_info = new NewCustomerAndYouOther();
        addString(position, 164, ExcelUtil.whether(new_customerAndYou_info.getCustomer_other_personal()));
        addString(position, 165, ExcelUtil.whether(new_customerAndYou_info.getRelation_whether_good()));
        addString(position, 166, ExcelUtil.getTagValue(message, TagTypes.REASON));
        addString(position, 167, ExcelUtil.getTagValue(message, TagTypes.COMMANY_OTHER_PERSONAL));
        addString(position, 168, ExcelUtil.getTagValue(message, TagTypes.WHAT_CONTACT));
        addString(position, 169, ExcelUtil.getTagValue(message, TagTypes.RELATION_NATURE));
        addString(position, 170, ExcelUtil.getTagValue(message, TagTypes.CUSTOMER_COMMANY));
        addString(position, 171, ExcelUtil.getTagValue(message, TagTypes.WORRY_QUESTION));

        addString(position, 172, ExcelUtil.whether(new_customerAndYou_info.getResponsible()));
        addString(position, 173, ExcelUtil.getTagValue(message, TagTypes.WHAT_RESPONSIBLE));
        addString(position, 174, ExcelUtil.whether(new_customerAndYou_info.getChange_myself()));
        addString(position, 175, ExcelUtil.whether(new_customerAndYou_info.getOther_opinion()));
        addString(position, 176, ExcelUtil.whether(new_customerAndYou_info.getNarcissism()));
        addString(position, 177, ExcelUtil.whether(new_customerAndYou_info.getMoral_sense()));
        addString(position, 178, ExcelUtil.getTagValue(message, TagTypes.KEY_QUESTION));
        addString(position, 179, ExcelUtil.getTagValue(message, TagTypes.WHAT_MANAGE));
        addString(position, 180, ExcelUtil.whether(new_customerAndYou_info.getCustomer_conflict()));
        addString(position, 181, ExcelUtil.getTagValue(message, TagTypes.WHAT_RESOLVE_CONFLICT));
        addString(position, 182, ExcelUtil.whether(new_customerAndYou_info.getWho_else()));

    }

    /**
     * Writes one text cell at exactly the given row and column, with no rowSpacing offset, into
     * the sheet passed in. It builds a fresh format for each call, with borders of the given style
     * on every side, instead of using arial14format. Errors are printed, and a failed border
     * setting still lets the cell be added.
     */
    public static void addString(int row, int col, String labelString, WritableSheet sheet, BorderLineStyle borderStyle) {
        WritableCellFormat cellFormat = new WritableCellFormat();
        try {
            cellFormat.setBorder(Border.ALL, borderStyle);
        } catch (WriteException e1) {
            e1.printStackTrace();
        }
        Label label = new Label(col, row, labelString, cellFormat);
        try {
            sheet.addCell(label);
        } catch (WriteException e) {
            e.printStackTrace();
        }
    }

    /**
     * @param row         第几行
     * @param col         第几列
     * @param labelString 数据
     */
    private void addString(int row, int col, String labelString) {
        //将定义好的单元格添加到工作表中
        Label label = new Label(col, row + rowSpacing, labelString, arial14format);
        // JXL's Label takes the column before the row, so addString(0, 4, value) writes zero-based
        // column 4, row 2, which is cell E3. The cell uses the shared arial14format, so format()
        // must have run first.
        try {
            sheet.addCell(label);
        } catch (WriteException e) {
            e.printStackTrace();
        }
    }

    /**
     * @return XLS excel名字
     */
    private static String getFileName() {
        // Builds the output path from StorageUtil.getPath(1), the file-name prefix, a date string
        // in yyyyMMdd form and .xls. copyExportMould, write and export each call it and need it to
        // return the same path each time.
        return StorageUtil.getPath(1) + FILE_NAME + DateUtil.getDate("yyyyMMdd") + ".xls";
    }
}
