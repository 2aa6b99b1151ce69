/*
 * Stand-in for the directory service (base /directoryservice): login with a password or a token,
 * the localisation device of each user, missions and subscriptions, each user's manual status per
 * mission and trace privacy, and the users and vehicles assigned to a mission.
 */
package standin;

import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import lu.ixtevo.pssu.common.client.middleware.connector.Response;
import lu.ixtevo.pssu.common.dto.ListOfElement;
import lu.ixtevo.pssu.ds.dto.DTOAuthentication;
import lu.ixtevo.pssu.ds.dto.DTOMission;
import lu.ixtevo.pssu.ds.model.PSSUUser;
import lu.ixtevo.pssu.ds.model.PSSUVehicle;
import lu.ixtevo.pssu.ds.model.SetMyStatusManualForMissionInput;
import lu.ixtevo.pssu.ds.resources.ManualStatusEnum;
import lu.ixtevo.pssu.ds.resources.MissionPrivacyEnum;

import static standin.MiddlewareStandIn.GSON;
import static standin.MiddlewareStandIn.MICRO_GSON;
import static standin.MiddlewareStandIn.json;
import static standin.MiddlewareStandIn.text;

public class DirectoryService {

    public final List<PSSUUser> users;
    public final List<PSSUVehicle> vehicles;
    public final List<DTOMission> missions;
    /** unit uid (user or vehicle) -> ids of the missions it is assigned to */
    public final Map<String, Set<String>> assignments;
    /** user uid -> ids of the restricted missions asked for and not yet accepted */
    public final Map<String, Set<String>> pendingSubscriptions = new HashMap<>();
    /** device id -> uid of the unit it is assigned to */
    public final Map<String, String> deviceOwners;
    /** user uid -> primary localisation device id */
    public final Map<String, String> primaryDevices = new HashMap<>();
    /** device id -> push registration id */
    public final Map<String, String> registrationIds = new HashMap<>();
    /** user uid -> mission id -> last manual status set */
    public final Map<String, Map<String, SetMyStatusManualForMissionInput>> statuses = new HashMap<>();

    DirectoryService(MiddlewareStandIn s) {
        users = MICRO_GSON.fromJson(s.data.get("users"), new TypeToken<List<PSSUUser>>() {}.getType());
        vehicles = MICRO_GSON.fromJson(s.data.get("vehicles"), new TypeToken<List<PSSUVehicle>>() {}.getType());
        missions = MICRO_GSON.fromJson(s.data.get("missions"), new TypeToken<List<DTOMission>>() {}.getType());
        assignments = MICRO_GSON.fromJson(s.data.get("assignments"), new TypeToken<Map<String, Set<String>>>() {}.getType());
        deviceOwners = MICRO_GSON.fromJson(s.data.get("devices"), new TypeToken<Map<String, String>>() {}.getType());
        String p = "/directoryservice/rest";

        s.route("POST", p + "/out/user/authenticate", c -> {
            DTOAuthentication auth = c.json(GSON, DTOAuthentication.class);
            String uid = login(auth.getUid(), auth.getCredential());
            if (uid == null) {
                throw text(401, "");
            }
            return text(200, s.issueToken(uid));
        });
        s.route("GET", p + "/out/user/checkTokenGetUser", c -> text(200, c.user()));
        s.route("POST", p + "/in/user/assignMyLocalisationDevice", c -> text(200, assignDevice(c.user(), c.query("deviceId"), false)));
        s.route("POST", p + "/in/user/assignMyLocalisationDeviceForced", c -> text(200, assignDevice(c.user(), c.query("deviceId"), true)));
        s.route("POST", p + "/in/device/android/registration", c -> {
            c.user();
            JsonObject input = c.json(GSON, JsonObject.class);
            registrationIds.put(input.get("deviceId").getAsString(), input.get("registrationId").getAsString());
            return text(200, "");
        });

        s.route("GET", p + "/out/mission/getMissions(?:/[^/]+)?", c -> json(GSON, new ListOfElement<>(missionsOf(c.user(), null, true))));
        s.route("GET", p + "/out/mission/getSubscribablePublicMissions", c -> json(GSON, missionsOf(c.user(), MissionPrivacyEnum.PUBLIC, false)));
        s.route("GET", p + "/out/mission/getSubscribableRestrictedMissions", c -> json(GSON, missionsOf(c.user(), MissionPrivacyEnum.RESTRICTED, false)));
        s.route("POST", p + "/in/mission/subscribeToPublicMission", c -> {
            String uid = c.user();
            missionIds(assignments, uid).add(subscribable(uid, c.json(GSON, String.class), MissionPrivacyEnum.PUBLIC));
            return json(GSON, "SUBSCRIBED");
        });
        s.route("POST", p + "/in/mission/subscribeToRestrictedMission", c -> {
            String uid = c.user();
            missionIds(pendingSubscriptions, uid).add(subscribable(uid, c.json(GSON, String.class), MissionPrivacyEnum.RESTRICTED));
            return json(GSON, "PENDING");
        });
        s.route("GET", p + "/out/user/getUsersAssignedToMission/{mission}", c -> {
            c.member(c.param(1));
            List<PSSUUser> found = new ArrayList<>();
            for (PSSUUser user : users) {
                if (isMember(user.getUid(), c.param(1))) {
                    PSSUUser copy = GSON.fromJson(GSON.toJson(user), PSSUUser.class);
                    copy.setPassword(null);
                    found.add(copy);
                }
            }
            return json(GSON, new ListOfElement<>(found));
        });
        s.route("GET", p + "/out/vehicle/getVehiclesAssignedToMission/{mission}", c -> {
            c.member(c.param(1));
            List<PSSUVehicle> found = new ArrayList<>();
            for (PSSUVehicle vehicle : vehicles) {
                if (isMember(vehicle.getUid(), c.param(1))) {
                    found.add(vehicle);
                }
            }
            return json(GSON, new ListOfElement<>(found));
        });

        s.route("GET", p + "/out/user/getMyStatusManual/{mission}", c -> {
            SetMyStatusManualForMissionInput status = statuses.computeIfAbsent(c.member(c.param(1)), k -> new HashMap<>()).get(c.param(1));
            return json(GSON, status == null ? ManualStatusEnum.UNKNOWN : status.getManualStatus());
        });
        s.route("POST", p + "/in/user/setMyStatusManual", c -> {
            SetMyStatusManualForMissionInput status = c.json(GSON, SetMyStatusManualForMissionInput.class);
            statuses.computeIfAbsent(c.member(status.getMissionId()), k -> new HashMap<>()).put(status.getMissionId(), status);
            return text(200, "");
        });
        s.route("GET", p + "/out/user/getMyTracePrivacy", c -> json(GSON, user(c.user()).getTracePrivacy()));
        s.route("POST", p + "/in/user/setMyTracePrivacy", c -> {
            user(c.user()).setTracePrivacy(c.json(GSON, Boolean.class));
            return text(200, "");
        });
    }

    public PSSUUser user(String uid) {
        for (PSSUUser user : users) {
            if (user.getUid().equals(uid)) {
                return user;
            }
        }
        return null;
    }

    public DTOMission mission(String missionId) {
        for (DTOMission mission : missions) {
            if (mission.getUniqueId().equals(missionId)) {
                return mission;
            }
        }
        return null;
    }

    public boolean isMember(String unitUid, String missionId) {
        return assignments.containsKey(unitUid) && assignments.get(unitUid).contains(missionId);
    }

    /** uid of the user with that password, or null */
    String login(String uid, String password) {
        PSSUUser user = user(uid);
        return user != null && user.getPassword().equals(password) ? uid : null;
    }

    void checkMember(String uid, String missionId) {
        if (mission(missionId) == null) {
            throw text(404, MiddlewareStandIn.NOT_FOUND);
        }
        if (!isMember(uid, missionId)) {
            throw text(403, MiddlewareStandIn.INSUFFICIENT_CREDENTIALS);
        }
    }

    /** the user's own missions (assigned true), or the ones of that privacy the user may still ask for */
    private List<DTOMission> missionsOf(String uid, MissionPrivacyEnum privacy, boolean assigned) {
        List<DTOMission> found = new ArrayList<>();
        for (DTOMission mission : missions) {
            boolean asked = missionIds(pendingSubscriptions, uid).contains(mission.getUniqueId());
            if (assigned ? isMember(uid, mission.getUniqueId())
                    : mission.getMissionPrivacy() == privacy && !isMember(uid, mission.getUniqueId()) && !asked) {
                found.add(mission);
            }
        }
        return found;
    }

    private String subscribable(String uid, String missionId, MissionPrivacyEnum privacy) {
        if (!missionsOf(uid, privacy, false).contains(mission(missionId))) {
            throw text(404, MiddlewareStandIn.NOT_FOUND);
        }
        return missionId;
    }

    /**
     * A device new to the directory is created for the user; one of another unit stays theirs. The
     * user's first device becomes the primary one, and a forced assignment makes this one primary.
     */
    private String assignDevice(String uid, String deviceId, boolean forced) {
        String owner = deviceOwners.get(deviceId);
        if (owner != null && !owner.equals(uid)) {
            return Response.DEVICE_ALREADY_ASSIGNED_TO_OTHER.name();
        }
        String answer = owner == null ? "DEVICE_CREATED_" : "DEVICE_ALREADY_ASSIGNED_TO_YOU_";
        deviceOwners.put(deviceId, uid);
        String primary = primaryDevices.get(uid);
        if (deviceId.equals(primary)) {
            answer += "PLD_ALREADY_SET";
        } else if (primary == null || forced) {
            primaryDevices.put(uid, deviceId);
            answer += "PLD_SET";
        } else {
            answer += "PLD_ALREADY_SET_TO_ANOTHER_DEVICE";
        }
        return Response.valueOf(answer).name();
    }

    private static Set<String> missionIds(Map<String, Set<String>> byUnit, String uid) {
        return byUnit.computeIfAbsent(uid, k -> new HashSet<>());
    }
}
