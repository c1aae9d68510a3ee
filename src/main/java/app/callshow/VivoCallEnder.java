package app.callshow;

import android.os.Build;

public class VivoCallEnder implements CallEnder {

    /**
     * True on 7.1 Vivo with that exact display id, on vivo-brand msm8974 with a "2.0" id, or on
     * the Y75s model. A missing property reads as "".
     */
    public static boolean isVivoOs() {
        String vivoOsName = SystemPropUtils.get("ro.vivo.os.build.display.id", "");
        boolean vivoOsNameCondition = Build.VERSION_CODES.N_MR1 == Build.VERSION.SDK_INT
                && Build.MANUFACTURER.equals("vivo") && "Funtouch OS_3.1".equals(vivoOsName);
        boolean vivoBrandContains = Build.BRAND.toLowerCase().contains("vivo");
        return vivoOsNameCondition
                || (vivoBrandContains
                && (vivoOsName.endsWith("2.0") && Build.DEVICE.equals("msm8974")
                || Build.MODEL.equals("vivo Y75s")
        ));
    }

    @Override
    public boolean endCall() {
        return false;
    }

}
