/*
 * Represents a mission invitation from one sender and keeps a status for each invited e-mail
 * address in a map. The constructors seed that map either from a status map or from a set of
 * addresses that all start as SENT. Later calls add, remove or filter entries through
 * getEmailInvites, which always hands back a live, non-null map.
 */
package lu.ixtevo.pssu.ds.dto;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import javax.annotation.CheckForNull;

import lu.ixtevo.pssu.ds.resources.InvitationStatusEnum;
import lu.ixtevo.tools.datatype.CollectionUtils;

public class DTOInvitation {

	private String invitationId;

	private Map<String, InvitationStatusEnum> emailInvites = new HashMap<>();

	private Date createTimestamp;

	private String senderId;

	private DTOMission mission;

	public DTOInvitation() {

	}

	/**
	 * Shared by the public constructors. createTimestamp must be non-null, because it is copied
	 * via getTime.
	 */
	private DTOInvitation(final String senderId, final Date createTimestamp,
			final DTOMission mission) {
		super();
		this.senderId = senderId;
		this.createTimestamp = new Date(createTimestamp.getTime());
		this.mission = mission;
	}

	public DTOInvitation(final String senderId, final Date createTimestamp,
			final DTOMission mission, final Map<String, InvitationStatusEnum> emailInvites) {
		this(senderId, createTimestamp, mission);
		// Entries are copied into this object's own map, so later changes to the argument are not
		// seen here.
		if (!CollectionUtils.isNullOrEmpty(emailInvites)) {
			this.emailInvites.putAll(emailInvites);
		}
	}

	public DTOInvitation(final String senderId, final Date createTimestamp,
			final DTOMission mission, final Set<String> notyetgranted) {
		this(senderId, createTimestamp, mission);
		if (!CollectionUtils.isNullOrEmpty(notyetgranted)) {
			for (final String email : notyetgranted) {
				// Every address gets SENT, and since the input is a Set, each address appears
				// once.
				this.emailInvites.put(email, InvitationStatusEnum.SENT);
			}

		}
	}

	public void addAllEmailInvites(final Map<String, InvitationStatusEnum> invites) {
		if (!CollectionUtils.isNullOrEmpty(invites)) {
			for (final Map.Entry<String, InvitationStatusEnum> entry : invites.entrySet()) {
				this.addEmailInvite(entry.getKey(), entry.getValue());
			}
		}
	}

	public void addEmailInvite(final String email,
			final InvitationStatusEnum status) {
		// Goes through getEmailInvites so that the map exists; an address already present has its
		// status overwritten.
		this.getEmailInvites().put(email, status);
	}

	@CheckForNull
	public Date getCreateTimestamp() {
		if (this.createTimestamp != null) {
			return new Date(this.createTimestamp.getTime());
		}
		return null;
	}

	public Map<String, InvitationStatusEnum> getEmailInvites() {
		// When the map is empty it is replaced by a new HashMap. The returned map is the stored
		// one, so edits to it change this invitation.
		if (CollectionUtils.isNullOrEmpty(this.emailInvites)) {
			this.emailInvites = new HashMap<>();
		}
		return this.emailInvites;
	}

	public Map<String, InvitationStatusEnum> getEmailInvitesByStatus(
			final InvitationStatusEnum status) {
		// Builds a new map, so filtering never alters the stored invites; a null status returns an
		// empty map.
		final Map<String, InvitationStatusEnum> retour = new HashMap<>();
		if (status != null) {
			for (final Map.Entry<String, InvitationStatusEnum> entry : this.getEmailInvites()
					.entrySet()) {
				if (status.equals(entry.getValue())) {
					retour.put(entry.getKey(), entry.getValue());
				}
			}

		}
		return retour;
	}

	public String getInvitationId() {
		return this.invitationId;
	}

	public DTOMission getMission() {
		return this.mission;
	}

	public String getSenderId() {
		return this.senderId;
	}

	public boolean removeEmailInvite(final String email) {
		return this.getEmailInvites().remove(email) != null;
	}

	public void setCreateTimestamp(final Date createTimestamp) {
		// A null argument is ignored and the current timestamp is kept; non-null values are
		// copied.
		if (createTimestamp != null) {
			this.createTimestamp = new Date(createTimestamp.getTime());
		}
	}

	public void setInvitationId(final String invitationId) {
		this.invitationId = invitationId;
	}

	/**
	 * @param mission
	 *            the mission to set
	 */
	public void setMission(DTOMission mission) {
		this.mission = mission;
	}

	/**
	 * @param senderId
	 *            the senderId to set
	 */
	public void setSenderId(String senderId) {
		this.senderId = senderId;
	}

}
