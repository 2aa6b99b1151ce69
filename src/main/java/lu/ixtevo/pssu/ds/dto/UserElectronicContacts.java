/*
 * Holds one user's uid, names, e-mail and a set of GCM ids, with equality and hash over all five
 * fields. The set is created on demand: addGcmId and getGcmsIds replace a null set with an empty
 * one, and setGcmIds ignores null, though the five-argument constructor can still store null.
 */
package lu.ixtevo.pssu.ds.dto;

import java.util.HashSet;
import java.util.Set;

public class UserElectronicContacts {

	private String uid, firstname, lastname, email;
	private Set<String> gcmIds;

	public UserElectronicContacts() {
	}

	/**
	 * @param uid
	 * @param firstname
	 * @param lastname
	 * @param email
	 */
	public UserElectronicContacts(String uid, String firstname, String lastname, String email) {
		this.uid = uid;
		this.firstname = firstname;
		this.lastname = lastname;
		this.email = email;
	}

	/**
	 * @param uid
	 * @param firstname
	 * @param lastname
	 * @param email
	 * @param gcmIds
	 */
	public UserElectronicContacts(String uid, String firstname, String lastname, String email, Set<String> gcmIds) {
		this.uid = uid;
		this.firstname = firstname;
		this.lastname = lastname;
		this.email = email;
		this.gcmIds = gcmIds;
	}

	/**
	 * Creates the set on first use, so a contact built without ids can still take one. An id added
	 * twice is kept only once.
	 */
	public void addGcmId(String gcmId) {
		if (gcmIds == null) {
			gcmIds = new HashSet<>();
		}
		gcmIds.add(gcmId);
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		UserElectronicContacts other = (UserElectronicContacts) obj;
		if (email == null) {
			if (other.email != null)
				return false;
		} else if (!email.equals(other.email))
			return false;
		if (firstname == null) {
			if (other.firstname != null)
				return false;
		} else if (!firstname.equals(other.firstname))
			return false;
		// A null set and an empty set do not compare equal here, so a getGcmsIds call on one side,
		// which turns null into an empty set, can change the result.
		if (gcmIds == null) {
			if (other.gcmIds != null)
				return false;
		} else if (!gcmIds.equals(other.gcmIds))
			return false;
		if (lastname == null) {
			if (other.lastname != null)
				return false;
		} else if (!lastname.equals(other.lastname))
			return false;
		if (uid == null) {
			if (other.uid != null)
				return false;
		} else if (!uid.equals(other.uid))
			return false;
		return true;
	}

	/**
	 * @return the email
	 */
	public String getEmail() {
		return email;
	}

	/**
	 * @return the firstname
	 */
	public String getFirstname() {
		return firstname;
	}

	/**
	 * @return the gcmIds
	 */
	public Set<String> getGcmsIds() {
		// Unlike the other getters, this one writes the field. It returns the stored set itself,
		// so ids added through it stay.
		if (gcmIds == null) {
			gcmIds = new HashSet<>();
		}
		return gcmIds;
	}

	/**
	 * @return the lastname
	 */
	public String getLastname() {
		return lastname;
	}

	public String getUid() {
		return uid;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((email == null) ? 0 : email.hashCode());
		result = prime * result + ((firstname == null) ? 0 : firstname.hashCode());
		// An empty set hashes to 0, the same as null, so creating the set on demand leaves the
		// hash unchanged.
		result = prime * result + ((gcmIds == null) ? 0 : gcmIds.hashCode());
		result = prime * result + ((lastname == null) ? 0 : lastname.hashCode());
		result = prime * result + ((uid == null) ? 0 : uid.hashCode());
		return result;
	}

	/**
	 * @param gcmIds
	 *            the gcmIds to set
	 */
	public void setGcmIds(Set<String> gcmIds) {
		// A null argument keeps the current set, so this setter never clears it.
		if (gcmIds != null) {
			this.gcmIds = gcmIds;
		}
	}

}
