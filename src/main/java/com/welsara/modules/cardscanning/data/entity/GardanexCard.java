/*
 * Plain data holder with one public string field per attribute of a recognized business card, and
 * no behavior of its own.
 */
package com.welsara.modules.cardscanning.data.entity;

public class GardanexCard {
	public String name;
	public String addr;
	public String comp;
	public String title;
	public String email;
	public String fax;
	public String mobile;
	public String extTel;
	public String tel;
	public String hTel;
	public String im;
	public String mBox;
	public String post;
	public String web;
	public String code;
	public String result;
}
