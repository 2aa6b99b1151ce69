/*
 * Keeps the blank survey models and the filled survey forms for one user and mission. It derives
 * counts and completed or incomplete subsets from them on demand. Each setter replaces a list's
 * contents and raises its loaded flag. The DTO setter builds the blank models itself and stamps
 * them with the stored user and mission ids.
 */
package lu.ixtevo.pssu.androidclient.common;

import java.util.ArrayList;
import java.util.List;

import lu.ixtevo.dispng.surveyservice.dto.DTODocumentKey;
import lu.ixtevo.pssu.androidclient.database.entities.SurveyBlank;
import lu.ixtevo.pssu.androidclient.database.entities.SurveyData;

/**
 * Class for centralizing common part of code related to the display of surveys
 *
 */

public class SurveysCountSummary {
    /**
     * Used only to stamp blank models built by setBlankSurveyModelsFromDTO.
     */
    private final String userId, missionId;
    private final List<SurveyBlank> blankSurveyModels = new ArrayList<>();
    private final List<SurveyData> dataSurveyForms = new ArrayList<>();

    /**
     * These flags tell "not loaded yet" apart from "loaded but empty". Once set, nothing in this
     * class clears them.
     */
    private boolean isBlankSurveyModelLoaded = false;
    private boolean isDataSurveyFormLoaded = false;

    public SurveysCountSummary(String user, String mission) {
        userId = user;
        missionId = mission;
    }

    /**
     * The count is rescanned on every call. With three models of which one is downloaded, it
     * returns 1 while the total count returns 3.
     */
    public int getBlankSurveyModelDownloadedCount (){
        int count = 0;
        for (SurveyBlank s : this.blankSurveyModels) {
            if (s.isDownloaded()) {
                count++;
            }
        }
        return count;
    }

    public int getBlankSurveyModelTotalCount (){
        return this.blankSurveyModels.size();
    }

    public int getIncompleteSurveyDataCount (){
        return this.getDataSurveyFormsIncomplete().size();
    }

    public int getCompleteSurveyDataCount (){
        return this.getDataSurveyFormsCompleted().size();
    }

    /**
     * Builds a new list on each call. Because incomplete and completed split on the same
     * isCompleted test, their sizes always add up to the total form count.
     */
    public List<SurveyData> getDataSurveyFormsIncomplete (){
        List<SurveyData> list = new ArrayList<>();
        for (SurveyData s : this.dataSurveyForms) {
            if (!s.isCompleted()) {
                list.add(s);
            }
        }
        return list;
    }

    public List<SurveyData> getDataSurveyFormsCompleted (){
        List<SurveyData> list = new ArrayList<>();
        for (SurveyData s : this.dataSurveyForms) {
            if (s.isCompleted()) {
                list.add(s);
            }
        }
        return list;
    }

    /**
     * Returns the internal list itself, so changes made by callers alter the counts but do not set
     * the loaded flag.
     */
    public List<SurveyBlank> getBlankSurveyModels () {
        return this.blankSurveyModels;
    }

    public void setBlankSurveyModels (List<SurveyBlank> list) {
        this.blankSurveyModels.clear();
        // addAll copies the references into the internal list, so later changes to the argument
        // list do not affect this summary.
        this.blankSurveyModels.addAll(list);
        this.isBlankSurveyModelLoaded = true;
    }

    public List<SurveyData> getDataSurveyForms () {
        return this.dataSurveyForms;
    }

    public void setDataSurveyForms (List<SurveyData> list) {
        this.dataSurveyForms.clear();
        this.dataSurveyForms.addAll(list);
        this.isDataSurveyFormLoaded = true;
    }

    /**
     * Every model built here starts as not downloaded, so getBlankSurveyModelDownloadedCount
     * returns 0 right after this call.
     */
    public void setBlankSurveyModelsFromDTO (List<DTODocumentKey> list) {
        this.blankSurveyModels.clear();
        for (DTODocumentKey d : list) {
            this.blankSurveyModels.add(this.convertDTODocumentKeyToSurveyBlank(d));
        }
        this.isBlankSurveyModelLoaded = true;
    }

    private SurveyBlank convertDTODocumentKeyToSurveyBlank (DTODocumentKey key) {
        SurveyBlank s = new SurveyBlank();
        s.setId(key.getId());
        s.setUserId(this.userId);
        s.setMissionId(this.missionId);
        s.setName(key.getName());
        // The change time is taken from getTime() on the DTO's modification date.
        s.setChangeTime(key.getModificationDate().getTime());
        s.setIsDownloaded(false);
        return s;
    }

    public boolean isBlankSurveyModelLoaded () {
        return isBlankSurveyModelLoaded;
    }

    public boolean isDataSurveyFormLoaded () {
        return this.isDataSurveyFormLoaded;
    }
}
