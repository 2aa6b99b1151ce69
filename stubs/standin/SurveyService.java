/*
 * Stand-in for the survey service (base /surveyservice): the survey models (JavaRosa XForms) of
 * each mission, the filled forms sent back and their count per model; also the older assessment
 * service's calls on the same models and forms (/surveyservice/rest/...).
 */
package standin;

import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.net.URI;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import lu.ixtevo.dispng.surveyservice.dto.DTODocumentKey;
import lu.ixtevo.dispng.surveyservice.dto.DTODocumentType;
import lu.ixtevo.dispng.surveyservice.dto.DTOFilledForm;
import lu.ixtevo.dispng.surveyservice.dto.DTOFormModel;
import lu.ixtevo.dispng.surveyservice.dto.DTOFormStats;
import lu.ixtevo.dispng.surveyservice.dto.DTOMission;
import lu.ixtevo.pssu.as.dto.android.DTOModelAndroid;
import lu.ixtevo.pssu.common.dto.ListOfElement;

import static standin.MiddlewareStandIn.GSON;
import static standin.MiddlewareStandIn.MICRO_GSON;
import static standin.MiddlewareStandIn.json;
import static standin.MiddlewareStandIn.text;

public class SurveyService {

    public final List<DTOFormModel> models;
    public final List<DTOFilledForm> filledForms = new ArrayList<>();

    SurveyService(MiddlewareStandIn s) {
        models = MICRO_GSON.fromJson(s.data.get("surveyModels"), new TypeToken<List<DTOFormModel>>() {}.getType());
        String p = "/surveyservice/survey/v2";

        s.route("GET", p + "/missions/{mission}/models", c -> {
            c.member(c.param(1));
            return json(MICRO_GSON, keys(c.param(1)));
        });
        s.route("GET", p + "/models/{id}", c -> {
            c.user();
            return json(MICRO_GSON, model(c.param(1)));
        });
        s.route("GET", p + "/form", c -> {
            c.user();
            DTOFormModel model = model(c.query("modelId"));
            Date first = model.getCreationDate();
            Date last = model.getModificationDate();
            int count = 0;
            for (DTOFilledForm form : filledForms) {
                if (form.getModelId().equals(model.getId())) {
                    first = count++ == 0 ? form.getCreationDate() : first;
                    last = form.getModificationDate();
                }
            }
            return json(MICRO_GSON, new DTOFormStats(first, last, count));
        });
        s.route("POST", p + "/forms", c -> {
            DTOFilledForm form = c.json(MICRO_GSON, DTOFilledForm.class);
            return text(201, keep(form, c.userIfAny()));
        });

        s.route("GET", "/surveyservice/rest/out/model/meta/mission/{mission}", c -> {
            c.member(c.param(1));
            return json(GSON, new ListOfElement<>(keys(c.param(1))));
        });
        s.route("GET", "/surveyservice/rest/out/model/{id}", c -> {
            c.user();
            DTOFormModel model = model(c.param(1));
            DTOModelAndroid android = new DTOModelAndroid(model.getName(), model.getDescription(), model.getStatus(),
                    model.getCreatedBy(), model.isTemplate(), DTODocumentType.MODEL);
            android.setId(model.getId());
            android.setModelId(model.getId());
            android.setCreationDate(model.getCreationDate());
            android.setModificationDate(model.getModificationDate());
            android.setRequestIdentityAndLocation(model.isRequestIdentityAndLocation());
            android.setStructureURI(URI.create(s.baseUrl + "/surveyservice/rest/out/model/" + model.getId() + "/structure"));
            return json(GSON, android);
        });
        s.route("GET", "/surveyservice/rest/out/model/{id}/structure", c -> {
            c.user();
            return MiddlewareStandIn.bytes("application/xml", model(c.param(1)).getStructure().getBytes("UTF-8"));
        });
        s.route("POST", "/surveyservice/rest/in/form", c -> {
            String uid = c.user();
            JsonObject sent = GSON.fromJson(c.parts().get("form").text(), JsonObject.class);
            DTOFilledForm form = new DTOFilledForm(sent.get("modelId").getAsLong(), c.parts().get("data").text(),
                    sent.has("lat") ? sent.get("lat").getAsDouble() : null, sent.has("lng") ? sent.get("lng").getAsDouble() : null);
            form.setName(sent.has("name") ? sent.get("name").getAsString() : null);
            return text(201, keep(form, uid));
        });
    }

    private List<DTODocumentKey> keys(String missionId) {
        List<DTODocumentKey> keys = new ArrayList<>();
        for (DTOFormModel model : models) {
            for (DTOMission mission : model.getMissions()) {
                if (mission.getMissionId().equals(missionId)) {
                    keys.add(new DTODocumentKey(model.getId(), model.getName(), model.getModificationDate(), model.isTemplate(),
                            model.getStatus(), DTODocumentType.MODEL));
                }
            }
        }
        return keys;
    }

    private DTOFormModel model(String id) {
        for (DTOFormModel model : models) {
            if (model.getId().toString().equals(id)) {
                return model;
            }
        }
        throw text(404, MiddlewareStandIn.NOT_FOUND);
    }

    /** stores a filled form of a known model, stamped as received now; returns its new id */
    private String keep(DTOFilledForm form, String uid) {
        model(String.valueOf(form.getModelId()));
        form.setId((long) filledForms.size() + 1);
        form.setCreatedBy(uid);
        form.setCreationDate(new Date());
        filledForms.add(form);
        return form.getId().toString();
    }
}
