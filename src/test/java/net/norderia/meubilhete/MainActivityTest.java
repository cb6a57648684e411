package net.norderia.meubilhete;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends ComServidor {

    /**
     * Non-breaking spaces become plain spaces, so currency texts such as "R$ 100,50" compare equal
     * to ordinary string literals.
     */
    static String texto(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString().replace('\u00a0', ' ');
    }

    /** The row at position, after laying the list out as the screen would. */
    static View linha(RecyclerView lista, int posicao) {
        // A RecyclerView creates view holders only after measure and layout. A 480-by-4000 pixel
        // box is used so that the rows the tests ask for get laid out; without layout,
        // findViewHolderForAdapterPosition returns null.
        lista.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        lista.layout(0, 0, 480, 4000);
        return lista.findViewHolderForAdapterPosition(posicao).itemView;
    }

    static Sqlite banco() {
        Sqlite db = new Sqlite(RuntimeEnvironment.getApplication());
        // Opens the writable database before returning, so it exists when the test inserts or
        // queries.
        db.getWritableDatabase();
        return db;
    }

    static void semAviso() {
        // Marks the first-run notice as already accepted, so tests that inspect the latest dialog
        // do not get the notice. commit writes synchronously, before the activity is built.
        RuntimeEnvironment.getApplication().getSharedPreferences("configuracoes", Context.MODE_PRIVATE).edit().putString("aviso", "1").commit();
    }

    /** Types the code into the open "Inserir bilhete" dialog and presses OK. */
    static void confirmarCodigo(String codigo) {
        AlertDialog dialogo = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Inserir bilhete", shadowOf(dialogo).getTitle().toString());
        ((EditText) dialogo.findViewById(R.id.input)).setText(codigo);
        dialogo.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling the looper lets the click handling and any posted work run before the caller
        // checks toasts or starts waiting.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void adicionar(MainActivity activity, String codigo) {
        activity.findViewById(R.id.fab).performClick();
        confirmarCodigo(codigo);
    }

    @Test
    public void avisoApareceAteOkEListaVaziaFicaEscondida() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        // On a fresh install the first dialog is the notice, and the list stays hidden while the
        // database has no tickets.
        AlertDialog aviso = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Aviso", shadowOf(aviso).getTitle().toString());
        assertTrue(texto(aviso.getWindow().getDecorView(), R.id.text).length() > 0);
        assertEquals(View.GONE, activity.findViewById(R.id.recyclerView).getVisibility());

        aviso.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // After OK, a second home screen must not show a new notice, so the latest dialog is still
        // the old one.
        Robolectric.buildActivity(MainActivity.class).setup();
        assertSame(aviso, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void inicioComBilhetesMostraLinhasETotais() {
        Sqlite db = banco();
        db.inserirApostas("1", "Ana", "01/12/2026", "10:00", "AGUAR. RESULTADO", "20.5", "100", "", "", "A1", "Site", "");
        db.inserirApostas("2", "Bia", "02/12/2026", "11:00", "PREMIADO", "30", "90", "", "", "B2", "Site", "");
        db.inserirApostas("3", "Caio", "03/12/2026", "12:00", "PERDEU", "50", "200", "", "", "C3", "Site", "");

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        RecyclerView lista = activity.findViewById(R.id.recyclerView);
        assertEquals(View.VISIBLE, lista.getVisibility());
        assertEquals(3, lista.getAdapter().getItemCount());
        // The test expects the second-inserted ticket at position 2, so the list order differs
        // from the insertion order.
        View linha = linha(lista, 2);
        assertEquals("Bia", texto(linha, R.id.cliente));
        assertEquals("PREMIADO", texto(linha, R.id.situacao));
        assertEquals(activity.getResources().getColor(R.color.green), ((TextView) linha.findViewById(R.id.situacao)).getCurrentTextColor());
        View tela = activity.getWindow().getDecorView();
        // Worked totals: the stakes are 20.5 + 30 + 50 = 100.50 over three tickets. The open
        // amount is the pending ticket's 20.50, and the winnings are the won ticket's 90; the lost
        // ticket's 200 is not counted. The balance is 90 − 100.50 = −10.50, expected in red.
        assertEquals("3(R$ 100,50)", texto(tela, R.id.qtd_apostas));
        assertEquals("R$ 20,50", texto(tela, R.id.aberto));
        assertEquals("R$ 90,00", texto(tela, R.id.ganhos));
        assertEquals("-R$ 10,50", texto(tela, R.id.valor));
        assertEquals(activity.getResources().getColor(R.color.red), ((TextView) activity.findViewById(R.id.valor)).getCurrentTextColor());
    }

    @Test
    public void adicionarPeloBotaoGuardaEAbreOBilhete() throws Exception {
        final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        adicionar(activity, "ab12");
        // Adding runs on a background thread; peek leaves the intent in place for the
        // getNextStartedActivity call below.
        esperar(() -> shadowOf(activity).peekNextStartedActivity() != null);

        Intent aberta = shadowOf(activity).getNextStartedActivity();
        assertEquals(SecondActivity.class.getName(), aberta.getComponent().getClassName());
        assertEquals("11", aberta.getStringExtra("id"));
        assertEquals(servidor.endereco() + "/dados", aberta.getStringExtra("link_dados"));
        // The home screen must finish itself after opening the new ticket.
        assertTrue(activity.isFinishing());
        Sqlite db = banco();
        assertEquals("AB12", db.getCodigoCompleto("11"));
        // The stored link is expected to carry the client name form-encoded, with the space as +,
        // and the code upper-cased.
        assertTrue(db.getLink("11").startsWith(servidor.endereco() + "/partidas?cliente=Ana+Lima&bilhete=AB12&token=t1"));
        assertEquals("Ana Lima", db.listarAposta("11").get(0));
    }

    @Test
    public void errosAoAdicionarSaoMostrados() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        // An empty code is rejected before any request is made, so the toast is checked at once,
        // with no waiting.
        adicionar(activity, "");
        assertEquals("Insira o número do bilhete", ShadowToast.getTextOfLatestToast());

        adicionar(activity, "ZZ99");
        esperar(() -> "Bilhete ZZ99 não encontrado!".equals(ShadowToast.getTextOfLatestToast()));

        adicionar(activity, "VAZIO");
        esperar(() -> "Número de bilhete não existe... Tente novamente!".equals(ShadowToast.getTextOfLatestToast()));

        // With the server stopped the request fails, and the toast is matched only by its ending.
        servidor.parar();
        adicionar(activity, "AB12");
        esperar(() -> ShadowToast.getTextOfLatestToast().endsWith("(Erro: 005)"));

        // None of these failures may open a ticket, finish the screen or leave a row in the
        // database.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());
        assertEquals(0, banco().quantidadeRegistros());
    }

    @Test
    public void bilheteJaAdicionadoNaoSeRepeteEAbre() throws Exception {
        // The ticket is stored beforehand with the id the server returns for AB12. Adding it again
        // must show the duplicate toast, still open the ticket, and keep a single row.
        banco().inserirApostas("11", "Ana Lima", "01/12/2026", "10:00", "PREMIADO", "20", "150", "", "", "AB12", "Site A", "");
        final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        adicionar(activity, "AB12");
        esperar(() -> shadowOf(activity).peekNextStartedActivity() != null);

        assertEquals("Bilhete já adicionado!", ShadowToast.getTextOfLatestToast());
        assertEquals("11", shadowOf(activity).getNextStartedActivity().getStringExtra("id"));
        assertEquals(1, banco().quantidadeRegistros());
    }

    @Test
    public void linkDoBilheteAbreODialogoComOCodigo() {
        // A VIEW link with the code as its last path segment prefills the add dialog, upper-cased,
        // but does not submit it.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("meubilhete://bilhete/ab12"));
        Robolectric.buildActivity(MainActivity.class, link).setup();

        AlertDialog dialogo = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Inserir bilhete", shadowOf(dialogo).getTitle().toString());
        assertEquals("AB12", ((EditText) dialogo.findViewById(R.id.input)).getText().toString());

        // a link with no code opens the home screen without the dialog
        for (String semCodigo : new String[]{"meubilhete://bilhete/", "meubilhete://bilhete"}) {
            // reset clears the dialogs recorded by the previous build and semAviso keeps the
            // notice away. A null latest dialog therefore proves no add dialog opened for a link
            // with an empty or missing code.
            ShadowAlertDialog.reset();
            semAviso();
            Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(semCodigo))).setup();
            assertNull(ShadowAlertDialog.getLatestAlertDialog());
        }
    }

    @Test
    public void atualizarGravaSituacaoEPremioEDepoisAdicionaOutro() throws Exception {
        final Sqlite db = banco();
        db.inserirApostas("11", "Ana Lima", "01/12/2026", "10:00", "AGUAR. RESULTADO", "20", "100", "", "", "AB12", "Site A", "");
        final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        // Refresh must query the server again for the pending ticket and store its new status and
        // prize. It must then redraw the row and the winnings total.
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.refresh));
        esperar(() -> "PREMIADO".equals(db.listarApostas().get(0).getSituacao()));

        assertEquals("150", db.listarApostas().get(0).getPremio());
        View linha = linha((RecyclerView) activity.findViewById(R.id.recyclerView), 0);
        assertEquals("PREMIADO", texto(linha, R.id.situacao));
        assertEquals("R$ 150,00", texto(activity.getWindow().getDecorView(), R.id.ganhos));

        // Adding a ticket after a refresh must still work: the new ticket gets id 12, leaving two
        // rows.
        adicionar(activity, "CD34");
        esperar(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals("12", shadowOf(activity).getNextStartedActivity().getStringExtra("id"));
        assertEquals(2, db.quantidadeRegistros());
    }

    @Test
    public void tocarNumaLinhaAbreOBilhete() {
        // The stored data link must reach the ticket screen unchanged as link_dados.
        banco().inserirApostas("11", "Ana Lima", "01/12/2026", "10:00", "PREMIADO", "20", "150", "", "", "AB12", "Site A", "http://dados");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        linha((RecyclerView) activity.findViewById(R.id.recyclerView), 0).performClick();

        Intent aberta = shadowOf(activity).getNextStartedActivity();
        assertEquals(SecondActivity.class.getName(), aberta.getComponent().getClassName());
        assertEquals("11", aberta.getStringExtra("id"));
        assertEquals("http://dados", aberta.getStringExtra("link_dados"));
    }

    @Test
    public void mensagemNaIntentMostraToastEDialogo() {
        semAviso();
        // A launch intent with a "message" extra must show that text both as a toast and as the
        // latest dialog's message.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("message", "Seu bilhete foi premiado!");
        Robolectric.buildActivity(MainActivity.class, intent).setup();

        assertEquals("Seu bilhete foi premiado!", ShadowToast.getTextOfLatestToast());
        assertEquals("Seu bilhete foi premiado!", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }
}
