/*
 * Mutable record for one contact and the user it belongs to, holding plain string fields plus a
 * growable list of phone numbers. Values are set through a constructor or the setters and read
 * back through getters, except Phones, which addPhone appends to and toString prints.
 */
package cash168.cash168.Models;

import java.util.ArrayList;
import java.util.List;

public class ContactInfo {

    private String User;
    private String UserId;
    private String Id;
    private String DisplayName;
    private String Phone;
    private String Email;
    private String Country;
    private String Agent;
    private String Gcmid;
    private String Os;
    private String UserPhone;
    /**
     * Initialized at declaration so objects from the no-argument constructor also start with an
     * empty list and addPhone does not hit null.
     */
    private List<String> Phones = new ArrayList<>();

    public ContactInfo (){

    }

    /**
     * Fills eight fields and sets Os to "Android"; User and UserPhone stay null until their
     * setters run, while the no-argument constructor leaves Os null as well.
     */
    public ContactInfo(String mUserId, String mId, String mDisplayName, String mPhone, String mEmail, String mCountry, String mAgent, String mGcmid){
        this.UserId = mUserId;
        this.Id = mId;
        this.DisplayName =mDisplayName;
        this.Phone = mPhone;
        this.Email = mEmail;
        this.Country =mCountry;
        this.Agent = mAgent;
        this.Gcmid = mGcmid;
        this.Phones = new ArrayList<>();
        this.Os = "Android";
    }

    public String getOs() {
        return Os;
    }

    public void setOs(String os) {
        Os = os;
    }

    public String getUserPhone() {
        return UserPhone;
    }

    public void setUserPhone(String userPhone) {
        UserPhone = userPhone;
    }

    public String getUser() {
        return User;
    }

    public void setUser(String user) {
        User = user;
    }

    public String getUserId() {
        return UserId;
    }

    public void setUserId(String userId) {
        UserId = userId;
    }

    public String getId() {
        return Id;
    }

    public void setId(String id) {
        Id = id;
    }

    public String getDisplayName() {
        return DisplayName;
    }

    public void setDisplayName(String displayName) {
        DisplayName = displayName;
    }

    public String getPhone() {
        return Phone;
    }

    public void setPhone(String phone) {
        Phone = phone;
    }

    /**
     * Appends without checks, so duplicates and null entries are kept in insertion order.
     */
    public void addPhone(String phone) {
        this.Phones.add(phone);
    }

    public String getEmail() {
        return Email;
    }

    public void setEmail(String email) {
        Email = email;
    }

    public String getCountry() {
        return Country;
    }

    public void setCountry(String country) {
        Country = country;
    }

    public String getAgent() {
        return Agent;
    }

    public void setAgent(String agent) {
        Agent = agent;
    }

    public String getGcmid() {
        return Gcmid;
    }

    public void setGcmid(String gcmid) {
        Gcmid = gcmid;
    }

    @Override
    public String toString() {
        // Prints one label per line; unset fields appear as "null" and Phones prints in list form,
        // for example "[111, 222]".
        return "UserId : " + UserId + "\nId : " + Id
                                    + "\nDisplayName : " + DisplayName
                                    + "\nPhone : " + Phone
                                    + "\nEmail : " + Email
                                    + "\nCountry : " + Country
                                    + "\nAgent : " + Agent
                                    + "\nGcmid : "+ Gcmid
                                    + "\nPhones : " + Phones
                                    + "\nOs : " + Os
                                    + "\nUserPhone : " + UserPhone
                                    + "\nUser : " + User;
    }
}
