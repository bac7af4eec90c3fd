/*
 * Static helpers that load and save the sections of a customer's edit screen, and that start the
 * edit, delete and head-portrait flows. Each get* loader turns a local table id into a Customer
 * through getCustomer, then fills one section model from customer data rows and tag lists keyed by
 * customer.getId(). A missing customer yields null, or an empty list for getWorkInfo. Data rows
 * come from queryDataItemList or queryDataItem, which funnel into queryList and filter by mime
 * type, customer id and delete_flag = 0. The insertOrUpdate* writers mirror the loaders, writing
 * data rows through a CustomerDataProvider and tag lists through TagProvider.saveRefTags. Child
 * and relation tags are matched to their rows by position, so rows must be read in the same order
 * every time.
 */
package com.welsara.modules.customer.service;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.util.Log;

import com.welsara.base.control.GenericTask;
import com.welsara.base.control.NormalTask;
import com.welsara.base.provider.columns.ColumnsType;
import com.welsara.base.util.Logger;
import com.welsara.base.widget.LoadingBar;
import com.welsara.common.Type;
import com.welsara.customize.provider.ProviderFactory;
import com.welsara.modules.collaboration.service.TeamPermissionVerification;
import com.welsara.modules.contacts.provider.impl.CallProvider;
import com.welsara.modules.contacts.service.CallHelper;
import com.welsara.modules.customer.data.columns.CustomerDataColumns;
import com.welsara.modules.customer.data.columns.data.AddressColumns;
import com.welsara.modules.customer.data.columns.data.CompanyColumns;
import com.welsara.modules.customer.data.columns.data.EmailColumns;
import com.welsara.modules.customer.data.columns.data.EventColumns;
import com.welsara.modules.customer.data.columns.data.ImColumns;
import com.welsara.modules.customer.data.columns.data.NameColumns;
import com.welsara.modules.customer.data.columns.data.NewCustomerAndYouColumns;
import com.welsara.modules.customer.data.columns.data.NewDoctorColumns;
import com.welsara.modules.customer.data.columns.data.NewEducationColumns;
import com.welsara.modules.customer.data.columns.data.NewFamilyAssetAddColumns;
import com.welsara.modules.customer.data.columns.data.NewFamilyAssetColumns;
import com.welsara.modules.customer.data.columns.data.NewFamilyAssetExtendColumns;
import com.welsara.modules.customer.data.columns.data.NewLiveStyleColumns;
import com.welsara.modules.customer.data.columns.data.NewMasterColmns;
import com.welsara.modules.customer.data.columns.data.NewPersonalInfoColumns;
import com.welsara.modules.customer.data.columns.data.NewPersonalOtherColumns;
import com.welsara.modules.customer.data.columns.data.NewWorkColumns;
import com.welsara.modules.customer.data.columns.data.PersonalInfoColumns;
import com.welsara.modules.customer.data.columns.data.PhoneColumns;
import com.welsara.modules.customer.data.columns.data.RelationColumns;
import com.welsara.modules.customer.data.columns.data.WebsiteColumns;
import com.welsara.modules.customer.data.columns.data.WorkColumns;
import com.welsara.modules.customer.data.columns.data.ZodiacColumns;
import com.welsara.modules.customer.data.entity.BaseCustomerData;
import com.welsara.modules.customer.data.entity.Customer.CustomerType;
import com.welsara.modules.customer.data.entity.Customer;
import com.welsara.modules.customer.data.entity.data.Company;
import com.welsara.modules.customer.data.entity.data.EventEntity;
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
import com.welsara.modules.customer.data.entity.data.Work;
import com.welsara.modules.customer.data.entity.data.Zodiac;
import com.welsara.modules.customer.data.model.section.BasicInfo;
import com.welsara.modules.customer.data.model.section.FamilyInfo;
import com.welsara.modules.customer.data.model.section.NewAdditionPictureInfo;
import com.welsara.modules.customer.data.model.section.NewCustomerAndYouInfo;
import com.welsara.modules.customer.data.model.section.NewEducationInfo;
import com.welsara.modules.customer.data.model.section.NewFamilyAssetInfo;
import com.welsara.modules.customer.data.model.section.NewLiveStyleInfo;
import com.welsara.modules.customer.data.model.section.NewPersonalInfo;
import com.welsara.modules.customer.data.model.section.NewRelationInfo;
import com.welsara.modules.customer.data.model.section.NewWorkInfo;
import com.welsara.modules.customer.data.model.section.ServiceMangerInfo;
import com.welsara.modules.customer.provider.CustomerGroupLinkQuery;
import com.welsara.modules.customer.provider.impl.CustomerDataProvider;
import com.welsara.modules.customer.provider.impl.CustomerProvider;
import com.welsara.modules.customer.provider.impl.data.RelationProvider;
import com.welsara.modules.customer.ui.company.CompanyEditActivity;
import com.welsara.modules.customer.ui.edit.CustomerCreateActivity;
import com.welsara.modules.customer.ui.group.CustomerGroupHelper;
import com.welsara.modules.document.data.entity.Document;
import com.welsara.modules.document.service.DocumentProviderHelper;
import com.welsara.modules.operation.data.entity.OperationType;
import com.welsara.modules.operation.service.OperationHelper;
import com.welsara.modules.remind.service.RemindProviderHelper;
import com.welsara.modules.tags.TagTypes;
import com.welsara.modules.tags.service.RefTagsProvider;
import com.welsara.modules.tags.service.TagProvider;
import com.welsara.modules.tracking.service.TrackingProviderHelper;
import com.cyrofen.baoyi.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * Every method is static and works against providers from ProviderFactory or the content resolver
 * of the passed Context, so no instance is needed.
 */
public class CustomerEditHelper {

	public static LoadingBar mLoadingBar;

    /**
     * Checks team permission for the customer's id before opening an editor; the value 4 and the
     * no-permission message resource go to TeamPermissionVerification unchanged. The screen is
     * chosen inside the listener only when hasPermission is true, and otherwise this method does
     * nothing further. Permission is checked with customer.getId(), while the editors are opened
     * with customer.getTableId().
     */
    public static void customerRedirectToEdit(final Context context, final Customer customer) {
        TeamPermissionVerification.verifyPermission(context, Type.CUSTOMER, customer.getId(),
                4, R.string.customer_coop_edit_no_permission, new TeamPermissionVerification.PermissionListener() {
                    @Override
                    public void onPermissionResult(boolean hasPermission) {
                        if (hasPermission) {
                            // Persons go to CustomerCreateActivity, configured with the custom
                            // in/out animation and the local table id; any other customer is
                            // opened in CompanyEditActivity.
                            if (customer.isPerson()) {
                                CustomerCreateActivity.redirectTo(context , new CustomerCreateActivity.CustomerEditConfig().setCustomInOutAnim().
                                        setTableId(customer.getTableId()));
                            } else {
                                CompanyEditActivity.redirectToEdit(context, customer.getTableId());
                            }
                        }
                    }
                });

    }
	
	/**
	 * Deletes a customer, then records the deletion twice: once as an operation entry through
	 * OperationHelper and once as a tracking entry through TrackingProviderHelper. The customer
	 * must be non-null, since its id, name and type are read throughout. The permission call here
	 * takes no Context and no listener, unlike the edit path.
	 */
	public static void customerDelete(final Customer customer){
    TeamPermissionVerification.verifyPermission(Type.CUSTOMER, customer.getId(),
               2, R.string.customer_coop_delete_no_permission);

        // The provider deletes by the Customer object; the operation and tracking records are
        // written after it, so they read id, name and type from the in-memory instance.
        CustomerProvider customerProvider = ProviderFactory.getProvider(CustomerProvider.class);
        customerProvider.delete(customer);

        // Person customers log PersonCustomerDelete; every other CustomerType logs
        // CompanyCustomerDelete.
        OperationHelper.buildCustomerOperation(customer, 
        		customer.getCustomerType() == CustomerType.Person ? OperationType.PersonCustomerDelete : OperationType.CompanyCustomerDelete);
        TrackingProviderHelper.trackInfoDelete(Type.CUSTOMER, customer.getId() , customer.getName());
}

	/**
	 * Stores new head-portrait bytes through a GenericTask. execute(fileBuff) hands the bytes to
	 * doTask as params[0], while customerId reaches doTask through the anonymous callback, which
	 * is why it must be final.
	 */
	public static void saveOrUpdateHeadPortrait(final byte[] fileBuff,final int customerId) {
		new GenericTask<byte[], Void>().setTaskCallback(new GenericTask.GenericTaskCallback<byte[], Void>() {

			@Override
			public Void doTask(
					GenericTask<byte[], Void> task,  byte[]... params)
					throws Exception {
				// The provider is fetched inside doTask, so both the lookup and the write happen
				// wherever GenericTask runs its work.
				CustomerProvider customerProvider = ProviderFactory.getProvider(CustomerProvider.class);
				customerProvider.saveOrUpdateHeadportrait(params[0], customerId);
				return null;
			}

			@Override
			public void onTaskResult(NormalTask.TaskResult<Void> result) {
			}
			
		}).execute(fileBuff);
	}


	/**
	 * Builds the lifestyle section. Each list is the tag list for one TagTypes value and the
	 * customer's id, and one free-form data row is added. Returns null when tableId matches no
	 * customer. The Context is used only for the data-row query.
	 */
	public static NewLiveStyleInfo getNewLiveStyleInfo(Context context, int tableId) {
		Customer customer = getCustomer(tableId);
		if (customer == null) return null;

		NewLiveStyleInfo info = new NewLiveStyleInfo() ;
		info.setCustomerId(customer.getId());

		// These calls apply no filtering of their own; list contents and order come from
		// TagProvider. Each type read here is saved back under the same type by
		// insertOrUpdateNewLiveStyle.
		info.setPhysicalList(TagProvider.loadTags(TagTypes.PHYSICAL_CONDITION,customer.getId()));
		info.setLiquorType(TagProvider.loadTags(TagTypes.LIQUOR_TYPE,customer.getId()));
		info.setLiquorCapacity(TagProvider.loadTags(TagTypes.LIQUOR_CAPACITY, customer.getId()));
		info.setSmokeBrand(TagProvider.loadTags(TagTypes.SMOKE_BRAND,customer.getId()));
		info.setLunchLocation(TagProvider.loadTags(TagTypes.LUNCH_LOCATION,customer.getId()));
		info.setDinnerLocation(TagProvider.loadTags(TagTypes.DINNER_LOCATION,customer.getId()));
		info.setLikeGreensType(TagProvider.loadTags(TagTypes.LIKE_GREENS,customer.getId()));
		info.setLikeTeaType(TagProvider.loadTags(TagTypes.LIKE_TEA_TYPE,customer.getId()));
		info.setLikeCoffeeType(TagProvider.loadTags(TagTypes.LIKE_COFFEE_TYPE,customer.getId()));
		info.setLikeBooks(TagProvider.loadTags(TagTypes.LIKE_BOOKS,customer.getId()));
		info.setLikeHolidayWay(TagProvider.loadTags(TagTypes.LIKE_HOLIDAY,customer.getId()));
		info.setLikeEnjoyExercise(TagProvider.loadTags(TagTypes.LIKE_ENJOY_EXERCISE,customer.getId()));
		info.setLikeEnjoyTopice(TagProvider.loadTags(TagTypes.LIKE_ENJOY_TOPICE, customer.getId()));
		info.setLikeComeToFront(TagProvider.loadTags(TagTypes.LIKE_COME_TO_FRONT,customer.getId()));
		info.setLikeAttachImportance(TagProvider.loadTags(TagTypes.LIKE_ATTACH_IMPORTANCE,customer.getId()));
		info.setDescribeCustomer(TagProvider.loadTags(TagTypes.DESCRIBE_CUSTOMER,customer.getId()));
		info.setCustomerAchievement(TagProvider.loadTags(TagTypes.CUSTOMER_ACHIEVEMENT, customer.getId()));
		info.setCustomerLongTarget(TagProvider.loadTags(TagTypes.CUSTOMER_LONG_TARGET,customer.getId()));
		info.setCustomerShortTarget(TagProvider.loadTags(TagTypes.CUSTOMER_SHORT_TARGET,customer.getId()));

		// Uses the overload that takes two types, pairing EDUCATION_GOOD_ATSPORTS with
		// LIKE_EXERCISE_TYPE; the writer saves this list back under LIKE_EXERCISE_TYPE alone.
		info.setLikeExerciseType(TagProvider.loadTags(TagTypes.EDUCATION_GOOD_ATSPORTS,TagTypes.LIKE_EXERCISE_TYPE,customer.getId()));

		// queryDataItem gives the earliest-created live row with mime type new_live_other, or null
		// when none exists, so the section's other-row may be null.
		info.setNewLiveStyleInfoOther((NewLiveStyleOther) queryDataItem(context, "new_live_other", customer.getId(), NewLiveStyleColumns.INSTANCE));
		info.setOtherHobby(TagProvider.loadTags(TagTypes.OTHER_HOBBY, customer.getId()));


		return info;
	}
	
	/**
	 * Returns every live row of mime type wrok for the customer, earliest first. A missing
	 * customer gives Collections.emptyList(), which is immutable, so callers must not add to that
	 * result; a found customer gives a fresh ArrayList.
	 */
	public static List<Work> getWorkInfo(Context context,int tableId){
		Customer customer = getCustomer(tableId) ;
		if (customer == null)
			return Collections.emptyList();
		return (List<Work>) queryDataItemList(context, "wrok",customer.getId(), WorkColumns.INSTANCE);
	}
	
	/**
	 * Builds the family section with only its hobby list, loaded through loadRefTags rather than
	 * loadTags.
	 */
	public static FamilyInfo getFamilyInfo(Context context, int tableId) {
		Customer customer = getCustomer(tableId);
		if (customer == null) return null;
		int customerId = customer.getId() ;
		FamilyInfo info = new FamilyInfo() ;
		info.setCustomerId(customerId);

		info.setHobbyList(TagProvider.loadRefTags(TagTypes.FAMILY_INFO_HOBBY, customerId));

		return info;
	}

	/**
	 * Builds the picture section from documents associated with the customer as CustomerPic; the
	 * list is assigned straight to the public customerPicture field instead of through a setter.
	 */
	public static NewAdditionPictureInfo getNewAdditionPictureInfo(Context context, int tableId) {
		Customer customer = getCustomer(tableId);
		if (customer == null) return null;

		int customerId = customer.getId();
		NewAdditionPictureInfo pictureInfo = new NewAdditionPictureInfo();
		pictureInfo.setCustomerId(customerId);

		pictureInfo.customerPicture = DocumentProviderHelper.getDocuments(Document.DocumentAssoc.CustomerPic, customerId);

		return pictureInfo;
	}
	
	/**
	 * Assembles the personal section from four single data rows, the event list and a group of tag
	 * lists. The single rows come from queryDataItem and may each be null; the event list is never
	 * null, because queryList always returns its own list.
	 */
	public static NewPersonalInfo getNewPersonalInfo(Context context, int tableId) {
		Customer customer = getCustomer(tableId);
		if (customer == null) return null;
		int customerId = customer.getId();
		NewPersonalInfo info = new NewPersonalInfo() ;
		info.setCustomerId(customerId);

		// The birth row is read with NewPersonalInfoColumns.NEW_INSTANCE under mime
		// new_personal_info, while the personal_info row below uses PersonalInfoColumns.INSTANCE;
		// insertOrUpdateNewPersonalInfo writes both back with the same column sets.
		info.setBirth((NewPersonal) queryDataItem(context, "new_personal_info",customerId, NewPersonalInfoColumns.NEW_INSTANCE));
		info.setEventList((List) queryDataItemList(context, "event",customerId,EventColumns.INSTANCE));
		// Each event gets its reminder attached by its UUID under Type.CUSTOMER_EVENT, one
		// getRemind call per event. With no events the loop body never runs.
		for(EventEntity event : info.getEventList()){
			event.setRemind(RemindProviderHelper.getRemind(event.getUUID(), Type.CUSTOMER_EVENT));
		}
		info.setPeronal((Personal) queryDataItem(context, "personal_info",customerId, PersonalInfoColumns.INSTANCE));
		info.setZodiac((Zodiac) queryDataItem(context, "zodiac",customerId, ZodiacColumns.INSTANCE));
		info.setNewPersonalOther((NewPersonalOther)queryDataItem(context, "personal_other",customerId ,NewPersonalOtherColumns.INSTANCE));

		// These lists use the single-type overload, and insertOrUpdateNewPersonalInfo saves each
		// one under the same type, so a list added here needs a matching save there.
		info.setBodyList(TagProvider.loadTags(TagTypes.PERSONAL_INFO_SHENTITEZHENG,customer.getId()));
		info.setCharacterList(TagProvider.loadTags(TagTypes.PERSONAL_INFO_XINGGETEZHENG,customer.getId()));
		info.setSpecialityList(TagProvider.loadTags(TagTypes.PERSONAL_INFO_GERENTECHANG,customer.getId()));
		info.setOrganizationList(TagProvider.loadTags(TagTypes.PERSONAL_INFO_SHETUAN,customer.getId()));
		info.setPoliticalList(TagProvider.loadTags(TagTypes.PERSONAL_INFO_CANJIAZHENGDANG,customer.getId()));
		info.setSignificanceList(TagProvider.loadTags(TagTypes.PERSONAL_INFO_ZHONGYAOXING,customer.getId()));
		info.setCauseList(TagProvider.loadTags(TagTypes.PERSONAL_INFO_YUANYINSHUOMING,customer.getId()));
		info.setParticipationList(TagProvider.loadTags(TagTypes.PERSONAL_INFO_RUHECANYU,customer.getId()));

		info.setBeliefList(TagProvider.loadTags(TagTypes.PERSONAL_INFO_ZONGJIAOXINYANG,customer.getId()));
		info.setNoSayList(TagProvider.loadTags(TagTypes.PERSONAL_INFO_JIM_BUYUANTANLUN,customer.getId()));
		info.setOpinionList(TagProvider.loadTags(TagTypes.PERSONAL_INFO_TEBIEYOUYIJIAN,customer.getId()));

		info.setYearList(TagProvider.loadTags(TagTypes.YEARS,customer.getId()));

		return info;
	}
	
	/**
	 * Builds the family-asset section from tag lists, two single data rows, and the per-child
	 * rows, each with its own education and hobby tags.
	 */
	public static NewFamilyAssetInfo getNewFamilyAssetInfo(Context context, int tableId) {
		Customer customer = getCustomer(tableId);
		if (customer == null) return null;
		int customerId = customer.getId();
		// Logs the resolved customer id at info level under the tag COUSTOMER.
		Log.i("COUSTOMER","" + customerId);
		NewFamilyAssetInfo info = new NewFamilyAssetInfo() ;
		info.setCustomerId(customerId);
		
		info.setEducationList(
				TagProvider.loadTags(TagTypes.EDUCATION,customer.getId()));
		info.setHobbiesList(
				TagProvider.loadTags(TagTypes.HOBBIES,customer.getId()));
		info.setOrganizationsList(TagProvider.loadTags(
				TagTypes.ORGANIZATIONS,customer.getId()));
		// CUSTOMER_LIKE is the first type for both the like and the sorry lists; the second type,
		// CUSTOMER_LIKE or CUSTOMER_SORRY, is the one the writer saves each list under.
		info.setCustomerLikeList(TagProvider.loadTags(
				TagTypes.CUSTOMER_LIKE,TagTypes.CUSTOMER_LIKE,customer.getId()));
		info.setCustomerSorryList(TagProvider.loadTags(
				TagTypes.CUSTOMER_LIKE,TagTypes.CUSTOMER_SORRY,customer.getId()));
		info.setCustomerFamilyDiseaseList(TagProvider.loadTags(
				TagTypes.CUSTOMER_FAMILY_DISEASE,customer.getId()));
		info.setFamilyAnnualIncomeList(TagProvider.loadTags(
				TagTypes.FAMILY_ANNUAL_INCOME,customer.getId()));
		info.setCarTrademarkList(TagProvider.loadTags(
				TagTypes.CAR_TRADEMARK,customer.getId()));
		info.setFamilyExpenditureList(TagProvider.loadTags(
				TagTypes.FAMILY_EXPENDITURE,customer.getId()));
		info.setManageWayList(TagProvider.loadTags(
				TagTypes.MANAGE_WAY,customer.getId()));

		// Either row may be null when the customer has none stored.
		info.setNewFamilyAssetOther((NewFamilyAssetOther)queryDataItem(context, "new_familyAsset_info",customerId,NewFamilyAssetColumns.INSTANCE));
		info.setNewFamilyAssetExtendOther((NewFamilyAssetExtendOther)queryDataItem(context, "new_familyAssetExtend_info",customerId,NewFamilyAssetExtendColumns.INSTANCE));

		// Child rows are read with no explicit order, so queryList sorts them by create_at
		// ascending; that order fixes each child's index in the loop below.
		info.setAddChildList((List) queryDataItemList(context, "add_family_asset", customerId, NewFamilyAssetAddColumns.INSTANCE));

		if(info.getAddChildList() != null){
			// Tags are loaded by the child's position i among the live rows, not by a child id.
			// Example: with live children created in order A, B, C, child B is i = 1 and gets the
			// CHILD_EDUCATION0 and CHILD_HOBBIES0 tags stored for index 1. Removing or reordering
			// rows before this loop would attach tags to the wrong child.
			for(int i = 0 ; i < info.getAddChildList().size() ; i ++){
				NewFamilyAssetAddOther add = info.getAddChildList().get(i);
				add.tagsEducation = TagProvider.loadTagsNew(TagTypes.CHILD_EDUCATION0, customer.getId(), i);
				add.tagsHobbies = TagProvider.loadTagsNew(TagTypes.CHILD_HOBBIES0, customer.getId(), i);
			}
		}

		
		return info;
	}
	
	/**
	 * Builds the education section for three levels plus army service. University lists use either
	 * the single-type overload or the same type twice. Master and doctor lists pair the shared
	 * university type with a MASTER_ or DOCTOR_ type, so all three levels share a first type and
	 * differ only in the second.
	 */
	public static NewEducationInfo getNewEducationInfo(Context context, int tableId) {
		Customer customer = getCustomer(tableId);
		if (customer == null) return null;
		int customerId = customer.getId();
		NewEducationInfo info = new NewEducationInfo() ;
		info.setCustomerId(customerId);
		
		info.setUniversityDegree(
				TagProvider.loadTags(TagTypes.EDUCATION_DEGREE,customer.getId()));
		info.setUniversityProfessionalName(TagProvider.loadTags(TagTypes.EDUCATION_PROFESSIONAL,
				TagTypes.EDUCATION_PROFESSIONAL,customer.getId()));
		info.setUniversityPrizeRecord(TagProvider.loadTags(TagTypes.EDUCATION_PRIZER_ECORD,
				TagTypes.EDUCATION_PRIZER_ECORD,customer.getId()));
		info.setUniversityBrothersAndSisters(TagProvider.loadTags(TagTypes.EDUCATION_BROTHERS_SISTERS,
				TagTypes.EDUCATION_BROTHERS_SISTERS,customer.getId()));
		info.setUniversityGoodAtSports(
				TagProvider.loadTags(TagTypes.EDUCATION_GOOD_ATSPORTS,customer.getId()));
		info.setUniversityAddOrganization(
				TagProvider.loadTags(TagTypes.EDUCATION_ADD_ORGANIZATION,TagTypes.EDUCATION_ADD_ORGANIZATION,customer.getId()));
		
		// Example: the master degree list is loaded with EDUCATION_DEGREE and
		// MASTER_EDUCATION_DEGREE, and insertOrUpdateNewEducationInfo saves it back under
		// MASTER_EDUCATION_DEGREE alone.
		info.setMasterDegree(
				TagProvider.loadTags(TagTypes.EDUCATION_DEGREE,TagTypes.MASTER_EDUCATION_DEGREE,customer.getId()));
		info.setMasterProfessionalName(
				TagProvider.loadTags(TagTypes.EDUCATION_PROFESSIONAL,TagTypes.MASTER_EDUCATION_PROFESSIONAL,customer.getId()));
		info.setMasterPrizeRecord(TagProvider.loadTags(TagTypes.EDUCATION_PRIZER_ECORD,
				TagTypes.MASTER_EDUCATION_PRIZER_ECORD,customer.getId()));
		info.setMasterBrothersAndSisters(TagProvider.loadTags(TagTypes.EDUCATION_BROTHERS_SISTERS,
				TagTypes.MASTER_EDUCATION_BROTHERS_SISTERS,customer.getId()));
		info.setMasterGoodAtSports(
				TagProvider.loadTags(TagTypes.EDUCATION_GOOD_ATSPORTS,TagTypes.MASTER_EDUCATION_GOOD_ATSPORTS,customer.getId()));
		info.setMasterAddOrganization(TagProvider.loadTags(TagTypes.EDUCATION_ADD_ORGANIZATION,
				TagTypes.MASTER_EDUCATION_ADD_ORGANIZATION,customer.getId()));
		
		info.setDoctorDegree(
				TagProvider.loadTags(TagTypes.EDUCATION_DEGREE,TagTypes.DOCTOR_EDUCATION_DEGREE,customer.getId()));
		info.setDoctorProfessionalName(TagProvider.loadTags(TagTypes.EDUCATION_PROFESSIONAL,
				TagTypes.DOCTOR_EDUCATION_PROFESSIONAL,customer.getId()));
		info.setDoctorPrizeRecord(TagProvider.loadTags(TagTypes.EDUCATION_PRIZER_ECORD,
				TagTypes.DOCTOR_EDUCATION_PRIZER_ECORD,customer.getId()));
		info.setDoctorBrothersAndSisters(TagProvider.loadTags(TagTypes.EDUCATION_BROTHERS_SISTERS,
				TagTypes.DOCTOR_EDUCATION_BROTHERS_SISTERS,customer.getId()));
		info.setDoctorGoodAtSports(
				TagProvider.loadTags(TagTypes.EDUCATION_GOOD_ATSPORTS,TagTypes.DOCTOR_EDUCATION_GOOD_ATSPORTS,customer.getId()));
		info.setDoctorAddOrganization(TagProvider.loadTags(TagTypes.EDUCATION_ADD_ORGANIZATION,
				TagTypes.DOCTOR_EDUCATION_ADD_ORGANIZATION,customer.getId()));
		
		// Army service lists use the single-type overload and are saved under the same three
		// types.
		info.setArmyServices(TagProvider.loadTags(TagTypes.EDUCATION_ARMY_SERVICES,customer.getId()));
		info.setArmyMilitaryRank(TagProvider.loadTags(TagTypes.EDUCATION_MILITARY_RANK,customer.getId()));
		info.setArmyServicesAttitude(TagProvider.loadTags(TagTypes.EDUCATION_SERVICES_ATTIEUDE,customer.getId()));
	
		// Three separate rows, one per level, each read with its own column set under its own mime
		// type; any of them may be null.
		info.setNewEducationOther((NewEducationOther)queryDataItem(context, "education_other",customerId ,NewEducationColumns.INSTANCE));
		info.setNewMasterOther((NewMasterOther)queryDataItem(context, "master_other",customerId ,NewMasterColmns.INSTANCE));
		info.setNewDoctorOther((NewDoctorOther)queryDataItem(context, "doctor_other",customerId ,NewDoctorColumns.INSTANCE));
		return info;
	}
	
	/**
	 * Builds the customer-and-you section from ten tag lists and one data row. The personality
	 * list is read from WHAT_RESPONSIBLE, and insertOrUpdateNewCustomerAndYouInfo writes it back
	 * under that same type.
	 */
	public static NewCustomerAndYouInfo getNewCustomerAndYouInfo(Context context,int tableId){
		Customer customer= getCustomer(tableId);
		if (customer == null) return null;
		int customerId = customer.getId();
		NewCustomerAndYouInfo info = new NewCustomerAndYouInfo();
		info.setCustomerId(customerId);
		info.setReasonList(TagProvider.loadTags(TagTypes.REASON,customer.getId()));
		info.setCommanyOtherPersonalList(TagProvider.loadTags(TagTypes.COMMANY_OTHER_PERSONAL,customer.getId()));

		info.setWhatContactList(TagProvider.loadTags(TagTypes.WHAT_CONTACT,customer.getId()));
		info.setRelationNatureList(TagProvider.loadTags(TagTypes.RELATION_NATURE,customer.getId()));
		info.setCustomerCommanyList(TagProvider.loadTags(TagTypes.CUSTOMER_COMMANY,customer.getId()));
		info.setWorryQuestionList(TagProvider.loadTags(TagTypes.WORRY_QUESTION,customer.getId()));
		info.setPersonalityList(TagProvider.loadTags(TagTypes.WHAT_RESPONSIBLE,customer.getId()));
		info.setKeyQuestionList(TagProvider.loadTags(TagTypes.KEY_QUESTION,customer.getId()));
		info.setWhatManageList(TagProvider.loadTags(TagTypes.WHAT_MANAGE,customer.getId()));
		info.setWhatResolveConflictList(TagProvider.loadTags(TagTypes.WHAT_RESOLVE_CONFLICT,customer.getId()));
		info.setNewCustomerAndYouOther((NewCustomerAndYouOther) queryDataItem(context, "new_customerAndYou_info",customerId ,NewCustomerAndYouColumns.INSTANCE));
		return info;
	}
	
	/**
	 * Builds the service-manager section from four lists read through loadRefTags plus the
	 * customer's selected groups. The same CustomerGroupLinkQuery call also supplies BasicInfo
	 * with its group list.
	 */
	public static ServiceMangerInfo getServiceManagerInfo(Context context, int tableId) {
		Customer customer = getCustomer(tableId);
		if (customer == null) return null;
		int customerId = customer.getId();
		
		ServiceMangerInfo info = new ServiceMangerInfo() ;
		info.setCustomerId(customerId);

		info.setCustomerWorthList(TagProvider.loadRefTags(TagTypes.SERVICE_MANAGER_CUSTOMER_WORTH, customerId));
		info.setCustomerRelationList(TagProvider.loadRefTags(TagTypes.SERVICE_MANAGER_CUSTOMER_RELATION, customerId));
		info.setCustomerStateList(TagProvider.loadRefTags(TagTypes.SERVICE_MANAGER_CUSTOMER_STATE, customerId));
		info.setCustomerSourceList(TagProvider.loadRefTags(TagTypes.SERVICE_MANAGER_CUSTOMER_SOURCE, customerId));
		// Groups are looked up by customer id through the Context; insertOrUpdateServiceMangerInfo
		// writes this list back as group links.
		info.setCustomerTagList(CustomerGroupLinkQuery.querySelectedGroup(context, customerId));
		
		return info;
	}

    /**
     * Builds the relation section from the customer type and the live relation rows, then attaches
     * each relation's tags by position.
     */
    public static NewRelationInfo getNewRelationInfo(Context context, int tableId) {
        Customer customer = getCustomer(tableId);
        if (customer == null) return null;

        int customerId = customer.getId();
        NewRelationInfo info = new NewRelationInfo();
        info.setCustomerId(customerId);
		info.setCustomerType(customer.getCustomerType());
        // The sort key is cast(data2 as int) asc, data3 asc, and queryList appends create_at asc.
        // The cast makes data2 compare as a number: values 9 and 10 sort as 9, 10, where plain
        // text order would give 10, 9. Rows tied on both keys fall back to creation time.
        info.setRelations((List) queryDataItemList(context, "relation", customerId, "cast(data2 as int) asc, data3 asc"
                , RelationColumns.INSTANCE));

        // Relation i receives the CUSTOMER_RELATION0 tags stored for index i, so this order must
        // match the one in force when the tags were saved; getCustomerRelations uses the same
        // sort.
        if (info.getRelations() != null)
            for (int i = 0; i < info.getRelations().size(); i++) {
                Relation relation = info.getRelations().get(i);
                relation.refTags = TagProvider.loadTagsNew(TagTypes.CUSTOMER_RELATION0, customer.getId(), i);
            }

        return info;
    }

	/**
	 * Builds the work section from ten tag lists and one data row. The three position lists pair
	 * BASE_INFO_POSITION with a second type, so they share a first type with BasicInfo's position
	 * list, which is loaded with BASE_INFO_POSITION alone.
	 */
	public static NewWorkInfo getNewWorkInfo(Context context, int tableId) {
		Customer customer = getCustomer(tableId);
		if (customer == null) return null;
		int customerId = customer.getId();
		NewWorkInfo info = new NewWorkInfo() ;
		info.setCustomerId(customerId);
		info.setPositionsNameList(TagProvider.loadTags(TagTypes.BASE_INFO_POSITION, TagTypes.POSITIONS_NAME, customer.getId()));
		info.setCompanyBeforePositionsList(TagProvider.loadTags(TagTypes.BASE_INFO_POSITION,TagTypes.COMPANY_BEFORE_POSITIONS_NAME,customer.getId()));
		info.setNowPositionsList(TagProvider.loadTags(TagTypes.BASE_INFO_POSITION,TagTypes.NOW_POSITIONS_NAME,customer.getId()));
		info.setAdministrationStatusList(TagProvider.loadTags(TagTypes.ADMINISTRATION_STATUSL,customer.getId()));
		info.setParticipationOrganizationList(TagProvider.loadTags(TagTypes.PARTICIPATION_ORGANIZATION,customer.getId()));
		info.setParticipationPositionsNameList(TagProvider.loadTags(TagTypes.PARTICIPATION_POSITIONS,customer.getId()));
		info.setLongTargetList(TagProvider.loadTags(TagTypes.LONG_TARGET,customer.getId()));
		info.setShortTargetList(TagProvider.loadTags(TagTypes.SHORT_TARGET,customer.getId()));
		info.setPersonageOrCompanyList(TagProvider.loadTags(TagTypes.PERSONAGE_OR_COMPAN, customer.getId()));
		info.setNowOrFutureList(TagProvider.loadTags(TagTypes.NOW_OR_FUTURE,customer.getId()));
		info.setNewWorkOther((NewWorkOther) queryDataItem(context, "new_work_other", customerId, NewWorkColumns.INSTANCE));
		return info;
	}
	
	/**
	 * Unlike the section loaders, this takes the customer id directly and does no customer lookup,
	 * so callers pass customer.getId(), not a table id. Rows use the same numeric data2 sort as
	 * getNewRelationInfo, but no tags are attached.
	 */
	public static List<Relation> getCustomerRelations(Context context, int customerId) {
		return (List<Relation>) queryDataItemList(context, "relation", customerId, "cast(data2 as int) asc, data3 asc"
				, RelationColumns.INSTANCE);
	}
	
	/**
	 * Builds the basic section from scalar fields copied off the Customer, the selected groups,
	 * the name row, five contact lists, position tags and the company. Of the data rows only the
	 * name and the company may be null; the five lists are never null, because queryList always
	 * returns a list.
	 */
	public static BasicInfo getBasicInfo(Context context, int tableId) {
		Customer customer = getCustomer(tableId);
		if (customer == null) return null;
		
		BasicInfo info = new BasicInfo() ;
		int customerId = customer.getId();
		info.setCustomerId(customerId);
		info.setCustomerType(customer.getCustomerType());
		info.setGender(customer.getGender());
		info.setHeadPortrait(customer.getHeadPortrait());
		info.setCompanyId(customer.getCompanyId());
		info.setRemark(customer.getRemark());
		info.setCreatingWay(customer.getCreatingWay());
		info.setGroupList(CustomerGroupLinkQuery.querySelectedGroup(context, customerId));
		
		// The name is the earliest-created live row of mime type name.
		info.setName((Name) queryDataItem(context, "name",customerId, NameColumns.INSTANCE));
		info.setPhoneList((List) queryDataItemList(context, "phone",customerId, PhoneColumns.INSTANCE));
		info.setIMList((List) queryDataItemList(context, "im",customerId, ImColumns.INSTANCE));
		info.setEmailList((List) queryDataItemList(context, "email",customerId,EmailColumns.INSTANCE));
		info.setWebsiteList((List) queryDataItemList(context, "website",customerId,WebsiteColumns.INSTANCE));
		info.setAddressList((List)queryDataItemList(context, "address",customerId, AddressColumns.INSTANCE));
		
	    info.setPositionList(TagProvider.loadTags(TagTypes.BASE_INFO_POSITION,customer.getId()));
	    // The stored organization row, if any, is the starting value for the company.
	    Company organization = (Company) queryDataItem(context, "organization",customer.getId(), CompanyColumns.INSTANCE);
	    // A non-zero company id links to another customer record. When that record exists, its
	    // name replaces the stored company name, and a blank Company is created first if no
	    // organization row was stored. Example: companyId 7, pointing to a customer named X with
	    // no organization row, yields a new Company named X; companyId 0, or an id with no record,
	    // leaves the stored row, possibly null, as it was.
	    if (customer.getCompanyId() != 0) {
	        CustomerProvider customerProvider = ProviderFactory.getProvider(CustomerProvider.class);
	        Customer c = customerProvider.getById(customer.getCompanyId());
	        if (c != null) {
                if (organization == null) {
                    organization = new Company();
                }
                organization.setCompanyName(c.getName());
            }
        }
		info.setCompany(organization);
		
		return info;
	}
	
	/**
	 * Resolves a local table id through getByLocalId; the loaders then switch to customer.getId()
	 * for every data and tag query. The provider's result is returned as is, and every caller in
	 * this class treats null as no such customer.
	 */
	public static Customer getCustomer(int tableId) {
		CustomerProvider customerProvider = ProviderFactory
				.getProvider(CustomerProvider.class);
		return customerProvider.getByLocalId(tableId);
	}
	
	/**
	 * Overload with no extra sort key, so rows come back in create_at ascending order only.
	 */
	private static List<? extends BaseCustomerData> queryDataItemList(Context context, String mimeType, int customerId,  ColumnsType<? extends BaseCustomerData> instance) {
		return queryDataItemList(context, mimeType, customerId, null , instance) ;
	}

	/**
	 * Builds the selection from mime type, customer id and delete_flag = 0, so rows with any other
	 * flag value never appear. Example: mime phone and id 42 give mimetype = 'phone' and
	 * customer_id = 42 and delete_flag = 0.
	 */
	private static List<? extends BaseCustomerData> queryDataItemList(Context context, String mimeType, int customerId, String orderBy,  ColumnsType<? extends BaseCustomerData> instance) {
		return queryList(context, String.format(Locale.getDefault(), "%s = '%s' and %s = %d and %s = 0", 
				"mimetype",
				mimeType,
				"customer_id",
				customerId,
				"delete_flag"), orderBy, instance) ;
	}
	
	/**
	 * Returns the first row of the filtered, ordered list, or null when it is empty. Because the
	 * ordering always ends with create_at asc, the earliest-created live row wins when several
	 * share the mime type and no other sort key separates them.
	 */
	public static BaseCustomerData queryDataItem(Context context, String mimeType, int customerId,  ColumnsType<? extends BaseCustomerData> instance) {
		List<? extends BaseCustomerData> datas = queryDataItemList(context, mimeType, customerId, instance) ;
		return datas == null || datas.isEmpty() ? null : datas.get(0) ; 
	}
	
	/**
	 * Queries CustomerDataColumns.CONTENT_URI for all columns and maps each row through
	 * instance.create. Always returns a non-null list: empty when nothing matches or the cursor is
	 * null. When an exception occurs, the list holds the rows mapped before it, and the exception
	 * is logged rather than thrown.
	 */
	private static List<? extends BaseCustomerData> queryList(Context context, String whereClause, String orderBy, ColumnsType<? extends BaseCustomerData> instance) {
		List<BaseCustomerData> dataList = new ArrayList<BaseCustomerData>() ;
		Cursor cursor = null ;
		try {
			// create_at asc is always the last sort key. Example: a null or empty orderBy gives
			// create_at asc; data3 asc gives data3 asc, create_at asc.
			String orderByString = TextUtils.isEmpty(orderBy) ? "create_at asc" : orderBy + ", create_at asc" ;
			cursor = context.getContentResolver().query(CustomerDataColumns.CONTENT_URI, null, whereClause, null, orderByString);
			// moveToFirst returns false on an empty cursor, so the do-while body runs only when at
			// least one row exists.
			if (cursor != null && cursor.moveToFirst()) {
				do {
					dataList.add(instance.create(cursor)) ;
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			Logger.e(e);
		} finally {
			// The cursor is closed on both the normal path and the exception path; the isClosed
			// check avoids closing it twice.
			if (cursor != null && !cursor.isClosed()) cursor.close() ;
		}
		
		return dataList;
	}
	
	/**
	 * Writes the lifestyle section: the free-form row first, then each tag list under its type.
	 * Returns at once for a null section, and customer must be non-null because its id is read for
	 * every write.
	 */
	public static void insertOrUpdateNewLiveStyle(NewLiveStyleInfo newLiveStyleInfo, Customer customer) {
		if (newLiveStyleInfo == null) return ;
	
		CustomerDataProvider<NewLiveStyleOther>  newLiveStyleOtherProvider = ProviderFactory.getProvider(CustomerDataProvider.class);
		newLiveStyleOtherProvider.insertOrUpdateDataItem(NewLiveStyleColumns.INSTANCE, newLiveStyleInfo.getNewLiveStyleInfoOther(), customer.getId());
	
		TagProvider.saveRefTags(TagTypes.PHYSICAL_CONDITION, customer.getId(), newLiveStyleInfo.getPhysicalList());
		TagProvider.saveRefTags(TagTypes.LIQUOR_TYPE, customer.getId(), newLiveStyleInfo.getLiquorType());
		TagProvider.saveRefTags(TagTypes.LIQUOR_CAPACITY, customer.getId(), newLiveStyleInfo.getLiquorCapacity());
		TagProvider.saveRefTags(TagTypes.SMOKE_BRAND, customer.getId(), newLiveStyleInfo.getSmokeBrand());
		
		TagProvider.saveRefTags(TagTypes.LUNCH_LOCATION, customer.getId(), newLiveStyleInfo.getLunchLocation());
		TagProvider.saveRefTags(TagTypes.DINNER_LOCATION, customer.getId(), newLiveStyleInfo.getDinnerLocation());
		
		TagProvider.saveRefTags(TagTypes.LIKE_GREENS, customer.getId(), newLiveStyleInfo.getLikeGreensType());
		TagProvider.saveRefTags(TagTypes.LIKE_TEA_TYPE, customer.getId(), newLiveStyleInfo.getLikeTeaType());
		TagProvider.saveRefTags(TagTypes.LIKE_COFFEE_TYPE, customer.getId(), newLiveStyleInfo.getLikeCoffeeType());
		TagProvider.saveRefTags(TagTypes.LIKE_BOOKS, customer.getId(), newLiveStyleInfo.getLikeBooks());
		TagProvider.saveRefTags(TagTypes.LIKE_HOLIDAY, customer.getId(), newLiveStyleInfo.getLikeHolidayWay());
		TagProvider.saveRefTags(TagTypes.LIKE_ENJOY_EXERCISE, customer.getId(), newLiveStyleInfo.getLikeEnjoyExercise());
		TagProvider.saveRefTags(TagTypes.LIKE_ENJOY_TOPICE, customer.getId(), newLiveStyleInfo.getLikeEnjoyTopice());
		TagProvider.saveRefTags(TagTypes.LIKE_COME_TO_FRONT, customer.getId(), newLiveStyleInfo.getLikeComeToFront());
		TagProvider.saveRefTags(TagTypes.LIKE_ATTACH_IMPORTANCE, customer.getId(), newLiveStyleInfo.getLikeAttachImportance());
		
		TagProvider.saveRefTags(TagTypes.DESCRIBE_CUSTOMER, customer.getId(), newLiveStyleInfo.getDescribeCustomer());
		
		TagProvider.saveRefTags(TagTypes.CUSTOMER_ACHIEVEMENT, customer.getId(), newLiveStyleInfo.getCustomerAchievement());
		TagProvider.saveRefTags(TagTypes.CUSTOMER_LONG_TARGET, customer.getId(), newLiveStyleInfo.getCustomerLongTarget());
		TagProvider.saveRefTags(TagTypes.CUSTOMER_SHORT_TARGET, customer.getId(), newLiveStyleInfo.getCustomerShortTarget());

		// Saved under the second of the two types the list was loaded with.
		TagProvider.saveRefTags(TagTypes.LIKE_EXERCISE_TYPE, customer.getId(), newLiveStyleInfo.getLikeExerciseType());
		TagProvider.saveRefTags(TagTypes.OTHER_HOBBY, customer.getId(),newLiveStyleInfo.getOtherHobby());
	}
	
	/**
	 * Writes the work section: the free-form row, then ten tag lists. The three position lists are
	 * saved under POSITIONS_NAME, COMPANY_BEFORE_POSITIONS_NAME and NOW_POSITIONS_NAME alone, the
	 * second types getNewWorkInfo used to load them.
	 */
	public static void insertOrUpdateNewWorkInfo(NewWorkInfo newWorkInfo, Customer customer) {
	
		if (newWorkInfo == null) return ;
	
		CustomerDataProvider<NewWorkOther>  newWorkOtherProvider = ProviderFactory.getProvider(CustomerDataProvider.class);
		newWorkOtherProvider.insertOrUpdateDataItem(NewWorkColumns.INSTANCE, newWorkInfo.getNewWorkOther(), customer.getId());
	
		TagProvider.saveRefTags(TagTypes.POSITIONS_NAME, customer.getId(), newWorkInfo.getPositionsNameList());
	
		TagProvider.saveRefTags(TagTypes.COMPANY_BEFORE_POSITIONS_NAME, customer.getId(), newWorkInfo.getCompanyBeforePositionsList());
		TagProvider.saveRefTags(TagTypes.NOW_POSITIONS_NAME, customer.getId(), newWorkInfo.getNowPositionsList());
		TagProvider.saveRefTags(TagTypes.ADMINISTRATION_STATUSL, customer.getId(), newWorkInfo.getAdministrationStatusList());
			
		TagProvider.saveRefTags(TagTypes.PARTICIPATION_ORGANIZATION, customer.getId(), newWorkInfo.getParticipationOrganizationList());
		TagProvider.saveRefTags(TagTypes.PARTICIPATION_POSITIONS, customer.getId(), newWorkInfo.getParticipationPositionsNameList());
		
		TagProvider.saveRefTags(TagTypes.LONG_TARGET, customer.getId(), newWorkInfo.getLongTargetList());
		TagProvider.saveRefTags(TagTypes.SHORT_TARGET, customer.getId(), newWorkInfo.getShortTargetList());
		
		TagProvider.saveRefTags(TagTypes.PERSONAGE_OR_COMPAN, customer.getId(), newWorkInfo.getPersonageOrCompanyList());
		TagProvider.saveRefTags(TagTypes.NOW_OR_FUTURE, customer.getId(), newWorkInfo.getNowOrFutureList());
	}
	
	/**
	 * Writes the family-asset section. The child rows go first, then the two single rows, then the
	 * section tags, and finally each child's tags, handled according to its delete flag.
	 */
	public static void insertOrUpdateNewFamilyAssetInfo(NewFamilyAssetInfo newFamilyAssetInfo, Customer customer) {
	
		if (newFamilyAssetInfo == null) return ;
	
		CustomerDataProvider customerDataProvider = ProviderFactory.getProvider(CustomerDataProvider.class);

		// The whole child list, including rows flagged as deleted, is handed to the provider
		// together with the customer id.
		customerDataProvider.insertOrUpdateNewFamilyAssetAddInfo(newFamilyAssetInfo.getAddChildList(),customer.getId());
		customerDataProvider.insertOrUpdateDataItem(NewFamilyAssetColumns.INSTANCE, newFamilyAssetInfo.getNewFamilyAssetOther(), customer.getId());
		customerDataProvider.insertOrUpdateDataItem(NewFamilyAssetExtendColumns.INSTANCE, newFamilyAssetInfo.getNewFamilyAssetExtendOther(), customer.getId());

		
		TagProvider.saveRefTags(TagTypes.EDUCATION, customer.getId(), newFamilyAssetInfo.getEducationList());
		TagProvider.saveRefTags(TagTypes.HOBBIES, customer.getId(), newFamilyAssetInfo.getHobbiesList());
		
		TagProvider.saveRefTags(TagTypes.ORGANIZATIONS, customer.getId(), newFamilyAssetInfo.getOrganizationsList());
		TagProvider.saveRefTags(TagTypes.CUSTOMER_LIKE, customer.getId(), newFamilyAssetInfo.getCustomerLikeList());
		TagProvider.saveRefTags(TagTypes.CUSTOMER_SORRY, customer.getId(), newFamilyAssetInfo.getCustomerSorryList());
		TagProvider.saveRefTags(TagTypes.CUSTOMER_FAMILY_DISEASE, customer.getId(), newFamilyAssetInfo.getCustomerFamilyDiseaseList());
		TagProvider.saveRefTags(TagTypes.CAR_TRADEMARK, customer.getId(), newFamilyAssetInfo.getCarTrademarkList());
		TagProvider.saveRefTags(TagTypes.FAMILY_ANNUAL_INCOME, customer.getId(), newFamilyAssetInfo.getFamilyAnnualIncomeList());
		TagProvider.saveRefTags(TagTypes.FAMILY_EXPENDITURE, customer.getId(), newFamilyAssetInfo.getFamilyExpenditureList());
		TagProvider.saveRefTags(TagTypes.MANAGE_WAY, customer.getId(), newFamilyAssetInfo.getManageWayList());

		// A child with delete flag 1 has its education and hobby tags removed; any other flag
		// value saves them. Each call uses a fresh RefTagsProvider instance.
		if(newFamilyAssetInfo.getAddChildList() != null){
			for( NewFamilyAssetAddOther add : newFamilyAssetInfo.getAddChildList()){
				if(add.getDeleteFlag() == 1){
					new RefTagsProvider().deleteRefTags(TagTypes.CHILD_EDUCATION0,customer.getId(),add.tagsEducation);
					new RefTagsProvider().deleteRefTags(TagTypes.CHILD_HOBBIES0, customer.getId(), add.tagsHobbies);
				}else{
					new RefTagsProvider().saveRefTags(TagTypes.CHILD_EDUCATION0, customer.getId(), add.tagsEducation);
					new RefTagsProvider().saveRefTags(TagTypes.CHILD_HOBBIES0, customer.getId(), add.tagsHobbies);
				}

			}
		}
	}
	
	/**
	 * Writes the education section: three level rows, then tags for university, master and doctor,
	 * then army service. Master and doctor lists are saved under their MASTER_ and DOCTOR_ types,
	 * which keeps them apart from the university lists that share their first load type.
	 */
	public static void insertOrUpdateNewEducationInfo(NewEducationInfo newEducationInfo, Customer customer) {
		if (newEducationInfo == null) return ;
	
		CustomerDataProvider customerDataProvider = ProviderFactory.getProvider(CustomerDataProvider.class);

		customerDataProvider.insertOrUpdateDataItem(NewEducationColumns.INSTANCE, newEducationInfo.getNewEducationOther(), customer.getId());
		customerDataProvider.insertOrUpdateDataItem(NewMasterColmns.INSTANCE, newEducationInfo.getNewMasterOther(), customer.getId());
		customerDataProvider.insertOrUpdateDataItem(NewDoctorColumns.INSTANCE, newEducationInfo.getNewDoctorOther(), customer.getId());



		// University degree is saved under EDUCATION_DEGREE, the single type it was loaded with.
		TagProvider.saveRefTags(TagTypes.EDUCATION_DEGREE, customer.getId(), newEducationInfo.getUniversityDegree());

		//大学 ，硕士，博士
		TagProvider.saveRefTags(TagTypes.EDUCATION_PROFESSIONAL, customer.getId(), newEducationInfo.getUniversityProfessionalName());
		TagProvider.saveRefTags(TagTypes.EDUCATION_PRIZER_ECORD, customer.getId(), newEducationInfo.getUniversityPrizeRecord());
		TagProvider.saveRefTags(TagTypes.EDUCATION_BROTHERS_SISTERS, customer.getId(), newEducationInfo.getUniversityBrothersAndSisters());
		TagProvider.saveRefTags(TagTypes.EDUCATION_GOOD_ATSPORTS, customer.getId(), newEducationInfo.getUniversityGoodAtSports());
		TagProvider.saveRefTags(TagTypes.EDUCATION_ADD_ORGANIZATION, customer.getId(), newEducationInfo.getUniversityAddOrganization());
	
	
		TagProvider.saveRefTags(TagTypes.MASTER_EDUCATION_DEGREE, customer.getId(), newEducationInfo.getMasterDegree());
		TagProvider.saveRefTags(TagTypes.MASTER_EDUCATION_PROFESSIONAL, customer.getId(), newEducationInfo.getMasterProfessionalName());
		TagProvider.saveRefTags(TagTypes.MASTER_EDUCATION_PRIZER_ECORD, customer.getId(), newEducationInfo.getMasterPrizeRecord());
		TagProvider.saveRefTags(TagTypes.MASTER_EDUCATION_BROTHERS_SISTERS, customer.getId(), newEducationInfo.getMasterBrothersAndSisters());
		TagProvider.saveRefTags(TagTypes.MASTER_EDUCATION_GOOD_ATSPORTS, customer.getId(), newEducationInfo.getMasterGoodAtSports());
		TagProvider.saveRefTags(TagTypes.MASTER_EDUCATION_ADD_ORGANIZATION, customer.getId(), newEducationInfo.getMasterAddOrganization());
		
	
		
		TagProvider.saveRefTags(TagTypes.DOCTOR_EDUCATION_DEGREE, customer.getId(), newEducationInfo.getDoctorDegree());
		TagProvider.saveRefTags(TagTypes.DOCTOR_EDUCATION_PROFESSIONAL, customer.getId(), newEducationInfo.getDoctorProfessionalName());
		TagProvider.saveRefTags(TagTypes.DOCTOR_EDUCATION_PRIZER_ECORD, customer.getId(), newEducationInfo.getDoctorPrizeRecord());
		TagProvider.saveRefTags(TagTypes.DOCTOR_EDUCATION_BROTHERS_SISTERS, customer.getId(), newEducationInfo.getDoctorBrothersAndSisters());
		TagProvider.saveRefTags(TagTypes.DOCTOR_EDUCATION_GOOD_ATSPORTS, customer.getId(), newEducationInfo.getDoctorGoodAtSports());
		TagProvider.saveRefTags(TagTypes.DOCTOR_EDUCATION_ADD_ORGANIZATION, customer.getId(), newEducationInfo.getDoctorAddOrganization());
		
	
		// Army service tags use the same three types the loader reads.
		TagProvider.saveRefTags(TagTypes.EDUCATION_ARMY_SERVICES, customer.getId(), newEducationInfo.getArmyServices());
		TagProvider.saveRefTags(TagTypes.EDUCATION_MILITARY_RANK, customer.getId(), newEducationInfo.getArmyMilitaryRank());
		TagProvider.saveRefTags(TagTypes.EDUCATION_SERVICES_ATTIEUDE, customer.getId(), newEducationInfo.getArmyServicesAttitude());

	}
	
	/**
	 * Writes the relation list through RelationProvider, then saves or removes each relation's
	 * CUSTOMER_RELATION0 tags. The provider is assigned to a CustomerDataProvider<Relation>
	 * variable, so RelationProvider is a subtype of CustomerDataProvider.
	 */
	public static void insertOrUpdateNewRelationInfo(NewRelationInfo newRelationInfo,Customer customer){
		if(newRelationInfo == null)
			return;

		CustomerDataProvider<Relation>  relationProvider = ProviderFactory.getProvider(RelationProvider.class);
		relationProvider.insertOrUpdateRelationList(newRelationInfo.getRelations(),customer.getId());

		// Relations with delete flag 1 lose their tags; any other flag value saves them. A null
		// relation list skips this step, after the provider call has already run.
		if(newRelationInfo.getRelations() != null)
		for(Relation relation : newRelationInfo.getRelations()){
			if(relation.getDeleteFlag() == 1){
				new RefTagsProvider().deleteRefTags(TagTypes.CUSTOMER_RELATION0,customer.getId(),relation.refTags);
			}else{
				new RefTagsProvider().saveRefTags(TagTypes.CUSTOMER_RELATION0,customer.getId(),relation.refTags);
			}
		}
	}
	
	/**
	 * Writes the customer-and-you row, then its ten tag lists under the same types
	 * getNewCustomerAndYouInfo reads them from.
	 */
	public static void insertOrUpdateNewCustomerAndYouInfo(NewCustomerAndYouInfo newCustmoerAndYouInfo, Customer customer){
		if (newCustmoerAndYouInfo == null)
			return;
		
		CustomerDataProvider<NewCustomerAndYouOther> customerAndYouProvider = ProviderFactory.getProvider(CustomerDataProvider.class);
		customerAndYouProvider.insertOrUpdateDataItem(NewCustomerAndYouColumns.INSTANCE, newCustmoerAndYouInfo.getNewCustomerAndYouOther(), customer.getId());
		
		TagProvider.saveRefTags(TagTypes.REASON, customer.getId(), newCustmoerAndYouInfo.getReasonList());
		TagProvider.saveRefTags(TagTypes.COMMANY_OTHER_PERSONAL, customer.getId(), newCustmoerAndYouInfo.getCommanyOtherPersonalList());
		
		TagProvider.saveRefTags(TagTypes.WHAT_CONTACT, customer.getId(), newCustmoerAndYouInfo.getWhatContactList());
		TagProvider.saveRefTags(TagTypes.RELATION_NATURE, customer.getId(), newCustmoerAndYouInfo.getRelationNatureList());
		TagProvider.saveRefTags(TagTypes.CUSTOMER_COMMANY, customer.getId(), newCustmoerAndYouInfo.getCustomerCommanyList());
		TagProvider.saveRefTags(TagTypes.WORRY_QUESTION, customer.getId(), newCustmoerAndYouInfo.getWorryQuestionList());
		TagProvider.saveRefTags(TagTypes.WHAT_RESPONSIBLE, customer.getId(), newCustmoerAndYouInfo.getPersonalityList());
		TagProvider.saveRefTags(TagTypes.KEY_QUESTION, customer.getId(), newCustmoerAndYouInfo.getKeyQuestionList());
		TagProvider.saveRefTags(TagTypes.WHAT_MANAGE, customer.getId(), newCustmoerAndYouInfo.getWhatManageList());
		TagProvider.saveRefTags(TagTypes.WHAT_RESOLVE_CONFLICT, customer.getId(), newCustmoerAndYouInfo.getWhatResolveConflictList());

		
	}
	
	/**
	 * Writes the customer's group links first, then the four service-manager tag lists. Only
	 * CustomerGroupHelper needs the Context.
	 */
	public static void insertOrUpdateServiceMangerInfo(Context context, ServiceMangerInfo serviceInfo,Customer customer){
		if (serviceInfo == null)
			return;

		CustomerGroupHelper.insertOrUpdateCustomerGroupLink(context, serviceInfo.getCustomerTagList(), customer.getId());

		TagProvider.saveRefTags(TagTypes.SERVICE_MANAGER_CUSTOMER_WORTH, customer.getId(), serviceInfo.getCustomerWorthList());
		TagProvider.saveRefTags(TagTypes.SERVICE_MANAGER_CUSTOMER_RELATION, customer.getId(), serviceInfo.getCustomerRelationList());
		TagProvider.saveRefTags(TagTypes.SERVICE_MANAGER_CUSTOMER_STATE, customer.getId(), serviceInfo.getCustomerStateList());
		TagProvider.saveRefTags(TagTypes.SERVICE_MANAGER_CUSTOMER_SOURCE, customer.getId(), serviceInfo.getCustomerSourceList());
	}
	/**
	 * Saves only the hobby list, the one field getFamilyInfo fills.
	 */
	public static void insertOrUpdateFamilyInfo(Context context, FamilyInfo familyInfo, Customer customer) {
		if (familyInfo == null)
			return;
		TagProvider.saveRefTags(TagTypes.FAMILY_INFO_HOBBY, customer.getId(), familyInfo.getHobbyList());

	}

	/**
	 * Writes the basic section. Unlike the other writers it has no null guard, so basicInfo must
	 * be non-null. Call-log and contact-record work happens before the data rows are written, and
	 * position tags are saved last.
	 */
	public static void insertOrUpdateBasicInfo(Context context, BasicInfo basicInfo,Customer customer) {
		CustomerDataProvider provider = ProviderFactory.getProvider(CustomerDataProvider.class);
		CallProvider callProvider = ProviderFactory.getProvider(CallProvider.class);

		// For each phone, deleteCallLog receives the full phone list and the current entry. Only
		// live entries, with delete flag 0, then get a contact record for their number under this
		// customer's id and type. A null or empty phone list skips both steps.
		if (basicInfo.getPhoneList() != null && !basicInfo.getPhoneList().isEmpty()){
            for (LabelValue labelValue : basicInfo.getPhoneList()) {
                callProvider.deleteCallLog(basicInfo.getPhoneList(), labelValue);
                if (labelValue.getDeleteFlag() == 0) {
                    CallHelper.addContactRecord(context, customer.getId(), customer.getCustomerType(), labelValue.getValue());
                }
            }
        }

		// All data rows of the section go to the provider in one call, keyed by the customer id.
		provider.insertOrUpdateBasicInfo(basicInfo, customer.getId());

		// Position tags are saved under BASE_INFO_POSITION, the single type getBasicInfo loads
		// them with.
		TagProvider.saveRefTags(TagTypes.BASE_INFO_POSITION, customer.getId(), basicInfo.getPositionList());
	}

	/**
	 * Writes the personal section: the birth row with NEW_INSTANCE columns, the provider's
	 * whole-section write, the other and personal rows, then the tag lists. Returns at once for a
	 * null section.
	 */
	public static void insertOrUpdateNewPersonalInfo(NewPersonalInfo newPersonalInfo, Customer customer) {
		if (newPersonalInfo == null) return ;
		CustomerDataProvider  provider = ProviderFactory.getProvider(CustomerDataProvider.class);
		provider.insertOrUpdateDataItem(NewPersonalInfoColumns.NEW_INSTANCE, newPersonalInfo.getBirth(), customer.getId());
		// Receives the whole section object with the customer id, between the birth row and the
		// other rows; no step in this method writes the event list on its own.
		provider.insertOrUpdateNewPersonalInfo(newPersonalInfo, customer.getId()) ;
		provider.insertOrUpdateDataItem(NewPersonalOtherColumns.INSTANCE,newPersonalInfo.getNewPersonalOther(),customer.getId());

		provider.insertOrUpdateDataItem(PersonalInfoColumns.INSTANCE,newPersonalInfo.getPeronal(),customer.getId());

		// Each list is saved under the same type getNewPersonalInfo loads it from, including YEARS
		// at the end.
		TagProvider.saveRefTags(TagTypes.PERSONAL_INFO_SHENTITEZHENG, customer.getId(), newPersonalInfo.getBodyList());
		TagProvider.saveRefTags(TagTypes.PERSONAL_INFO_XINGGETEZHENG, customer.getId(), newPersonalInfo.getCharacterList());

		TagProvider.saveRefTags(TagTypes.PERSONAL_INFO_GERENTECHANG, customer.getId(), newPersonalInfo.getSpecialityList());
		TagProvider.saveRefTags(TagTypes.PERSONAL_INFO_SHETUAN, customer.getId(), newPersonalInfo.getOrganizationList());
		
		TagProvider.saveRefTags(TagTypes.PERSONAL_INFO_CANJIAZHENGDANG, customer.getId(), newPersonalInfo.getPoliticalList());
		TagProvider.saveRefTags(TagTypes.PERSONAL_INFO_ZHONGYAOXING, customer.getId(), newPersonalInfo.getSignificanceList());
		TagProvider.saveRefTags(TagTypes.PERSONAL_INFO_YUANYINSHUOMING, customer.getId(), newPersonalInfo.getCauseList());
		
		TagProvider.saveRefTags(TagTypes.PERSONAL_INFO_RUHECANYU, customer.getId(), newPersonalInfo.getParticipationList());

		TagProvider.saveRefTags(TagTypes.PERSONAL_INFO_ZONGJIAOXINYANG, customer.getId(), newPersonalInfo.getBeliefList());
		TagProvider.saveRefTags(TagTypes.PERSONAL_INFO_JIM_BUYUANTANLUN, customer.getId(), newPersonalInfo.getNoSayList());
		TagProvider.saveRefTags(TagTypes.PERSONAL_INFO_TEBIEYOUYIJIAN, customer.getId(), newPersonalInfo.getOpinionList());

		TagProvider.saveRefTags(TagTypes.YEARS, customer.getId(), newPersonalInfo.getYearList());


	}

	public static void insertOrUpdateNewAdditionPictureInfo(NewAdditionPictureInfo newAdditionPictureInfo, Customer customer) {
	}


}
