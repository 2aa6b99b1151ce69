/*
 * Holds the details a user supplies when registering themselves: name, contact, address, password
 * and preferred language. It is identified as a USER-typed UnitId built from the inherited uid.
 * Unlike PSSUUser it keeps no preference or spoken-language lists, quota or password-recovery
 * data. It also stores the country in lower case and falls back to "en" for the preferred
 * language.
 */
package lu.ixtevo.pssu.ds.model;

import java.util.Date;

import javax.annotation.CheckForNull;

import lu.ixtevo.pssu.common.dto.UnitId;
import lu.ixtevo.pssu.common.enums.UnitType;

import org.apache.commons.lang3.StringUtils;

/**
 * Represents a self registered PSSU user
 */
public class PSSUUserSelfRegistered extends PSSUUnit {

  private String activationToken;
  private Date birthDate;
  private String country;
  private String defaultPage;
  private String firstname;
  private String gender;
  private String jobTitle;
  private String lastname;
  private String localityName;
  private String nationality;
  private String organizationalUnitName;
  private String password;
  private String personalTitle;
  private String postalCode;
  /**
   * Starts as "en", and setPreferredLanguage keeps that fallback for blank input.
   */
  private String preferredLanguage = "en";
  private String primaryMail;
  private String streetAddress;

  public PSSUUserSelfRegistered() {
    super();
  }

  public PSSUUserSelfRegistered(String uid, String firstname, String lastname, String password, String primaryMail,
      String type) {
    // The fields are assigned directly, not through the setters, so no trimming, case change or
    // language fallback is applied to these values.
    this();
    this.setUid(uid);
    this.firstname = firstname;
    this.lastname = lastname;
    this.password = password;
    this.primaryMail = primaryMail;
    this.setType(type);
  }

  public PSSUUserSelfRegistered(String uid, String firstname, String lastname, String password, String primaryMail,
      String type, String organizationalUnitName) {
    // Same as the six-argument constructor, and also sets the organizational unit name.
    this();
    this.setUid(uid);
    this.firstname = firstname;
    this.lastname = lastname;
    this.password = password;
    this.primaryMail = primaryMail;
    this.setType(type);
    this.organizationalUnitName = organizationalUnitName;

  }

  public Date getBirthDate() {
    if (this.birthDate == null) {
      return null;
    }
    // Returns a copy so the stored birth date cannot be mutated through the result.
    return new Date(this.birthDate.getTime());
  }

  @CheckForNull
  public String getCountry() {
    // Returned as stored, which is lower case when set through setCountry; this getter does no
    // case change.
    return this.country;
  }

  public String getDefaultPage() {
    return this.defaultPage;
  }

  public String getFirstname() {
    return this.firstname;
  }

  public String getGender() {
    return this.gender;
  }

  public String getJobTitle() {
    return this.jobTitle;
  }

  public String getLastname() {
    return this.lastname;
  }

  public String getLocalityName() {
    return this.localityName;
  }

  public String getNationality() {
    return this.nationality;
  }

  public String getOrganizationalUnitName() {
    return this.organizationalUnitName;
  }

  public String getPassword() {
    return this.password;
  }

  public String getPersonalTitle() {
    return this.personalTitle;
  }

  public String getPostalCode() {
    return this.postalCode;
  }

  public String getPreferredLanguage() {
    return this.preferredLanguage;
  }

  public String getPrimaryMail() {
    return this.primaryMail;
  }

  public String getStreetAddress() {
    return this.streetAddress;
  }

  @Override
  public UnitId getUnitId() {
    // Uses the same USER type as PSSUUser, so the resulting UnitId does not tell a self-registered
    // user apart from a regular one with the same uid.
    return new UnitId(UnitType.USER, this.getUid());

  }

  public void setBirthDate(Date birthDate) {
    if (birthDate == null) {
      this.birthDate = null;
    } else {
      this.birthDate = new Date(birthDate.getTime());
    }
  }

  public void setCountry(String country) throws IllegalArgumentException {

    // Trims before the length check, so " LU " is accepted and stored as "lu", while "LUX" throws
    // IllegalArgumentException.
    if (country != null && country.trim().length() != 2) {
      throw new IllegalArgumentException("Country must be a 2 characters ISO code");
    }
    // A null country leaves the previous value unchanged.
    if (country != null) {
      this.country = country.trim().toLowerCase();
    }
  }

  public void setDefaultPage(String defaultPage) {
    this.defaultPage = defaultPage;
  }

  public void setFirstname(String firstname) {
    this.firstname = firstname;
  }

  public void setGender(String gender) {
    this.gender = gender;
  }

  public void setJobTitle(String jobTitle) {
    this.jobTitle = jobTitle;
  }

  public void setLastname(String lastname) {
    this.lastname = lastname;
  }

  public void setLocalityName(String localityName) {
    this.localityName = localityName;
  }

  public void setNationality(String nationality) {
    this.nationality = nationality;
  }

  public void setOrganizationalUnitName(String organizationalUnitName) {
    this.organizationalUnitName = organizationalUnitName;
  }

  public void setPassword(String password) {
    this.password = password;
  }

  public void setPersonalTitle(String personalTitle) {
    this.personalTitle = personalTitle;
  }

  public void setPostalCode(String postalCode) {
    this.postalCode = postalCode;
  }

  public void setPreferredLanguage(String preferredLanguage) {
    // StringUtils.isBlank treats null, "" and "  " as blank and maps them to "en". A non-blank
    // value is stored untrimmed, so " fr" keeps its leading space.
    this.preferredLanguage = StringUtils.isBlank(preferredLanguage) ? "en" : preferredLanguage;
  }

  public void setPrimaryMail(String primaryMail) {
    this.primaryMail = primaryMail;
  }

  public void setStreetAddress(String streetAddress) {
    this.streetAddress = streetAddress;
  }

  @Override
  public String toString() {
    // A set password prints as "****" and an unset one as "null". Unlike PSSUUser, this output
    // leaves out the inherited fields.
    return "PSSUUserSelfRegistered [activationToken=" + this.activationToken + ", birthDate=" + this.birthDate
        + ", country=" + this.country + ", defaultPage=" + this.defaultPage + ", firstname=" + this.firstname
        + ", gender=" + this.gender + ", jobTitle=" + this.jobTitle + ", lastname=" + this.lastname
        + ", localityName=" + this.localityName + ", nationality=" + this.nationality + ", organizationalUnitName="
        + this.organizationalUnitName + ", password=" + (this.password == null ? null : "****") + ", personalTitle=" + this.personalTitle
        + ", postalCode=" + this.postalCode + ", preferredLanguage=" + this.preferredLanguage + ", primaryMail="
        + this.primaryMail + ", streetAddress=" + this.streetAddress + "]";
  }

}
