/*
 * Holds the profile, credentials, password-recovery window, quota and preference data of a user
 * unit, and identifies it to the rest of the system as a USER-typed UnitId built from the
 * inherited uid. Dates are copied on the way in and out, so callers holding a Date reference
 * cannot change the stored value. Spoken languages and preferences sit in two final lists that
 * this class grows only through the inherited addUniqueTypeValueCommentToList helper. The
 * no-argument constructor seeds two welcome-message preferences, and the six-argument constructor
 * gets them too by calling it first.
 */
package lu.ixtevo.pssu.ds.model;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.annotation.CheckForNull;

import lu.ixtevo.pssu.common.dto.UnitId;
import lu.ixtevo.pssu.common.enums.UnitType;
import lu.ixtevo.pssu.ds.resources.BloodTypeEnum;
import lu.ixtevo.pssu.ds.resources.UserPreferenceEnum;

/**
 * Represents a PSSU user
 */
public class PSSUUser extends PSSUUnit {

  private String activationToken;
  private Date birthDate;
  private BloodTypeEnum bloodType;
  private String country;
  private String defaultPage;
  private String firstname;
  private String gender;
  private boolean hasPicture = false;
  private String jobTitle;
  private String lastname;
  private String localityName;
  private String nationality;
  private String organizationalUnitName;
  private String password;
  private Date passwordRecoveryEndDate;
  private Date passwordRecoveryStartDate;
  private String passwordRecoveryToken;
  private String personalTitle;
  private String postalCode;
  private String preferredLanguage;
  private String primaryMail;
  private int quotaInMb;
  /**
   * Starts at -1 rather than 0 and keeps that value until setQuotaUsedInBytes is called.
   */
  private long quotaUsedInBytes = -1;
  /**
   * The list is final and is never replaced; setSpokenLanguages and addSpokenLanguage only add
   * entries to it.
   */
  private final List<TypeValueComment> spokenLanguages = new ArrayList<>(); // Contemporary format -- For example,
                                                                            // {@code List<TypeValueComment>:[
                                                                            // {type:"UTP", value:"GBR",
                                                                            // comment:"This is the main one"}, ]}
  private String streetAddress;

  private String surfaceID;
  private boolean tracePrivacy;
  private boolean userEnabled = true;
  /**
   * Each entry stores a UserPreferenceEnum constant name as its type and the preference value as
   * text, for example type WELCOME_MESSAGE_SHOW_AGAIN with value "true".
   */
  private final List<TypeValueComment> userPreferences = new ArrayList<>();

  private String widgetConfiguration;

  public PSSUUser() {
    super();

    // Welcome message : if not set, show as non shown
    // Welcome message : if not set, show automatically again : true
    addUserPreference(new TypeValueComment(UserPreferenceEnum.WELCOME_MESSAGE_ALREADY_SHOWN.name(), "false"));
    // Values are stored as text, so getUserPreference(WELCOME_MESSAGE_SHOW_AGAIN) on a new user
    // returns the string "true", not a boolean.
    addUserPreference(new TypeValueComment(UserPreferenceEnum.WELCOME_MESSAGE_SHOW_AGAIN.name(), "true"));
  }

  public PSSUUser(String uid, String firstname, String lastname, String password, String primaryMail, String type) {
    // Calling this() first gives every user built here the two default welcome-message
    // preferences. The name, password and mail fields are then assigned directly, while uid and
    // type go through the inherited setters.
    this();
    this.setUid(uid);
    this.firstname = firstname;
    this.lastname = lastname;
    this.password = password;
    this.primaryMail = primaryMail;
    this.setType(type);
  }

  public void addSpokenLanguage(TypeValueComment newSpokenLanguageUTP) {
    // Adding goes through the inherited helper, so whatever rule it applies to entries of an
    // existing type also governs this list.
    addUniqueTypeValueCommentToList(this.spokenLanguages, newSpokenLanguageUTP);
  }

  public void addUserPreference(TypeValueComment newUserPreference) {
    addUniqueTypeValueCommentToList(this.userPreferences, newUserPreference);
  }

  public String getActivationToken() {
    return this.activationToken;
  }

  public Date getBirthDate() {
    if (this.birthDate == null) {
      return null;
    }
    // Returns a copy so the caller cannot shift the stored birth date by mutating the result.
    return new Date(this.birthDate.getTime());
  }

  public BloodTypeEnum getBloodType() {
    return this.bloodType;
  }

  @CheckForNull
  public String getCountry() {
    // Upper-cases on read as well as in setCountry; a null country is returned unchanged.
    return this.country != null ? this.country.toUpperCase() : this.country;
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

  public boolean getHasPicture() {
    return this.hasPicture;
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

  public Date getPasswordRecoveryEndDate() {
    if (this.passwordRecoveryEndDate == null) {
      return null;
    }
    return new Date(this.passwordRecoveryEndDate.getTime());
  }

  public Date getPasswordRecoveryStartDate() {
    if (this.passwordRecoveryStartDate == null) {
      return null;
    }
    return new Date(this.passwordRecoveryStartDate.getTime());
  }

  public String getPasswordRecoveryToken() {
    return this.passwordRecoveryToken;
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

  public int getQuotaInMb() {
    return this.quotaInMb;
  }

  public long getQuotaUsedInBytes() {
    return this.quotaUsedInBytes;
  }

  public List<TypeValueComment> getSpokenLanguages() {
    // Returns the live list, not a copy, so entries added through this reference skip the
    // addUniqueTypeValueCommentToList helper.
    return this.spokenLanguages;
  }

  public String getStreetAddress() {
    return this.streetAddress;
  }

  public String getSurfaceID() {
    return this.surfaceID;
  }

  public boolean getTracePrivacy() {
    return this.tracePrivacy;
  }

  @Override
  public UnitId getUnitId() {
    // Builds a new UnitId on each call from the fixed USER type and the inherited uid.
    return new UnitId(UnitType.USER, this.getUid());

  }

  public boolean getUserEnabled() {
    return this.userEnabled;
  }

  /**
   * Get a userPreference
   *
   * @param userPreferenceEnum
   *          the preference to look up
   * @return the value of the preference, or null if it is not set
   */
  public String getUserPreference(UserPreferenceEnum userPreferenceEnum) {
    // Scans in list order and returns the value of the first entry whose type names the requested
    // constant.
    for (TypeValueComment userPreference : this.userPreferences) {
      try {
        // valueOf throws when the stored type is null or matches no constant name; the catch below
        // skips that entry and the scan goes on.
        if (userPreferenceEnum.equals(UserPreferenceEnum.valueOf(userPreference.getType()))) {
          return userPreference.getValue();
        }
      } catch (Exception e) {
        /* Unknown types are ignored */
      }
    }
    // Reached when no entry matches, including when the list is empty.
    return null;
  }

  public List<TypeValueComment> getUserPreferences() {
    return this.userPreferences;
  }

  public String getWidgetConfiguration() {
    return this.widgetConfiguration;
  }

  public void setActivationToken(String activationToken) {
    this.activationToken = activationToken;
  }

  public void setBirthDate(Date birthDate) {
    if (birthDate == null) {
      this.birthDate = null;
    } else {
      // Stores a copy so later changes to the caller's Date do not reach this user.
      this.birthDate = new Date(birthDate.getTime());
    }
  }

  public void setBloodType(BloodTypeEnum bloodType) {
    this.bloodType = bloodType;
  }

  public void setCountry(String country) throws IllegalArgumentException {

    // Trims before the length check, so " lu " is accepted and stored as "LU", while "LUX" or an
    // empty string throws IllegalArgumentException.
    if (country != null && country.trim().length() != 2) {
      throw new IllegalArgumentException("Country must be a 2 characters ISO code");
    }
    // A null country leaves the current value in place, so this setter cannot clear the field.
    if (country != null) {
      this.country = country.trim().toUpperCase();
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

  public void setHasPicture(boolean hasPicture) {
    this.hasPicture = hasPicture;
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
    // Stored in upper case, so "lu" becomes "LU"; null stays null.
    this.nationality = nationality != null ? nationality.toUpperCase() : null;
  }

  public void setOrganizationalUnitName(String organizationalUnitName) {
    this.organizationalUnitName = organizationalUnitName;
  }

  public void setPassword(String password) {
    this.password = password;
  }

  public void setPasswordRecoveryEndDate(Date passwordRecoveryEndDate) {
    if (passwordRecoveryEndDate == null) {
      this.passwordRecoveryEndDate = null;
    } else {
      this.passwordRecoveryEndDate = new Date(passwordRecoveryEndDate.getTime());
    }
  }

  public void setPasswordRecoveryStartDate(Date passwordRecoveryStartDate) {
    if (passwordRecoveryStartDate == null) {
      this.passwordRecoveryStartDate = null;
    } else {
      this.passwordRecoveryStartDate = new Date(passwordRecoveryStartDate.getTime());
    }
  }

  public void setPasswordRecoveryToken(String passwordRecoveryToken) {
    this.passwordRecoveryToken = passwordRecoveryToken;
  }

  public void setPersonalTitle(String personalTitle) {
    this.personalTitle = personalTitle;
  }

  public void setPostalCode(String postalCode) {
    this.postalCode = postalCode;
  }

  public void setPreferredLanguage(String preferredLanguage) {
    this.preferredLanguage = preferredLanguage;
  }

  public void setPrimaryMail(String primaryMail) {
    this.primaryMail = primaryMail;
  }

  public void setQuotaInMb(int quota) {
    this.quotaInMb = quota;
  }

  public void setQuotaUsedInBytes(long quotaUsedInBytes) {
    this.quotaUsedInBytes = quotaUsedInBytes;
  }

  public void setSpokenLanguages(List<TypeValueComment> newSpokenLanguagesUTP) {
    // Adds to the existing entries and keeps earlier ones. An empty list changes nothing, and a
    // null list throws NullPointerException when the loop starts.
    for (TypeValueComment newSpokenLanguage : newSpokenLanguagesUTP) {
      this.addSpokenLanguage(newSpokenLanguage);
    }
  }

  public void setStreetAddress(String streetAddress) {
    this.streetAddress = streetAddress;
  }

  public void setSurfaceID(String surfaceID) {
    this.surfaceID = surfaceID;
  }

  public void setTracePrivacy(boolean tracePrivacy) {
    this.tracePrivacy = tracePrivacy;
  }

  public void setUserEnabled(boolean enabled) {
    this.userEnabled = enabled;
  }

  public void setUserPreferences(List<TypeValueComment> userPreferences) {
    // Merges into the current preferences, including the two constructor defaults, instead of
    // replacing them. A null list throws NullPointerException.
    for (TypeValueComment newUserPreferenceEnum : userPreferences) {
      this.addUserPreference(newUserPreferenceEnum);
    }
  }

  public void setWidgetConfiguration(String widgetConfiguration) {
    this.widgetConfiguration = widgetConfiguration;
  }

  @Override
  public String toString() {
    // A set password prints as "****" and an unset one as "null"; the inherited fields come last
    // through super.toString().
    return "PSSUUser [activationToken=" + this.activationToken + ", birthDate=" + this.birthDate + ", bloodType="
        + this.bloodType + ", country=" + this.country + ", defaultPage=" + this.defaultPage + ", firstname="
        + this.firstname + ", gender=" + this.gender + ", hasPicture=" + this.hasPicture + ", jobTitle=" + this.jobTitle
        + ", lastname=" + this.lastname + ", localityName=" + this.localityName + ", nationality=" + this.nationality
        + ", organizationalUnitName=" + this.organizationalUnitName + ", password=" + (this.password == null ? null : "****")
        + ", passwordRecoveryEndDate=" + this.passwordRecoveryEndDate + ", passwordRecoveryStartDate="
        + this.passwordRecoveryStartDate + ", passwordRecoveryToken=" + this.passwordRecoveryToken
        + ", personalTitle=" + this.personalTitle + ", postalCode=" + this.postalCode + ", preferredLanguage="
        + this.preferredLanguage + ", primaryMail=" + this.primaryMail + ", quotaInMb=" + this.quotaInMb
        + ", quotaUsedInBytes=" + this.quotaUsedInBytes + ", spokenLanguages=" + this.spokenLanguages
        + ", streetAddress=" + this.streetAddress + ", surfaceID=" + this.surfaceID + ", tracePrivacy="
        + this.tracePrivacy + ", userEnabled=" + this.userEnabled + ", userPreferences=" + this.userPreferences
        + ", widgetConfiguration=" + this.widgetConfiguration + ", toString()=" + super.toString() + "]";
  }

}
