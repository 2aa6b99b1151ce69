/*
 * Declares package-private column names (id, title, user and mission ids, version, XML form,
 * change time) for survey table classes in this package to share.
 */
package lu.ixtevo.pssu.androidclient.database;

public abstract class BaseSurveyTable {

    static final String COLUMN_ID = "id";
    static final String COLUMN_NAME = "title";
    static final String COLUMN_USER_ID = "user_id";
    static final String COLUMN_MISSION_ID = "mission_id";
    static final String COLUMN_VERSION = "version";
    static final String COLUMN_XML_FORM = "xmlForm";
    static final String COLUMN_CHANGE_TIME = "change_time";

}
