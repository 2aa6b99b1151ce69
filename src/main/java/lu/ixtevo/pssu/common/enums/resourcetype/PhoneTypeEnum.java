/*
 * Lists the kinds of phone number a resource can hold, such as home, work, mobile, fax or pager.
 */
package lu.ixtevo.pssu.common.enums.resourcetype;

public enum PhoneTypeEnum {
	CAR,
	FAX,
	FOODSAT,
	HOME,
	MOBILE,
	PAGER,
	RADIO,
	SAT,
	WORK
}
