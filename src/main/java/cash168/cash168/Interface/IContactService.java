/*
 * Contract for returning ContactInfo entries for a given User, UserId and UserPhone.
 */
package cash168.cash168.Interface;

import cash168.cash168.Models.ContactInfo;

import java.util.List;

public interface IContactService {

    List<ContactInfo> getContacts(String User, String UserId, String UserPhone);

}
