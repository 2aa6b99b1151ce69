/*
 * Wraps one mission id string; the setter's annotation maps it to the XML attribute missionId
 * under JAXB, which also uses the no-arg constructor.
 */
package lu.ixtevo.dispng.surveyservice.dto;

import javax.xml.bind.annotation.XmlAttribute;

@Deprecated
public class DTOMission {

    private String missionId;

    public DTOMission(final String missionId) {
        this.missionId = missionId;
    }

    public DTOMission() {
    }

    public String getMissionId() {
        return this.missionId;
    }

    @XmlAttribute(name = "missionId")
    public void setMissionId(final String missionId) {
        this.missionId = missionId;
    }
}
