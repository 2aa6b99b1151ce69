/*
 * Kinds of phone entry a Phone pairs with its number or identifier.
 */
package lu.ixtevo.pssu.common.client.middleware.provider;

public enum PhoneType {
	BBS,
	CAR,
	CELL,
	FAX,
	HOME,
	ISDN,
	MODEM,
	MSG,
	PAGER,
	PREF,
	VIDEO,
	VOICE,
	WORK,
}
