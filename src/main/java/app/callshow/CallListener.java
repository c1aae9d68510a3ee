/*
 * Callbacks for the answer, hang-up and close buttons of CallShowMagicWidget.
 */
package app.callshow;

public interface CallListener {

    void onAnswer();

    void onHangup();

    void onClose();
}
