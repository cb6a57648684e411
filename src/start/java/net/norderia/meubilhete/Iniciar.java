/*
 * Runs the app once inside Robolectric so it can be inspected by hand. It starts the stub ticket
 * server with the sample data and flag folder, points the app at it through the servidor.url
 * property, and launches MainActivity with a launcher intent or a VIEW intent. Once the main
 * looper drains, it prints every visible non-empty text on the screen and in each dialog still
 * showing. It then renders the window to a PNG and stops the server.
 */
package net.norderia.meubilhete;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import servidor.ServidorBilhetes;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start (mvn -q test -Dtest=Iniciar): does the host's part and no more. It runs the ticket
 * server of stubs/ with its sample data, launches MainActivity as the launcher does (or with the
 * VIEW link given by -Dbilhete.link), prints the texts on screen and of the dialogs open, and saves
 * the screen as target/tela.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Iniciar {

    @Test
    public void iniciar() throws Exception {
        ServidorBilhetes servidor = new ServidorBilhetes(new File("stubs/server/dados.json"), new File("stubs/server/bandeiras"));
        // Util reads this property when it is instantiated, so it has to be set before the
        // activity is built.
        System.setProperty("servidor.url", servidor.iniciar());
        String link = System.getProperty("bilhete.link", "");
        Intent intent = link.isEmpty()
                ? new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                : new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // Runs the tasks queued on the main looper during setup, so the printed screen reflects
        // them.
        shadowOf(Looper.getMainLooper()).idle();

        System.out.println("== Tela: " + activity.getTitle());
        imprimir(activity.getWindow().getDecorView());
        // getShownDialogs also returns dialogs already dismissed, hence the isShowing check.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                System.out.println("== Diálogo");
                imprimir(dialog.getWindow().getDecorView());
            }
        }

        View tela = activity.getWindow().getDecorView();
        // Native graphics mode lets draw fill a real bitmap; after setup the decor view already
        // has its laid-out size.
        Bitmap bitmap = Bitmap.createBitmap(tela.getWidth(), tela.getHeight(), Bitmap.Config.ARGB_8888);
        tela.draw(new Canvas(bitmap));
        File png = new File("target/tela.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== Imagem da tela: " + png.getAbsolutePath());
        servidor.parar();
    }

    /**
     * Walks the view tree depth first and skips whole subtrees that are not visible. Every
     * TextView with text is printed, which includes buttons and edit fields.
     */
    private static void imprimir(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                imprimir(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
