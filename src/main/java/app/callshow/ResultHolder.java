/*
 * Carries an integer result code; this constructor leaves payload and extra null.
 */
package app.callshow;

public class ResultHolder {
    public final int code;
    public final Object payload;
    public final Object extra;

    public ResultHolder(int code) {
        this.code = code;
        this.payload = null;
        this.extra = null;
    }

}
