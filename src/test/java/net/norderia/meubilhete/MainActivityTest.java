package net.norderia.meubilhete;

import android.app.AlertDialog;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    static String texto(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString().replace('\u00a0', ' ');
    }

    /** The row at position, after laying the list out as the screen would. */
    static View linha(RecyclerView lista, int posicao) {
        lista.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        lista.layout(0, 0, 480, 4000);
        return lista.findViewHolderForAdapterPosition(posicao).itemView;
    }

    @Test
    public void primeiroInicioMostraAvisoEEscondeListaVazia() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        AlertDialog aviso = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Aviso", shadowOf(aviso).getTitle().toString());
        assertTrue(texto(aviso.getWindow().getDecorView(), R.id.text).length() > 0);
        assertEquals(View.GONE, activity.findViewById(R.id.recyclerView).getVisibility());
    }

    @Test
    public void inicioComBilhetesMostraLinhasETotais() {
        Sqlite db = new Sqlite(RuntimeEnvironment.getApplication());
        db.getWritableDatabase();
        db.inserirApostas("1", "Ana", "01/12/2026", "10:00", "AGUAR. RESULTADO", "20", "100", "", "", "A1", "Site", "");
        db.inserirApostas("2", "Bia", "02/12/2026", "11:00", "PREMIADO", "30", "90", "", "", "B2", "Site", "");
        db.inserirApostas("3", "Caio", "03/12/2026", "12:00", "PERDEU", "50", "200", "", "", "C3", "Site", "");

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView lista = activity.findViewById(R.id.recyclerView);
        assertEquals(View.VISIBLE, lista.getVisibility());
        assertEquals(3, lista.getAdapter().getItemCount());
        View linha = linha(lista, 2);
        assertEquals("Bia", texto(linha, R.id.cliente));
        assertEquals("PREMIADO", texto(linha, R.id.situacao));
        assertEquals(activity.getResources().getColor(R.color.green), ((TextView) linha.findViewById(R.id.situacao)).getCurrentTextColor());
        assertEquals("3(R$ 100,00)", texto(activity.getWindow().getDecorView(), R.id.qtd_apostas));
        assertEquals("R$ 20,00", texto(activity.getWindow().getDecorView(), R.id.aberto));
        assertEquals("R$ 90,00", texto(activity.getWindow().getDecorView(), R.id.ganhos));
        TextView total = activity.findViewById(R.id.valor);
        assertEquals("-R$ 10,00", total.getText().toString().replace('\u00a0', ' '));
        assertEquals(activity.getResources().getColor(R.color.red), total.getCurrentTextColor());
    }
}
