/*
 * Copies telinfo.db from the app assets into a db directory given by CachePaths the first time it
 * is needed. TelInfoDatabase calls installDatabase before opening the file, and both classes build
 * the same directory path. Only the file's existence is checked, so an existing copy is kept
 * whatever its contents.
 */
package app.callshow;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class TelInfoDbInstaller {

    public static void installDatabase(Context ctx) {
        String dir = CachePaths.buildDirPath(ctx, "db", true);
        if (!isDatabaseInstalled(dir)) {
            copyDatabase(ctx, dir);
        }
    }

    private static void copyDatabase(Context ctx, String dir) {
        try {
            InputStream is = ctx.getResources().getAssets().open("telinfo.db", AssetManager.ACCESS_BUFFER);
            File file = new File(dir);
            if (!file.exists()) {
                // mkdirs also creates any missing parent directories.
                file.mkdirs();
            }
            String outfile = dir + "/telinfo.db";
            FileOutputStream fos = new FileOutputStream(outfile);
            byte[] buffer = new byte[512];
            int count = 0;
            // read returns -1 at the end of the stream, which ends the loop; each pass copies at
            // most 512 bytes.
            while ((count = is.read(buffer)) > 0) {
                fos.write(buffer, 0, count);
            }
            fos.flush();
            fos.close();
            is.close();
            System.out.println("success");
        } catch (IOException e) {
            // A partial copy is removed, so the next start copies again instead of taking it as
            // installed.
            new File(dir + "/telinfo.db").delete();
        }
    }

    private static boolean isDatabaseInstalled(String dir) {
        String path = dir + "/telinfo.db";
        File file = new File(path);
        if (file.exists()) {
            return true;
        } else {
            return false;
        }
    }

}
