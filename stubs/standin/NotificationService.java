/*
 * Stand-in for the notification service (/notificationservice: a mission's notifications, each
 * with the reading user's acknowledgement when its type expects one) and for the portal's
 * acknowledgement call (/pssuportal/portalrest/notifications/acknowledge).
 */
package standin;

import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import lu.ixtevo.pssu.androidclient.view.AcknowledgmentStatus;
import lu.ixtevo.pssu.androidclient.view.MobileAcknowledgmentDTO;
import lu.ixtevo.pssu.androidclient.view.MobileNotificationAcknowledgmentDTO;
import lu.ixtevo.pssu.androidclient.view.MobileNotificationDTO;

import static standin.MiddlewareStandIn.MICRO_GSON;
import static standin.MiddlewareStandIn.json;
import static standin.MiddlewareStandIn.text;

public class NotificationService {

    /** An acknowledgement as received: the notification's key, the validation token and the body (null when empty). */
    public static final class Acknowledgement {
        public final String notificationKey;
        public final String validationToken;
        public final JsonObject body;

        Acknowledgement(String notificationKey, String validationToken, JsonObject body) {
            this.notificationKey = notificationKey;
            this.validationToken = validationToken;
            this.body = body;
        }
    }

    /** mission id -> its notifications */
    public final Map<String, List<MobileNotificationDTO>> notifications;
    /** "notification key/user uid" -> that user's acknowledgement, made when the user first reads the notification */
    public final Map<String, MobileAcknowledgmentDTO> userAcknowledgments = new LinkedHashMap<>();
    public final List<Acknowledgement> acknowledgements = new ArrayList<>();

    NotificationService(MiddlewareStandIn s) {
        notifications = MICRO_GSON.fromJson(s.data.get("notifications"), new TypeToken<Map<String, List<MobileNotificationDTO>>>() {}.getType());

        s.route("GET", "/notificationservice/mobile/{mission}/notifications", c -> {
            String uid = c.member(c.param(1));
            List<MobileNotificationAcknowledgmentDTO> answer = new ArrayList<>();
            for (MobileNotificationDTO notification : notifications.getOrDefault(c.param(1), new ArrayList<MobileNotificationDTO>())) {
                MobileAcknowledgmentDTO acknowledgment = notification.getType().isAcknowledgmentExpected()
                        ? userAcknowledgments.computeIfAbsent(notification.getKey() + "/" + uid, k -> new MobileAcknowledgmentDTO(
                                UUID.randomUUID().toString(), UUID.randomUUID().toString(), AcknowledgmentStatus.PENDING, null))
                        : null;
                answer.add(new MobileNotificationAcknowledgmentDTO(notification, acknowledgment));
            }
            return json(MICRO_GSON, answer);
        });
        s.route("POST", "/pssuportal/portalrest/notifications/acknowledge/{key}", c -> {
            String validationToken = c.query("validationToken");
            for (Map.Entry<String, MobileAcknowledgmentDTO> acknowledgment : userAcknowledgments.entrySet()) {
                if (acknowledgment.getKey().startsWith(c.param(1) + "/") && acknowledgment.getValue().getValidationToken().equals(validationToken)) {
                    acknowledgment.getValue().setStatus(AcknowledgmentStatus.ACKNOWLEDGED);
                    acknowledgements.add(new Acknowledgement(c.param(1), validationToken, c.json(MICRO_GSON, JsonObject.class)));
                    return text(200, "");
                }
            }
            throw text(404, MiddlewareStandIn.NOT_FOUND);
        });
    }
}
