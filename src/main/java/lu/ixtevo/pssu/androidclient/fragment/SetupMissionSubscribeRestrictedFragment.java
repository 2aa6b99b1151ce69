package lu.ixtevo.pssu.androidclient.fragment;

/**
 * Restricted missions page of the setup wizard. A restricted subscription waits for acceptance,
 * so the page behaves as the one outside the wizard.
 */
public class SetupMissionSubscribeRestrictedFragment extends MissionSubscribeRestrictedFragment {
}
