// Replacement for the betting site's ticket server (stubs/), which can't be had here: see the class comment.
package servidor;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the betting site's ticket server (stubs/), on this machine's loopback address. It
 * serves the tickets of a JSON data file ({"bilhetes": [...]}, each ticket with its codigo, token,
 * the fields of the ticket and its "partidas"), read again on every request, and builds every link
 * from its own address:
 * <ul>
 * <li>/bilhete/CODE: the ticket's link, cliente, bilhete and token, or a message when CODE is unknown;</li>
 * <li>/aposta?cliente&amp;bilhete&amp;token: the ticket, with the matches' link and link_dados;</li>
 * <li>/partidas?cliente&amp;bilhete&amp;token: the ticket's matches;</li>
 * <li>/dados, form fields bilhete, token, cliente: id, tempo and placar of each match;</li>
 * <li>/bandeiras/SLUG.png: a flag image from the bandeiras folder.</li>
 * </ul>
 */
public class ServidorBilhetes {
    private static final String[] CAMPOS_APOSTA = {"id", "cliente", "data", "valor", "premio", "register", "situacao", "site"};
    private final File dados;
    private final File bandeiras;
    private HttpServer server;

    public ServidorBilhetes(File dados, File bandeiras) {
        this.dados = dados;
        this.bandeiras = bandeiras;
    }

    /** Starts on a free port and returns the server's address. */
    public String iniciar() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::responder);
        server.start();
        return endereco();
    }

    public String endereco() {
        return "http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort();
    }

    public void parar() {
        server.stop(0);
    }

    private void responder(HttpExchange troca) throws IOException {
        String caminho = troca.getRequestURI().getPath();
        Map<String, String> campos = campos(troca.getRequestURI().getRawQuery());
        campos.putAll(campos(new String(troca.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
        int status = 200;
        byte[] corpo;
        try {
            if (caminho.startsWith("/bandeiras/")) {
                File imagem = new File(bandeiras, caminho.substring("/bandeiras/".length()));
                if (imagem.isFile() && imagem.getParentFile().equals(bandeiras)) {
                    corpo = Files.readAllBytes(imagem.toPath());
                } else {
                    status = 404;
                    corpo = new byte[0];
                }
            } else {
                corpo = resposta(caminho, campos).getBytes(StandardCharsets.UTF_8);
            }
        } catch (JSONException e) {
            status = 500;
            corpo = e.getMessage().getBytes(StandardCharsets.UTF_8);
        }
        troca.sendResponseHeaders(status, corpo.length == 0 ? -1 : corpo.length);
        OutputStream os = troca.getResponseBody();
        os.write(corpo);
        os.close();
    }

    private String resposta(String caminho, Map<String, String> campos) throws IOException, JSONException {
        JSONArray bilhetes = new JSONObject(new String(Files.readAllBytes(dados.toPath()), StandardCharsets.UTF_8)).getJSONArray("bilhetes");
        JSONArray resultado = new JSONArray();
        if (caminho.startsWith("/bilhete/")) {
            String codigo = caminho.substring("/bilhete/".length());
            JSONObject item = new JSONObject().put("mensagem", "Bilhete " + codigo + " não encontrado!");
            for (int i = 0; i < bilhetes.length(); i++) {
                JSONObject bilhete = bilhetes.getJSONObject(i);
                if (bilhete.getString("codigo").equals(codigo)) {
                    item = new JSONObject().put("mensagem", "ok")
                            .put("link", endereco() + "/aposta?" + credenciais(bilhete))
                            .put("cliente", bilhete.getString("cliente"))
                            .put("bilhete", codigo)
                            .put("token", bilhete.getString("token"));
                }
            }
            resultado.put(item);
        } else {
            JSONObject bilhete = null;
            for (int i = 0; i < bilhetes.length(); i++) {
                JSONObject candidato = bilhetes.getJSONObject(i);
                if (candidato.getString("codigo").equals(campos.get("bilhete"))
                        && candidato.getString("token").equals(campos.get("token"))
                        && candidato.getString("cliente").equals(campos.get("cliente"))) {
                    bilhete = candidato;
                }
            }
            if (caminho.equals("/dados")) {
                JSONArray partidas = bilhete == null ? new JSONArray() : bilhete.getJSONArray("partidas");
                for (int i = 0; i < partidas.length(); i++) {
                    JSONObject partida = partidas.getJSONObject(i);
                    resultado.put(new JSONObject().put("id", partida.getString("id"))
                            .put("tempo", partida.getString("tempo"))
                            .put("placar", partida.getString("resultado_final")));
                }
            } else if (bilhete == null) {
                return "(1) dados invalidos";
            } else if (caminho.equals("/aposta")) {
                JSONObject item = new JSONObject();
                for (String campo : CAMPOS_APOSTA) {
                    item.put(campo, bilhete.getString(campo));
                }
                item.put("link", endereco() + "/partidas?" + credenciais(bilhete));
                item.put("link_dados", endereco() + "/dados");
                resultado.put(item);
            } else if (caminho.equals("/partidas")) {
                resultado = bilhete.getJSONArray("partidas");
            }
        }
        return new JSONObject().put("resultado", resultado).toString();
    }

    private static String credenciais(JSONObject bilhete) throws IOException, JSONException {
        return "cliente=" + URLEncoder.encode(bilhete.getString("cliente"), "UTF-8")
                + "&bilhete=" + URLEncoder.encode(bilhete.getString("codigo"), "UTF-8")
                + "&token=" + URLEncoder.encode(bilhete.getString("token"), "UTF-8");
    }

    private static Map<String, String> campos(String texto) throws IOException {
        Map<String, String> campos = new HashMap<>();
        if (texto == null || texto.isEmpty()) {
            return campos;
        }
        for (String par : texto.split("&")) {
            String[] chaveValor = par.split("=", 2);
            campos.put(URLDecoder.decode(chaveValor[0], "UTF-8"), chaveValor.length > 1 ? URLDecoder.decode(chaveValor[1], "UTF-8") : "");
        }
        return campos;
    }
}
