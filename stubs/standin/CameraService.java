/*
 * Stand-in for the camera service (base /cameraservice): pictures and videos uploaded as multipart
 * bodies are kept in memory with their other parts (mission, title, comment, location file).
 */
package standin;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static standin.MiddlewareStandIn.text;

public class CameraService {

    public static final class Upload {
        /** "pic" or "vid" */
        public final String kind;
        /** uid of the sender, null when the upload came without a token */
        public final String user;
        /** by part name: file, missionId, and for videos title, comment, locationFile */
        public final Map<String, MiddlewareStandIn.Part> parts;

        Upload(String kind, String user, Map<String, MiddlewareStandIn.Part> parts) {
            this.kind = kind;
            this.user = user;
            this.parts = parts;
        }
    }

    public final List<Upload> uploads = new ArrayList<>();

    CameraService(MiddlewareStandIn s) {
        for (String kind : new String[]{"pic", "vid"}) {
            s.route("POST", "/cameraservice/rest/in/users/" + kind + "/archive", c -> {
                Upload upload = new Upload(kind, c.userIfAny(), c.parts());
                if (!upload.parts.containsKey("file")) {
                    throw text(400, "no file part");
                }
                uploads.add(upload);
                return text(200, kind + "-" + uploads.size());
            });
        }
    }
}
