/*
 * Stand-in for the OCR upload SDK's OcrCard: the fields of one recognised business card.
 */
package cn.ocrsdk.uploadSdk;

public class OcrCard {
    public String carduuid;
    public String name;
    public String address;
    /** Company name. */
    public String cname;
    public String duty;
    public String email;
    public String fax;
    public String mobile1;
    public String mobile2;
    public String tel1;
    public String tel2;
    public String website;
    public int audit;
    public int flag;
}
