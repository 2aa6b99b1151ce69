/*
 * Declares an empty class with no members and no superclass beyond Object.
 */
package lu.ixtevo.pssu.androidclient.fragment;

public class SurveyBaseFragment {}
