/*
 * One method per Mine tab row: the binding calls the seven click methods on clicks and passes the
 * switch's new checked state to the last.
 */
package app.callshow;

/**
 * Variable 2 (callback) of call_show_fragment_mine: the rows of the Mine tab.
 */
public interface CallShowMineHandler {
    void onMyCallShowsClick();

    void onDiyClick();

    void onShareCreativityClick();

    void onShareAppClick();

    void onFixPermissionsClick();

    void onUserAgreementClick();

    void onPrivacyPolicyClick();

    void onCallShowSwitchChanged(boolean enabled);
}
