/*
 * Converts directory-service transfer objects (users, vehicles, missions and location values) and
 * unit type enums into the client's provider model. The set and map builders pass each element to
 * a private per-item converter. Both user and vehicle units start with an empty id set and copy
 * selected attributes across. The two unit type mappings collapse every non-user value into one
 * vehicle-side value. The mission list converter is an instance method; every other public method
 * is static.
 */
package lu.ixtevo.pssu.common.client.middleware.connector.directory.interfaces.json;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import lu.ixtevo.pssu.common.client.middleware.provider.GeoLocation2D;
import lu.ixtevo.pssu.common.client.middleware.provider.Mission;
import lu.ixtevo.pssu.common.client.middleware.provider.Phone;
import lu.ixtevo.pssu.common.client.middleware.provider.PhoneType;
import lu.ixtevo.pssu.common.client.middleware.provider.sensor.LocationArchiveItem;
import lu.ixtevo.pssu.common.client.middleware.provider.unit.Unit;
import lu.ixtevo.pssu.common.client.middleware.provider.unit.Unit.Type;
import lu.ixtevo.pssu.common.client.middleware.provider.unit.UserUnit;
import lu.ixtevo.pssu.common.client.middleware.provider.unit.VehicleUnit;
import lu.ixtevo.pssu.common.dto.ListOfElement;
import lu.ixtevo.pssu.common.enums.UnitType;
import lu.ixtevo.pssu.ds.dto.DTOMission;
import lu.ixtevo.pssu.ds.model.PSSUUser;
import lu.ixtevo.pssu.ds.model.PSSUVehicle;
import lu.ixtevo.pssu.ds.model.TypeValueComment;
import lu.ixtevo.pssu.sensorservice.dto.DTOLocationValue;
import lu.ixtevo.tools.android.AndroidLogger;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DirectoryConverterUtilJson {

	private static final Logger log = LoggerFactory.getLogger(AndroidLogger.getAndroidLoggerName(DirectoryConverterUtilJson.class));

	/**
	 * Null input yields an immutable empty set; otherwise a new HashSet is returned, so units
	 * equal under Unit's equality collapse into one and the logged count can be smaller than the
	 * input.
	 */
	public static Set<Unit> convertPssuUsersToUnitSet(ListOfElement<PSSUUser> userList) {
		if (userList != null) {
			Set<Unit> units = new HashSet<>();
			for (PSSUUser pssuUser : userList.getElements()) {
				units.add(convertPssuUserToUnit(pssuUser));
			}
			if (log.isDebugEnabled()) {
				log.debug(String.format("Converted set of %d units", units.size()));
			}
			return units;
		} else {
			return Collections.emptySet();
		}
	}

	/**
	 * Expects a non-null list and keys each unit by the user's uid, so a repeated uid keeps only
	 * the last converted unit.
	 */
	public static Map<String, Unit> convertPssuUsersToUnitMap(ListOfElement<PSSUUser> users) {
		Map<String, Unit> units = new HashMap<>();
		for (PSSUUser pssuUser : users.getElements()) {
			Unit unit = convertPssuUserToUnit(pssuUser);
			units.put(pssuUser.getUid(), unit);
		}
		return units;
	}

	private static Unit convertPssuUserToUnit(PSSUUser pssuUser) {
		Set<String> ids = new HashSet<>();
		// Display name is the last name, a space, then the first name.
		Unit unit = new UserUnit(pssuUser.getUid(),
				pssuUser.getLastname() + " " + pssuUser.getFirstname(), ids);
		// set attributes
		unit.setCountry(pssuUser.getCountry());
		unit.setEmail(pssuUser.getPrimaryMail());
		unit.setPostalCode(pssuUser.getPostalCode());
		unit.setLocalityName(pssuUser.getLocalityName());
		unit.setStreetAddress(pssuUser.getStreetAddress());
		unit.setModTime(pssuUser.getModifyTimestamp());
		// Each phone type string must match a PhoneType constant name exactly. Unknown or null
		// types make valueOf throw; the entry is then logged as a warning and skipped, so one bad
		// phone does not stop the conversion.
		for (TypeValueComment phone : pssuUser.getPhones()) {
			try {
				PhoneType phoneType = PhoneType.valueOf(phone.getType());
				unit.addPhone(new Phone(phoneType, phone.getValue()));
			} catch (Exception e) {
				log.warn(String.format("PhoneType %s not known, exception: ",
						phone.getType()), e);
			}
		}
		return unit;
	}

	/**
	 * Same null handling and set semantics as the user variant.
	 */
	public static Set<Unit> convertPssuVehiclesToUnitSet(ListOfElement<PSSUVehicle> vehicleList) {
		if (vehicleList != null) {
			Set<Unit> units = new HashSet<>();
			for (PSSUVehicle pssuVehicle : vehicleList.getElements()) {
				units.add(convertPssuVehicleToUnit(pssuVehicle));
			}
			if (log.isDebugEnabled()) {
				log.debug(String.format("Converted set of %d units", units.size()));
			}
			return units;
		} else {
			return Collections.emptySet();
		}
	}

	private static Unit convertPssuVehicleToUnit(PSSUVehicle pssuVehicle) {
		Set<String> ids = new HashSet<>();
		// How an unrecognised type string is resolved is decided by Unit.determineType.
		Type type = Unit.determineType(pssuVehicle.getType());
		String disp = pssuVehicle.getDisplayName();
		Unit unit = new VehicleUnit(pssuVehicle.getUid(), type, disp, ids);
		// set attributes
		unit.setDescription(pssuVehicle.getDescription());
		unit.setModTime(pssuVehicle.getModifyTimestamp());
		return unit;
	}

	/**
	 * Keeps the input order in a new LinkedList and expects a non-null list.
	 */
	public List<Mission> convertDTOMissionsToMissionList(List<DTOMission> dtoMissions) {
		List<Mission> missions = new LinkedList<Mission>();
		for (DTOMission dtoMission : dtoMissions) {
			missions.add(convertDTOMissionToMission(dtoMission));
		}
		return missions;
	}

	private static Mission convertDTOMissionToMission(DTOMission dtoMission) {
		Mission mission = new Mission(dtoMission.getUniqueId(),
				dtoMission.getDisplayName(), dtoMission.getMissionStatus(),
				dtoMission.getMissionCategories(),
				dtoMission.getMissionSeverity(), dtoMission.getMissionScope(),
				dtoMission.getMissionUrgency(),
				dtoMission.getMissionCertainty(), dtoMission.getOwner(), dtoMission.getWorkflowStatus());
		// Middlewares, zoom level and address details are set afterwards, because the constructor
		// takes only the identity and classification fields.
		mission.setMiddlewares(dtoMission.getMiddlewares());
		mission.setZoomLevel(dtoMission.getZoomLevel());
		mission.setPostalCode(dtoMission.getPostalCode());
		mission.setLocality(dtoMission.getLocality());
		mission.setDescription(dtoMission.getDescription());
		return mission;
	}

	/**
	 * Example: USER maps to UnitType.USER, and any other Type, CAR included, maps to VEHICLE.
	 */
	public static UnitType convertUnitTypeToDtoUnitType(Type pUnitType) {
		switch (pUnitType) {
		case USER:
			return UnitType.USER;
		default:
			// all non-user unit types map to vehicle
			return UnitType.VEHICLE;
		}
	}

	/**
	 * Example: UnitType.USER maps to Type.USER and every other value becomes CAR, so a non-user
	 * Type other than CAR comes back as CAR after converting both ways.
	 */
	public static Type convertDtoUnitTypeToUnitType(UnitType type) {
		switch (type) {
		case USER:
			return Type.USER;
		default:
			// all non-user unit types map to car
			return Type.CAR;
		}
	}

	public static LocationArchiveItem convertDtoLocationValueToLocationArchiveItem(DTOLocationValue dtoLocationValue) {
		// Latitude and longitude are combined into a GeoLocation2D, while time, altitude, heading
		// and speed pass through unchanged.
		LocationArchiveItem localArchValue = new LocationArchiveItem(dtoLocationValue.getTime(), new GeoLocation2D(dtoLocationValue.getLat(), dtoLocationValue.getLng()), dtoLocationValue.getAltitude(), dtoLocationValue.getHeading(), dtoLocationValue.getSpeed());
		return localArchValue;
	}
}
