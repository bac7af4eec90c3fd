package com.welsara.modules.cardscanning.data.entity;

import com.welsara.base.data.entity.SyncableEntity;

/**
 * 名片信息：一张名片图片（carduuid）的识别结果及其上传、识别、保存到客户的状态
 */
public class CardInfo extends SyncableEntity {

	private String carduuid; // 该名片的UUID
	private String name; // 姓名
	private String duty; // 职务
	private String mobile1; // 手机号码
	private String mobile2; // 手机号码2
	private String email; // 邮箱
	private String tel1; // 座机号码1
	private String tel2; // 座机号码2
	private String fax; // 传真
	private String cname; // 公司名称
	private String address; // 公司地址
	private String website; // 公司网站
	private String logo; // LOGO图片
	private long upCreatetime; // 创建时间
	private long upUpdatetime; // 更新时间
	private String fields; // 字段
	private int audit; // 审核：0识别成功，大于0无法识别
	private int flag; // 标记
	private CardStatusType cardStatusType = CardStatusType.UpSuccess; // 图片上传状态
	private int customerId; // 保存到的客户ID

	/**
	 * 名片图片的本地路径，不保存到数据库，由CardPicture读取时填入
	 */
	public String path;

	public String getCarduuid() {
		return carduuid;
	}

	public void setCarduuid(String carduuid) {
		this.carduuid = carduuid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDuty() {
		return duty;
	}

	public void setDuty(String duty) {
		this.duty = duty;
	}

	public String getMobile1() {
		return mobile1;
	}

	public void setMobile1(String mobile1) {
		this.mobile1 = mobile1;
	}

	public String getMobile2() {
		return mobile2;
	}

	public void setMobile2(String mobile2) {
		this.mobile2 = mobile2;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getTel1() {
		return tel1;
	}

	public void setTel1(String tel1) {
		this.tel1 = tel1;
	}

	public String getTel2() {
		return tel2;
	}

	public void setTel2(String tel2) {
		this.tel2 = tel2;
	}

	public String getFax() {
		return fax;
	}

	public void setFax(String fax) {
		this.fax = fax;
	}

	public String getCname() {
		return cname;
	}

	public void setCname(String cname) {
		this.cname = cname;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getWebsite() {
		return website;
	}

	public void setWebsite(String website) {
		this.website = website;
	}

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public long getUpCreatetime() {
		return upCreatetime;
	}

	public void setUpCreatetime(long upCreatetime) {
		this.upCreatetime = upCreatetime;
	}

	public long getUpUpdatetime() {
		return upUpdatetime;
	}

	public void setUpUpdatetime(long upUpdatetime) {
		this.upUpdatetime = upUpdatetime;
	}

	public String getFields() {
		return fields;
	}

	public void setFields(String fields) {
		this.fields = fields;
	}

	public int getAudit() {
		return audit;
	}

	public void setAudit(int audit) {
		this.audit = audit;
	}

	public int getFlag() {
		return flag;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}

	public CardStatusType getCardStatusType() {
		return cardStatusType;
	}

	public void setCardStatusType(CardStatusType cardStatusType) {
		this.cardStatusType = cardStatusType;
	}

	public int getCustomerId() {
		return customerId;
	}

	public void setCustomerId(int customerId) {
		this.customerId = customerId;
	}

	/**
	 * 已获取到识别结果（包括已保存到客户的）
	 */
	public boolean isGetData() {
		return cardStatusType == CardStatusType.Acquired || cardStatusType == CardStatusType.SaveToCustomer;
	}

	public boolean isSaveToCustomer() {
		return cardStatusType == CardStatusType.SaveToCustomer;
	}

	/**
	 * 名片状态，code保存在数据库中，不要改动
	 */
	public static enum CardStatusType {
		UpSuccess(1, "上传成功"),
		Acquired(2, "已获取识别结果"),
		SaveToCustomer(3, "已保存到客户");

		public final int code;
		public final String label;

		private CardStatusType(int code, String label) {
			this.code = code;
			this.label = label;
		}

		/**
		 * 未知的code按UpSuccess（尚未获取识别结果）处理
		 */
		public static CardStatusType fromCode(int code) {
			for (CardStatusType type : values()) {
				if (type.code == code) {
					return type;
				}
			}
			return UpSuccess;
		}
	}
}
