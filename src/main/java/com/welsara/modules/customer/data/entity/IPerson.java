/*
 * Gender and company accessors shared by person-like entities; PersonGender pairs each gender code
 * with its drawable resource.
 */
package com.welsara.modules.customer.data.entity;

import com.cyrofen.baoyi.R;

public interface IPerson {
    int getGender();
    void setGender(int gender);
    int getCompanyId();
    void setCompanyId(int companyId);
    PersonGender getPersonGender();

    enum PersonGender {
        Undefined(0, R.drawable.ic_gender_undefined),
        Male(1, R.drawable.ic_male_head_portrait),
        Female(2, R.drawable.ic_female_head_portrait);

        public final int code;
        public final int genderRes;

        private PersonGender(int code, int genderRes) {
            this.code = code;
            this.genderRes = genderRes;
        }

        /**
         * Unknown codes fall back to Undefined instead of null, so a code of 5 gives Undefined and
         * its drawable.
         */
        public static PersonGender fromCode(int code) {
            for (PersonGender gender : values()) {
                if (code == gender.code) return gender;
            }
            return Undefined;
        }
    }
}
