/*
 * Builds the layout description for the customer detail screen. The result is a CustomerBoard made
 * of named CustomerBlock sections. Each section holds CustomerItem entries, and each entry pairs a
 * data key with a display object; the key is either a literal string or a TagTypes constant. Two
 * public entry points hand off to private builders: the company variant yields one "basic" block,
 * and the person variant yields nine blocks, passing hasPermission to the block-level detail
 * display of every one of them. Nothing is cached: each call constructs a new board with new
 * blocks, items and display objects, so no instance is shared between two returned boards.
 */
package com.welsara.modules.customer.ui.content.board;

import com.welsara.modules.customer.ui.content.board.display.AddressDisplay;
import com.welsara.modules.customer.ui.content.board.display.BaseTagsDisplay;
import com.welsara.modules.customer.ui.content.board.display.BirthplaceDisplay;
import com.welsara.modules.customer.ui.content.board.display.CustomerNameDisplay;
import com.welsara.modules.customer.ui.content.board.display.CustomerRemarkDisplay;
import com.welsara.modules.customer.ui.content.board.display.EmailDisplay;
import com.welsara.modules.customer.ui.content.board.display.EventDisplay;
import com.welsara.modules.customer.ui.content.board.display.GroupDisplay;
import com.welsara.modules.customer.ui.content.board.display.IMDisplay;
import com.welsara.modules.customer.ui.content.board.display.NameDisplay;
import com.welsara.modules.customer.ui.content.board.display.NameNickDisplay;
import com.welsara.modules.customer.ui.content.board.display.NewActivitiesDisplay;
import com.welsara.modules.customer.ui.content.board.display.NewBirthplaceDisplay;
import com.welsara.modules.customer.ui.content.board.display.NewCustomerAndYouEightButtonDisplay;
import com.welsara.modules.customer.ui.content.board.display.NewCustomerAndYouFiveButtonDisplay;
import com.welsara.modules.customer.ui.content.board.display.NewCustomerAndYouFourButtonDisplay;
import com.welsara.modules.customer.ui.content.board.display.NewCustomerAndYouNineButtonDisplay;
import com.welsara.modules.customer.ui.content.board.display.NewCustomerAndYouOneButtonDisplay;
import com.welsara.modules.customer.ui.content.board.display.NewCustomerAndYouSevenButtonDisplay;
import com.welsara.modules.customer.ui.content.board.display.NewCustomerAndYouSixButtonDisplay;
import com.welsara.modules.customer.ui.content.board.display.NewCustomerAndYouTenButtonDisplay;
import com.welsara.modules.customer.ui.content.board.display.NewCustomerAndYouThreeButtonDisplay;
import com.welsara.modules.customer.ui.content.board.display.NewCustomerAndYouTwoButtonDisplay;
import com.welsara.modules.customer.ui.content.board.display.NewDoctorEndDateDisplay;
import com.welsara.modules.customer.ui.content.board.display.NewDoctorStartDateDisplay;
import com.welsara.modules.customer.ui.content.board.display.NewEducationArmyButtonDisplay;
import com.welsara.modules.customer.ui.content.board.display.NewEducationCareDegreeButtonDisplay;
import com.welsara.modules.customer.ui.content.board.display.NewEducationDoctorButtonDisplay;
import com.welsara.modules.customer.ui.content.board.display.NewEducationDoctorNameDisplay;
import com.welsara.modules.customer.ui.content.board.display.NewEducationMasterButtonDisplay;
import com.welsara.modules.customer.ui.content.board.display.NewEducationMasterNameDisplay;
import com.welsara.modules.customer.ui.content.board.display.NewEducationRemarkDisplay;
import com.welsara.modules.customer.ui.content.board.display.NewEducationSeniorEndDataDisplay;
import com.welsara.modules.customer.ui.content.board.display.NewEducationSeniorNameDisplay;
import com.welsara.modules.customer.ui.content.board.display.NewEducationSeniorStartDataDisplay;
import com.welsara.modules.customer.ui.content.board.display.NewEducationUniversityButtonDisplay;
import com.welsara.modules.customer.ui.content.board.display.NewEducationUniversityEndDataDisplay;
import com.welsara.modules.customer.ui.content.board.display.NewEducationUniversityNameDisplay;
import com.welsara.modules.customer.ui.content.board.display.NewEducationUniversityStartDataDisplay;
import com.welsara.modules.customer.ui.content.board.display.NewFamilyAssetBuyCarButtonDisplay;
import com.welsara.modules.customer.ui.content.board.display.NewFamilyAssetBuyHouseButtonDisplay;
import com.welsara.modules.customer.ui.content.board.display.NewFamilyAssetChildBaseDisplay;
import com.welsara.modules.customer.ui.content.board.display.NewFamilyAssetChildrenButtonDisplay;
import com.welsara.modules.customer.ui.content.board.display.NewFamilyAssetGeneticDiseaseButtonDisplay;
import com.welsara.modules.customer.ui.content.board.display.NewFamilyAssetMarriedButtonDisplay;
import com.welsara.modules.customer.ui.content.board.display.NewFamilyAssetRemarkDisplay;
import com.welsara.modules.customer.ui.content.board.display.NewFamilyAssetWholesaleButtonDisplay;
import com.welsara.modules.customer.ui.content.board.display.NewLiveStyleDrinkButtonDisplay;
import com.welsara.modules.customer.ui.content.board.display.NewLiveStyleExerciseStateButtonDisplay;
import com.welsara.modules.customer.ui.content.board.display.NewLiveStyleLikeCoffeeButtonDisplay;
import com.welsara.modules.customer.ui.content.board.display.NewLiveStyleLikeTeaButtonDisplay;
import com.welsara.modules.customer.ui.content.board.display.NewLiveStyleOpposeDrinkButtonDisplay;
import com.welsara.modules.customer.ui.content.board.display.NewLiveStyleOpposeGuestsButtonDisplay;
import com.welsara.modules.customer.ui.content.board.display.NewLiveStyleOpposeSmokeButtonDisplay;
import com.welsara.modules.customer.ui.content.board.display.NewLiveStyleSmokeButtonDisplay;
import com.welsara.modules.customer.ui.content.board.display.NewMasterEndDateDisplay;
import com.welsara.modules.customer.ui.content.board.display.NewMasterStartDateDisplay;
import com.welsara.modules.customer.ui.content.board.display.NewPersonalCommunityButtonDisplay;
import com.welsara.modules.customer.ui.content.board.display.NewPersonalHeightDisplay;
import com.welsara.modules.customer.ui.content.board.display.NewPersonalPoliticsButtonDisplay;
import com.welsara.modules.customer.ui.content.board.display.NewPersonalReligionButtonDisplay;
import com.welsara.modules.customer.ui.content.board.display.NewPersonalWeightDispaly;
import com.welsara.modules.customer.ui.content.board.display.NewPlaceLocationDisplay;
import com.welsara.modules.customer.ui.content.board.display.NewSpouseDisplay;
import com.welsara.modules.customer.ui.content.board.display.NewWeddingDisplay;
import com.welsara.modules.customer.ui.content.board.display.NewWorkBeforeTitleDisplay;
import com.welsara.modules.customer.ui.content.board.display.NewWorkCompanyLocationDisplay;
import com.welsara.modules.customer.ui.content.board.display.NewWorkCompanyNameDisplay;
import com.welsara.modules.customer.ui.content.board.display.NewWorkCounselorButtonDisplay;
import com.welsara.modules.customer.ui.content.board.display.NewWorkEndDateDisplay;
import com.welsara.modules.customer.ui.content.board.display.NewWorkHoistingDisplay;
import com.welsara.modules.customer.ui.content.board.display.NewWorkPresentTitleDisplay;
import com.welsara.modules.customer.ui.content.board.display.NewWorkStartDateDisplay;
import com.welsara.modules.customer.ui.content.board.display.NewWorkWhyDisplay;
import com.welsara.modules.customer.ui.content.board.display.OrgDisplay;
import com.welsara.modules.customer.ui.content.board.display.PhoneDisplay;
import com.welsara.modules.customer.ui.content.board.display.RelationDisplay;
import com.welsara.modules.customer.ui.content.board.display.WebsiteDisplay;
import com.welsara.modules.customer.ui.content.board.display.ZodiacChineseDisplay;
import com.welsara.modules.customer.ui.content.board.display.ZodiacSignDisplay;
import com.welsara.modules.tags.TagTypes;
import com.cyrofen.baoyi.R;

/**
 * 用于生成联系人详情视图的配置对象
 */
public class CustomerBoardConfigurator {

    /**
     * 生成联系人详情视图的配置对象
     * @return 联系人详情视图的配置对象
     */
    public static CustomerBoard configCompanyBoard() {
        // Takes no permission flag, because the company board attaches no block-level detail
        // display and so has nothing to pass one to. Each call returns a newly built board.
        return initCompanyBoard();
    }
    /**
     * 生成联系人详情视图的配置对象
     * @return 联系人详情视图的配置对象
     */
    public static CustomerBoard configPersonBoard(boolean hasPermission) {
        // The flag is passed through unchanged. In the builder its only use is as the constructor
        // argument of the CustomerBlockDetailDisplay given to each of the nine blocks. Item-level
        // displays never receive it, so it cannot change which items a block contains. For
        // example, configPersonBoard(false) still yields all nine blocks, and each of them carries
        // a CustomerBlockDetailDisplay built with false.
        return initPersonBoard(hasPermission);
    }

    /**
     * Produces a single block with id "basic" and thirteen items. Unlike the person board, this
     * block has no setDetailDisplay call. The items run in this order: four service-manager tag
     * items (worth, relation, state, source), the name through CustomerNameDisplay, then phone,
     * address, im, email and website. These are followed by the industry tag and finally the group
     * and remark displays.
     */
    private static CustomerBoard initCompanyBoard(){
        // A new board is created on each call, so a caller that changes the returned board does
        // not affect later calls.
        CustomerBoard board = new CustomerBoard();
        // Each call in the chain feeds its result to the next, and the final value is what
        // addBlock receives. Reordering the addItem calls therefore changes the sequence in which
        // items reach the block. The five tag-backed items pair a TagTypes key with a
        // BaseTagsDisplay whose label comes from setLabelRes. Key and label are chosen separately,
        // so adding a tag item needs both a constant and a string resource. Group and remark are
        // the only items here built with the no-argument CustomerItem constructor. The id "basic"
        // is reused by the person board's second block, which has different items.
        board.addBlock(new CustomerBlock("basic")
                .setHeader(R.string.contact_base_info)
                .addItem(new CustomerItem(TagTypes.SERVICE_MANAGER_CUSTOMER_WORTH).setDetailDisplay(new BaseTagsDisplay().setLabelRes(R.string.service_customer_worth)))
                .addItem(new CustomerItem(TagTypes.SERVICE_MANAGER_CUSTOMER_RELATION).setDetailDisplay(new BaseTagsDisplay().setLabelRes(R.string.service_customer_relation)))
                .addItem(new CustomerItem(TagTypes.SERVICE_MANAGER_CUSTOMER_STATE).setDetailDisplay(new BaseTagsDisplay().setLabelRes( R.string.service_customer_state)))
                .addItem(new CustomerItem(TagTypes.SERVICE_MANAGER_CUSTOMER_SOURCE).setDetailDisplay(new BaseTagsDisplay().setLabelRes(R.string.service_customer_source)))
                .addItem(new CustomerItem("name").setDetailDisplay(new CustomerNameDisplay()))
                .addItem(new CustomerItem("phone").setDetailDisplay(new PhoneDisplay()))
                .addItem(new CustomerItem("address").setDetailDisplay(new AddressDisplay()))
                .addItem(new CustomerItem("im").setDetailDisplay(new IMDisplay()))
                .addItem(new CustomerItem("email").setDetailDisplay(new EmailDisplay()))
                .addItem(new CustomerItem("website").setDetailDisplay(new WebsiteDisplay()))
                .addItem(new CustomerItem(TagTypes.INDUSTRY).setDetailDisplay(new BaseTagsDisplay().setLabelRes(R.string.industry)))
                .addItem(new CustomerItem().setDetailDisplay(new GroupDisplay()))
                .addItem(new CustomerItem().setDetailDisplay(new CustomerRemarkDisplay()))
        );

        // Returns the board holding only the "basic" block assembled above.
        return board;
    }

    /**
     * 此对象描述联系人详情视图
     */
    private static CustomerBoard initPersonBoard(boolean hasPermission) {
        // Adds nine blocks in this fixed sequence: service_manager, basic, new_personal,
        // new_family_asset, relation, new_education, new_work, new_live_style,
        // new_customer_and_you. Each block gets its own CustomerBlockDetailDisplay(hasPermission)
        // instance. Item keys are not unique within a block. For example, "name" appears twice
        // (NameDisplay and NameNickDisplay), "zodiac" appears twice (sign and Chinese), and
        // several items share "personal_other", "new_familyAsset_info", "education_other",
        // "new_work_other", "new_live_other" or "new_customerAndYou_info". In those cases the
        // display class, not the key, tells the items apart. Label resources also repeat:
        // new_degree, new_professional_name, new_prizeRecord, new_brothersAndSisters,
        // new_AddOrganization and new_goodAtSports each label three education items, one under
        // each of the EDUCATION_*, MASTER_EDUCATION_* and DOCTOR_EDUCATION_* keys.
        CustomerBoard board = new CustomerBoard();

        /** 服务信息 **/
        board.addBlock(new CustomerBlock("service_manager")
                .setHeader(R.string.contact_service_manager)
                .setDetailDisplay(new CustomerBlockDetailDisplay(hasPermission))
                .addItem(new CustomerItem(TagTypes.SERVICE_MANAGER_CUSTOMER_SOURCE).setDetailDisplay(new BaseTagsDisplay().setLabelRes(R.string.service_customer_source)))
                .addItem(new CustomerItem(TagTypes.SERVICE_MANAGER_CUSTOMER_WORTH).setDetailDisplay(new BaseTagsDisplay().setLabelRes(R.string.service_customer_worth)))
                .addItem(new CustomerItem(TagTypes.SERVICE_MANAGER_CUSTOMER_RELATION).setDetailDisplay(new BaseTagsDisplay().setLabelRes(R.string.service_customer_relation)))
                .addItem(new CustomerItem(TagTypes.SERVICE_MANAGER_CUSTOMER_STATE).setDetailDisplay(new BaseTagsDisplay().setLabelRes(R.string.service_customer_state)))
                .addItem(new CustomerItem().setDetailDisplay(new GroupDisplay()))
        );
        /** 基本信息 **/
        board.addBlock(new CustomerBlock("basic")
                .setHeader(R.string.contact_base_info)
                .setDetailDisplay(new CustomerBlockDetailDisplay(hasPermission))
                .addItem(new CustomerItem("name").setDetailDisplay(new NameDisplay()))
                .addItem(new CustomerItem("name").setDetailDisplay(new NameNickDisplay()))
                .addItem(new CustomerItem("organization").setDetailDisplay(new OrgDisplay()))
                .addItem(new CustomerItem(TagTypes.BASE_INFO_POSITION).setDetailDisplay(new BaseTagsDisplay().setLabelRes(R.string.position)))
                .addItem(new CustomerItem("phone").setDetailDisplay(new PhoneDisplay()))
                .addItem(new CustomerItem("address").setDetailDisplay(new AddressDisplay()))
                .addItem(new CustomerItem("im").setDetailDisplay(new IMDisplay()))
                .addItem(new CustomerItem("email").setDetailDisplay(new EmailDisplay()))
                        .addItem(new CustomerItem().setDetailDisplay(new CustomerRemarkDisplay()))
        );
        /*个人资料*/
        board.addBlock(new CustomerBlock("new_personal")
                .setHeader(R.string.new_contact_personal_info)
                .setDetailDisplay(new CustomerBlockDetailDisplay(hasPermission))
                .addItem(new CustomerItem("event").setDetailDisplay(new EventDisplay()))
                .addItem(new CustomerItem("zodiac").setDetailDisplay(new ZodiacSignDisplay()))
                .addItem(new CustomerItem("zodiac").setDetailDisplay(new ZodiacChineseDisplay()))
                .addItem(new CustomerItem("new_personal_info").setDetailDisplay(new NewBirthplaceDisplay()))
                .addItem(new CustomerItem("personal_info").setDetailDisplay(new BirthplaceDisplay()))
                .addItem(new CustomerItem("personal_other").setDetailDisplay(new NewPersonalHeightDisplay()))
                .addItem(new CustomerItem("personal_other").setDetailDisplay(new NewPersonalWeightDispaly()))
                .addItem(new CustomerItem(TagTypes.PERSONAL_INFO_SHENTITEZHENG).setDetailDisplay(new BaseTagsDisplay().setLabelRes(R.string.new_Physical_characteristics)))
                .addItem(new CustomerItem(TagTypes.PERSONAL_INFO_XINGGETEZHENG).setDetailDisplay(new BaseTagsDisplay().setLabelRes(R.string.new_Personality_traits)))
                .addItem(new CustomerItem(TagTypes.PERSONAL_INFO_GERENTECHANG).setDetailDisplay(new BaseTagsDisplay().setLabelRes(R.string.new_Personal_strengths)))
                .addItem(new CustomerItem(TagTypes.PERSONAL_INFO_SHETUAN).setDetailDisplay(new BaseTagsDisplay().setLabelRes(R.string.new_Community_private_club)))
                .addItem(new CustomerItem("personal_other").setDetailDisplay(new NewPersonalPoliticsButtonDisplay()))
                .addItem(new CustomerItem(TagTypes.PERSONAL_INFO_CANJIAZHENGDANG).setDetailDisplay(new BaseTagsDisplay().setLabelRes(R.string.new_Attend_the_party)))
                .addItem(new CustomerItem(TagTypes.PERSONAL_INFO_ZHONGYAOXING).setDetailDisplay(new BaseTagsDisplay().setLabelRes(R.string.new_significance)))
                .addItem(new CustomerItem(TagTypes.PERSONAL_INFO_YUANYINSHUOMING).setDetailDisplay(new BaseTagsDisplay().setLabelRes(R.string.new_cause)))
                .addItem(new CustomerItem("personal_other").setDetailDisplay(new NewPersonalCommunityButtonDisplay()))
                .addItem(new CustomerItem(TagTypes.PERSONAL_INFO_RUHECANYU).setDetailDisplay(new BaseTagsDisplay().setLabelRes(R.string.new_How_to_participate_in)))
                .addItem(new CustomerItem("personal_other").setDetailDisplay(new NewPersonalReligionButtonDisplay()))
                .addItem(new CustomerItem(TagTypes.PERSONAL_INFO_ZONGJIAOXINYANG).setDetailDisplay(new BaseTagsDisplay().setLabelRes(R.string.new_Religious_beliefs)))
                .addItem(new CustomerItem(TagTypes.PERSONAL_INFO_JIM_BUYUANTANLUN).setDetailDisplay(new BaseTagsDisplay().setLabelRes(R.string.new_no_say)))
                .addItem(new CustomerItem(TagTypes.PERSONAL_INFO_TEBIEYOUYIJIAN).setDetailDisplay(new BaseTagsDisplay().setLabelRes(R.string.new_very_idea)))
        );
        /*家庭资产*/
        board.addBlock(new CustomerBlock("new_family_asset")
                .setHeader(R.string.family_info)
                .setDetailDisplay(new CustomerBlockDetailDisplay(hasPermission))
                .addItem(new CustomerItem("new_familyAssetExtend_info").setDetailDisplay(new NewFamilyAssetWholesaleButtonDisplay()))
                .addItem(new CustomerItem("new_familyAsset_info").setDetailDisplay(new NewFamilyAssetMarriedButtonDisplay()))
                .addItem(new CustomerItem("new_familyAsset_info").setDetailDisplay(new NewWeddingDisplay()))
                .addItem(new CustomerItem("new_familyAsset_info").setDetailDisplay(new NewSpouseDisplay()))
                .addItem(new CustomerItem(TagTypes.EDUCATION).setDetailDisplay(new BaseTagsDisplay().setLabelRes(R.string.education)))
                .addItem(new CustomerItem(TagTypes.HOBBIES).setDetailDisplay(new BaseTagsDisplay().setLabelRes(R.string.hobbies)))
                .addItem(new CustomerItem("new_familyAsset_info").setDetailDisplay(new NewActivitiesDisplay()))
                .addItem(new CustomerItem(TagTypes.ORGANIZATIONS).setDetailDisplay(new BaseTagsDisplay().setLabelRes(R.string.organizations)))
                .addItem(new CustomerItem("new_familyAsset_info").setDetailDisplay(new NewFamilyAssetChildrenButtonDisplay()))
                .addItem(new CustomerItem("add_family_asset").setDetailDisplay(new NewFamilyAssetChildBaseDisplay()))
                .addItem(new CustomerItem(TagTypes.CUSTOMER_LIKE).setDetailDisplay(new BaseTagsDisplay().setLabelRes(R.string.customer_like)))
                .addItem(new CustomerItem(TagTypes.CUSTOMER_SORRY).setDetailDisplay(new BaseTagsDisplay().setLabelRes(R.string.customer_sorry)))
                .addItem(new CustomerItem("new_familyAsset_info").setDetailDisplay(new NewFamilyAssetGeneticDiseaseButtonDisplay()))
                .addItem(new CustomerItem(TagTypes.CUSTOMER_FAMILY_DISEASE).setDetailDisplay(new BaseTagsDisplay().setLabelRes(R.string.customer_family_disease)))
                .addItem(new CustomerItem("new_familyAsset_info").setDetailDisplay(new NewFamilyAssetBuyHouseButtonDisplay()))
                .addItem(new CustomerItem("new_familyAsset_info").setDetailDisplay(new NewPlaceLocationDisplay()))
                .addItem(new CustomerItem("new_familyAsset_info").setDetailDisplay(new NewFamilyAssetBuyCarButtonDisplay()))
                .addItem(new CustomerItem(TagTypes.CAR_TRADEMARK).setDetailDisplay(new BaseTagsDisplay().setLabelRes(R.string.car_trademark)))
                .addItem(new CustomerItem(TagTypes.FAMILY_ANNUAL_INCOME).setDetailDisplay(new BaseTagsDisplay().setLabelRes(R.string.family_annual_income)))
                .addItem(new CustomerItem(TagTypes.FAMILY_EXPENDITURE).setDetailDisplay(new BaseTagsDisplay().setLabelRes(R.string.family_expenditure)))
                .addItem(new CustomerItem(TagTypes.MANAGE_WAY).setDetailDisplay(new BaseTagsDisplay().setLabelRes(R.string.manage_way)))
                .addItem(new CustomerItem("new_familyAsset_info").setDetailDisplay(new NewFamilyAssetRemarkDisplay()))
        );
        /** 联系人关系 **/
        board.addBlock(new CustomerBlock("relation")
                        .setHeader(R.string.contact_relation)
                        .setDetailDisplay(new CustomerBlockDetailDisplay(hasPermission))
                        .addItem(new CustomerItem("relation").setDetailDisplay(new RelationDisplay()))
        );
        /**教育经历**/
        board.addBlock(new CustomerBlock("new_education")
                .setHeader(R.string.contact_education_info)
                .setDetailDisplay(new CustomerBlockDetailDisplay(hasPermission))
                .addItem(new CustomerItem("education_other").setDetailDisplay(new NewEducationSeniorNameDisplay()))
                .addItem(new CustomerItem("education_other").setDetailDisplay(new NewEducationSeniorStartDataDisplay()))
                .addItem(new CustomerItem("education_other").setDetailDisplay(new NewEducationSeniorEndDataDisplay()))
                .addItem(new CustomerItem("education_other").setDetailDisplay(new NewEducationUniversityButtonDisplay()))
                .addItem(new CustomerItem("education_other").setDetailDisplay(new NewEducationUniversityNameDisplay()))
                .addItem(new CustomerItem(TagTypes.EDUCATION_DEGREE).setDetailDisplay(new BaseTagsDisplay().setLabelRes(R.string.new_degree)))
                .addItem(new CustomerItem(TagTypes.EDUCATION_PROFESSIONAL).setDetailDisplay(new BaseTagsDisplay().setLabelRes(R.string.new_professional_name)))
                .addItem(new CustomerItem("education_other").setDetailDisplay(new NewEducationUniversityStartDataDisplay()))
                .addItem(new CustomerItem("education_other").setDetailDisplay(new NewEducationUniversityEndDataDisplay()))
                .addItem(new CustomerItem(TagTypes.EDUCATION_PRIZER_ECORD).setDetailDisplay(new BaseTagsDisplay().setLabelRes(R.string.new_prizeRecord)))
                .addItem(new CustomerItem(TagTypes.EDUCATION_BROTHERS_SISTERS).setDetailDisplay(new BaseTagsDisplay().setLabelRes(R.string.new_brothersAndSisters)))
                .addItem(new CustomerItem(TagTypes.EDUCATION_ADD_ORGANIZATION).setDetailDisplay(new BaseTagsDisplay().setLabelRes(R.string.new_AddOrganization)))
                .addItem(new CustomerItem(TagTypes.EDUCATION_GOOD_ATSPORTS).setDetailDisplay(new BaseTagsDisplay().setLabelRes(R.string.new_goodAtSports)))
                .addItem(new CustomerItem("master_other").setDetailDisplay(new NewEducationMasterButtonDisplay()))
                .addItem(new CustomerItem("master_other").setDetailDisplay(new NewEducationMasterNameDisplay()))
                .addItem(new CustomerItem(TagTypes.MASTER_EDUCATION_DEGREE).setDetailDisplay(new BaseTagsDisplay().setLabelRes(R.string.new_degree)))
                .addItem(new CustomerItem(TagTypes.MASTER_EDUCATION_PROFESSIONAL).setDetailDisplay(new BaseTagsDisplay().setLabelRes(R.string.new_professional_name)))
                .addItem(new CustomerItem("master_other").setDetailDisplay(new NewMasterStartDateDisplay()))
                .addItem(new CustomerItem("master_other").setDetailDisplay(new NewMasterEndDateDisplay()))
                .addItem(new CustomerItem(TagTypes.MASTER_EDUCATION_PRIZER_ECORD).setDetailDisplay(new BaseTagsDisplay().setLabelRes(R.string.new_prizeRecord)))
                .addItem(new CustomerItem(TagTypes.MASTER_EDUCATION_BROTHERS_SISTERS).setDetailDisplay(new BaseTagsDisplay().setLabelRes(R.string.new_brothersAndSisters)))
                .addItem(new CustomerItem(TagTypes.MASTER_EDUCATION_ADD_ORGANIZATION).setDetailDisplay(new BaseTagsDisplay().setLabelRes(R.string.new_AddOrganization)))
                .addItem(new CustomerItem(TagTypes.MASTER_EDUCATION_GOOD_ATSPORTS).setDetailDisplay(new BaseTagsDisplay().setLabelRes(R.string.new_goodAtSports)))
                .addItem(new CustomerItem("doctor_other").setDetailDisplay(new NewEducationDoctorButtonDisplay()))
                .addItem(new CustomerItem("doctor_other").setDetailDisplay(new NewEducationDoctorNameDisplay()))
                .addItem(new CustomerItem(TagTypes.DOCTOR_EDUCATION_DEGREE).setDetailDisplay(new BaseTagsDisplay().setLabelRes(R.string.new_degree)))
                .addItem(new CustomerItem(TagTypes.DOCTOR_EDUCATION_PROFESSIONAL).setDetailDisplay(new BaseTagsDisplay().setLabelRes(R.string.new_professional_name)))
                .addItem(new CustomerItem("doctor_other").setDetailDisplay(new NewDoctorStartDateDisplay()))
                .addItem(new CustomerItem("doctor_other").setDetailDisplay(new NewDoctorEndDateDisplay()))
                .addItem(new CustomerItem(TagTypes.DOCTOR_EDUCATION_PRIZER_ECORD).setDetailDisplay(new BaseTagsDisplay().setLabelRes(R.string.new_prizeRecord)))
                .addItem(new CustomerItem(TagTypes.DOCTOR_EDUCATION_BROTHERS_SISTERS).setDetailDisplay(new BaseTagsDisplay().setLabelRes(R.string.new_brothersAndSisters)))
                .addItem(new CustomerItem(TagTypes.DOCTOR_EDUCATION_ADD_ORGANIZATION).setDetailDisplay(new BaseTagsDisplay().setLabelRes(R.string.new_AddOrganization)))
                .addItem(new CustomerItem(TagTypes.DOCTOR_EDUCATION_GOOD_ATSPORTS).setDetailDisplay(new BaseTagsDisplay().setLabelRes(R.string.new_goodAtSports)))
                .addItem(new CustomerItem("education_other").setDetailDisplay(new NewEducationCareDegreeButtonDisplay()))
                .addItem(new CustomerItem("education_other").setDetailDisplay(new NewEducationArmyButtonDisplay()))
                .addItem(new CustomerItem(TagTypes.EDUCATION_ARMY_SERVICES).setDetailDisplay(new BaseTagsDisplay().setLabelRes(R.string.new_services)))
                .addItem(new CustomerItem(TagTypes.EDUCATION_MILITARY_RANK).setDetailDisplay(new BaseTagsDisplay().setLabelRes(R.string.new_militaryRank)))
                .addItem(new CustomerItem(TagTypes.EDUCATION_SERVICES_ATTIEUDE).setDetailDisplay(new BaseTagsDisplay().setLabelRes(R.string.new_servicesAttitude)))
                .addItem(new CustomerItem("education_other").setDetailDisplay(new NewEducationRemarkDisplay()))

        );
        /** 工作经历 **/
        board.addBlock(new CustomerBlock("new_work")
                .setHeader(R.string.contact_work_experience)
                .setDetailDisplay(new CustomerBlockDetailDisplay(hasPermission))
                .addItem(new CustomerItem("new_work_other").setDetailDisplay(new NewWorkBeforeTitleDisplay()))
                .addItem(new CustomerItem("new_work_other").setDetailDisplay(new NewWorkCompanyNameDisplay()))
                .addItem(new CustomerItem(TagTypes.POSITIONS_NAME).setDetailDisplay(new BaseTagsDisplay().setLabelRes(R.string.positions_name)))
                .addItem(new CustomerItem("new_work_other").setDetailDisplay(new NewWorkStartDateDisplay()))
                .addItem(new CustomerItem("new_work_other").setDetailDisplay(new NewWorkEndDateDisplay()))
                .addItem(new CustomerItem("new_work_other").setDetailDisplay(new NewWorkCompanyLocationDisplay()))
                .addItem(new CustomerItem("new_work_other").setDetailDisplay(new NewWorkPresentTitleDisplay()))
                .addItem(new CustomerItem(TagTypes.COMPANY_BEFORE_POSITIONS_NAME).setDetailDisplay(new BaseTagsDisplay().setLabelRes(R.string.company_before_positions)))
                .addItem(new CustomerItem(TagTypes.NOW_POSITIONS_NAME).setDetailDisplay(new BaseTagsDisplay().setLabelRes(R.string.now_positions)))
                .addItem(new CustomerItem("new_work_other").setDetailDisplay(new NewWorkHoistingDisplay()))
                .addItem(new CustomerItem(TagTypes.ADMINISTRATION_STATUSL).setDetailDisplay(new BaseTagsDisplay().setLabelRes(R.string.administration_status)))
                .addItem(new CustomerItem(TagTypes.PARTICIPATION_ORGANIZATION).setDetailDisplay(new BaseTagsDisplay().setLabelRes(R.string.participation_organization)))
                .addItem(new CustomerItem(TagTypes.PARTICIPATION_POSITIONS).setDetailDisplay(new BaseTagsDisplay().setLabelRes(R.string.positions_name)))
                .addItem(new CustomerItem("new_work_other").setDetailDisplay(new NewWorkCounselorButtonDisplay()))
                .addItem(new CustomerItem(TagTypes.LONG_TARGET).setDetailDisplay(new BaseTagsDisplay().setLabelRes(R.string.long_target)))
                .addItem(new CustomerItem(TagTypes.SHORT_TARGET).setDetailDisplay(new BaseTagsDisplay().setLabelRes(R.string.short_target)))
                .addItem(new CustomerItem(TagTypes.PERSONAGE_OR_COMPAN).setDetailDisplay(new BaseTagsDisplay().setLabelRes(R.string.personage_or_company)))
                .addItem(new CustomerItem(TagTypes.NOW_OR_FUTURE).setDetailDisplay(new BaseTagsDisplay().setLabelRes(R.string.now_or_future)))
                .addItem(new CustomerItem("new_work_other").setDetailDisplay(new NewWorkWhyDisplay()))
        );
        /** 生活方式 **/
        board.addBlock(new CustomerBlock("new_live_style")
                .setHeader(R.string.contact_eating_habits)
                .setDetailDisplay(new CustomerBlockDetailDisplay(hasPermission))
                .addItem(new CustomerItem(TagTypes.PHYSICAL_CONDITION).setDetailDisplay(new BaseTagsDisplay().setLabelRes(R.string.physical_condition)))
                .addItem(new CustomerItem("new_live_other").setDetailDisplay(new NewLiveStyleDrinkButtonDisplay()))
                .addItem(new CustomerItem(TagTypes.LIQUOR_TYPE).setDetailDisplay(new BaseTagsDisplay().setLabelRes(R.string.liquor_type)))
                .addItem(new CustomerItem(TagTypes.LIQUOR_CAPACITY).setDetailDisplay(new BaseTagsDisplay().setLabelRes(R.string.liquor_capacity)))
                .addItem(new CustomerItem("new_live_other").setDetailDisplay(new NewLiveStyleOpposeDrinkButtonDisplay()))
                .addItem(new CustomerItem("new_live_other").setDetailDisplay(new NewLiveStyleSmokeButtonDisplay()))
                .addItem(new CustomerItem(TagTypes.SMOKE_BRAND).setDetailDisplay(new BaseTagsDisplay().setLabelRes(R.string.smoke_brand)))
                .addItem(new CustomerItem("new_live_other").setDetailDisplay(new NewLiveStyleOpposeSmokeButtonDisplay()))
                .addItem(new CustomerItem(TagTypes.LUNCH_LOCATION).setDetailDisplay(new BaseTagsDisplay().setLabelRes(R.string.lunch_location)))
                .addItem(new CustomerItem(TagTypes.DINNER_LOCATION).setDetailDisplay(new BaseTagsDisplay().setLabelRes(R.string.dinner_location)))
                .addItem(new CustomerItem(TagTypes.LIKE_GREENS).setDetailDisplay(new BaseTagsDisplay().setLabelRes(R.string.like_greens_type)))
                .addItem(new CustomerItem("new_live_other").setDetailDisplay(new NewLiveStyleOpposeGuestsButtonDisplay()))
                .addItem(new CustomerItem("new_live_other").setDetailDisplay(new NewLiveStyleLikeTeaButtonDisplay()))
                .addItem(new CustomerItem(TagTypes.LIKE_TEA_TYPE).setDetailDisplay(new BaseTagsDisplay().setLabelRes(R.string.like_tea_type)))
                .addItem(new CustomerItem("new_live_other").setDetailDisplay(new NewLiveStyleLikeCoffeeButtonDisplay()))
                .addItem(new CustomerItem(TagTypes.LIKE_COFFEE_TYPE).setDetailDisplay(new BaseTagsDisplay().setLabelRes(R.string.like_coffee_type)))
                .addItem(new CustomerItem(TagTypes.LIKE_BOOKS).setDetailDisplay(new BaseTagsDisplay().setLabelRes(R.string.like_books)))
                .addItem(new CustomerItem(TagTypes.LIKE_HOLIDAY).setDetailDisplay(new BaseTagsDisplay().setLabelRes(R.string.like_holiday_way)))
                .addItem(new CustomerItem(TagTypes.LIKE_ENJOY_EXERCISE).setDetailDisplay(new BaseTagsDisplay().setLabelRes(R.string.like_enjoy_exercise)))
                .addItem(new CustomerItem(TagTypes.LIKE_ENJOY_TOPICE).setDetailDisplay(new BaseTagsDisplay().setLabelRes(R.string.like_enjoy_topice)))
                .addItem(new CustomerItem(TagTypes.LIKE_COME_TO_FRONT).setDetailDisplay(new BaseTagsDisplay().setLabelRes(R.string.like_come_to_front)))
                .addItem(new CustomerItem(TagTypes.LIKE_ATTACH_IMPORTANCE).setDetailDisplay(new BaseTagsDisplay().setLabelRes(R.string.like_attach_importance)))
                .addItem(new CustomerItem(TagTypes.DESCRIBE_CUSTOMER).setDetailDisplay(new BaseTagsDisplay().setLabelRes(R.string.describe_customer)))
                .addItem(new CustomerItem(TagTypes.CUSTOMER_ACHIEVEMENT).setDetailDisplay(new BaseTagsDisplay().setLabelRes(R.string.customer_achievement)))
                .addItem(new CustomerItem(TagTypes.CUSTOMER_LONG_TARGET).setDetailDisplay(new BaseTagsDisplay().setLabelRes(R.string.customer_long_target)))
                .addItem(new CustomerItem(TagTypes.CUSTOMER_SHORT_TARGET).setDetailDisplay(new BaseTagsDisplay().setLabelRes(R.string.customer_short_target)))
                .addItem(new CustomerItem("new_live_other").setDetailDisplay(new NewLiveStyleExerciseStateButtonDisplay()))
                .addItem(new CustomerItem(TagTypes.LIKE_EXERCISE_TYPE).setDetailDisplay(new BaseTagsDisplay().setLabelRes(R.string.like_exercise_type)))
                .addItem(new CustomerItem(TagTypes.OTHER_HOBBY).setDetailDisplay(new BaseTagsDisplay().setLabelRes(R.string.other_hobby)))
        );
        /*与我关系*/
        board.addBlock(new CustomerBlock("new_customer_and_you")
                .setHeader(R.string.customer_and_you)
                .setDetailDisplay(new CustomerBlockDetailDisplay(hasPermission))
                .addItem(new CustomerItem("new_customerAndYou_info").setDetailDisplay(new NewCustomerAndYouOneButtonDisplay()))
                .addItem(new CustomerItem("new_customerAndYou_info").setDetailDisplay(new NewCustomerAndYouTwoButtonDisplay()))
                .addItem(new CustomerItem(TagTypes.REASON).setDetailDisplay(new BaseTagsDisplay().setLabelRes(R.string.reason)))
                .addItem(new CustomerItem(TagTypes.WHAT_CONTACT).setDetailDisplay(new BaseTagsDisplay().setLabelRes(R.string.what_contact)))
                .addItem(new CustomerItem(TagTypes.RELATION_NATURE).setDetailDisplay(new BaseTagsDisplay().setLabelRes(R.string.relation_nature)))
                .addItem(new CustomerItem(TagTypes.COMMANY_OTHER_PERSONAL).setDetailDisplay(new BaseTagsDisplay().setLabelRes(R.string.commany_other_personal)))
                .addItem(new CustomerItem(TagTypes.CUSTOMER_COMMANY).setDetailDisplay(new BaseTagsDisplay().setLabelRes(R.string.customer_commany)))
                .addItem(new CustomerItem(TagTypes.WORRY_QUESTION).setDetailDisplay(new BaseTagsDisplay().setLabelRes(R.string.worry_question)))
                .addItem(new CustomerItem("new_customerAndYou_info").setDetailDisplay(new NewCustomerAndYouThreeButtonDisplay()))
                .addItem(new CustomerItem(TagTypes.WHAT_RESPONSIBLE).setDetailDisplay(new BaseTagsDisplay().setLabelRes(R.string.what_responsible)))
                .addItem(new CustomerItem("new_customerAndYou_info").setDetailDisplay(new NewCustomerAndYouFourButtonDisplay()))
                .addItem(new CustomerItem("new_customerAndYou_info").setDetailDisplay(new NewCustomerAndYouFiveButtonDisplay()))
                .addItem(new CustomerItem("new_customerAndYou_info").setDetailDisplay(new NewCustomerAndYouSixButtonDisplay()))
                .addItem(new CustomerItem("new_customerAndYou_info").setDetailDisplay(new NewCustomerAndYouSevenButtonDisplay()))
                .addItem(new CustomerItem(TagTypes.KEY_QUESTION).setDetailDisplay(new BaseTagsDisplay().setLabelRes(R.string.key_question)))
                .addItem(new CustomerItem(TagTypes.WHAT_MANAGE).setDetailDisplay(new BaseTagsDisplay().setLabelRes(R.string.what_manage)))
                .addItem(new CustomerItem("new_customerAndYou_info").setDetailDisplay(new NewCustomerAndYouEightButtonDisplay()))
                .addItem(new CustomerItem(TagTypes.WHAT_RESOLVE_CONFLICT).setDetailDisplay(new BaseTagsDisplay().setLabelRes(R.string.what_resolve_conflict)))
                .addItem(new CustomerItem("new_customerAndYou_info").setDetailDisplay(new NewCustomerAndYouNineButtonDisplay()))
                .addItem(new CustomerItem("new_customerAndYou_info").setDetailDisplay(new NewCustomerAndYouTenButtonDisplay()))
        );
        // Returns the person board with all nine blocks. The relation block holds a single item,
        // while the education, family, live-style and customer-and-you blocks each place their
        // "Button" displays directly before the tag items that follow them in the chain.
        return board;
    }

}
