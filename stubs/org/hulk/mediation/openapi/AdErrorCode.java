// Stand-in for the Hulk mediation ad SDK (org.hulk.mediation), which no registry serves: why a
// load failed.
package org.hulk.mediation.openapi;

public class AdErrorCode {

    public final String code;
    public final String message;

    public AdErrorCode(String code, String message) {
        this.code = code;
        this.message = message;
    }

    @Override
    public String toString() {
        return code + " " + message;
    }
}
