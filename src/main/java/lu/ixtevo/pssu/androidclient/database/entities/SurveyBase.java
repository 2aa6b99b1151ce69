/*
 * Shared state for survey records: ids, a name, the XML form text, a version string and a change
 * time, with plain accessors and two static sorters. Each sorter reorders the caller's list in
 * place and then returns a new ArrayList holding the same objects in the same order. SurveyBlank
 * and SurveyData extend it with their own flags and override toString.
 */
package lu.ixtevo.pssu.androidclient.database.entities;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public abstract class SurveyBase {
    protected Long id;
    protected String userId;
    protected String missionId;
    protected String name;
    protected String xmlForm;
    protected String version = "1.0";
    protected Long changeTime;

    public Long getId() {
        return id;
    }

    /**
     * Takes a primitive long, so a null id can't be set here, though getId returns null until this
     * is called.
     */
    public void setId(long id) {
        this.id = id;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getMissionId() {
        return missionId;
    }

    public void setMissionId(String missionId) {
        this.missionId = missionId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getXmlForm() {
        return xmlForm;
    }

    public void setXmlForm(String xmlForm) {
        this.xmlForm = xmlForm;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public Long getChangeTime() {
        return changeTime;
    }

    public void setChangeTime(Long changeTime) {
        this.changeTime = changeTime;
    }

    @Override
    public String toString() {
        return "SurveyBase{" +
                "id=" + id +
                ", userId='" + userId + '\'' +
                ", missionId='" + missionId + '\'' +
                ", name='" + name + '\'' +
                ", xmlform='" + xmlForm + '\'' +
                ", version='" + version + '\'' +
                ", changeTime=" + changeTime +
                '}';
    }

    /**
     * Compares with String.compareTo, which is case-sensitive, so "Zeta" sorts before "alpha". A
     * null name on a compared element throws NullPointerException, and an unmodifiable list makes
     * Collections.sort throw.
     */
    public static List<? extends SurveyBase> sortByName(List<? extends SurveyBase> list){
        Collections.sort(list, new Comparator<SurveyBase>() {
            @Override
            public int compare(SurveyBase left, SurveyBase right) {
                return left.getName().compareTo(right.getName());
            }
        });

        // The copy is a separate container, but its elements are the same objects as in the sorted
        // argument.
        return new ArrayList<>(list);
    }

    /**
     * Ascending by changeTime, so times 300, 100, 200 come out as 100, 200, 300; a null changeTime
     * throws NullPointerException when compared.
     */
    public static List<? extends SurveyBase> sortByChangeTime(List<? extends SurveyBase> list){
        Collections.sort(list, new Comparator<SurveyBase>() {
            @Override
            public int compare(SurveyBase left, SurveyBase right) {
                return left.getChangeTime().compareTo(right.getChangeTime());
            }
        });

        return new ArrayList<>(list);
    }
}
