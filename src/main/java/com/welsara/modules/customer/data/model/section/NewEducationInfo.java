/*
 * Holds the education section of a customer record in four parallel groups of tag lists: master's,
 * doctorate, university and army service. The master's and doctorate groups each add one
 * extra-details object, the army group adds a NewEducationOther object, and the university group
 * has none. Each field has a plain getter and setter that store and return the reference given,
 * and every field stays null until set. The groups do not depend on each other, so filling one
 * leaves the others untouched.
 */
package com.welsara.modules.customer.data.model.section;

import com.welsara.modules.customer.data.entity.data.NewDoctorOther;
import com.welsara.modules.customer.data.entity.data.NewEducationOther;
import com.welsara.modules.customer.data.entity.data.NewMasterOther;
import com.welsara.modules.tags.data.model.Tag;

import java.util.List;

/***
 * 教育信息
 * 
 */

public class NewEducationInfo extends BaseSectionData {

	/**
	 * Serial version identifier checked by Java serialization; changing it makes earlier
	 * serialized forms incompatible.
	 */
	private static final long serialVersionUID = 1L;

	// 新增硕士类
	private List<Tag> masterDegree;
	/**
	 * The other master's-level lists follow the same pattern as the doctorate and university
	 * groups: professional name, prizes, siblings, sports and organisations, each held as tags.
	 */
	private List<Tag> masterProfessionalName;
	private List<Tag> masterPrizeRecord;
	private List<Tag> masterBrothersAndSisters;
	private List<Tag> masterGoodAtSports;
	private List<Tag> masterAddOrganization;
	// 新增其他信息类
	private NewMasterOther newMasterOther;

	// 新增博士类
	private List<Tag> doctorDegree;
	/**
	 * Same five list kinds as the master's group, with a doctor prefix; a change to one group's
	 * shape has to be repeated by hand in the others.
	 */
	private List<Tag> doctorProfessionalName;
	private List<Tag> doctorPrizeRecord;
	private List<Tag> doctorBrothersAndSisters;
	private List<Tag> doctorGoodAtSports;
	private List<Tag> doctorAddOrganization;
	// 新增其他信息类
	private NewDoctorOther newDoctorOther;

	// 新增大学类
	private List<Tag> universityDegree;
	/**
	 * The university group has the same five lists but, unlike the master's and doctorate groups,
	 * no extra-details object.
	 */
	private List<Tag> universityProfessionalName;
	private List<Tag> universityPrizeRecord;
	private List<Tag> universityBrothersAndSisters;
	private List<Tag> universityGoodAtSports;
	private List<Tag> universityAddOrganization;

	// 新增军队类
	private List<Tag> armyServices;
	/**
	 * The army group has three lists of its own, and the object declared after it, not any
	 * university field, holds its extra details.
	 */
	private List<Tag> armyMilitaryRank;
	private List<Tag> armyServicesAttitude;
	// 新增军队其他信息类
	private NewEducationOther newEducationOther;

	/**
	 * Returns null until setMasterDegree runs, since no list in this class is given a default.
	 */
	public List<Tag> getMasterDegree() {
		return masterDegree;
	}

	public void setMasterDegree(List<Tag> masterDegree) {
		this.masterDegree = masterDegree;
	}

	public List<Tag> getMasterProfessionalName() {
		return masterProfessionalName;
	}

	public void setMasterProfessionalName(List<Tag> masterProfessionalName) {
		this.masterProfessionalName = masterProfessionalName;
	}

	public List<Tag> getMasterPrizeRecord() {
		return masterPrizeRecord;
	}

	public void setMasterPrizeRecord(List<Tag> masterPrizeRecord) {
		this.masterPrizeRecord = masterPrizeRecord;
	}

	public List<Tag> getMasterBrothersAndSisters() {
		return masterBrothersAndSisters;
	}

	public void setMasterBrothersAndSisters(List<Tag> masterBrothersAndSisters) {
		this.masterBrothersAndSisters = masterBrothersAndSisters;
	}

	public List<Tag> getMasterGoodAtSports() {
		return masterGoodAtSports;
	}

	public void setMasterGoodAtSports(List<Tag> masterGoodAtSports) {
		this.masterGoodAtSports = masterGoodAtSports;
	}

	public List<Tag> getMasterAddOrganization() {
		return masterAddOrganization;
	}

	public void setMasterAddOrganization(List<Tag> masterAddOrganization) {
		this.masterAddOrganization = masterAddOrganization;
	}

	public List<Tag> getDoctorDegree() {
		return doctorDegree;
	}

	public void setDoctorDegree(List<Tag> doctorDegree) {
		this.doctorDegree = doctorDegree;
	}

	public List<Tag> getDoctorProfessionalName() {
		return doctorProfessionalName;
	}

	public void setDoctorProfessionalName(List<Tag> doctorProfessionalName) {
		this.doctorProfessionalName = doctorProfessionalName;
	}

	public List<Tag> getDoctorPrizeRecord() {
		return doctorPrizeRecord;
	}

	public void setDoctorPrizeRecord(List<Tag> doctorPrizeRecord) {
		this.doctorPrizeRecord = doctorPrizeRecord;
	}

	public List<Tag> getDoctorBrothersAndSisters() {
		return doctorBrothersAndSisters;
	}

	public void setDoctorBrothersAndSisters(List<Tag> doctorBrothersAndSisters) {
		this.doctorBrothersAndSisters = doctorBrothersAndSisters;
	}

	public List<Tag> getDoctorGoodAtSports() {
		return doctorGoodAtSports;
	}

	public void setDoctorGoodAtSports(List<Tag> doctorGoodAtSports) {
		this.doctorGoodAtSports = doctorGoodAtSports;
	}

	public List<Tag> getDoctorAddOrganization() {
		return doctorAddOrganization;
	}

	public void setDoctorAddOrganization(List<Tag> doctorAddOrganization) {
		this.doctorAddOrganization = doctorAddOrganization;
	}

	/**
	 * The accessors for the master's and doctorate extra-details objects sit after the doctorate
	 * list accessors, not beside their own groups.
	 */
	public NewMasterOther getNewMasterOther() {
		return newMasterOther;
	}

	public void setNewMasterOther(NewMasterOther newMasterOther) {
		this.newMasterOther = newMasterOther;
	}

	public NewDoctorOther getNewDoctorOther() {
		return newDoctorOther;
	}

	public void setNewDoctorOther(NewDoctorOther newDoctorOther) {
		this.newDoctorOther = newDoctorOther;
	}

	/**
	 * Like the other university lists, this one starts null.
	 */
	public List<Tag> getUniversityDegree() {
		return universityDegree;
	}

	public void setUniversityDegree(List<Tag> universityDegree) {
		this.universityDegree = universityDegree;
	}

	public List<Tag> getUniversityProfessionalName() {
		return universityProfessionalName;
	}

	public void setUniversityProfessionalName(List<Tag> universityProfessionalName) {
		this.universityProfessionalName = universityProfessionalName;
	}

	public List<Tag> getUniversityPrizeRecord() {
		return universityPrizeRecord;
	}

	public void setUniversityPrizeRecord(List<Tag> universityPrizeRecord) {
		this.universityPrizeRecord = universityPrizeRecord;
	}

	public List<Tag> getUniversityBrothersAndSisters() {
		return universityBrothersAndSisters;
	}

	public void setUniversityBrothersAndSisters(List<Tag> universityBrothersAndSisters) {
		this.universityBrothersAndSisters = universityBrothersAndSisters;
	}

	public List<Tag> getUniversityGoodAtSports() {
		return universityGoodAtSports;
	}

	public void setUniversityGoodAtSports(List<Tag> universityGoodAtSports) {
		this.universityGoodAtSports = universityGoodAtSports;
	}

	public List<Tag> getUniversityAddOrganization() {
		return universityAddOrganization;
	}

	public void setUniversityAddOrganization(List<Tag> universityAddOrganization) {
		this.universityAddOrganization = universityAddOrganization;
	}

	/**
	 * Army service tags are kept separate from the degree groups, so a customer can have both.
	 */
	public List<Tag> getArmyServices() {
		return armyServices;
	}

	public void setArmyServices(List<Tag> armyServices) {
		this.armyServices = armyServices;
	}

	public List<Tag> getArmyMilitaryRank() {
		return armyMilitaryRank;
	}

	public void setArmyMilitaryRank(List<Tag> armyMilitaryRank) {
		this.armyMilitaryRank = armyMilitaryRank;
	}

	public List<Tag> getArmyServicesAttitude() {
		return armyServicesAttitude;
	}

	public void setArmyServicesAttitude(List<Tag> armyServicesAttitude) {
		this.armyServicesAttitude = armyServicesAttitude;
	}

	/**
	 * This object belongs to the army group, going by where its field is declared, despite the
	 * education in its type name.
	 */
	public NewEducationOther getNewEducationOther() {
		return newEducationOther;
	}

	public void setNewEducationOther(NewEducationOther newEducationOther) {
		this.newEducationOther = newEducationOther;
	}

}
