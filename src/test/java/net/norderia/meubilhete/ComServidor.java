package net.norderia.meubilhete;

import android.os.Looper;

import org.junit.After;
import org.junit.Before;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.Callable;

import servidor.ServidorBilhetes;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the ticket server of stubs/ on loopback with the tests' data (dados-teste.json, where
 * {servidor} stands for the server's address) and points the app at it, as the start does.
 */
public abstract class ComServidor {
    ServidorBilhetes servidor;
    File dados;
    String textoDados;

    @Before
    public void iniciarServidor() throws Exception {
        dados = File.createTempFile("dados", ".json");
        dados.deleteOnExit();
        servidor = new ServidorBilhetes(dados, new File("stubs/server/bandeiras"));
        System.setProperty("servidor.url", servidor.iniciar());
        textoDados = new String(Files.readAllBytes(Paths.get(getClass().getResource("/dados-teste.json").toURI())), StandardCharsets.UTF_8);
        escreverDados(textoDados);
    }

    @After
    public void pararServidor() {
        servidor.parar();
    }

    /** Writes the server's data file; the server reads it again on every request. */
    void escreverDados(String texto) throws Exception {
        Files.write(dados.toPath(), texto.replace("{servidor}", servidor.endereco()).getBytes(StandardCharsets.UTF_8));
    }

    /** Runs the main looper until the condition holds: the app's AsyncTasks work on real threads. */
    static void esperar(Callable<Boolean> condicao) throws Exception {
        long fim = System.currentTimeMillis() + 20000;
        while (!condicao.call()) {
            assertTrue("tempo esgotado", System.currentTimeMillis() < fim);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}
